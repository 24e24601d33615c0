/*
 * Applies a broadcast about a router change to the main screen's current router, then has the
 * screen refresh its router views. The "type" extra picks which field changes, and the other
 * extras carry the new values. "show_unread_number" and "upgrade" only call back into the activity
 * and return without that refresh. Every other type, including one not matched here, ends in
 * updateRouterViews(true).
 */
package com.quanevo.helper.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanevo.helper.model.RouterInfo;

/**
 * 其他页面改了路由器后发来的com.helper.updatevalue：按type更新主界面的路由器，
 * 再刷新标题并把路由器发给子页面（com.helper.mainupdate）。
 */
class RouterValueReceiver extends BroadcastReceiver {
    final MainViewActivity activity;

    RouterValueReceiver(MainViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        RouterInfo router = activity.currentRouter;
        // Checked before the null test so that the unread marker is set even when no router is
        // selected.
        if ("show_unread_number".equals(type)) {
            activity.issetMessageOption(true);
            return;
        }
        if (router == null) {
            return;
        }
        if ("changeName".equals(type)) {
            for (RouterInfo item : activity.routerList) {
                // Renames every list entry with the given id; the current router is also renamed
                // below, which covers it whether or not it is one of these entries.
                if (item.getRouterId().equals(intent.getStringExtra("rid"))) {
                    item.setName(intent.getStringExtra("name"));
                }
            }
            if (router.getRouterId().equals(intent.getStringExtra("rid"))) {
                router.setName(intent.getStringExtra("name"));
            }
        } else if ("wifiChange".equals(type)) {
            if (router.getRouterId().equals(intent.getStringExtra("rid"))) {
                // A missing extra counts as true, so the status becomes 1; false gives 0.
                router.setWifiStatus(intent.getBooleanExtra("wifiStatus", true) ? 1 : 0);
            }
        } else if ("reboot_router".equals(type)) {
            // Defaults to 1 when the extra is missing.
            router.setRebootFlag(intent.getIntExtra("online", 1));
        } else if ("upgrade".equals(type)) {
            activity.startUpgrade();
            return;
        } else if ("cross".equals(type)) {
            router.setCrossStatus(intent.getIntExtra("wifi_txpwr_status", 0));
        } else if ("wifi_time".equals(type)) {
            router.setSleepStart(intent.getStringExtra("wifi_sleep_start"));
            router.setSleepEnd(intent.getStringExtra("wifi_sleep_end"));
        } else if ("updateHeath".equals(type)) {
            RouterInfo health = (RouterInfo) intent.getSerializableExtra("routerInfo");
            router.setSleepStart(health.getSleepStart());
            router.setSleepEnd(health.getSleepEnd());
        } else if ("led".equals(type)) {
            router.setState(intent.getIntExtra("status", 0));
        } else if ("tijian_score".equals(type)) {
            activity.examRecord.setScoreAfterOptimize(Integer.parseInt(intent.getStringExtra("lastscore")));
            activity.examRecord.setExamTime(System.currentTimeMillis() / 1000);
        }
        // getCross等：刷新标题，并把路由器发给子页面
        activity.updateRouterViews(true);
    }
}
