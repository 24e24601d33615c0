/*
 * JSON callback for restoring the ticked devices. onSuccess only stores the reply. onFinish
 * rebuilds the layout and zeroes totalCount; on success it drops the restored devices from the
 * list, resets the selection controls and returns the running restored count to the caller with
 * result 1025.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanevo.R;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.model.Device;

import java.util.ArrayList;

import org.json.JSONObject;

class RecoverDevicesRestoreCallback extends JsonCallback {
    final RecoverDevicesActivity activity;
    /**
     * Stays an empty ApiResult if onSuccess receives a null reply or is never called.
     */
    ApiResult response = new ApiResult();

    RecoverDevicesRestoreCallback(RecoverDevicesActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onStart() {
        if (this.activity.isReady)
            this.activity.showLoading(false);
        super.onStart();
    }

    @Override
    public void onFailure(Throwable e, String s) {
        // A failure that carries no message text shows no toast.
        if (!TextUtils.isEmpty(s)) {
            ToastHelper.show(this.activity, -1, s, Toast.LENGTH_SHORT);
        }
        super.onFailure(e, s);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        if (response != null) {
            Logger.logDebug("RecoverDevicesActivity:", response.toString());
            this.response = new ApiResult(response);
        }

        super.onSuccess(statusCode, response);
    }


    @Override
    public void onFinish() {
        this.activity.initLayout();
        // totalCount is zeroed before the result is checked, so it is cleared when the restore
        // fails too.
        this.activity.totalCount = 0;
        if(this.response.isSuccess()) {
            ToastHelper.show(this.activity, -1,
                    this.activity.getString(R.string.text_restore_successfully),
                    Toast.LENGTH_SHORT);

            this.activity.visibleItems  = new ArrayList<Device>();
            // The ticked devices were just restored, so only the unticked ones stay listed.
            for(int i = 0; i <this.activity. deviceItems.size(); i++) {
                if(!this.activity.deviceItems.get(i) .isChecked()) {
                    activity.visibleItems.add(this.activity.deviceItems.get(i));
                }
            }
            // deviceItems and the adapter now share the same filtered list.
            this.activity.deviceItems = this.activity.visibleItems;
            this.activity.adapter.setItems(this.activity.visibleItems);

            // Example: if 2 devices were restored earlier and selectedCount is 3 now,
            // recoveredCount becomes 5, and that total is what the caller receives.
            this.activity.recoveredCount = this.activity.recoveredCount + this.activity.selectedCount;

            if(this.activity.visibleItems.size() == 0) {
                // Once every device has been restored, the recover action is disabled.
                this.activity.showRecoverDisabled();
            }

            this.activity.allSelected = false;
            this.activity.selectAllText.setText(R.string.text_select_all);
            this.activity.recoverButtonLayout.setBackgroundResource(R.drawable.reboot_gray);
            this.activity.selectedCountText.setText("");
            this.activity.selectAllText.setBackgroundResource(R.drawable.blue_recoverdev_selector);
            this.activity.selectAllLayout.setBackgroundResource(R.drawable.blue_bg_recoverdev_selector);

            Intent i = new Intent();
            i.putExtra("recovercount", this.activity.recoveredCount);
            // Result code 1025 carries the running total under "recovercount"; it is set only
            // after a successful restore.
            this.activity.setResult(1025, i);
        }else{
            ToastHelper.show(this.activity, this.response.code, this.response.message, Toast.LENGTH_SHORT);
        }

        super.onFinish();
    }
}
