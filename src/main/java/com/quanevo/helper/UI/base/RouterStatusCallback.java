package com.quanevo.helper.UI.base;

import com.quanevo.QuanevoApplication;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.BindManager;

/**
 * 设备状态——在线判断
 */
class RouterStatusCallback implements BindManager.DeviceListener {
    @Override
    public void onUnreadCount(boolean upgrade, int unreadCount) {
    }

    @Override
    public void onStatus(String id, int status) {
        // Does nothing when no current router is set at the time of the callback.
        if (QuanevoApplication.getInstance().getCurrentRouter() != null) {
            // Only the current router's own status counts. As in BindStatusHandler, UNONLINE marks
            // it offline and any other status, OK included, online.
            if (id.equals(QuanevoApplication.getInstance().getCurrentRouter().getMac())) {
                QuanevoApplication.getInstance().getCurrentRouter()
                        .setOnline(status != ApiResult.ResponseCode.UNONLINE.getCode());
            }
        }
    }

    RouterStatusCallback(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    final BaseActivity activity;
}
