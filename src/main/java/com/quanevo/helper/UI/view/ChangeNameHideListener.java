/*
 * When the hide animation on nameLayout ends, this listener turns the end state into real layout
 * params and then hides flapLayout. The start and repeat callbacks do nothing.
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.RelativeLayout;

import com.quanevo.helper.Util.MiscUtils;

class ChangeNameHideListener implements AnimationListener
{
	
	private final Context context;
	final ChangeNameEditText editText;
	
	ChangeNameHideListener(final ChangeNameEditText changeNameEditText,Context context)
	{
		this.context=context;
		editText = changeNameEditText;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// 结束后的停留
		animation.setFillAfter(true);
		
		// nameLayout gets a full-width, 70 dp tall layout with all margins at zero. The animation
		// is then cleared, so the view is drawn from these params and no longer from the finished
		// transform.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(context, 70.0F));
		layoutParams.setMargins(0, 0, 0, 0);
		editText.nameLayout.setLayoutParams(layoutParams);
		
		editText.nameLayout.clearAnimation();
		// flapLayout is removed only after the slide has finished, so it stays visible while the
		// animation runs.
		editText.flapLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}
}
