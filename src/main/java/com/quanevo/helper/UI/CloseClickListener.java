/*
 * Click handler that closes the update-time screen by finishing the activity without setting a
 * result.
 */
package com.quanevo.helper.UI;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final UpdateTimeActivity activity;

    CloseClickListener(UpdateTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
