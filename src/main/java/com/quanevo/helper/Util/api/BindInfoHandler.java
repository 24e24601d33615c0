package com.quanevo.helper.Util.api;

import com.security.SecurityModule;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.model.AccountStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BindInfoHandler extends JsonCallback {
    ApiResult result = new ApiResult();
    final  BindManager outer;

	BindInfoHandler(BindManager manager) {
        this.outer = manager;
    }
	@Override
    public void onSuccess(JSONArray array) {
		try {
			if (array!=null&&array.length() > 0) {
				JSONObject json = array.optJSONObject(0);
				String clientSecret ="";
				String mac ="";
				result=new ApiResult(json);

				if (json.isNull("client_secret")) {
					clientSecret = "";
				} else {
					clientSecret = json.getString("client_secret");
				}
				if (json.isNull("mac")) {
					mac = "";
				} else {
					mac = json.getString("mac");
				}
				// rid 仅读取，不使用
				if (!json.isNull("rid")) {
					json.getString("rid");
				}

				if ((result.code==ApiResult.ResponseCode.OK.getCode()
						|| result.code==ApiResult.ResponseCode.ALREADYBIND.getCode())
						&& !"".equals(mac) && clientSecret != null && !"".equals(clientSecret)) {

					AccountStore.getInstance().saveSecret(mac,
							SecurityModule.encrypt(clientSecret));
					if (AccountStore.getInstance().isOnline(mac)) {
						AccountStore.getInstance().removeOnline(mac);
					}
				} else {
					if(result.code==ApiResult.ResponseCode.UNONLINE.getCode())
						AccountStore.getInstance().putOnline(mac, false);
					else
						AccountStore.getInstance().putOnline(mac, true);
				}

				if(null != outer.listener)
					outer.listener.onStatus(mac, result.code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	super.onSuccess(array);
    }
	@Override
	public void onFinish() {
		super.onFinish();
	}

}
