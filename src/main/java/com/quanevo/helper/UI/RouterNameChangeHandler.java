/*
 * Applies a router rename for MyHiwifiActivity once the server confirms it. The new name, given at
 * construction, goes into the name label and routerInfo, and is broadcast with the router id as a
 * changeName update. A rejected result shows an error toast. The loading dialog opened in onStart
 * is hidden on failure and again in onFinish.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastHelper.ToastType;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONObject;

class RouterNameChangeHandler extends JsonCallback {
	
	final MyHiwifiActivity activity;
	
	/**
	 * Held until the response arrives, because the label and routerInfo change only after success.
	 */
	private final String routerName;
	
	ApiResult result = new ApiResult();

	RouterNameChangeHandler(MyHiwifiActivity activity, String routerName){
		this.activity = activity;
		this.routerName = routerName;
	}
	
	@Override
	public void onStart() {
		activity.showLoadingDialog();
		super.onStart();
	}
	
	@Override
	public void onSuccess(JSONObject object) {
		Logger.logDebug("changeRouterName:", String.valueOf(object));
		if (object != null && !"".equals(object.toString())) {
			result = new ApiResult(object);
			// An invalid result returns early and skips super.onSuccess.
			if(!result.isValid())
				return;
			if (result.isSuccess()) {
				ToastHelper.show(activity, -1, activity.getString(R.string.text_modified_successfully), Toast.LENGTH_SHORT, ToastType.SUCCESS);
				activity.routerNameText.setText(routerName);
				activity.routerInfo.setName(routerName);
				Intent intent = new Intent();
				intent.putExtra("type", "changeName");
				intent.putExtra("name", routerName);
				intent.putExtra("rid", activity.routerInfo.getRouterId());
				intent.setAction("com.helper.updatevalue");
				// Plain, unordered broadcast, unlike the ordered one sent for the cross switch.
				activity.sendBroadcast(intent);
			}else{
				// As in the other callbacks, codes above 9999 show the server message.
				if(result.code > 9999){
					ToastHelper.show(activity, -1, result.message, Toast.LENGTH_SHORT, ToastType.ERROR);
				}else{
					ToastHelper.show(activity, result.code, result.message, Toast.LENGTH_SHORT, ToastType.ERROR);
				}
			}
		}
		super.onSuccess(object);
	}
	
	@Override
	public void onFailure(Throwable t, String content) {
		Logger.logDebug("failure S:", content);
		if(!TextUtils.isEmpty(content))
			ToastHelper.show(activity, -1, content, Toast.LENGTH_SHORT);
		// Hidden here and again in onFinish.
		activity.hideLoadingDialog();
		super.onFailure(t,content);
	}
	
	@Override
	public void onFinish() {
		activity.hideLoadingDialog();
		super.onFinish();
	}
}
