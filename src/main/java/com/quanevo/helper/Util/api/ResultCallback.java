/*
 * Receives one request's events from the response handlers. onStart comes from the start hook.
 * parseResponse and then onResult run on a usable reply, and onFailure runs on failure. onFinish
 * comes from the finish hook with the final ApiResult.
 */
package com.quanevo.helper.Util.api;

import org.json.JSONObject;

public interface ResultCallback {
    // 转换结果
    Object parseResponse(JSONObject resultJson);

    // 请求开始时调用
    void onStart();

    // 请求结束时调用
    void onFinish(ApiResult result);

    // 成功时调用
    void onResult(ApiResult result, Object object, Object object2);

    // 请求错误时调用
    void onFailure(Throwable error, String content);
}
