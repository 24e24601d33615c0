/*
 * Reads the router's transmit power from a query reply. oneKeyCrossSwitch is checked only when
 * txpwr in app_data equals "140"; any other value, or a missing one, unchecks it. Start, failure
 * and finish do nothing, and parseResponse returns null, so onResult casts the raw response
 * itself.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ResultCallback;

import org.json.JSONObject;

class TxPowerQueryCallback implements ResultCallback {
    final HeathRouterActivity activity;

    TxPowerQueryCallback(HeathRouterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(ApiResult result, Object obj, Object response) {
        if (result.isSuccess() && response != null) {
            try {
                // A missing app_data throws JSONException, which is caught below and leaves the
                // switch unchanged.
                JSONObject jObject = ((JSONObject) response).getJSONObject("app_data");
                if (jObject != null) {
                    String tx = jObject.optString("txpwr", "");
                    // Because of the "" default, a missing txpwr unchecks the switch. optString
                    // also turns a stored number 140 into "140", so a numeric value matches as
                    // well.
                    if ("140".equals(tx)) {
                        this.activity.oneKeyCrossSwitch.setChecked(true);
                    } else {
                        this.activity.oneKeyCrossSwitch.setChecked(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable, String error) {
    }

    @Override
    public void onFinish(ApiResult result) {
    }

    @Override
    public Object parseResponse(JSONObject response) {
        return null;
    }
}
