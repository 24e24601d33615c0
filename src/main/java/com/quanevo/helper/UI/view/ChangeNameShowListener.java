/*
 * Counterpart of the hide listener. When the show animation on nameLayout ends, it gives
 * nameLayout fixed layout params and then clears the animation. The start and repeat callbacks are
 * empty.
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.RelativeLayout;

import com.quanevo.helper.Util.MiscUtils;

class ChangeNameShowListener implements AnimationListener
{
	private final Context context;
	
	final ChangeNameEditText editText;
	ChangeNameShowListener(final ChangeNameEditText changeNameEditText,Context context)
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
		animation.setFillAfter(true);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(context, 70.0F));
		// The 70 dp top margin moves nameLayout down by exactly its own 70 dp height.
		layoutParams.setMargins(0, MiscUtils.dpToPx(context, 70.0F), 0, 0);
		editText.nameLayout.setLayoutParams(layoutParams);
		
		// Clearing the animation after setting the margin keeps the finished transform from being
		// drawn on top of the new margin.
		editText.nameLayout.clearAnimation();
		
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}
}
