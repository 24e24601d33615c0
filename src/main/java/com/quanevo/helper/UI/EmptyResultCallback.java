/*
 * Prompt-dialog result callback whose onResponse ignores the ApiResult. Passing it means a
 * response triggers no follow-up in the activity.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.model.PromptDialog;

class EmptyResultCallback implements PromptDialog.ResultCallback {
    final MainViewActivity activity;

    EmptyResultCallback(MainViewActivity mainViewActivity){
        activity = mainViewActivity;
    }

    @Override
    public void onResponse(ApiResult result) {
    }
}
