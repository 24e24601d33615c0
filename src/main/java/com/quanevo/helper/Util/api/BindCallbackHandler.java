package com.quanevo.helper.Util.api;

import android.content.Context;

import com.security.SecurityModule;
import com.quanevo.R;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.model.AccountStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BindCallbackHandler extends JsonCallback {
    private final Context context;
    private final BindManager.BindResultCallback callback;
    final  BindManager outer;

	BindCallbackHandler(BindManager manager, Context context, BindManager.BindResultCallback callback) {
        this.outer = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onStart() {

		RepeatRequestGuard.getInstance().setRequestState(context, "https://m.routerhub.example/api/Open/bind", true);
		Logger.logDebug("Tag:", context.getString(R.string.text_bind_no_finish_bind_finish));
		super.onStart();
    }

    @Override
    public void onSuccess(JSONArray arr) {
		try {
			if (null != arr && arr.length() > 0) {
				Logger.logDebug("Tag:", context.getString(R.string.text_bind_no_success_bind_success));

				outer.setBound(true);

				AccountStore.getInstance().saveBindInfo(arr);

				AccountStore.getInstance().clearOnline();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject json = arr.optJSONObject(i);
					String clientSecret = "";
					String mac = "";
					int errCode = 0;
					if (json.isNull("code")) {
						errCode = -3;
					} else {
						errCode = json.getInt("code");
					}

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


					if ((errCode == ApiResult.ResponseCode.OK.getCode()
							|| errCode == ApiResult.ResponseCode.ALREADYBIND.getCode())
							&& !"".equals(mac) && clientSecret != null && !"".equals(clientSecret)) {

						AccountStore.getInstance().saveSecret(mac,
								SecurityModule.encrypt(clientSecret));
						if (AccountStore.getInstance().isOnline(mac)) {
							AccountStore.getInstance().removeOnline(mac);
						}
					} else {
						if(errCode==ApiResult.ResponseCode.UNONLINE.getCode())
							AccountStore.getInstance().putOnline(mac, false);
						else
							AccountStore.getInstance().putOnline(mac, true);
					}
				}

				if (null != callback) {
					callback.onResult(true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.onSuccess(arr);
    }

    @Override
    public void onFailure(Throwable arg0, String arg1) {
    	super.onFailure(arg0, arg1);

		RepeatRequestGuard.getInstance().setRequestState(context, "https://m.routerhub.example/api/Open/bind", false);
		outer.setBound(false);
    }

    @Override
    public void onFinish() {
        Logger.logDebug("Tag:", context.getString(R.string.text_no_bind_finish));

		RepeatRequestGuard.getInstance().setRequestState(context, "https://m.routerhub.example/api/Open/bind", false);
		super.onFinish();
    }
}
