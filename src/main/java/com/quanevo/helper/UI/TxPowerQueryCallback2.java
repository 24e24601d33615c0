/*
 * Sets the cross switch of OneKeyCrossWallActivity from a queried txpwr value. On a successful
 * result it reads app_data.txpwr and checks the switch only for the string "140". Any other or
 * missing value unchecks it. Failed results and the empty callbacks leave the switch alone.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ResultCallback;
import com.quanevo.helper.Util.log.Logger;

import org.json.JSONObject;

class TxPowerQueryCallback2 implements ResultCallback{
	
	final OneKeyCrossWallActivity activity;
	
	TxPowerQueryCallback2(OneKeyCrossWallActivity activity){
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
		if(result.isSuccess()){
			// This runs before the null check, so a null responObject is logged as "null".
			Logger.logDebug("hehe", String.valueOf(responObject));
			try {
				if(responObject != null){
					JSONObject jsonobj = (JSONObject)responObject;
					JSONObject jsonobj_data = jsonobj.getJSONObject("app_data");
					if(jsonobj_data != null){
						String txpwr = jsonobj_data.optString("txpwr", "");
						if("140".equals(txpwr)){
							activity.crossSwitch.setChecked(true);
						}else{
							activity.crossSwitch.setChecked(false);
						}
					}
				}
			} catch (Exception e) {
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
