/*
 * Back button handler: on a page flagged mainPage it calls AccountStore.notifyClick instead of
 * closing; otherwise it finishes the activity.
 */
package com.quanevo.helper.UI.base;

import android.view.View;

import com.quanevo.helper.model.AccountStore;

class BackClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    	if (activity.mainPage) {
			AccountStore.getInstance().notifyClick();
		}else {
			activity.finish();
		}
    }
}
