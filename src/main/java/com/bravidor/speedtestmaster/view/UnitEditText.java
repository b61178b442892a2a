/*
 * An EditText that draws a fixed label before the text and a unit label after it, with an
 * underline whose colour depends on focus. It can also cap the number of digits after the decimal
 * point. readAttributes loads everything from the style. initPaints then builds the paints and
 * widens the start and end padding so that typed text stays clear of the labels. onDraw paints the
 * labels and underline on top of the normal text, and the focus callbacks recolour the underline.
 */
package com.bravidor.speedtestmaster.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.utils.DensityUtil;

public class UnitEditText extends AppCompatEditText {

    private int leftTextColor;
    private float leftTextSize;
    private float leftTextMargin;

    private int rightTextColor;
    private float rightTextSize;
    private float rightTextMargin;

    private String leftText;
    private String rightText;

    private int underlineColor;
    private int underlineFocusColor;
    private float underlineWidth;
    private boolean showUnderline;

    private Paint leftPaint;
    private Paint rightPaint;
    private Paint underlinePaint;

    private int decimalDigits;

    public UnitEditText(Context context) {
        this(context, null);
    }

    public UnitEditText(Context context, AttributeSet attrs) {
        //使用自定义的默认样式属性
        this(context, attrs, R.attr.H6);
    }

    public UnitEditText(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    private int colorOf(int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }

    private void initPaints() {

        leftPaint = new Paint();
        leftPaint.setColor(leftTextColor);
        leftPaint.setTextSize(leftTextSize);
        leftPaint.setAntiAlias(true);

        rightPaint = new Paint();
        rightPaint.setColor(rightTextColor);
        rightPaint.setTextSize(rightTextSize);
        rightPaint.setAntiAlias(true);

        underlinePaint = new Paint();
        underlinePaint.setColor(underlineColor);
        underlinePaint.setStrokeWidth(underlineWidth);
        underlinePaint.setAntiAlias(true);

        // A label's padding is its measured text width plus the existing padding plus the margin.
        // For example, 30 + 8 + 4 = 42 px. With no label, that side's padding becomes 0.
        int paddingStart = 0;
        if (!TextUtils.isEmpty(leftText)) {
            paddingStart = (int) (leftPaint.measureText(leftText) + getPaddingLeft() + leftTextMargin);
        }
        int paddingEnd = 0;
        if (!TextUtils.isEmpty(rightText)) {
            paddingEnd = (int) (rightPaint.measureText(rightText) + getPaddingRight() + rightTextMargin);
        }
        setPadding(paddingStart, getPaddingTop(), paddingEnd, getPaddingBottom());
    }

    private void updateUnderline(boolean isFocus) {
        // Only recolours; with the default transparent resting colour, the line shows only while
        // focused.
        if (showUnderline) {
            underlinePaint.setColor(isFocus ? underlineFocusColor : underlineColor);
            postInvalidate();
        }
    }

    protected void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Values are read by their index in the styleable array, and the array is recycled once
        // all of them are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.oi, defStyle, 0);
        leftText = typedArray.getString(5);
        leftTextColor = typedArray.getColor(6, colorOf(R.color.Tc));
        leftTextSize = typedArray.getDimension(8, DensityUtil.dip2px(getContext(), 16));
        leftTextMargin = typedArray.getDimension(7, DensityUtil.dip2px(getContext(), 2));

        rightText = typedArray.getString(9);
        rightTextColor = typedArray.getColor(10, colorOf(R.color.Tc));
        rightTextSize = typedArray.getDimension(12, DensityUtil.dip2px(getContext(), 16));
        rightTextMargin = typedArray.getDimension(11, DensityUtil.dip2px(getContext(), 4));

        showUnderline = typedArray.getBoolean(4, true);
        underlineColor = typedArray.getColor(0, colorOf(android.R.color.transparent));
        underlineFocusColor = typedArray.getColor(1, colorOf(R.color.D2));
        underlineWidth = typedArray.getDimension(2, DensityUtil.dip2px(getContext(), 2));
        decimalDigits = typedArray.getColor(3, 0);
        typedArray.recycle();

        setBackground(null);

        initPaints();

        //设置小数限制
        if (decimalDigits > 0) {
            // Limits input to unsigned decimal numbers.
            setKeyListener(new DigitsKeyListener(false, true));
        }
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString().trim();
                if (decimalDigits > 0) {
                    int posDot = temp.indexOf(".");
                    if (posDot < 0) {
                        return;
                    }
                    // For example, with 2 allowed digits, "3.145" has the dot at index 1 and 3
                    // digits after it, so the character at index 4 is deleted, giving "3.14".
                    // Editing s runs this watcher again, so a paste with several extra digits is
                    // trimmed one character at a time.
                    if (temp.length() - posDot - 1 > decimalDigits) {
                        s.delete(posDot + decimalDigits + 1, posDot + decimalDigits + 2);
                    }
                }
            }
        });
    }

    public void setFocusState(boolean isFocus) {
        updateUnderline(isFocus);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        if (getText() != null) {
            // Places the cursor after the trimmed text once the text is set.
            setSelection(getText().toString().trim().length());
        }
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        // Only triggers a redraw; the end padding keeps the width measured in initPaints.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(leftText)) {
            float startY = (float) (leftPaint.getTextSize() - underlineWidth + (getMeasuredHeight() - leftPaint.getTextSize()) / 2.0);
            canvas.drawText(leftText, getScrollX(), startY, leftPaint);
        }
        if (!TextUtils.isEmpty(rightText)) {
            // The unit is placed by its measured width against the right edge.
            float startX = getScrollX() + getWidth() - rightPaint.measureText(rightText);
            float startY = (float) (rightPaint.getTextSize() - underlineWidth + (getMeasuredHeight() - rightPaint.getTextSize()) / 2.0);
            canvas.drawText(rightText, startX, startY, rightPaint);
        }
        if (showUnderline) {
            // Half a stroke up from the bottom keeps the whole line inside the view.
            float startY = (float) (getHeight() - underlineWidth / 2.0);
            canvas.drawLine(getScrollX(), startY, getScrollX() + getWidth(), startY, underlinePaint);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateUnderline(focused);
    }

}
