/*
 * Adds a clear icon to an edit box: the icon sits at the right end only while the box has focus
 * and holds text, and a touch-up over it empties the text. The focus and text callbacks both
 * recompute the same condition, so the icon follows whichever of the two changed last.
 */
package com.bravidor.speedtestmaster.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.bravidor.speedtestmaster.R;

/**
 * 带清除按钮的编辑框
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearIcon(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon(context, attrs);
    }

    /**
     * Index 0 of R.styleable.Ja may supply a drawable id, with R.drawable.S4 as the default. The
     * bounds are set to the intrinsic size because setCompoundDrawables draws with the drawable's
     * existing bounds, and the TypedArray is recycled once it has been read.
     */
    private void initClearIcon(Context context, AttributeSet attrs) {
        // 从自定义属性中获取清除图标
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ja);
        int iconId = typedArray.getResourceId(0, R.drawable.S4);
        clearIcon = ContextCompat.getDrawable(context, iconId);
        if (clearIcon != null) {
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }
        typedArray.recycle();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // 当获得焦点且有文本时显示清除图标
        setCompoundDrawables(null, null, focused && length() > 0 ? clearIcon : null, null);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 当文本变化时更新清除图标
        setCompoundDrawables(null, null, hasFocus() && text.length() > 0 ? clearIcon : null, null);
    }

    /**
     * Index 2 of getCompoundDrawables is the right drawable, so clearing happens only while the
     * icon is shown. The event still goes to the superclass afterwards, so the usual edit-box
     * touch handling runs as well.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit test is only on the x-axis: any touch-up in the shown icon's column clears the
        // text, at any height.
        if (event.getAction() == MotionEvent.ACTION_UP && clearIcon != null
                && getCompoundDrawables()[2] == clearIcon) {
            if (
                    event.getX() <= getWidth() - getPaddingRight() &&
                    event.getX() >= (getWidth() - getPaddingRight() - clearIcon.getBounds().width())) {
                // 点击了清除图标，清空文本
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }
}
