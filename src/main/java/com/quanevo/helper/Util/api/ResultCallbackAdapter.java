/*
 * Supplies empty defaults for every ResultCallback method except onResult, so a subclass need only
 * implement that one. The default parseResponse returns null, which the handlers then pass to
 * onResult as its object argument.
 */
package com.quanevo.helper.Util.api;

import org.json.JSONObject;

public abstract class ResultCallbackAdapter implements ResultCallback {

    @Override
    public Object parseResponse(JSONObject resultJson) {
        return null;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(Throwable error, String content) {

    }

    @Override
    public void onFinish(ApiResult result) {

    }

}
