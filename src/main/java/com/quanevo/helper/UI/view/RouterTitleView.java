/*
 * Builds its child views in code: a horizontal row with a status icon and a single-line title that
 * ends in an ellipsis, and under it a subtitle line. The icon and the subtitle start hidden;
 * setting an icon shows it, and an empty subtitle hides its line again.
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevo.R;

/**
 * 主界面标题：路由器名称、在线状态图标，下面一行是MAC地址。
 */
public class RouterTitleView extends LinearLayout {
	private final ImageView iconView;
	private final TextView titleView;
	private final TextView subtitleView;

	public RouterTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout titleRow = new LinearLayout(context);
		titleRow.setOrientation(HORIZONTAL);
		titleRow.setGravity(Gravity.CENTER_VERTICAL);
		iconView = new ImageView(context);
		// 16 dp in pixels, for example 48 px at density 3, which makes the right margin 16 px.
		int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics());
		LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
		iconParams.rightMargin = iconSize / 3;
		// Stays hidden until setTitle is called with an icon, so a title without one starts at the
		// left edge.
		iconView.setVisibility(View.GONE);
		titleRow.addView(iconView, iconParams);
		titleView = new TextView(context);
		titleView.setTextColor(Color.rgb(34, 34, 34));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleRow.addView(titleView);
		addView(titleRow);

		subtitleView = new TextView(context);
		subtitleView.setTextColor(getResources().getColor(R.color.mac_color));
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		subtitleView.setVisibility(View.GONE);
		addView(subtitleView);
	}

	/**
	 * Changes only the text; an icon shown by the other overload stays as it was.
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * 设置标题及其前面的状态图标
	 */
	public void setTitle(String title, int iconRes) {
		titleView.setText(title);
		iconView.setImageResource(iconRes);
		iconView.setVisibility(View.VISIBLE);
	}

	/**
	 * A null or empty subtitle hides the line
	 */
	public void setSubtitle(String subtitle) {
		subtitleView.setText(subtitle);
		subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
	}
}
