/*
 * Background thread that downloads the file at the activity's apkUrl, showing progress in the
 * given dialog. It then waits two seconds and passes the file to installApk.
 */
package com.quanevo.helper.UI;

import android.app.ProgressDialog;
import android.os.Message;

import com.quanevo.helper.download.ApkDownloader;

import java.io.File;

/**
 * 文件下载线程。
 */
class FirmwareDownloadThread extends Thread {
    final MainViewActivity activity;
    private final ProgressDialog dialog;

    FirmwareDownloadThread(MainViewActivity mainViewActivity, ProgressDialog progressd){
        activity = mainViewActivity;
        dialog =progressd;
    }

    /**
     * 执行下载线程。
     */
    @Override
    public void run() {
        try {
            File route_firmware_file = ApkDownloader.downloadApk(activity.apkUrl, dialog);
            sleep(2000);
            activity.installApk(route_firmware_file);
            dialog.dismiss();
        }catch (Exception e) {
            Message msg = new Message();
            msg.what = 0x100;
            activity.handler.sendMessage(msg);
            dialog.dismiss();
            e.printStackTrace();
        }
    }
}
