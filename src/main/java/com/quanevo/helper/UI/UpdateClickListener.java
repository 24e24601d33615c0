/*
 * Dialog button handler that records an update-click analytics event and opens the fixed download
 * address in whichever app handles a view intent. No result is awaited, and the settings screen
 * stays open underneath.
 */
package com.quanevo.helper.UI;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;

class UpdateClickListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	UpdateClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MobclickAgent.onEvent(activity, "click_update", activity.getResources().getString(R.string.tongji_click_update));
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		String uri = "https://app.vendor.example/router.php?m=redirect&a=android";
		Uri content_url = Uri.parse(uri);
		intent.setData(content_url);

		activity.startActivity(intent);
	}

}
