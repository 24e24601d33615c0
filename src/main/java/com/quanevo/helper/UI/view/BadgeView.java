/*
 * Shows a small white-on-red text badge in a corner of another view. When built with an anchor, it
 * moves that anchor into a new FrameLayout, or for a TabWidget adds the FrameLayout inside the
 * chosen tab, and adds itself there hidden, so the caller must call show. When built without an
 * anchor it shows at once. show applies the default rounded background only when none is set, then
 * sets FrameLayout params from position. isShown reports the flag set by show and hide, not
 * whether the view is actually on screen.
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

public class BadgeView extends TextView {

	private Context context;
	private View anchorView;
	private ShapeDrawable background;

	/**
	 * Static, so every instance shares these; each init builds new ones, replacing those created
	 * by earlier badges.
	 */
	private static Animation showAnimation;
	private static Animation hideAnimation;

	private boolean visible;

	private int tabIndex;

	private final static int DEFAULT_LR_MARGIN_DIP = 16;
	private final static int DEFAULT_BADGET_COLOR = Color.RED;
	private final static int DEFAULT_TOP_RIGHT = 2;

	// 位置1：左上角、2：右上角、3：左下角、4：右下角
	private int position;
	// 边框距离
	private int badgeMargin;
	// 右上角时的右边框距离
	private int horizontalMargin;
	// 背景颜色
	private int badgeColor;

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, View target) {
		// A plain view target always uses tab index 0, which only matters when the target is a
		// TabWidget.
		this(context, null, android.R.attr.textViewStyle, target, 0);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null, 0);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle,
			View target, int tabIndex) {
		super(context, attrs, defStyle);
		init(context, target, tabIndex);
	}

	private void init(Context context, View target, int tabIndex) {
		this.context = context;
		this.anchorView = target;
		this.tabIndex = tabIndex;

		position = DEFAULT_TOP_RIGHT;

		// badgeMargin sets the vertical margin in the default top-right corner and both margins in
		// the other corners; horizontalMargin sets only the right margin for top-right.
		badgeMargin = dpToPx(DEFAULT_LR_MARGIN_DIP);
		horizontalMargin = dpToPx(5);

		badgeColor = DEFAULT_BADGET_COLOR;

		this.setTypeface(Typeface.DEFAULT);
		int paddingPixels = dpToPx(5);
		this.setPadding(paddingPixels, 0, paddingPixels, 0);
		this.setTextColor(Color.WHITE);

		BadgeView.showAnimation = new AlphaAnimation(0, 1);
		BadgeView.showAnimation.setInterpolator(new DecelerateInterpolator());
		BadgeView.showAnimation.setDuration(200);
		BadgeView.hideAnimation = new AlphaAnimation(1, 0);
		BadgeView.hideAnimation.setInterpolator(new AccelerateInterpolator());
		BadgeView.hideAnimation.setDuration(200);

		this.visible = false;
		// Sized in raw pixels from dp, so it follows screen density but not the user's font scale.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));

		if (this.anchorView != null) {
			wrapTarget(this.anchorView);
		} else {
			show();
		}
	}

	/**
	 * 用FrameLayout包裹目标view
	 */
	private void wrapTarget(View target) {
		ViewGroup.LayoutParams params = target.getLayoutParams();
		ViewParent parent = target.getParent();

		FrameLayout container = new FrameLayout(context);
		View targetView = target;

		// For a tab bar, the tab child at tabIndex becomes the anchor and must be a ViewGroup,
		// because the container is added inside it at full size.
		if (target instanceof TabWidget) {
			target = ((TabWidget) target).getChildTabViewAt(tabIndex);
			this.anchorView = target;

			((ViewGroup) target).addView(container,
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
			this.setVisibility(View.GONE);
			container.addView(this);
		} else {
			// The target must already have a ViewGroup parent; a null parent fails at
			// indexOfChild.
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(targetView);
			group.removeView(targetView);
			// The container takes the target's index and its original layout params, so it fills
			// exactly the slot the target held.
			group.addView(container, index, params);

			// The target is added before the badge, so the badge is drawn on top of it.
			container.addView(targetView);
			this.setVisibility(View.GONE);
			container.addView(this);
			group.invalidate();
		}
	}

	/**
	 * Make the badge visible in the UI.
	 */
	public void show() {
		show(false, null);
	}

	/**
	 * Make the badge non-visible in the UI.
	 */
	public void hide() {
		hide(false, null);
	}

	private void show(boolean animate, Animation anim) {
		// A background set by the caller is kept; otherwise a single ShapeDrawable is built once
		// and reused on later calls.
		if (this.getBackground() == null) {
			if (background == null) {
				background = getDefaultBackground();
			}
			this.setBackgroundDrawable(background);
		}
		// FILL_PARENT is -1, so applyLayout turns both sizes into WRAP_CONTENT and the badge is
		// sized to its text.
		applyLayout(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		if (animate) {
			this.startAnimation(anim);
		}
		this.setVisibility(View.VISIBLE);
		this.visible = true;
	}

	private void hide(boolean animate, Animation anim) {
		this.setVisibility(View.GONE);
		if (animate) {
			this.startAnimation(anim);
		}
		this.visible = false;
	}

	/**
	 * 获得badge默认的背景描述
	 */
	private ShapeDrawable getDefaultBackground() {
		int radius = dpToPx(9);
		// The eight values are the x and y radii of the four outer corners; the null inset leaves
		// the shape solid.
		float[] radii = new float[] { radius, radius, radius, radius, radius,
				radius, radius, radius };
		RoundRectShape r = new RoundRectShape(radii, null, null);
		ShapeDrawable bgDrawable = new ShapeDrawable(r);
		bgDrawable.getPaint().setColor(badgeColor);
		return bgDrawable;
	}

	/**
	 * 定义新的大小尺寸并立即重布局
	 */
	private void applyLayout(int width, int height) {
		if (width <= 0) {
			width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}
		if (height <= 0) {
			height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);

		// 确定相对于anchorView的位置
		switch (position) {
		case 1:
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.setMargins(badgeMargin, badgeMargin, 0, 0);
			break;
		case 2:
			params.gravity = Gravity.RIGHT | Gravity.TOP;
			params.setMargins(0, badgeMargin, horizontalMargin, 0);
			break;
		case 3:
			params.gravity = Gravity.LEFT | Gravity.BOTTOM;
			params.setMargins(badgeMargin, 0, 0, badgeMargin);
			break;
		case 4:
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			params.setMargins(0, 0, badgeMargin, badgeMargin);
			break;
		}

		this.setLayoutParams(params);
	}

	/**
	 * 转换dp成px
	 */
	private int dpToPx(int dip) {
		// The result is truncated to an int; for example, 9 dp at density 1.5 gives 13.5, which
		// becomes 13 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, getResources().getDisplayMetrics());
	}

	@Override
	public boolean isShown() {

		return this.visible;
	}
}
