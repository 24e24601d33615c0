/*
 * Turns a tap on a plugin switch into a toggle request for the item at the row's bound position,
 * recording the requested value on the adapter before calling toggleSwitch.
 */
package com.quanevo.helper.UI.adapter;

import android.view.View;

import com.quanevo.R;
import com.quanevo.helper.model.RouterState;

class PluginSwitchClickListener
        implements View.OnClickListener {
    PluginSwitchClickListener(PluginListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View paramView) {
        // The item is read at tap time; an offline item requests on (1), and an online one
        // requests off (0).
        RouterState item = (RouterState) adapter.items.get(position);
        if (item != null) {
            if (!item.isOnline()) {
                adapter.switchState = "1";
                // Flips the tapped switch's drawable right away.
                paramView.setBackgroundResource(R.drawable.switch_on);
            } else {
                adapter.switchState = "0";
                paramView.setBackgroundResource(R.drawable.switch_off);
            }
            adapter.toggleSwitch(adapter.switchState, item);
        }
    }

    final PluginListAdapter adapter;
    private final int position;
}
