/*
 * Handles the router list reply for MainViewActivity. It stores the parsed list in memory and in
 * routerlist.obj, picks the current router by remembered MAC or by default, and persists it to
 * routerinfo.obj. For an online router it then starts the follow-up requests, and it toggles the
 * empty, content, offline and error views and the title bar. onFinish schedules a
 * RouterInfoRefreshCallback on the activity's ExamTimer, so each finished request queues the next
 * list refresh until the activity is finished.
 */
package com.quanevo.helper.UI;

import android.text.TextUtils;
import android.view.View;

import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.helper.DAL.task.ExamTimer;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.storage.ObjectFileStore;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.BindManager;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.net.http.JsonCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class RouterListCallback extends JsonCallback {

    final MainViewActivity activity;
    /**
     * True for a refresh that shows progress. Only then does onStart show the loading dialog, and
     * only then does onFailure update the views and show a toast.
     */
    private final boolean refreshing;

    RouterListCallback(MainViewActivity activity, boolean refreshing) {
        super();
        this.activity = activity;
        this.refreshing = refreshing;
    }


    @Override
    public void onStart() {
        if (refreshing) {
            // activity.refreshing is cleared again by UpgradeInfoCallback's onFailure and
            // onFinish.
            activity.refreshing = true;
            activity.titleBar.setTitle(activity.getString(R.string.text_loading) + "...");
            DialogHelper.showLoadingDialog(activity, null);
        }
        if (activity.routerLoading) {
            activity.titleBar.setTitle(activity.getString(R.string.text_loading) + "...");
        }
        super.onStart();
    }

    @Override
    public void onSuccess(int statusCode, JSONObject json) {
        Logger.logDebug("routerlist:", String.valueOf(json));
        if (json != null && !"".equals(json.toString())) {

            ApiResult result;
            ArrayList list;

            result = new ApiResult(json);
            // An invalid reply dismisses the dialog and returns without calling super.onSuccess.
            if (!result.isValid()) {
                DialogHelper.dismissLoadingDialog();
                return;
            }
            try {
                // Passes the current MAC to parseRouterList, or null when no router is selected.
                String mac = (activity.currentRouter != null ? activity.currentRouter.getMac() : null );
                list = result.parseRouterList(mac);
                Logger.logDebug("mac:", "====>" + activity.routerMac);
                // Only a non-empty list replaces the stored one, so an empty or null parse keeps
                // the previous list in memory and on disk.
                if (list != null && list.size() > 0) {
                    activity.routerList.clear();
                    activity.routerList.addAll(list);
                    ObjectFileStore.saveList(activity.routerList, "routerlist.obj");
                }
                // initializeSDK runs once, on the first reply that passes the validity check,
                // whether or not that reply succeeded.
                if (activity.firstLoad) {
                    activity.initializeSDK(true);
                    activity.firstLoad = false;
                }
                if (result.isSuccess()) {
                    AccountStore.getInstance().setOperating(true);
                    activity.routerLoading = false;
                    activity.errorView.setVisibility(View.GONE);
                    activity.offlineView.setVisibility(View.GONE);
                    if (activity.routerList.size() > 0) {
                        // A remembered MAC selects that router and saves it; without one,
                        // defaultSelect picks a router.
                        if (!TextUtils.isEmpty(activity.routerMac)) {
                            activity.currentRouter = activity.findRouterbyMac(activity.routerMac);
                            ObjectFileStore.saveObject(activity, activity.currentRouter, "routerinfo.obj");
                        } else {
                            activity.defaultSelect(true);
                        }

                        if (activity.currentRouter != null) {
                            activity.titleBar.setSubtitle(activity.currentRouter.getMac());
                            // pendingRefresh causes one handler message to be sent and is then
                            // cleared, so later replies do not repeat it.
                            if (activity.pendingRefresh) {
                                activity.handler.sendEmptyMessage(65536);
                                activity.pendingRefresh = false;
                            }
                            QuanevoApplication.getInstance().setCurrentRouter(activity.currentRouter);

                            // While not bound, BindManager is asked to bind the other online
                            // routers. The current MAC is removed and the keys whose value is true
                            // are joined with commas. For example, {A:true, B:false, C:true} with
                            // A current gives "C,", which is trimmed to "C".
                            if (!BindManager.getInstance().isBound()) {
                                Map<String, Boolean> onlines = AccountStore.getInstance().getOnlineMacs();
                                if (onlines != null && onlines.size() > 0) {
                                    if (onlines.containsKey(activity.currentRouter.getMac())) {
                                        onlines.remove(activity.currentRouter.getMac());
                                    }
                                    Logger.logDebug("Tag:", "unbind " + onlines.size());
                                    String macs = "";
                                    for (Map.Entry<String, Boolean> entry : onlines.entrySet()) {
                                        Logger.logDebug("Tag:", "====>" + entry.getKey() + "  " + entry.getValue());
                                        if (entry.getValue()) {
                                            macs += entry.getKey() + ",";
                                        }
                                    }
                                    // An empty string means no other router qualified, so no bind
                                    // request is made.
                                    if (!TextUtils.isEmpty(macs)) {
                                        macs = macs.substring(0, macs.length() - 1);
                                        Logger.logDebug("Tag:", "macs:" + macs);
                                        BindManager.getInstance().checkAndBind(activity.getApplicationContext(), macs);
                                    }
                                }
                            }

                            // Only status 1 (the case titled without [off-line]) with a network
                            // connection starts the upgrade, name, count and status requests. On
                            // that path the loading dialog is not dismissed here.
                            if (activity.currentRouter.getOnlineStatus() == 1) {
                                activity.issetMessageOption(false);
                                if (MiscUtils.isNetworkConnected(activity)) {
                                    activity.checkRouterUpgrade();
                                    // The name is fetched once per success. RouterNameCallback
                                    // sets nameFetched only on success, so a failed fetch is
                                    // retried on a later pass.
                                    if (!activity.nameFetched) {
                                        activity.fetchRouterName();
                                    }
                                    activity.fetchCountEnable(false);
                                    activity.refreshRouterStatus();
                                } else {
                                    DialogHelper.dismissLoadingDialog();
                                }
                            } else {
                                DialogHelper.dismissLoadingDialog();
                            }
                            activity.emptyView.setVisibility(View.GONE);
                            activity.contentView.setVisibility(View.VISIBLE);
                            activity.titleBar.setTitle(activity.currentRouter.getName() + (activity.currentRouter.getOnlineStatus() == 1 ? "" : "[off-line]"), activity.getTitleIcon(activity.routerStatus));
                            activity.routerStatus.refresh();
                        } else {

                            // The list is non-empty but no router was selected, so the empty view
                            // is shown.
                            activity.titleBar.setSubtitle(null);
                            activity.emptyView.setVisibility(View.VISIBLE);
                            activity.contentView.setVisibility(View.GONE);
                            DialogHelper.dismissLoadingDialog();
                        }
                    } else {
                        // An empty list clears the current router and its saved file, then returns
                        // early without calling super.onSuccess.
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.contentView.setVisibility(View.GONE);
                        activity.titleBar.setTitle(activity.getString(R.string.text_no_data));
                        activity.titleBar.setSubtitle(null);
                        activity.currentRouter = null;
                        ObjectFileStore.deleteFile(activity, "routerinfo.obj");
                        DialogHelper.dismissLoadingDialog();
                        return;
                    }
                } else {
                    // An unauthorized reply logs the user out. Other errors toast the server error
                    // text only when the network is up and a uid is set.
                    if (!result.isAuthorized()) {
                        DialogHelper.dismissLoadingDialog();
                        ToastHelper.show(activity, result.code, "", 0);
                        activity.clearUserInfo();
                        activity.showLoginView();
                    } else {
                        if (MiscUtils.isNetworkConnected(activity) && !"".equalsIgnoreCase(AccountStore.getInstance().getUid())){
                            ToastHelper.show(activity, result.code, activity.serverErrorText, 0);
                        }
                        DialogHelper.dismissLoadingDialog();
                    }
                    // Calls JsonCallback's onFinish, bypassing this class's override, which is the
                    // one that schedules the next refresh.
                    super.onFinish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        // Reached for a null or empty body, a parse failure, an error reply, or success with a
        // non-empty list.
        super.onSuccess(json);
    }

    @Override
    public void onFailure(Throwable throwable, String message) {
        // Non-refreshing requests leave failure handling to the superclass.
        if (refreshing) {
            activity.routerLoading = false;
            // With no router selected, the view depends on login state: the offline view when
            // logged in, the error view otherwise.
            if (activity.currentRouter == null) {
                if (AccountStore.getInstance().isLoggedIn()) {
                    activity.offlineView.setVisibility(View.VISIBLE);
                    activity.emptyView.setVisibility(View.GONE);
                    activity.contentView.setVisibility(View.GONE);
                    activity.errorView.setVisibility(View.GONE);
                } else {
                    activity.emptyView.setVisibility(View.GONE);
                    activity.contentView.setVisibility(View.GONE);
                    activity.errorView.setVisibility(View.VISIBLE);
                    activity.offlineView.setVisibility(View.GONE);
                }
            }
            ToastHelper.show(activity, -1, message, 0);
            DialogHelper.dismissLoadingDialog();
        }
        super.onFailure(throwable, message);
    }

    @Override
    public void onFinish() {
        Logger.logDebug("debug:", activity.getString(R.string.text_rotation));
        // The timer is created lazily and then reused on every later pass.
        if (!activity.finished && activity.refreshTimer == null) {
            activity.refreshTimer = new ExamTimer();
            activity.refreshTimer.setHandler(activity.refreshHandler);
        }
        // Each finished request schedules the next list refresh, which keeps the polling loop
        // going until finished is set.
        if (!activity.finished) {
            // Unread counts are fetched on each pass only when AccountStore reports
            // isOperatePushMsg as true.
            if (AccountStore.getInstance().isOperatePushMsg()){
                BindManager.getInstance().fetchUnreadCount(activity.getApplicationContext());
            }
            RouterInfoRefreshCallback task = new RouterInfoRefreshCallback(this);
            activity.refreshTimer.schedule(task);
        }
    }

}
