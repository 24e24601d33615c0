/*
 * Click listener whose only action is to dismiss the dialog that received the click, whatever
 * button index is passed.
 */
package com.quanevo.helper.UI;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener{
    final MainViewActivity activity;
    DialogDismissListener(MainViewActivity mainViewActivity){
        activity = mainViewActivity;
    }

    /**
     * 对话框点击事件。
     * @param dialog 点击对话框对象。
     * @param which 点击事件排列编号。
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
