/*
 * Keeps a clear icon in the right compound-drawable slot while the field has focus and text, and
 * empties the field when a tap lands on that icon; text changes and focus changes both refresh the
 * icon.
 */
package com.quamemex.yiguhui.Common.View.EditText;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 表单用的输入框：获得焦点且有内容时右侧显示清除图标，点一下清空内容。
 */
public class ClearEditText extends EditText {
    private Drawable mClear;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateClearIcon() {
        // The icon is built on the first update and sized to the text size, e.g. a 42 px text size
        // gives a 42 by 42 icon.
        if (mClear == null) {
            // 系统自带的叉号，和文字一样高
            mClear = getResources().getDrawable(android.R.drawable.ic_delete);
            int size = (int) getTextSize();
            mClear.setBounds(0, 0, size, size);
        }
        Drawable[] ds = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        // Only the right slot is replaced, so a right drawable set elsewhere is overwritten on the
        // next update.
        setCompoundDrawables(ds[0], ds[1], show ? mClear : null, ds[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area runs from where the right compound padding starts to the inner padding
        // edge, which is the icon's column; a hit consumes the up event.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClear && mClear != null
                && event.getX() >= getWidth() - getTotalPaddingRight() && event.getX() <= getWidth() - getPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
