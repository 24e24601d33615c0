/*
 * When the detail panel's animation ends, fixes the detail layout at full width and 70 dp high
 * with a 70 dp top margin, then clears the animation. The start and repeat hooks are empty.
 */
package com.quanevo.helper.UI;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.quanevo.helper.Util.MiscUtils;

class ExpandAnimationListener implements Animation.AnimationListener{

    ExpandAnimationListener(JiSateliteDetailActivity activity){
        this.activity = activity;
    }

    /** 引用到Activity上下文 */
    final JiSateliteDetailActivity activity;

    @Override
    public void onAnimationEnd(Animation animation) {
        animation.setFillAfter(true);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                MiscUtils.dpToPx(activity,70.0F));
        // Height and top margin both come from 70 dp, e.g. 140 px each at a density of 2.
        layoutParams.setMargins(0, MiscUtils.dpToPx(activity,70.0F), 0, 0);
        activity.detailLayout.setLayoutParams(layoutParams);

        activity.detailLayout.clearAnimation();

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

}
