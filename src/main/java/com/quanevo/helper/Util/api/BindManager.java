package com.quanevo.helper.Util.api;

import android.content.Context;

import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.RequestParams;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.Util.response.loader.RouterApi;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.RouterInfo;
import com.quanevo.helper.model.PromptDialog;

import java.util.HashMap;
import java.util.Map;

public class BindManager {
	private static BindManager instance = null;
	private boolean bound = false;
	DeviceListener listener;

    private Object lock = new Object();

	public void setBound(boolean bound) {
		this.bound = bound;
	}

	public boolean isBound() {
		return bound;
	}

	public static synchronized BindManager getInstance() {
		if (instance == null) {
			instance = new BindManager();
		}

		return instance;
	}


	public static synchronized RouterApi newBindClient(Context context) {
		return new RouterApi(context);
	}

	public interface LogoutCallback {
		public void onLogout(boolean success, String uid, String token, int errCode);
	}

	public interface DeviceListener {
		public void onStatus(String mac, int code);

		public void onUnreadCount(boolean success, int count);
	}

	public interface BindResultCallback {
		public void onResult(boolean success);
	}

	public void setListener(DeviceListener listener){
		this.listener=listener;
	}

	public void checkAndBind(Context context, String macsString) {

		if (RepeatRequestGuard.getInstance().isRequestRunning(context, "https://m.routerhub.example/api/Open/bind")) {
			Logger.logDebug("Tag:", context.getString(R.string.text_binding));
			return;
		}

		Logger.logDebug("Tag:", context.getString(R.string.text_no_bind));
		bindMacs(context, macsString, null);
	}

	public void bindMacs(Context context, String macsString, BindResultCallback callback) {

		if (!MiscUtils.isNetworkConnected(context)) {
			ToastHelper.show(context, 110, "", 0);
		} else {

			Map<String, String> map = new HashMap<String, String>();

			map.put("token", AccountStore.getInstance().getToken());
			if (null != macsString) {
				map.put("macs", macsString);
			}

			RequestParams params = new RequestParams(map);

			QuanevoApplication.getHttpClient().post(context, "https://m.routerhub.example/api/Open/bind", params,
					new BindCallbackHandler(this, context, callback));


		}
	}

	public void bindDeviceInfo(Context context,
			RouterInfo deviceInfo) {
		if (deviceInfo == null) {
			return;
		}

		String mac=deviceInfo.getMac();
		//如果已经绑定不绑定
		if(AccountStore.getInstance().hasSecret(mac)){
			return;
		}

		//没网络
		if (!MiscUtils.isNetworkConnected(context)) {
			ToastHelper.show(context, 110, "", 0);
			if (listener != null) {
				listener.onStatus(deviceInfo.getMac(),ApiResult.ResponseCode.Undefined.getCode());
			}
			return;
		}

		Map<String,String>map=new HashMap<String,String>();
		map.put("token", AccountStore.getInstance().getToken());
		String macsString=deviceInfo.getMac();
		if (null != macsString) {
			map.put("macs", macsString);
		}

		RequestParams params=new RequestParams(map);

		QuanevoApplication.getHttpClient().post(context, "https://m.routerhub.example/api/Open/bind", params, new BindInfoHandler(this));
	}

	public void bindDeviceWithListener(Context context,
			RouterInfo deviceInfo, DeviceListener listener) {
		System.out.println("aaaaaaaaa");

		if (deviceInfo == null) {
			return;
		}

		String mac=deviceInfo.getMac();
		//如果已经绑定不绑定
		if(AccountStore.getInstance().hasSecret(mac)){
			return;
		}

		//没网络
		if (!MiscUtils.isNetworkConnected(context)) {
			ToastHelper.show(context, 110, "", 0);
			return;
		}

		Map<String,String>map=new HashMap<String,String>();
		map.put("token", AccountStore.getInstance().getToken());
		String macsString=deviceInfo.getMac();
		if (null != macsString) {
			map.put("macs", macsString);
		}

		RequestParams params=new RequestParams(map);

		QuanevoApplication.getHttpClient().post(context, "https://m.routerhub.example/api/Open/bind", params, new BindStatusHandler(this, listener));
	}

	public interface InfoCallback {
		public void onInfo(boolean success, String mac);
	}

	public synchronized void logout(Context context, String token, String uid, LogoutCallback callback) {

		if (!MiscUtils.isNetworkConnected(context)) {
			if (null != callback) {
				callback.onLogout(false, uid, token, -1);
			}
			return;
		}

        Map<String, String> map = new HashMap<String, String>();
        map.put("app_src", "hiwifi");
        map.put("token", token);
        map.put("client_id", AccountStore.getInstance().getClientId());
        map.put("push_token", AccountStore.getInstance().getPushToken());

        RequestParams params = new RequestParams(map);

        QuanevoApplication.getHttpClient().post(context, "https://m.routerhub.example/api/Open/logout", params, new LogoutHandler(
                this, callback, uid, token));
	}

	public void updateMobilePlug(Context context, String mac, InfoCallback callback) {

		if (!MiscUtils.isNetworkConnected(context)) {
			//没网络
			ToastHelper.show(context, 110, "", 0);
			if (null != callback) {
				callback.onInfo(false, mac);
			}

			return;
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("token", AccountStore.getInstance().getToken());
		map.put("mac", mac);
		RequestParams params = new RequestParams(map);

		QuanevoApplication.getHttpClient().post(context, "http://m.hiwifi.com/api/Open/updateMobilePlug", params,
				new UpdatePlugHandler(this, callback, mac));
	}

	public synchronized void fetchUnreadCount(Context context) {
		synchronized (lock) {
		if (!MiscUtils.isNetworkConnected(context)) {
			//没网络
			if (null != listener) {
				listener.onUnreadCount(false, -1);
			}

			return;
		}

		RequestParams params = new RequestParams("token", AccountStore.getInstance().getToken());

		QuanevoApplication.getHttpClient().post(context, "http://m.hiwifi.com/api/Message/get_unread", params,
				new UnreadHandler(this));
		}
	}

	public String buildRouterInfoUrl(String devId) {
		return "http://client.openapi.hiwifi.com/router_info?dev_id=" + devId;
	}

	public void queryRouterInfo(Context context, String devId, ResultCallback resultCallback,
			PromptDialog.ResultCallback dialogCallback, ToastHelper.ToastType type) {
		newBindClient(context).sendRequest(context, null, devId, "http://client.openapi.hiwifi.com/router_info", resultCallback, dialogCallback, type);
	}
}
