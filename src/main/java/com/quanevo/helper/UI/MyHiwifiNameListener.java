package com.quanevo.helper.UI;

import com.quanevo.helper.UI.view.ChangeNameEditText;

/**
 * Passes confirmed text from the name editor straight to renameRouter.
 */
class MyHiwifiNameListener implements ChangeNameEditText.OnConfirmListener {

    final MyHiwifiActivity activity;

    MyHiwifiNameListener(MyHiwifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String text) {
        activity.renameRouter(text);
    }

}
