/*
 * Reads the router overview returned to MyHiwifiActivity and fills routerInfo. This happens only
 * when the code is OK and a JSON body with app_data is present. It takes the ROM version, repeater
 * count, Wi-Fi switch state, LED state and SSID. It then shows the router info if the result
 * counts as success, or toasts the message otherwise. A JSONException is printed and may leave
 * routerInfo partly updated. onStart, onFailure and onFinish are empty.
 */
package com.quanevo.helper.UI;

import android.text.TextUtils;
import android.widget.Toast;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ApiResult.ResponseCode;
import com.quanevo.helper.Util.api.ResultCallback;
import com.quanevo.helper.Util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class MobileViewCallback2 implements ResultCallback{

	final MyHiwifiActivity activity;
	
	MobileViewCallback2(MyHiwifiActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onStart() {

	}

	@Override
	public Object parseResponse(JSONObject response) {
		return null;
	}

	@Override
	public void onResult(ApiResult result, Object view, Object responObject) {
		int code = result.code;
		if (code == ResponseCode.OK.getCode()) {
			try{
				if (responObject != null) {
					JSONObject jsonobj = (JSONObject) responObject;
					Logger.logDebug("Mobile_View", jsonobj.toString());
					JSONObject app_data = jsonobj.getJSONObject("app_data");
					if (app_data != null) {
						// -1 marks a field that was not sent, so later steps can skip it.
						// led_status defaults to 0 and is always written.
						int ocount = -1,wifi_status = -1,led_status = 0;
						String romVersion = "",onlineDevices = "",wfiStartTime="",wfiEndTime="";
						if(!app_data.isNull("traffic"))
							app_data.getInt("traffic");
						if(!app_data.isNull("wifi_sleep_start"))
							wfiStartTime = app_data.getString("wifi_sleep_start");
						if(!app_data.isNull("wifi_sleep_end"))
							wfiEndTime = app_data.getString("wifi_sleep_end");
						if(!app_data.isNull("rom_version"))
							romVersion = app_data.getString("rom_version");
						int isOptimal = 0;
						if(!app_data.isNull("wifi_txpwr_status")){
							isOptimal = app_data.getInt("wifi_txpwr_status");
						}
						if(!app_data.isNull("np"))
							onlineDevices = app_data.getString("np");
						else
							onlineDevices = activity.getString(R.string.text_unknown);
						if(!app_data.isNull("rpt_cnt"))
							ocount = app_data.getInt("rpt_cnt");
						if(!app_data.isNull("wifi_swich_status"))
							wifi_status = app_data.getInt("wifi_swich_status");
						if(!app_data.isNull("led_status"))
							led_status = app_data.getInt("led_status");
						String ssid = app_data.optString("ssid", "");
						if(!TextUtils.isEmpty(romVersion)){
							activity.routerInfo.setRomVersion(romVersion);
						}
						// The repeater count (-1 if absent) is stored only when
						// activity.routerState is not -1.
						if(activity.routerState != -1){
							activity.routerInfo.setRptCount(ocount);
						}
						if(wifi_status != -1)
							activity.routerInfo.setWifiStatus(wifi_status);
						activity.routerInfo.setLedStatus(led_status);
						// A missing or JSON-null ssid is stored as an empty string.
						activity.routerInfo.setSsid(app_data.isNull("ssid")?"":app_data.getString("ssid"));
						// The OK code was already checked above, but isSuccess still decides
						// between showing the info and toasting the message.
						if(result.isSuccess()){
							activity.showRouterInfo(activity.routerInfo);
						}else{
							ToastHelper.show(activity, result.code, result.message, Toast.LENGTH_SHORT);
						}
					}
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(Throwable t, String content) {

	}

	@Override
	public void onFinish(ApiResult result) {

	}

}
