/*
 * Shows a given view in a full-screen, focusable popup centred on the activity view found by
 * anchorId. It returns the popup so the caller can dismiss it later.
 */
package com.quanevo.helper.UI.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class PopupWindowHelper
{
	public static PopupWindow showPopup(Context context, View view, int anchorId)
	{
		// The context passed in must be an Activity, since the anchor is looked up through it
		// below.
		PopupWindow popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		// 为popWindow设置一个背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置popupWindow显示的位置，参数依次是参照View，对齐方式，x轴的偏移量，y轴的偏移量
		popupWindow.showAtLocation((View) ((Activity) context).findViewById(anchorId), Gravity.CENTER, 0,
				0);
		popupWindow.update();
		return popupWindow;
	}
}
