/*
 * Reports the outcome of a crash-log upload to whatever ResultCallback is set on the owning
 * ApiClient when each event fires, and skips any event while that listener is null. A non-empty
 * JSON reply becomes the ApiResult that is passed to onResult and later to onFinish. Otherwise
 * onFinish gets the empty ApiResult made in the constructor. Its body is the same as
 * DefaultResponseHandler's.
 */
package com.quanevo.helper.Util.api;

import android.text.TextUtils;

import com.quanevo.helper.Util.log.Logger;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONObject;

class CrashLogResponseHandler extends JsonCallback {
    final ApiClient apiClient;
    /**
     * Stays empty until a usable reply arrives.
     */
    ApiResult result;

    CrashLogResponseHandler(ApiClient client) {
        this.apiClient = client;
        this.result = new ApiResult();
    }

    @Override
    public void onStart() {
        if (this.apiClient.listener != null)
            this.apiClient.listener.onStart();
        super.onStart();
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        // Logs the raw reply, or the text "null" when none came, since String.valueOf turns a null
        // object into that text.
        Logger.logDebug("REQUEST:", String.valueOf(response));
        if (response != null && !TextUtils.isEmpty(response.toString())) {
            this.result = new ApiResult(response);
            if (this.apiClient.listener != null) {
                Object localObject = this.apiClient.listener
                        .parseResponse(response);
                this.apiClient.listener.onResult(this.result, localObject, response);
            }
        }
        super.onSuccess(response);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        Logger.logDebug("failure S:", content);
        if (this.apiClient.listener != null) {
            this.apiClient.listener.onFailure(error, content);
        }
        super.onFailure(error, content);
    }

    @Override
    public void onFinish() {

        if (this.apiClient.listener != null) {
            this.apiClient.listener.onFinish(this.result);
        }
        super.onFinish();
    }
}
