/*
 * Adapter that binds ConfigModel entries to satellite rows: a signal icon picked from the entry's
 * count, a name, and an upper-cased MAC. A click on a row's container goes through
 * SatelliteClickListener to the registered OnSatelliteClickListener with the row position.
 */
package com.quanevo.helper.UI.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.helper.model.ConfigModel;

public class SatelliteAdapter extends BaseItemAdapter {
	/**
	 * Shared across calls and reassigned on every getView, so it only holds the holder of the row
	 * being bound.
	 */
	private SatelliteHolder holder;
	OnSatelliteClickListener listener;
	public SatelliteAdapter(Activity context) {
		super(context);
		this.context = context;
	}
	
	static class SatelliteHolder {
		RelativeLayout container;
		ImageView signalIcon;
		TextView nameView;
		TextView macView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new SatelliteHolder();
			convertView = View.inflate(context, com.quanevo.R.layout.jisatellite_item, null);
			
			holder.container = (RelativeLayout)convertView.findViewById(com.quanevo.R.id.satellite_list);
			holder.signalIcon = (ImageView)convertView.findViewById(com.quanevo.R.id.satellite_signal);
			holder.nameView = (TextView)convertView.findViewById(com.quanevo.R.id.satellite_name);
			holder.macView = (TextView)convertView.findViewById(com.quanevo.R.id.satellite_mac);
			
			convertView.setTag(holder);
		} else {
			holder = (SatelliteHolder)convertView.getTag();
		}
		
		ConfigModel satellite = (ConfigModel) this.items.get(position);
	
		// A null entry leaves the row's views and click listener as they were.
		if(satellite != null){
			holder.container.setOnClickListener(new SatelliteClickListener(this , position));
			int sgn_cnt = satellite.getCount();

			// The count is bucketed in steps of 20 by integer division; for example, 45 / 20 = 2
			// picks signal2. Counts from 80 to 119 map to signal4, and 120 or more matches no
			// branch, so the icon is left as it was.
			if(sgn_cnt / 20 == 0){
				holder.signalIcon.setBackgroundResource(com.quanevo.R.drawable.signal0);
			}else if(sgn_cnt / 20 == 1){
				holder.signalIcon.setBackgroundResource(com.quanevo.R.drawable.signal1);
			}else if(sgn_cnt / 20 == 2){
				holder.signalIcon.setBackgroundResource(com.quanevo.R.drawable.signal2);
			}else if(sgn_cnt / 20 == 3){
				holder.signalIcon.setBackgroundResource(com.quanevo.R.drawable.signal3);
			}else if(sgn_cnt / 20 == 4 || sgn_cnt / 20 == 5){
				holder.signalIcon.setBackgroundResource(com.quanevo.R.drawable.signal4);
			}
			
			// Without a title, the name is built from the last six hex digits of the MAC; for
			// example, AA:BB:CC:DD:EE:FF gives DDEEFF. The name is written back to the model so
			// later binds reuse it. The subtitle must be non-null and hold at least 12 characters
			// once colons are removed.
			if("".equals(satellite.getTitle()) || satellite.getTitle() == null){
				String mac = satellite.getSubtitle().replace(":", "").substring(6 , 12);
				holder.nameView.setText(new StringBuilder(context.getString(R.string.text_signal_extender_underline)).append(mac).toString());
				satellite.setTitle(new StringBuilder(context.getString(R.string.text_signal_extender_underline)).append(mac).toString());
			}else{
				holder.nameView.setText(satellite.getTitle());
			}
			holder.macView.setText(satellite.getSubtitle().toUpperCase());
		}
		return convertView;
	}
	

	public void setOnSatelliteClickListener(OnSatelliteClickListener listener){
		this.listener = listener;
	}
	public static interface OnSatelliteClickListener{
		 public void onSatelliteClick(int position);
	}
	
}
