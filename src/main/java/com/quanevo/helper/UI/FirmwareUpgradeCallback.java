/*
 * JSON callback for a firmware upgrade request on the activity's current router. onStart shows a
 * loading dialog and locks the router. On success, onSuccess records the time for the router's
 * MAC, clears its reboot flag, refreshes the menu and title, and shows a notice dialog. Any other
 * result becomes a toast. onFinish dismisses the dialog and, if the router is still locked,
 * unlocks it and reloads its info.
 */
package com.quanevo.helper.UI;

import android.app.AlertDialog;

import com.quanevo.R;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastUtil;
import com.quanevo.helper.model.RouterInfo;
import com.quanevo.helper.model.TimeRecord;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 固件升级请求回调实现。
 */
class FirmwareUpgradeCallback extends JsonCallback {
    final MainViewActivity activity;
    /**
     * Holds the last parsed result. It starts as an empty ApiResult and is replaced only when a
     * non-null JSON body arrives.
     */
    ApiResult response;

    FirmwareUpgradeCallback(MainViewActivity activity1){
        activity = activity1;
        response = new ApiResult();
    }

    /**
     * 升级开始。
     */
    @Override
    public void onStart() {
        DialogHelper.showLoadingDialog(activity, activity.getString(R.string.text_upgrading), null);
        activity.currentRouter.setLocked(true);
        super.onStart();
    }

    /**
     * 成功回调。
     * @param statusCode 回调代码。
     * @param json 回调JSON对象。
     */
    @Override
    public void onSuccess(int statusCode, JSONObject json) {
        if(json!=null){
            Logger.logDebug("REQUEST->"," afdhaofi    "+	json.toString());
            response=new ApiResult(json);
            if(response.isSuccess()){
                TimeRecord.getInstance().markTime(activity.currentRouter.getMac());			//记录时间
                activity.currentRouter.setRebootFlag(0);
                if(!(activity.routerList==null || activity.routerList.size()<=0))
                {
                    // Every list entry equal to the current router also gets flag 0, so the list
                    // agrees with currentRouter. The loop casts routerList to ArrayList.
                    for (Iterator<RouterInfo> iterator= ((ArrayList<RouterInfo>) activity.routerList).iterator();
                         iterator.hasNext(); ) {
                        RouterInfo ri=iterator.next();
                        if(ri.equals(activity.currentRouter)){
                            ri.setRebootFlag(0);
                        }
                    }
                }
                activity.menuView.getItem(activity.getString(R.string.text_found)).setLabel("");			//更新文本信息。
                // The flag was just set to 0, and only a flag of 1 leaves the name bare, so this
                // title gets the [off-line] suffix.
                activity.titleBar.setTitle(activity.currentRouter.getName() +
                        ((activity.currentRouter.getRebootFlag()==1)?"":"[off-line]")
                        , activity.getTitleIcon(activity.routerStatus));
                activity.routerStatus.reset();
                AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                String msg= "正在更新重要固件，期间路由器会短暂下线，" +
                        "请稍等片刻.";
                builder.setMessage(msg);
                builder.setPositiveButton("OK",
                        new UpgradeDialogDismissListener(this));
                AlertDialog dialog=builder.create();
                dialog.show();
                activity.updateRouterViews(false);
            }else if(response.code>9999){
                ToastHelper.show(activity,response.code,activity.serverErrorText, 0);
            }else {
                ToastHelper.show(activity, response.code, "",0);
            }
        }
        super.onSuccess(statusCode, json);
    }

    /**
     * 失败回调。
     * @param throwable 异常对象。
     * @param message 错误信息。
     */
    @Override
    public void onFailure(Throwable throwable, String message) {
        // On failure the loading dialog is dismissed at once and the raw message is toasted.
        // onFinish dismisses the dialog again later.
        DialogHelper.dismissLoadingDialog();
        ToastUtil.show(activity, message);
        super.onFailure(throwable, message);
    }

    /**
     * 请求完成。
     */
    @Override
    public void onFinish() {
        DialogHelper.dismissLoadingDialog();
        // The lock set in onStart is released, and the router info reloaded, only if the lock is
        // still set when the request ends.
        if(activity.currentRouter.isLocked()){
            activity.currentRouter.setLocked(false);
            activity.reloadRouterInfo();
        }
        super.onFinish();
    }
}
