/*
 * Sends HTTP requests through the application's shared HttpClient2 and routes the JSON replies to
 * callbacks. sendGet and postCrashLog report to this instance's single listener field through
 * DefaultResponseHandler and CrashLogResponseHandler. Those handlers read the field each time they
 * fire, so setListener must be called before a request's events arrive. sendRequest takes its
 * callbacks per call instead. For the router-info address it issues a GET on a path built by
 * BindManager. For any other method name it POSTs a JSON body from OpenApiRequestBuilder to a
 * signed call URL, and JsonResponseHandler turns the reply into an ApiResult for the caller.
 */
package com.quanevo.helper.Util.api;

import android.content.Context;
import android.text.TextUtils;

import com.quanevo.QuanevoApplication;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastUtil;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.helper.model.PromptDialog;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.net.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Null when built with the no-argument constructor; checkNetwork then skips its check, and
     * cancelRequests passes null as the cancel key.
     */
    public Context context;
    public HttpClient2 httpClient;
    /**
     * Looked up by the two package handlers at event time, not copied at request start, so
     * setListener or clearListener also affects requests already in flight.
     */
    public ResultCallback listener;

    public ApiClient() {
        this.httpClient = QuanevoApplication.getHttpClient();
    }

    public ApiClient(Context context) {
        this.context = context;
        if (this.httpClient == null)
            this.httpClient = QuanevoApplication.getHttpClient();
    }

    /**
     * @brief 取消请求,只对构造时传入context的实例有效
     */
    public void cancelRequests() {
        if (this.httpClient != null)
            this.httpClient.cancelRequests(this.context, true);
    }

    /**
     * @brief 设置请求结果回调
     */
    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * @brief 检查网络可用性
     * @warn 只对构造时传入context的实例检查,否则视为可用
     */
    public boolean checkNetwork() {
        // Without a context there is no way to check the connection or show a toast, so the
        // request is allowed to go ahead.
        if (context == null) {
            return true;
        }
        if (!MiscUtils.isNetworkConnected(context)) {
            // The message text is looked up in the application's error map under the key "110".
            ToastUtil.show(context, QuanevoApplication
                    .getErrorMessages().get(String.valueOf(110)));
            return false;
        }
        return true;
    }

    /**
     * @brief 清除请求结果回调
     */
    public void clearListener() {
        this.listener = null;
    }

    /**
     * Posts body as a UTF-8 JSON entity to a fixed crash-log address, with params sent as request
     * parameters. The request is tied to the application context, so cancelRequests on this
     * instance reaches it only when this.context is that same context. Results go to this.listener
     * through CrashLogResponseHandler.
     */
    public void postCrashLog(String body, String method, Map params) {
        if (!checkNetwork()) {
            return;
        }
        RequestParams requestParams = new RequestParams(params);
        try {
            StringEntity stringEntity = new StringEntity(body, "utf-8");
            httpClient.post(QuanevoApplication.getAppContext(),
                    "https://m.router-cloud.example/api/Open/saveCrashLog",
                    stringEntity,
                    ApiConstants.ContentType.JSON.getMimeType(),
                    new CrashLogResponseHandler(this), requestParams);
        } catch (UnsupportedEncodingException e) {
            // An encoding failure only prints the trace; no handler was registered, so no callback
            // fires.
            e.printStackTrace();
        }
    }

    /**
     * GETs url with params, using this.context as the cancel key; results reach the listener set
     * on this instance through DefaultResponseHandler.
     */
    public void sendGet(Map params, String url) {
        if (!checkNetwork()) {
            return;
        }
        RequestParams requestParams = new RequestParams(params);
        httpClient.get(context, url, requestParams,
                new DefaultResponseHandler(this));
    }

    /**
     * 发送openapi请求
     *
     * @param context   请求所属的上下文
     * @param maps      请求参数map
     * @param devId     路由器ID
     * @param url       openapi方法名或router_info地址
     * @param callback  结果回调
     * @param listener  提示结果回调
     * @param toastType 提示方式
     */
    public void sendRequest(Context context, Map maps, String devId, String url,
                            ResultCallback callback,
                            PromptDialog.ResultCallback listener,
                            ToastHelper.ToastType toastType) {
        // The check uses this.context, not the context argument, so an instance built without a
        // context never stops here.
        if (!checkNetwork()) {
            ToastUtil.show(QuanevoApplication.getAppContext(),
                    QuanevoApplication.getErrorMessages().get(String.valueOf(110)));
            return;
        }

        // An empty device ID, or one shorter than six characters, ends the call silently: no
        // callback runs, not even onFinish.
        if (TextUtils.isEmpty(devId) || devId.length() < 6)
            return;

        // An exact string match on the router-info address selects the GET branch; any other url
        // is treated as an OpenAPI method name and posted.
        if (url.equals("http://client.openapi.hiwifi.com/router_info")) {
            String path = BindManager.getInstance().buildRouterInfoUrl(devId);
            RequestParams params = new RequestParams();
            // GET with empty parameters; the device ID travels only in the path that BindManager
            // builds.
            httpClient.get(context, path, params,
                    ApiConstants.ContentType.JSON.getMimeType(),
                    new JsonResponseHandler(callback, listener, toastType));
        } else {
            try {
                // The body is built first because buildCallUrl signs this exact text; the string
                // posted below must be the same one that was signed.
                String body = OpenApiRequestBuilder.getInstance()
                        .buildSimpleRequest(url, maps, devId);
                StringEntity stringEntity = new StringEntity(body, "utf-8");
                httpClient.post(
                        context,
                        OpenApiRequestBuilder.getInstance().buildCallUrl(body,
                                devId), stringEntity,
                        ApiConstants.ContentType.JSON.getMimeType(),
                        new JsonResponseHandler(callback, listener, toastType),
                        null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    // 解析openapi响应,按需回调或弹出提示
    public class JsonResponseHandler extends JsonCallback {
        /**
         * Every callback method dereferences this, so a null callback throws as soon as onStart
         * runs.
         */
        private ResultCallback callback;
        /**
         * Starts as an empty ApiResult so onFinish has a value even when the reply fails or is
         * empty.
         */
        ApiResult result;
        private PromptDialog.ResultCallback resultSink;
        /**
         * CALLBACK sends prompt-worthy results to resultSink; any other mode, or a null sink,
         * builds a PromptDialog instead.
         */
        private ToastHelper.ToastType mode;

        public JsonResponseHandler(ResultCallback callback, PromptDialog.ResultCallback listener, ToastHelper.ToastType toastType) {
            this.result = new ApiResult();
            this.callback = callback;
            this.resultSink = listener;
            this.mode = toastType;
        }

        @Override
        public void onStart() {
            this.callback.onStart();
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            // A null reply skips parsing and onResult, leaving result as the empty placeholder
            // that onFinish later receives.
            if (response != null && !TextUtils.isEmpty(response.toString())) {
                result = new ApiResult(response);

                // Only results that are neither errors nor app-level successes prompt, and
                // onResult still runs after the prompt. Example: mode CALLBACK with a non-null
                // sink sends the result to the sink; mode CALLBACK with a null sink still builds a
                // PromptDialog.
                if (!result.isError() && !result.isAppSuccess()) {
                    if (resultSink != null && mode == ToastHelper.ToastType.CALLBACK) {
                        resultSink.onResponse(result);
                    } else {
                        new PromptDialog(result.code, result.type, result.title,
                                result.message, mode);
                    }
                }

                // parseResponse runs after the prompt decision; its output goes to onResult
                // together with the ApiResult and the raw JSON as the third argument.
                Object localObject = this.callback.parseResponse(response);
                this.callback.onResult(this.result, localObject, response);
            }
            super.onSuccess(statusCode, response);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // Failures only log and forward; result is left as it was, so onFinish then gets the
            // empty placeholder.
            Logger.logDebug("failure S:", content);
            this.callback.onFailure(error, content);
            super.onFailure(error, content);
        }

        @Override
        public void onFinish() {
            // Receives the last ApiResult built, which is the empty one when no usable reply
            // arrived.
            this.callback.onFinish(this.result);
            super.onFinish();
        }
    }
}
