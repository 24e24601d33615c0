/*
 * Builds query maps for router and message-center requests and hands each one to an inherited
 * ApiClient send method. Most of the plain methods put the current AccountStore token and their
 * own parameters into a map and call sendGet with a fixed endpoint, and callers such as
 * RouterActions attach a listener with setListener before calling. The methods that take a
 * Context, base URL, ResultCallback, finish listener and toast type call sendRequest instead,
 * naming the operation with an OpenApiRequestBuilder method value, so the router address and
 * callbacks are supplied per call. Some of these, such as the LED and wifi switches, send no query
 * map at all.
 */
package com.quanevo.helper.Util.response.loader;

import android.content.Context;
import android.text.TextUtils;

import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiClient;
import com.quanevo.helper.Util.api.OpenApiRequestBuilder;
import com.quanevo.helper.Util.api.ResultCallback;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.helper.model.PromptDialog;

import java.util.HashMap;
import java.util.Map;

public class RouterApi extends ApiClient {

	public RouterApi() {
		super();
	}
	
	public RouterApi(Context context) {
		super(context);
	}

	/**
	 * Paging is by offset and size, converted to strings: start 20 and count 10 are sent as "20"
	 * and "10" beside the token. The list URL already carries the client version in its own query.
	 */
	public void getMessageList(int start,int count){
		Map<String, String> queryData = new HashMap<String, String>();
		queryData.put("token", AccountStore.getInstance().getToken());
		queryData.put("start", String.valueOf(start));
		queryData.put("count", String.valueOf(count));
		sendGet(queryData, ApiConstants.messageListUrl);
	}

	/**
	 * status is forwarded unchanged; RouterActions.markMessageRead passes "1" and attaches
	 * MessageCenterCallback, so a reply with the OK code triggers the message-center broadcast.
	 */
	public void updateMessageStatus(String mid,String status){
		Map<String, String> queryData = new HashMap<String, String>();
		queryData.put("token", AccountStore.getInstance().getToken());
		queryData.put("mid", mid);
		queryData.put("status", status);
		sendGet(queryData, "https://m.vendor.example/api/Message/update_message_status");
	}

	public void setDeviceName(String name,String mac,String rid)
	{
		// TextUtils.isEmpty is true for both null and "", so either one shows the error toast and
		// sends nothing; mac and rid are not checked.
		if(TextUtils.isEmpty(name)) {
			ToastHelper.show(context, -1, QuanevoApplication.getInstance().getString(
					R.string.text_router_name_can_not_be_empty), 0, ToastHelper.ToastType.ERROR);
		}
		else
		{
			Map<String, String> queryData = new HashMap<String, String>();
			queryData.put("token", AccountStore.getInstance().getToken());
			queryData.put("rid", rid);
			queryData.put("name", name);
			queryData.put("mac", mac);
			// setDeviceNameUrl resolves to the shared twx_api endpoint, so this path entry is what
			// names the router-side call inside the request.
			queryData.put("path", "api/network/set_device_name");
			sendGet(queryData, ApiConstants.setDeviceNameUrl);
		}
	}

	public void getMessageView(String mid)
	{
		Map<String, String> queryData = new HashMap<String, String>();
		queryData.put("token", AccountStore.getInstance().getToken());
		queryData.put("mid", mid);
		sendGet(queryData, "https://m.vendor.example/api/Message/get_message_view");
	}

		/**
         * 设置禁止上网设备
         */
        public void setDeviceBlock(String mac,String rid){
                // Only the MAC, token and router id are sent; the map has no field that chooses
                // between blocking and unblocking.
                HashMap<String, String> queryData = new HashMap<String, String>();
                queryData.put("mac",mac);
                queryData.put("token", AccountStore.getInstance().getToken());
                queryData.put("rid", rid);
                sendGet(queryData, ApiConstants.wifiSetDeviceBlockUrl);
        }

        /**
         * Sends a fixed app_src tag, the account token, the push token held by AccountStore and
         * the client version as a string. When RouterActions.initialize calls this, a successful
         * reply sets the client-id-sent flag through SessionRefreshCallback.
         */
        public void uploadPushToken()
        {
                Map<String, String> queryData = new HashMap<String, String>();
                queryData.put("app_src", "vendor");
                queryData.put("token", AccountStore.getInstance().getToken());
                queryData.put("push_token",AccountStore.getInstance().getPushToken());
                queryData.put("android_client_ver", String.valueOf(QuanevoApplication.clientVersion));
                sendGet(queryData, ApiConstants.addPushTokenUrl);
        }

	/**
	 * 获取WiFi信道信息
	 */
	public void getWifiChannelRank(Context context,String rid,String baseUrl,ResultCallback resultCallback,PromptDialog.ResultCallback finishListener,ToastHelper.ToastType type){
		// Unlike getWifiChannel, this sends even when baseUrl is null or empty, leaving the
		// outcome to sendRequest.
		Map<String, String> queryData = new HashMap<String, String>();
		queryData.put("token", AccountStore.getInstance().getToken());
		queryData.put("rid",rid);
		sendRequest(context, queryData, baseUrl,
				OpenApiRequestBuilder.ApiMethod.METHOD_WIFI_CHANNAL_RANK.getValue(), resultCallback, finishListener, type);
	}

	public void getWifiChannel(Context context,String rid,String device,String baseUrl,ResultCallback resultCallback,PromptDialog.ResultCallback finishListener,ToastHelper.ToastType type){
		Map<String, String> queryData = new HashMap<String, String>();
		queryData.put("token", AccountStore.getInstance().getToken());
		queryData.put("rid", rid);
		queryData.put("device", device);
		// With a null or empty baseUrl the method returns without sending, so neither
		// resultCallback nor finishListener is invoked from here.
		if (!TextUtils.isEmpty(baseUrl))
			sendRequest(context, queryData, baseUrl, OpenApiRequestBuilder.ApiMethod.METHOD_WIFI_CHANNAL.getValue(),
					resultCallback, finishListener, type);
	}

    /**
     * Goes through sendGet, so the result reaches the listener set on this instance, not a
     * per-call callback.
     */
    public void checkRouterUpgrade(String rid) {
        HashMap<String, String> queryData = new HashMap<String, String>();
        queryData.put("token", AccountStore.getInstance().getToken());
        queryData.put("rid", rid);
        sendGet(queryData, ApiConstants.checkRouterUpgradeUrl);
    }

    /**
     * Only the token is sent, so the server picks which messages to remove from the account the
     * token identifies.
     */
    public void deleteAllMessages() {
        HashMap<String, String> queryData = new HashMap<String, String>();
        queryData.put("token", AccountStore.getInstance().getToken());
        sendGet(queryData, "https://m.service.example/api/Message/del_all_message");
    }

	/**
	 * Same token-plus-router-id map as getWifiChannelRank, sent through sendRequest with the
	 * mobile-view-info method value.
	 */
	public void getMobileViewInfo(Context context,String rid, String baseUrl, ResultCallback resultCallback, PromptDialog.ResultCallback finishListener, ToastHelper.ToastType type) {
			Map<String, String> queryData = new HashMap<String, String>();
			queryData.put("token", AccountStore.getInstance().getToken());
			queryData.put("rid", rid);
			sendRequest(context, queryData, baseUrl, OpenApiRequestBuilder.ApiMethod.METHOD_GET_MOBILE_VIEW_INFO.getValue(),
					resultCallback, finishListener, type);
	}


	/**
	 * 设置led亮灭
	 */
	public void setLedStatus(Boolean status, Context context,String baseUrl,ResultCallback resultCallback,PromptDialog.ResultCallback finishListener,ToastHelper.ToastType type) {
		// The Boolean is unboxed here, so a null status throws NullPointerException; true selects
		// the LED-on method and false the LED-off method.
		if (status) {
			sendRequest(context, null, baseUrl, OpenApiRequestBuilder.ApiMethod.METHOD_ON_LED.getValue(),
					resultCallback, finishListener, type);
		}
		else {
			sendRequest(context, null, baseUrl, OpenApiRequestBuilder.ApiMethod.METHOD_OFF_LED.getValue(),
					resultCallback, finishListener, type);
		}
	}

	/**
	 * 无线总开关
     */
	public void setWifiSwitch(Boolean status, Context context,String baseUrl,ResultCallback resultCallback,PromptDialog.ResultCallback finishListener,ToastHelper.ToastType type) {
			// Same pattern as setLedStatus: true and false select the on and off methods, null
			// throws on unboxing, and no query map is sent.
			if (status) {
				sendRequest(context, null, baseUrl, OpenApiRequestBuilder.ApiMethod.METHOD_ON_WIFI_SWITCH.getValue(),
						resultCallback, finishListener, type);
			}
			else {
				sendRequest(context, null, baseUrl, OpenApiRequestBuilder.ApiMethod.METHOD_OFF_WIFI_SWITCH.getValue(),
						resultCallback, finishListener, type);
			}
	}

		/**
         * 获取WiFi信号发射功率
         */
        public void getTxPower(Context context,String baseUrl,ResultCallback resultCallback,PromptDialog.ResultCallback finishListener,ToastHelper.ToastType type){
                Map<String, String> queryData = new HashMap<String, String>();
                // The device id is fixed, so only that one interface is read; setTxPower writes to
                // the same id.
                queryData.put("device","radio0.network1");
                sendRequest(context, queryData, baseUrl,
                                OpenApiRequestBuilder.ApiMethod.METHOD_GET_TXPWR.getValue(), resultCallback, finishListener, type);
        }

        /**
         * 设置WiFi信号发射功率
         */
        public void setTxPower(Context context,String baseUrl,String txpwrSelect,ResultCallback resultCallback,PromptDialog.ResultCallback finishListener,ToastHelper.ToastType type){
                Map<String, String> queryData = new HashMap<String, String>();
                queryData.put("device","radio0.network1");
                // txpwrSelect is forwarded as given, with no range or null check here.
                queryData.put("txpwr",txpwrSelect);
                sendRequest(context, queryData, baseUrl,
                                OpenApiRequestBuilder.ApiMethod.METHOD_SET_TXPWR.getValue(), resultCallback, finishListener, type);
        }

		/**
		 * 获取路由器健康状况
		 */
		public void getHealthStatus(Context context,String baseUrl,ResultCallback resultCallback,PromptDialog.ResultCallback finishListener,ToastHelper.ToastType type){
				// No query map and no token; the operation is named only by the method value.
				sendRequest(context, null, baseUrl,
								OpenApiRequestBuilder.ApiMethod.METHOD_GET_HEADLTH_STATUS.getValue(), resultCallback, finishListener, type);
		}

        /**
         * 设置定时休眠
         * @param start 禁用时间的开始时间
         * @param end 禁用时间的结束时间
         */
        public void setWifiSleep(Context context,String baseUrl,String start,String end,ResultCallback resultCallback,PromptDialog.ResultCallback finishListener,ToastHelper.ToastType type)
        {
                Map<String,String> queryData = new HashMap<String,String>();
                // start and end are passed through as strings with no format or order check, so an
                // end earlier than start is still sent.
                queryData.put("start",start);
                queryData.put("end",end);
                sendRequest(context, queryData, baseUrl,
                                OpenApiRequestBuilder.ApiMethod.METHOD_SET_WIFI_SLEEP.getValue(), resultCallback, finishListener, type);
        }

	public void requestQosDevice(Context context,Map<String,String> queryData,String baseUrl,ResultCallback resultCallback,PromptDialog.ResultCallback finishListener,ToastHelper.ToastType toastType)
	{
		// The caller builds the whole map, so any token or router id must already be in queryData.
		sendRequest(context, queryData, baseUrl, OpenApiRequestBuilder.ApiMethod.METHOD_QOS_DEVICE.getValue(),
				resultCallback, finishListener, toastType);
	}

    public void saveCrashLog(String filePath) {
        String url = "https://m.service.example/api/Open/saveCrashLog";
        // An empty raw HashMap of extra fields is passed, so only the file at filePath goes to
        // postCrashLog with the fixed crash-log address.
        HashMap fields = new HashMap();
        postCrashLog(filePath, url, fields);
    }

}
