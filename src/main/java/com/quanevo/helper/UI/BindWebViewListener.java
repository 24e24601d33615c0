/*
 * Confirm-dialog handler for router binding. Confirming opens CommonWebviewActivity for a result
 * under ApiConstants.requestCodeSelect, passing a bind URL and a POST body that carries the
 * current account token; cancel does nothing.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.os.Bundle;

import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ApiConstants;

class BindWebViewListener implements DialogHelper.DialogButtonListener{

    final RouterBindCallback parent;

    BindWebViewListener(RouterBindCallback parent){
        this.parent = parent;
    }
    @Override
    public void onSure() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("type", "bindRouter");
        bundle.putString("url", "http://www.vendor.example/cgi-bin/turbo/admin_web");

        // The token is read when the button is pressed, so the body carries whichever account is
        // logged in at confirm time.
        bundle.putString("postData", "clinet_bind=1&token=" + AccountStore.getInstance().getToken());
        intent.putExtras(bundle);
        intent.setClass(parent.activity, CommonWebviewActivity.class);
        parent.activity.startActivityForResult(intent, ApiConstants.requestCodeSelect);
    }

    @Override
    public void onCancel() {

    }
}
