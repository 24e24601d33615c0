/*
 * A Gallery that turns each fling into one D-pad key press, so a swipe moves a single item instead
 * of scrolling freely. A leftward fling made while the last item is selected also calls the edge
 * listener, for example to leave a guide screen.
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GuideGallery extends Gallery {
    OnEdgeListener edgeListener;

    public GuideGallery(Context context) {
        super(context);
    }

    public GuideGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideGallery(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        int keyCode;
        // 判断滑动方向
        if (isRightFling(e1, e2)) {
            // A rightward swipe maps to D-pad left, which moves back to the previous item.
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
            int position = getSelectedItemPosition();
            int count = getCount();
            // The listener fires only when a forward fling starts on the last item; the key press
            // still runs afterwards.
            if(position == count - 1 && edgeListener != null) {
                edgeListener.onLastItemReached();
            }
        }
        onKeyDown(keyCode, null);
        // Returning false reports the fling as not handled by this override.
        return false;
    }

    public void setEdgeListener(OnEdgeListener listener) {
        this.edgeListener = listener;
    }

    private boolean isRightFling(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX(); // 返回向右滑动的手势
    }

    /**
     * 滑动到最后一项时的回调
     */
    public interface OnEdgeListener {
        void onLastItemReached();
    }
}
