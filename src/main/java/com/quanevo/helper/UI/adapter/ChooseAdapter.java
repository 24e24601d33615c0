/*
 * Adapter that lists RouterInfo entries, highlights the selected router and greys out routers
 * whose reboot flag is not 1. The selection is kept both as a position and as the router's name,
 * and rows are highlighted by matching the name. After the list changes, the highlight therefore
 * follows the name, and routers that share a name are all highlighted. Each bound row gets a
 * ChooseItemClickListener carrying its position. A click updates the selection, refreshes the
 * list, then calls the registered OnItemClickListener.
 */
package com.quanevo.helper.UI.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.model.RouterInfo;

import java.util.HashMap;
import java.util.Map;

public class ChooseAdapter extends BaseItemAdapter {
	OnItemClickListener listener;
	/**
	 * -1 means nothing is selected; the click listeners write this field directly before calling
	 * setSelectedPosition.
	 */
	int selectedPosition = -1;
	/**
	 * getView compares this name with each row's name to decide which row gets the selected
	 * background.
	 */
	private String selectedKey = "";
	private Drawable selectedBackground;
	private int normalBackgroundRes;
	private Map viewCache = new HashMap();
	
	/**
	 * Applied in sp to both text views on every bind; it stays 0 until setTextSize is called.
	 */
	private float textSize;
	

	// OnClickListener
	private View.OnClickListener clickListener;
	
	public ChooseAdapter(Context context, int selectedBackgroundRes, int normalBackgroundRes) {
		super(context);
		// The selected drawable is loaded once and shared by every selected row, while the normal
		// background is reloaded from its resource id on each bind.
		selectedBackground = this.context.getResources().getDrawable(selectedBackgroundRes);
		this.normalBackgroundRes = normalBackgroundRes;
		initClickListener();
	}
	
	private void initClickListener() {
		clickListener = new ChooseClickListener(this);
	}

	/**
	 * Expects a non-negative position. A null list or an index at or past the end is ignored and
	 * the selection is unchanged; otherwise the router name is recorded and every row is redrawn.
	 */
	public void setSelectedPosition(int position) {
		if (this.items == null || position >= this.items.size()) {
			return;
		}
		this.selectedPosition = position;
		this.selectedKey = ((RouterInfo) this.items.get(position)).getName();
		notifyDataSetChanged();
	}
	
	/**
	 * Stores the selection without redrawing, so the caller must trigger a refresh before the
	 * highlight shows. An out-of-range position still updates selectedPosition but leaves
	 * selectedKey as it was.
	 */
	public void selectWithoutNotify(int position){
		this.selectedPosition = position;
		if (this.items == null || position >= this.items.size()) {
			return;
		}
		this.selectedKey = ((RouterInfo) this.items.get(position)).getName();
	}
	
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChooseHolder holder;
		if (convertView == null) {
			holder = new ChooseHolder();
			convertView = LayoutInflater.from(this.context).inflate(com.quanevo.R.layout.choose_item, null);
			holder.nameView = (TextView) convertView.findViewById(com.quanevo.R.id.text);
			holder.onlineView = (TextView) convertView.findViewById(com.quanevo.R.id.isonline);
			holder.container = (LinearLayout)convertView.findViewById(com.quanevo.R.id.choose_container);
			holder.container.setTag(position);
			
			convertView.setTag(holder);
		} else {
			holder = (ChooseHolder) convertView.getTag();
		}

		// Runs on every row bind. With 5 or more items the list is fixed at 360 dp so it scrolls;
		// otherwise -2 lets it wrap its content. The cast needs the list view's layout params to
		// be RelativeLayout ones.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.listView.getLayoutParams();
		if (items.size() >= 5) {
			layoutParams.height = MiscUtils.dpToPx(context, 360);
		} else {
			layoutParams.height = -2;
		}

		RouterInfo router = null;
		if (this.items != null) {
			router = (RouterInfo) this.items.get(position);
		}
		if (this.items != null && this.items.get(position) != null) {
			holder.nameView.setText(((RouterInfo) this.items.get(position)).getName());
			// Reboot flag 1 shows no status label; any other value shows the off-line marker.
			holder.onlineView.setText((((RouterInfo) this.items.get(position)).getRebootFlag() == 1) ? "" : "[off-line]");
			
			holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			holder.onlineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

			
			// Only routers with flag 1 can get the selected background. Others always get
			// router_list_bg and grey text, even when their name matches selectedKey.
			if (((RouterInfo) this.items.get(position)).getRebootFlag() == 1) {
				if ((this.selectedKey != null) && (this.selectedKey.equals(router.getName()))) {
					holder.container.setBackgroundDrawable(this.selectedBackground);
				} else {
					holder.container.setBackgroundDrawable(this.context.getResources().getDrawable(this.normalBackgroundRes));
				}
				holder.nameView.setTextColor(this.context.getResources().getColor(com.quanevo.R.color.title_color));
				holder.onlineView.setTextColor(this.context.getResources().getColor(com.quanevo.R.color.title_color));
				
			} else {
				holder.container.setBackgroundDrawable(this.context.getResources().getDrawable(com.quanevo.R.drawable.router_list_bg));
				holder.nameView.setTextColor(Color.GRAY);
				holder.onlineView.setTextColor(Color.GRAY);
			}
		}
		// Padding is in raw pixels, not dp.
		holder.nameView.setPadding(40, 0, 0, 0);
		holder.onlineView.setPadding(0, 0, 40, 0);

		// A new listener is attached on every bind, so a recycled row reports the position it is
		// now showing.
		holder.container.setOnClickListener(new ChooseItemClickListener(this, position));
		return convertView;
	}
	

	static class ChooseHolder {
		TextView nameView;
		TextView onlineView;
		LinearLayout container;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Called after the selection is stored and the refresh is requested, with the clicked
	 * container view and its position.
	 */
	public static abstract interface OnItemClickListener {
		public abstract void onItemClick(View view, int position);
	}

}
