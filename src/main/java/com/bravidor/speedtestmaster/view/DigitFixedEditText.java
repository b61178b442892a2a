/*
 * Extends the AppCompat edit text with a prefix and a suffix drawn on the canvas beside the typed
 * text, a bottom underline whose color follows focus, and an optional limit on digits after the
 * decimal point. The constructor reads the settings from styled attributes, builds the three
 * paints and widens the horizontal padding so the typed text does not run under the prefix or
 * suffix. onDraw paints the prefix, suffix and underline over the normal text. Focus changes and
 * setUnderlineFocus swap the underline paint's color and request a redraw.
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

import com.internet.speedtest.check.wifi.meter.R;
import com.bravidor.speedtestmaster.utils.DensityUtil;

public class DigitFixedEditText extends AppCompatEditText {
    private String leftText;
    private int leftTextColor;
    private float leftTextSize;
    private float leftTextMargin;

    private String rightText;
    private int rightTextColor;
    private float rightTextSize;
    private float rightTextMargin;

    private boolean showUnderline;
    private int underlineColor;
    private int focusedUnderlineColor;
    private float underlineWidth;

    /**
     * Digits allowed after the decimal point; 0 or less turns off both the digit key listener and
     * the truncation in the text watcher.
     */
    private int decimalPlaces;

    /**
     * Created once in initPaints; onDraw and updateUnderlineColor use them, so they must exist
     * before the first draw or focus change.
     */
    private Paint leftTextPaint;
    private Paint rightTextPaint;
    private Paint underlinePaint;

    public DigitFixedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public DigitFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Turns a color resource id into a packed color value, used for the attribute defaults below.
     */
    private int resolveColor(int color) {
        return ContextCompat.getColor(getContext(), color);
    }

    /**
     * 计算padding；
     * 初始化画笔
     */
    private void initPaints() {
        leftTextPaint = new Paint();
        leftTextPaint.setColor(leftTextColor);
        leftTextPaint.setTextSize(leftTextSize);
        leftTextPaint.setAntiAlias(true);

        rightTextPaint = new Paint();
        rightTextPaint.setColor(rightTextColor);
        rightTextPaint.setTextSize(rightTextSize);
        rightTextPaint.setAntiAlias(true);

        underlinePaint = new Paint();
        underlinePaint.setColor(underlineColor);
        underlinePaint.setStrokeWidth(underlineWidth);
        underlinePaint.setAntiAlias(true);

        // 调整EditText的padding，预留空间显示前后文字
        int paddingLeft = 0;
        int paddingRight = 0;
        // Reserved width is the current padding plus the measured text width plus the margin; e.g.
        // padding 10, prefix width 30 and margin 2 give 42 pixels. A side with no text gets 0, not
        // its old padding.
        if (!TextUtils.isEmpty(leftText)) {
            paddingLeft = (int) (getPaddingLeft() + leftTextPaint.measureText(leftText) + leftTextMargin);
        }
        if (!TextUtils.isEmpty(rightText)) {
            paddingRight = (int) (getPaddingRight() + rightTextPaint.measureText(rightText) + rightTextMargin);
        }
        setPadding(paddingLeft, getPaddingTop(), paddingRight, getPaddingBottom());
    }

    /**
     * Does nothing when the underline is hidden; postInvalidate queues a redraw so onDraw uses the
     * new paint color.
     */
    private void updateUnderlineColor(boolean isFocused) {
        if (showUnderline) {
            underlinePaint.setColor(isFocused ? focusedUnderlineColor : underlineColor);
            postInvalidate();
        }
    }

    protected void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Values are read by numeric index into this styleable, and each getter falls back to the
        // given default when the attribute is unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.bravidor.speedtestmaster.R.styleable.DigitFixedEditText, defStyleAttr, 0);
        // 获取自定义属性
        leftText = typedArray.getString(5);
        leftTextColor = typedArray.getColor(6, resolveColor(R.color.text_black_brown));
        leftTextSize = typedArray.getDimension(8, DensityUtil.dip2px(getContext(), 16.0F));
        leftTextMargin = typedArray.getDimension(7, DensityUtil.dip2px(getContext(), 2.0F));

        rightText = typedArray.getString(9);
        rightTextColor = typedArray.getColor(10, resolveColor(R.color.text_black_brown));
        rightTextSize = typedArray.getDimension(12, DensityUtil.dip2px(getContext(), 16.0F));
        rightTextMargin = typedArray.getDimension(11, DensityUtil.dip2px(getContext(), 4.0F));

        showUnderline = typedArray.getBoolean(4, true);
        underlineColor = typedArray.getColor(0, resolveColor(android.R.color.transparent));
        focusedUnderlineColor = typedArray.getColor(1, resolveColor(R.color.green_color2));
        underlineWidth = typedArray.getDimension(2, DensityUtil.dip2px(getContext(), 2.0F));

        decimalPlaces = typedArray.getColor(3, 0);

        // Recycled only after every value is copied into fields; the array must not be used
        // afterwards.
        typedArray.recycle();

        // 移除原生的 EditText 下划线。
        setBackground(null);
        // Must run after every field above is set, because the paints and the padding are built
        // from them.
        initPaints();

        // 设置 EditText 的输入类型。
        if (decimalPlaces > 0) {
            // Accepts digits and a decimal point, with no sign character.
            setKeyListener(new DigitsKeyListener(false, true));
        }

        //添加文字变化监听器
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                //如果设置了小数位数限制，将多余的输入删除
                if (decimalPlaces > 0) {
                    int dotPos = str.indexOf(".");
                    if (dotPos >= 0) {//存在小数点
                        // E.g. with 2 places and "3.145": the dot is at 1, and 5 - 1 - 1 = 3
                        // digits is more than 2, so index 4 is deleted, giving "3.14". Only one
                        // character goes per call; the delete fires this watcher again, which
                        // trims further if needed.
                        if (str.length() - dotPos - 1 > decimalPlaces) {
                            //如果输入数值的小数位数大于限制位数，则删除多出的字符
                            s.delete(dotPos + decimalPlaces + 1, dotPos + decimalPlaces + 2);
                        }
                    }
                }
            }
        });

    }

    /**
     * Lets callers force the focused or unfocused underline color without a real focus change.
     */
    public void setUnderlineFocus(boolean isFocus) {
        updateUnderlineColor(isFocus);
    }

    public String getRightText() {
        return rightText;
    }

    /**
     * Only the stored text changes and a redraw is queued; the padding set in initPaints is not
     * recomputed.
     */
    public void setRightText(String str) {
        rightText = str;
        postInvalidate();
    }

    @Override
    public void setText(CharSequence charSequence, TextView.BufferType bufferType) {
        super.setText(charSequence, bufferType);
        //将光标移到文字末尾
        if (getText() != null) {
            // Uses the trimmed length, so any trailing whitespace ends up after the cursor.
            setSelection(getText().toString().trim().length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 计算垂直中心位置
        // 绘制前导文字
        if (!TextUtils.isEmpty(leftText)) {
            // Baseline is text size minus underline width plus half the leftover height; e.g.
            // height 100, size 40 and underline 4 give 40 - 4 + 30 = 66. Drawing at getScrollX()
            // keeps the prefix at the visible left edge while the content scrolls.
            float yPosition = (float) (leftTextPaint.getTextSize() - underlineWidth + (getMeasuredHeight() - leftTextPaint.getTextSize()) / 2.0);
            canvas.drawText(leftText, getScrollX(), yPosition, leftTextPaint);
        }

        // 绘制后置文字
        if (!TextUtils.isEmpty(rightText)) {
            // Starts the suffix its measured width short of the right edge, also offset by scroll so it
            // stays in view.
            float xPosition = getScrollX() + getWidth() - rightTextPaint.measureText(rightText);
            float yPosition = (float) (rightTextPaint.getTextSize() - underlineWidth + (getMeasuredHeight() - rightTextPaint.getTextSize()) / 2.0);
            canvas.drawText(rightText, xPosition, yPosition, rightTextPaint);
        }

        // 绘制底部划线
        if (showUnderline) {
            // Half a stroke above the bottom, so the whole stroke stays inside the view; height
            // 100 with width 4 draws at 98.
            float yPosition = (float) (getHeight() - underlineWidth / 2.0);
            canvas.drawLine(getScrollX(), yPosition, getScrollX() + getWidth(), yPosition, underlinePaint);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Runs after the superclass has handled focus, so the underline color matches the new
        // focus state.
        updateUnderlineColor(focused);
    }

}
