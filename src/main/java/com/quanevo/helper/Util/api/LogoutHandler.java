package com.quanevo.helper.Util.api;

import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.model.AccountStore;

import org.json.JSONObject;

class LogoutHandler extends JsonCallback {
    private final BindManager.LogoutCallback callback;
    final  BindManager outer;
    private final String uid;
	private final String token;

	LogoutHandler(BindManager manager, BindManager.LogoutCallback callback, String uid, String token) {
        this.outer = manager;
        this.callback = callback;
        this.uid = uid;
		this.token = token;
    }

    @Override
    public void onSuccess(int index, JSONObject json) {

    	if (null != json) {
    		boolean suc = false;
	    	try {
	    		int errCode;
	    		if (json.isNull("code")) {
	    			errCode = ApiResult.ResponseCode.UnInited.getCode();
	    		} else {
	                errCode = json.optInt("code");
                }
				suc = (ApiResult.ResponseCode.OK.getCode() == errCode);

    			if (null != callback) {
					callback.onLogout(suc, uid, token, errCode);
    			}
			} catch (Exception e) {
				e.printStackTrace();

	    		if (null != callback) {
					callback.onLogout(suc, uid, token, -1);
	    			AccountStore.getInstance().savePushUid(uid, token);
	    		}
			}
		}

    	super.onSuccess(index, json);
    }
    
    @Override
    public void onFailure(Throwable arg0, String arg1) {
		if (null != callback) {
			callback.onLogout(false, uid, token, -1);
			AccountStore.getInstance().savePushUid(uid, token);
    	}

		super.onFailure(arg0, arg1);
    }
}
