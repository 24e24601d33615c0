/*
 * Constructing an instance shows a toast at once through ToastHelper with the application instance
 * and keeps no fields. The nested ResultCallback interface receives the ApiResult when a request
 * finishes.
 */
package com.quanevo.helper.model;

import com.quanevo.QuanevoApplication;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;

public class PromptDialog {
    public interface ResultCallback {
        public void onResponse(ApiResult result);
    }

    public PromptDialog(int status, int duration,String message,String rid, ToastHelper.ToastType type) {
        ToastHelper.show(QuanevoApplication.getInstance(),status, message,duration,rid, 0, type);
    }
}
