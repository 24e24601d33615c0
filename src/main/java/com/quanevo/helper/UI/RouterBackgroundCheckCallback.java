/*
 * Result callback that opens the router's admin page as a guide page, but only when the reply's
 * app_data mac matches the current router. onStart shows a loading dialog with no cancel callback.
 * onFinish and onFailure both dismiss it, and a failure that carries a message also shows a
 * request-timeout toast. parseResponse returns null, and a JSONException while reading the mac is
 * only printed.
 */
package com.quanevo.helper.UI;

import com.quanevo.R;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.ResultCallback;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路由器后台请求回调。
 */
class RouterBackgroundCheckCallback implements ResultCallback {
    final MainViewActivity activity;
    RouterBackgroundCheckCallback(MainViewActivity mainViewActivity){
        activity = mainViewActivity;
    }

    /**
     * 请求结果回调。
     * @param result 返回结果。
     * @param request 请求参数。
     * @param data 返回数据。
     */
    @Override
    public void onResult(ApiResult result, Object request, Object data) {
        try {
            if(result.isAppSuccess()  ){
                // An absent or JSON-null app_data gives null here, so no page is opened.
                JSONObject appData = ((JSONObject) data).isNull("app_data") ? null : ((JSONObject) data).optJSONObject("app_data");
                String mac;
                if (appData != null) {
                    mac = appData.isNull("mac") ? "" : appData.getString("mac");
                    // The MAC match ignores case, so aa:bb matches AA:BB. A missing mac becomes
                    // empty text and matches only an empty current MAC.
                    if ((activity.currentRouter != null) && (mac.equalsIgnoreCase(activity.currentRouter.getMac())))
                        MainViewActivity.openGuidePage(activity, activity.getString(R.string.text_routers_background),
                                "http://router.example/cgi-bin/turbo/admin_mobile");
                }
            }
        }catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 执行开始，显示等待对话框。
     */
    @Override
    public void onStart() {
        DialogHelper.showLoadingDialog(activity,null);
    }

    /**
     * 请求完成。
     * @param result 返回结果。
     */
    @Override
    public void onFinish(ApiResult result) {
        DialogHelper.dismissLoadingDialog();
    }

    /**
     * 失败回调。
     * @param throwable 异常对象。
     * @param message 错误信息。
     */
    @Override
    public void onFailure(Throwable throwable, String message) {

            // A null message skips the toast, but the loading dialog is still dismissed.
            if(message!=null){
                ToastHelper.show(activity, -1, activity.getString(R.string.text_request_overtime), 0);
            }
            DialogHelper.dismissLoadingDialog();
    }

    @Override
    public Object parseResponse(JSONObject json) {
        return null;
    }
}
