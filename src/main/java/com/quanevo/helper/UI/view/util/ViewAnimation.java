/*
 * Animates a view's height: the constructor measures the view's natural height once, and each
 * frame sets the layout height to that height times the fraction shown.
 */
package com.quanevo.helper.UI.view.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Unfolds a view to its measured height (type 0) or folds it away (type 1).
 */
public class ViewAnimation extends Animation {

	private final View view;
	private final int type;
	private final int height;

	public ViewAnimation(View view, int type) {
		this.view = view;
		this.type = type;
		// UNSPECIFIED specs measure the view without limits; content that changes after
		// construction does not change the stored height.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		this.height = view.getMeasuredHeight();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Type 0 grows and every other type shrinks. Example with height 200 at interpolatedTime
		// 0.25: type 0 gets 50 and type 1 gets 150. Only type 1 ends as GONE.
		float shown = type == 0 ? interpolatedTime : 1f - interpolatedTime;
		view.getLayoutParams().height = (int) (height * shown);
		view.setVisibility(type == 1 && interpolatedTime >= 1f ? View.GONE : View.VISIBLE);
		view.requestLayout();
	}
}
