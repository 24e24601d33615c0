/*
 * Confirm-dialog handler that opens UserLoginActivity for a result with request code 512 and
 * slides it in with custom animations; cancel does nothing.
 */
package com.quanevo.helper.UI;

import android.content.Intent;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.DialogHelper;

class LoginClickListener implements DialogHelper.DialogButtonListener {
    final MainViewItemClickListener owner;

    LoginClickListener(MainViewItemClickListener owner){
        this.owner = owner;
    }
    @Override
    public void onSure() {
        Intent Login = new Intent(owner.activity, UserLoginActivity.class);
        owner.activity.startActivityForResult(Login, 512);
        // overridePendingTransition has to follow startActivityForResult to apply to that
        // transition.
        owner.activity.overridePendingTransition(R.anim.config_item_up,
                R.anim.home_dissmiss);
    }

    @Override
    public void onCancel() {

    }
}
