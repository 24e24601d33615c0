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
            // A matching id with an OK status marks the current router online; any other id marks
            // it offline.
            if (id.equals(QuanevoApplication.getInstance().getCurrentRouter().getMac())) {
                if (status == ApiResult.ResponseCode.OK.getCode()) {
                    QuanevoApplication.getInstance().getCurrentRouter().setOnline(true);
                }
            } else {
                QuanevoApplication.getInstance().getCurrentRouter().setOnline(false);
            }
        }
    }

    RouterStatusCallback(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    final BaseActivity activity;
}
