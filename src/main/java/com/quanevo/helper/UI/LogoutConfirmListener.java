/*
 * Runs a confirmed logout from settings. It records an analytics event, shows a loading dialog,
 * saves the outgoing uid and token as a pending push record, then clears local account data and
 * stored messages. It then updates the screen, stops the push service and asks BindManager to log
 * out remotely. PushTokenCallback closes the dialog and the screen when that call returns.
 */
package com.quanevo.helper.UI;

import com.igexin.slavesdk.MessageManager;
import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.helper.DAL.dao.MessageDao2;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.Util.api.BindManager;
import com.quanevo.helper.model.AccountStore;

class LogoutConfirmListener implements DialogHelper.DialogButtonListener {
	final SettingActivity activity;

	LogoutConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSure() {
		MobclickAgent.onEvent(activity, "click_logout", activity.getResources().getString(R.string.tongji_click_logout));
		DialogHelper.showLoadingDialog(activity, activity.getString(R.string.text_exiting), null);
		// uid and token are read before clearToken and resetAll run, so savePushUid and logout
		// receive the values from before clearing.
		String uid = AccountStore.getInstance().getUid();
		String token = AccountStore.getInstance().getToken();

		// 记录下来当前退出的账号.
		AccountStore.getInstance().savePushUid(uid, token);

		AccountStore.getInstance().clearToken();
		AccountStore.getInstance().resetAll();
		MessageDao2.getInstance().deleteAll();
		activity.loggedIn = false;
		activity.usernameView.setText(R.string.text_geeks_pass);
		activity.loginStateView.setText(R.string.text_not_logged_in);

		// 停止接收推送消息的服务
		MessageManager.getInstance().stopService(activity.getApplicationContext());

		activity.setResult(0x0301);

		BindManager.getInstance().logout(activity.getApplicationContext(), token, uid, new PushTokenCallback(LogoutConfirmListener.this));
	}

	@Override
	public void onCancel() {
	}
}
