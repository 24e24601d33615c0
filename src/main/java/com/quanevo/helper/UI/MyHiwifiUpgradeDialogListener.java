/*
 * Confirm hides romNewFlag, broadcasts the action com.helper.updatevalue with extra type set to
 * "upgrade", then finishes the activity. Cancel does nothing.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.view.View;

import com.quanevo.helper.UI.view.util.DialogHelper.DialogButtonListener;

class MyHiwifiUpgradeDialogListener implements DialogButtonListener {

    final MyHiwifiActivity activity;

    MyHiwifiUpgradeDialogListener(MyHiwifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        activity.romNewFlag.setVisibility(View.GONE);
        Intent passIntent = new Intent();
        passIntent.putExtra("type", "upgrade");
        // The broadcast is implicit, so any receiver registered for this action gets it; the
        // upgrade itself is left to whatever handles that action.
        passIntent.setAction("com.helper.updatevalue");
        activity.sendBroadcast(passIntent);
        activity.finish();
    }

    @Override
    public void onCancel() {
    }

}
