/*
 * Reports soft keyboard changes by comparing old and new heights in onSizeChanged, ignoring width
 * changes and the first layout. It then measures itself again with the last specs it was given.
 */
package com.quanevo.helper.UI.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Relative layout that reports soft keyboard visibility based on its size changes.
 */
public class InputMethodRelativeLayout extends RelativeLayout {

    private int displayHeight;
    private KeyboardListener listener;
    private boolean keyboardShown = false;
    private int measuredWidth;
    private int measuredHeight;

    public interface KeyboardListener {
        public abstract void onKeyboardStateChanged(boolean showing,
                                                    int layoutHeight);
    }

    public InputMethodRelativeLayout(Context context) {
        super(context);

    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Takes the display metrics height; the three-argument constructor instead needs an
        // Activity context for its cast.
        displayHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one-argument constructor leaves displayHeight 0, so any height drop there counts as
        // a keyboard.
        displayHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // These hold the raw MeasureSpec ints, mode bits included, not pixel sizes.
        measuredWidth = widthMeasureSpec;
        measuredHeight = heightMeasureSpec;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        if (listener == null) {
            return;
        }

        // Width changes such as rotation, and a zero old or new height, are ignored without
        // calling the listener.
        if (w != oldw || h == 0 || oldh == 0) {

            return;

        }

        // Shrinking by more than a quarter of the display means the keyboard is shown.
        if (h < oldh
                && Math.abs(h - oldh) > displayHeight * 1 / 4) {

            keyboardShown = true;

        } else if (h > oldh
                && Math.abs(h - oldh) > displayHeight * 1 / 4) {

            keyboardShown = false;

        } else {
            // A change within the threshold also reports hidden: with a 1920 px display the
            // threshold is 480, so 1700 → 1000 is shown, while 1000 → 1700 and 1700 → 1600 are
            // both hidden.
            keyboardShown = false;
        }

        listener.onKeyboardStateChanged(keyboardShown, h);

        // getWidth() and getHeight() already equal w and h here, so this re-measures with the
        // specs stored in onMeasure.
        measure(measuredWidth - w + getWidth(), measuredHeight - h
                + getHeight());
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }
}
