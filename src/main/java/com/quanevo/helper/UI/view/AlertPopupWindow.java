/*
 * Builds a bottom-anchored popup with three action buttons and a cancel button, all inflated from
 * one layout. The constructor pins the inner pop_layout to the bottom of its RelativeLayout parent
 * and gives every button the same text size. The caller's listener receives the three action
 * clicks. Cancel clicks and any touch released above the panel dismiss the popup.
 */
package com.quanevo.helper.UI.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.quanevo.R;
import com.quanevo.helper.Util.MiscUtils;

/**
 * 锁屏分享的提示窗口
 * 
 */
public class AlertPopupWindow extends PopupWindow
{
	/**
	 * Package-visible so PopupOutsideTouchListener can find pop_layout here and compare touches
	 * against its top edge.
	 */
	View contentView;
	private Button alterButton, limitButton, forceButton, cancelButton;

	public AlertPopupWindow(Activity context, OnClickListener itemListener)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no root, but pop_layout keeps the params made by its own parent, so the
		// cast below holds only while pop_layout sits directly inside a RelativeLayout.
		contentView = inflater.inflate(R.layout.alert_dialog, null);
		LinearLayout popLayout = (LinearLayout) contentView.findViewById(R.id.pop_layout);
		RelativeLayout.LayoutParams loginParams = (RelativeLayout.LayoutParams) popLayout
				.getLayoutParams();
		// The params are changed in place, so the panel stays at the bottom of the full-width
		// window when it is shown.
		loginParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		alterButton = (Button) contentView.findViewById(R.id.btn_alter);
		limitButton = (Button) contentView.findViewById(R.id.btn_limit);
		forceButton = (Button) contentView.findViewById(R.id.btn_force);
		cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
		
		// The 20 dp size goes through MiscUtils.dpToPx and is passed with COMPLEX_UNIT_PX, so
		// setTextSize uses the returned number as raw pixels without scaling it again.
		alterButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MiscUtils.dpToPx(context, 20.0F));
		limitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MiscUtils.dpToPx(context, 20.0F));
		forceButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MiscUtils.dpToPx(context, 20.0F));
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, MiscUtils.dpToPx(context, 20.0F));
		
		// 取消按钮，销毁弹出框
		cancelButton.setOnClickListener(new PopupDismissListener(this));
		// 设置按钮监听
		alterButton.setOnClickListener(itemListener);
		// One listener serves all three action buttons, so it must tell them apart by the view it
		// receives.
		limitButton.setOnClickListener(itemListener);
		forceButton.setOnClickListener(itemListener);
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());

		// contentView添加触摸监听，判断触屏位置如果在选择框外面则销毁弹出框
		contentView.setOnTouchListener(new PopupOutsideTouchListener(this));

	}
}
