/*
 * Confirm-dialog callback for the login prompt: on confirm it opens UserLoginActivity for a result
 * with the given request code, so the caller's onActivityResult receives that code. Cancel does
 * nothing.
 */
package com.quanevo.helper.Util;

import android.app.Activity;
import android.content.Intent;

import com.quanevo.helper.UI.UserLoginActivity;
import com.quanevo.helper.UI.view.util.DialogHelper;

class LoginRequiredCallback implements DialogHelper.DialogButtonListener {
    private final Activity activity;
    private final int requestCode;

    LoginRequiredCallback(Activity activity, int requestCode) {
	this.activity = activity;
	this.requestCode = requestCode;
    }

    @Override
    public void onSure() {
	Intent intent = new Intent();
	intent.setClass(activity, UserLoginActivity.class);
	activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCancel() {

    }
}
