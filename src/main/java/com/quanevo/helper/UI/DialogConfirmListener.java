/*
 * Click handler for the update dialog's button. It either starts the update or dismisses it,
 * depending on whether the activity holds an apk URL.
 */
package com.quanevo.helper.UI;

import android.content.DialogInterface;

/**
 * 对话框确认事件监听。
 */
class DialogConfirmListener implements DialogInterface.OnClickListener {
    final MainViewActivity activity;
    DialogConfirmListener(MainViewActivity mainViewActivity){
        activity = mainViewActivity;
    }

    /**
     * 对话框点击事件。
     * @param dialog 点击对话框对象。
     * @param which 点击事件排列编号。
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null apkUrl and an empty one both count as absent, so startUpdate runs only for a
        // non-empty URL.
        if( !(activity.apkUrl==null || "".equals(activity.apkUrl))){
            activity.startUpdate();
        }
        else
            activity.dismissUpdate();
    }
}
