/*
 * Records an analytics click event when the title button is tapped, then opens
 * RecoverDevicesActivity for the activity's router and expects a result back under request code
 * 1024.
 */
package com.quanevo.helper.UI;

import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.helper.UI.base.BaseActivity;

class BlacklistRecoverListener implements BaseActivity.TitleButtonListener {
    final ICheckCheckActivity activity;

    BlacklistRecoverListener(ICheckCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTitleButtonClick(int whichItem) {
        MobclickAgent.onEvent(this.activity.getApplicationContext(), "click_blacklist_from_his", this.activity.getString(R.string.text_i_look_up_list_into_blacklist));
        Intent intent = new Intent(this.activity, RecoverDevicesActivity.class);
        // The router id is passed under the "rid" extra, so the receiving activity must read that
        // same key.
        intent.putExtra("rid", this.activity.routerId);
        this.activity.startActivityForResult(intent, 1024);
    }
}
