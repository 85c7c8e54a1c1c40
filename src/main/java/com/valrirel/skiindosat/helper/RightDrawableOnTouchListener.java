package com.valrirel.skiindosat.helper;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Calls onDrawableTouch when a touch is released on the right compound drawable of a field; other
 * touches are let through.
 */
public abstract class RightDrawableOnTouchListener implements View.OnTouchListener {
    private static final int FUZZ = 10;

    private TextView _view;

    public RightDrawableOnTouchListener(TextView view) {
        _view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Index 2 is the right drawable. A field without one never triggers onDrawableTouch.
        Drawable drawable = _view.getCompoundDrawables()[2];
        if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            // This is the left edge of the hit area, widened by FUZZ. For example, width 500,
            // right padding 16, drawable 48 and FUZZ 10 give 426, so any release at x >= 426
            // counts.
            int left = v.getWidth() - v.getPaddingRight() - drawable.getBounds().width() - FUZZ;
            if (event.getX() >= left) {
                return onDrawableTouch(event);
            }
        }
        // Returning false lets the field handle the touch as usual, for focus and the cursor.
        return false;
    }

    public abstract boolean onDrawableTouch(MotionEvent event);
}
