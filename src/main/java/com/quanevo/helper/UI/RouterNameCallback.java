/*
 * Fetches the current router's display name and IP. onStart clears nameFetched. A successful reply
 * stores np and ip on currentRouter and shows np as the title, while a failure shows the no-data
 * title.
 */
package com.quanevo.helper.UI;

import com.quanevo.R;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONObject;

class RouterNameCallback extends JsonCallback {

    final MainViewActivity activity;

    RouterNameCallback(MainViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.nameFetched = false;
        super.onStart();
    }

    @Override
    public void onSuccess(int statusCode, JSONObject json) {
        System.out.println("np:" + json);
        Logger.logDebug("hehe", String.valueOf(json));
        ApiResult result;
        // A null body skips parsing and only forwards to the superclass.
        if (json != null) {
            result = new ApiResult(json);
        }else {
            super.onSuccess(statusCode, json);
            return;
        }
        if (result.isSuccess()) {
            // Null fields are stored as empty strings; this branch requires currentRouter to be
            // set.
            String ip = json.isNull("ip") ? "" : json.optString("ip");
            String np = json.isNull("np") ? "" : json.optString("np");
            activity.currentRouter.setNp(np);
            activity.currentRouter.setIpAddress(ip);
            activity.titleBar.setTitle(np);
            // This is the only place nameFetched is set, so RouterListCallback retries the fetch
            // after any unsuccessful reply.
            activity.nameFetched = true;
        }
        super.onSuccess(statusCode, json);
    }

    @Override
    public void onFailure(Throwable throwable, String message) {
        activity.titleBar.setTitle(activity.getString(R.string.text_no_data));
        activity.nameFetched = false;
        super.onFailure(throwable, message);
    }

    @Override
    public void onFinish() {
        super.onFinish();

    }
}
