/*
 * When the detail panel's animation ends, fixes the detail layout at full width and 70 dp high
 * with no margins, then clears the animation. The start and repeat hooks do nothing.
 */
package com.quanevo.helper.UI;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.quanevo.helper.Util.MiscUtils;

class CollapseAnimationListener implements
        Animation.AnimationListener {
    CollapseAnimationListener(JiSateliteDetailActivity activity) {
        this.activity = activity;
    }

    /** 引用到Activity上下文 */
    final JiSateliteDetailActivity activity;

    @Override
    public void onAnimationEnd(Animation animation) {
        animation.setFillAfter(true);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                MiscUtils.dpToPx(activity, 70.0F));
        // The zero top margin is the only difference from the end state ExpandAnimationListener
        // sets, which uses a 70 dp top margin.
        layoutParams.setMargins(0, 0, 0, 0);
        activity.detailLayout.setLayoutParams(layoutParams);

        // Clearing the finished animation leaves only the new layout params to place the view.
        activity.detailLayout.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

}
