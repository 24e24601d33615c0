/*
 * Opens SettingTimeActivity when any row of the devices list is tapped; position, view and id are
 * ignored, so every row opens the same screen with no extras.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DevicesListItemClickListener implements AdapterView.OnItemClickListener {

    DevicesListItemClickListener(IDevicesListActivity activity) {
        this.activity = activity;
    }

    final IDevicesListActivity activity;

    @SuppressWarnings("rawtypes")
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(activity, SettingTimeActivity.class);
        activity.startActivity(intent);
    }
}
