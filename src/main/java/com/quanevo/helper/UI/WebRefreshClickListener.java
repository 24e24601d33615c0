/*
 * Click handler on the web page screen whose only action is to call the activity's closePage.
 */
package com.quanevo.helper.UI;

import android.view.View;

class WebRefreshClickListener implements View.OnClickListener {
    final CommonWebviewActivity activity;

    WebRefreshClickListener(CommonWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.closePage();
    }
}
