/*
 * Prompt-dialog callback for the channel screen whose onResponse does nothing, so the dialog's
 * result triggers no action here.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.model.PromptDialog;

class ChannelUpdateCallback implements PromptDialog.ResultCallback {
    final ChangeChannelActivity activity;

    ChannelUpdateCallback(ChangeChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResult result) {
    }
}
