/*
 * Adapter for a sticky-header device list that splits devices into a suspicious group (doubt flag
 * 1) and a trusted group. Each group is sorted with ReverseNameComparator, and suspicious rows
 * come first. setDevices must run before the list draws, because it builds the row list, the
 * section boundary array and the section titles read by getView, the header methods and the
 * section indexer. When a group is empty, a blank DeviceItem is inserted as a placeholder. Its
 * index is kept in headerPositions, so getView draws it as a bar or an empty row instead of a
 * device.
 */
package com.quanevo.helper.UI.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.helper.UI.view.stickylistheaders.StickyListHeadersAdapter;
import com.quanevo.helper.UI.view.util.MacIconResolver;
import com.quanevo.helper.data.push.DeviceItem;
import com.quanevo.helper.model.SortComparators;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 设备列表适配器
 */
public class DeviceListAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

	private final Context context;
	private LayoutInflater inflater;
	
	private int connectTimeColor;
	private int devNameColor;
	
	private int[] sectionPositions; // 可疑与信任设备的分割点
	private String[] sectionTitles; // 标题
	private ArrayList onlineDevices = new ArrayList(); // 可疑设备列表

	private ArrayList devices;
	private ArrayList offlineDevices = new ArrayList();
	private MacIconResolver helper; // 获取设备ICON

	/**
	 * Number of real suspicious devices, not counting any placeholder; shown in the suspicious
	 * section title.
	 */
	private int onlineCount;
	/**私有的header view会 记录两个可疑和信任设备的开始之位置 */
	private int headerPositions[] = {-1 , -1};

	public DeviceListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		helper = new MacIconResolver();
		this.connectTimeColor = this.context.getResources().getColor(R.color.connect_time_color);
		this.devNameColor = this.context.getResources().getColor(R.color.dev_name_color);
	}

	/**
	 * 划分可疑和信任设备
	 */
	private int[] partitionDevices() {
		// Both group lists are reused across calls and cleared first, and the caller's list is
		// only read. Afterwards devices points at the onlineDevices list itself.
		onlineDevices.clear();
		offlineDevices.clear();
		headerPositions[0] = -1;
		headerPositions[1] = -1;
		// positions[0] counts suspicious rows and positions[1] counts trusted rows. Once
		// placeholders are added, positions[0] is also the index of the first trusted row.
		int[] positions = new int[2];
		if ((devices != null) && (devices.size() > 0)) {
			for (int i = 0; i < devices.size(); i++) {
				if (((DeviceItem) devices.get(i)).getDoubt() == 1) { 
					positions[0]++;
					onlineDevices.add((DeviceItem) devices.get(i));
				} else {
					positions[1]++;
					offlineDevices.add((DeviceItem) devices.get(i));
				}

			}
		}
		int online = positions[0];
		onlineCount = online;
		// 排序
		Collections.sort(offlineDevices, new SortComparators.ReverseNameComparator());
		Collections.sort(onlineDevices, new SortComparators.ReverseNameComparator());
		onlineDevices.addAll(offlineDevices);
		devices = onlineDevices;
		/*如果没有可疑设备设备 人为增加一项，但不显示有几个可疑*/
		if(positions[0] == 0){
			// With no suspicious devices, a blank item goes to index 0 and the boundary moves to
			// 1. For example, 0 suspicious and 3 trusted give rows placeholder, t1, t2, t3 and
			// positions {1, 3}, while onlineCount stays 0.
			DeviceItem item = new DeviceItem();
			devices.add(0 , item);
			headerPositions[0] = 0;
			positions[0]++;
			onlineCount = onlineCount + 0;
		}
		
		/*如果只有可疑设备 人为增加一项*/
		if(positions[1] == 0){
			// With no trusted devices, a blank item is appended and its index is recorded; for
			// example, 2 suspicious and 0 trusted put the placeholder at index 2. With both groups
			// empty, the list holds only the two placeholders.
			DeviceItem item = new DeviceItem();
			devices.add(item);
			headerPositions[1] = positions[0] + positions[1]; 
		}
		return positions;
	}

	/**
	 * 生成分割标题
	 * 
	 * @return 标题
	 */
	private String[] buildSectionTitles() {
		String availableText = context.getString(R.string.text_available);
		String piece = context.getString(R.string.text_piece_suspicious_device_access_router);
		// The count sits between the two strings; for example, onlineCount 3 gives the available
		// text, then 3, then the piece text.
		String onLine = new StringBuilder(availableText).append(onlineCount).append(piece).toString();
		String offLine = context.getString(R.string.text_trusted_device_access_status);

		return new String[] {onLine, offLine };
	}
	

	/**
	 * 更新设备列表
	 */
	public void setDevices(ArrayList devList) {
		this.devices = devList;
		// Order matters: buildSectionTitles reads the onlineCount that partitionDevices sets.
		sectionPositions = partitionDevices();
		sectionTitles = buildSectionTitles();
	}

	@Override
	public int getCount() {
		// After setDevices this is at least 2, since each empty group adds a placeholder row.
		return (devices != null) && (devices.size() > 0) ? devices.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		
		if(convertView == null){
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.item_come_back, parent, false);
			holder.statusBar = (LinearLayout)convertView.findViewById(R.id.ll_item_shit);
			holder.brandIcon = (ImageView)convertView.findViewById(R.id.iv_brand_icon);
			holder.connTime = (TextView)convertView.findViewById(R.id.tv_conn_time);
			holder.deviceName = (TextView)convertView.findViewById(R.id.tv_device_name);
			holder.deviceMac = (TextView)convertView.findViewById(R.id.tv_device_mac);
			holder.container = (RelativeLayout)convertView.findViewById(R.id.rl_item_container);
			
			convertView.setTag(holder);
		}else{
			holder = (ItemHolder)convertView.getTag();
		}

		
		System.out.println("position===" + position);
		/*分别设置私有的header view 这两个view对应的position是由headerPositions保存的*/
		if(position == headerPositions[0]){
			// Placeholder for an empty suspicious group: the device content is hidden and only the
			// status bar is shown.
			holder.container.setVisibility(View.GONE);
			holder.statusBar.setVisibility(View.VISIBLE);
		}else if(position == headerPositions[1]){
			// Placeholder for an empty trusted group is drawn as an empty row.
			holder.container.setVisibility(View.GONE);
			holder.statusBar.setVisibility(View.GONE);
		}else{
			holder.container.setVisibility(View.VISIBLE);
			holder.statusBar.setVisibility(View.GONE);
			// The bar also serves as a divider under the last suspicious row; with the boundary at
			// 3, it shows on row 2.
			if ((sectionPositions[0] != 0) && (sectionPositions[0] == position + 1)) {
				//可疑的和信任的分割线
				holder.statusBar.setVisibility(View.VISIBLE);
			} else {
				holder.statusBar.setVisibility(View.GONE);
			}
			
			if(devices.size() > position){
				DeviceItem item = (DeviceItem) devices.get(position);
				String devName = item.getName();
				
				// An empty name falls back to a text that depends on the group, drawn in the
				// connection-time colour.
				if (!TextUtils.isEmpty(devName)) {
					holder.deviceName.setText(devName);
					holder.deviceName.setTextColor(devNameColor);
				} else {
					if (item.getDoubt() == 1) {
						holder.deviceName.setText(context.getString(R.string.text_unknown));
					} else {
						holder.deviceName.setText(context.getString(R.string.text_name_is_read_failed));
					}
					holder.deviceName.setTextColor(connectTimeColor);
				}
				
				// The second line shows the MAC for suspicious devices and the total connection
				// length for trusted ones.
				if ((1 == item.getDoubt())){
					holder.deviceMac.setText(item.getMac());
				} else {
					String totalLengthOfConnection = context.getString(R.string.text_the_total_length_of_the_connection);
					String statusText =  new StringBuilder(totalLengthOfConnection).append(item.getStatusText()).toString();
					holder.deviceMac.setText(statusText);
				}

				item.getOnlineTime();
				holder.connTime.setText(item.getLastSeenText());
				
				// 设置设备ICON
				int deviceRes = helper.getIconRes(item.getMac(), item.getName());
				holder.brandIcon.setBackgroundResource(deviceRes);
			}
		}

		return convertView;
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder;
		
		if(null == convertView){
			holder = new HeaderHolder();
			convertView = inflater.inflate(R.layout.stickylist_header, parent , false);
			holder.title = (TextView)convertView.findViewById(R.id.tv_stickylist_header);
			convertView.setTag(holder);
		}else{
			holder = (HeaderHolder) convertView.getTag();
		}
		
		String title = "";
		
		// Rows before the boundary get the suspicious title with its count. All other rows get the
		// trusted text, which matches sectionTitles[1].
		if(position < sectionPositions[0]){
			title = sectionTitles[0];
		}else if(position >= sectionPositions[0]){
			title = context.getString(R.string.text_trusted_device_access_status);
		}
		holder.title.setText(title);
		
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		/*如果上述两者之一相同 则返回不同的id 否则返回零*/
		if(position >= sectionPositions[0] && position >= sectionPositions[0]){
			// Rows before the boundary share id 0, and the rest share boundary + 1, which is at
			// least 2 after setDevices. The sticky list therefore sees two distinct groups and
			// swaps headers at the boundary.
			return sectionPositions[0] + 1;
		}
		return 0;
	}

	@Override
	public int getPositionForSection(int section) {

		// The section is clamped to 0 or 1. Section 0 starts at row 0 and section 1 at the first
		// trusted row.
		if (section >= sectionPositions.length) {
			section = sectionPositions.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return section == 0 ? 0 : sectionPositions[0];
	}

	@Override
	public int getSectionForPosition(int position) {
		System.out.println("getSectionForPosition=" + position);
		for (int i = 0; i < sectionPositions.length; i++) {
			// sectionPositions[0] is where trusted rows begin, so a position below it is in the
			// suspicious section and any other position is in the trusted section.
			if ((i > 0) && (position < sectionPositions[i - 1])) {
				return i - 1;
			}
		}
		// Reached once the position is at or past the boundary; for example, row 5 with the
		// boundary at 3 returns 1.
		return sectionPositions.length - 1;
	}

	@Override
	public Object[] getSections() {
		// Null until setDevices has run.
		return sectionTitles;
	}
	
	static class ItemHolder{
		LinearLayout statusBar;
		ImageView brandIcon;
		TextView connTime;
		TextView deviceName;
		TextView deviceMac;
		RelativeLayout container;
	}
	
	static class HeaderHolder{
		TextView title;
	}
	

}
