/*
 * Row click handler that records an analytics event labelled with a localized string. It then
 * passes the position captured at bind time to the adapter's listener if one is set; the event is
 * recorded even when no listener is registered.
 */
package com.quanevo.helper.UI.adapter;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;

class SatelliteClickListener implements View.OnClickListener {
	final SatelliteAdapter owner;
	private final int position;

	SatelliteClickListener(SatelliteAdapter owner , int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(owner.context, "view_rpt_info", owner.context.getResources().getString(R.string.tongji_view_rpt_info));
		if (owner.listener != null) {
			owner.listener.onSatelliteClick(position);
		}
	}
}
