/*
 * Shows in text and colour whether the application's current router counts as online, either read
 * from its state by refresh() or forced to offline by reset().
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quanevo.QuanevoApplication;
import com.quanevo.R;
import com.quanevo.helper.model.RouterInfo;

/**
 * 显示当前路由器在线或离线。
 */
public class RouterStatusView extends TextView {

	public RouterStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the state of the application's current router; the reboot flag 1 means online.
	 */
	public void refresh() {
		RouterInfo router = QuanevoApplication.getInstance().getCurrentRouter();
		// No router, or any reboot flag other than 1, shows offline.
		boolean online = router != null && router.getRebootFlag() == 1;
		setText(online ? R.string.text_online : R.string.text_offline);
		setTextColor(getResources().getColor(online ? R.color.router_on_text : R.color.router_off_text));
	}

	/**
	 * 路由器重启或升级时显示离线
	 */
	public void reset() {
		setText(R.string.text_offline);
		setTextColor(getResources().getColor(R.color.router_off_text));
	}
}
