package com.quanevo.helper.Util.api;

import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.UI.view.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

class UnreadHandler extends JsonCallback {
    final  BindManager outer;

	UnreadHandler(BindManager manager) {
        this.outer = manager;
    }

    @Override
    public void onSuccess(int index, JSONObject json) {

    	if (null != json) {
    		try {
				ApiResult result = new ApiResult(json);

				if (result.isSuccess()) {
					int count = JsonUtil.getInt(json, "cnt");
					if (null != outer.listener) {
                        outer.listener.onUnreadCount(true, count);
                    }
				} else {
                    if(null != outer.listener)
                        outer.listener.onUnreadCount(false, -1);
                }
			} catch (JSONException e) {
    			e.printStackTrace();

                if(null != outer.listener)
                 outer.listener.onUnreadCount(false, -1);
    		}
    	}
    	super.onSuccess(index, json);
    }
    
    @Override
    public void onFailure(Throwable arg0, String arg1) {
    	if(null != outer.listener)
    		outer.listener.onUnreadCount(false, -1);
    	super.onFailure(arg0, arg1);
    }
}
