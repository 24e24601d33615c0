/*
 * JSON request callback that fills the plugin list screen from a server reply. onStart binds the
 * views first, onSuccess copies the returned list into the activity's plugins and refreshes the
 * adapter, and both onFailure and onFinish hide the loading indicator. notifyText is shown
 * whenever there is nothing to display: an empty list, a server error, a handling exception or a
 * failed request.
 */
package com.quanevo.helper.UI;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.UI.view.util.ToastHelper;

class PluginListRequestCallback extends JsonCallback {
    final PluginListActivity activity;
    /**
     * Starts as an empty ApiResult and is replaced by each reply that onSuccess receives.
     */
    ApiResult response = new ApiResult();

    PluginListRequestCallback(PluginListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onStart() {
        activity.bindViews();
        super.onStart();
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.response = new ApiResult(response);
        // A reply that is not valid skips all handling, including the call to super.onSuccess.
        if (this.response.isValid()) {
            try {
                // The else branch also runs when the reply succeeds but plugins is null, so a
                // toast shows in that case too.
                if (this.response.isSuccess() && this.activity.plugins != null) {
                    ArrayList pluginList = this.response.getList();
                    if (pluginList != null && pluginList.size() > 0) {
                        // The contents are replaced, not merged, so plugins holds only the latest
                        // reply.
                        this.activity.plugins.clear();
                        this.activity.plugins.addAll(pluginList);
                        this.activity.notifyText.setVisibility(View.GONE);
                    } else {
                        this.activity.notifyText.setVisibility(View.VISIBLE);
                    }
                    if (pluginList != null) {
                        // addAll has already copied the elements into plugins, so clearing the
                        // returned list leaves plugins intact.
                        pluginList.clear();
                    }
                    this.activity.setRefreshing(true);
                    this.activity.adapter.notifyDataSetChanged();
                } else {
                    ToastHelper.show(this.activity, this.response.code, this.response.message, Toast.LENGTH_SHORT);
                    // 没有数据，显示漂亮的画面
                    this.activity.notifyText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any exception while filling the list is logged, and the screen falls back to
                // showing notifyText.
                e.printStackTrace();
                this.activity.notifyText.setVisibility(View.VISIBLE);
            }
            super.onSuccess(response);
        }
    }

    @Override
    public void onFailure(Throwable e, String s) {
        this.activity.hideLoading();
        Logger.logDebug("failure S:", s);
        ToastHelper.show(this.activity, -1, s, Toast.LENGTH_SHORT);
        this.activity.notifyText.setVisibility(View.VISIBLE);
        super.onFailure(e, s);
    }

    @Override
    public void onFinish() {
        // On a failed request hideLoading runs twice, once in onFailure and once here.
        this.activity.hideLoading();
        // The more button is shown after every request, whether it succeeded or failed.
        this.activity.moreButton.setVisibility(View.VISIBLE);
        super.onFinish();
    }
}
