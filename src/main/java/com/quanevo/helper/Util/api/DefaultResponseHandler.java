/*
 * Handles replies to ApiClient.sendGet by forwarding start, result, failure and finish events to
 * the owning client's current listener, checking it for null before each call. For a non-null,
 * non-empty JSON reply it builds an ApiResult and asks the listener to parse the JSON. It then
 * passes both, together with the raw reply, to onResult. onFinish receives the latest ApiResult,
 * which is the constructor's empty one when no usable reply came.
 */
package com.quanevo.helper.Util.api;

import android.text.TextUtils;

import com.quanevo.helper.Util.log.Logger;
import com.quanevo.net.http.JsonCallback;

import org.json.JSONObject;

class DefaultResponseHandler extends JsonCallback {
    /**
     * Holding the client rather than its listener means the listener is looked up at each event,
     * not fixed when the request starts.
     */
    final ApiClient apiClient;
    ApiResult result;

    DefaultResponseHandler(ApiClient client) {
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
