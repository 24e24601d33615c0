/*
 * Shows a list of ExamItemInfo check results and reorders the shared items list each time a row is
 * drawn. Each getView call splits items into three groups: ids 501, 502 or 103 with a status other
 * than 1, all other ids with a status other than 1, and every status-1 item. It sorts each group
 * by descending id and writes the groups back into items in that order. The first item of each
 * group is flagged completed, and that flag decides whether the row shows a group header. The row
 * at position is then styled by id and status, and value-view taps on rows with id 501, 502 or 103
 * reach the listener set with setListener through RowClickListener.
 */
package com.quanevo.helper.UI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.model.ExamItemInfo;

import java.util.ArrayList;

/**
 * 检测结果ListAdapter
 */
public class ResultAdapter extends BaseItemAdapter {
	/**
	 * Set through setMode and read only in the id 103 branch, where the value 512 changes how the
	 * badge is drawn.
	 */
	private int mode;
	/**
	 * Scratch groups that are emptied and refilled on every getView call; sortByLevel sorts in
	 * place and returns its argument, so these references stay the same.
	 */
	private ArrayList priorityItems = new ArrayList();
	private ArrayList regularItems = new ArrayList();
	private ArrayList doneItems = new ArrayList();
	
	public void setMode(int mode){
		this.mode = mode;
	}
	
	/**
	 * Stored as the row view's tag so a recycled row reuses its TextViews instead of looking them
	 * up again.
	 */
	static class ViewHolder{
		TextView titleView;
		TextView valueView;
		TextView descView;
	}
	
	/**
	 * The context and items used below are inherited fields, not declared in this class.
	 */
	public ResultAdapter(Context context){
		super(context);
	}
	
	/**
	 * Rebuilds the whole items order before binding, so position always indexes the regrouped
	 * list; if items is null the view comes back unbound.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parentView) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.tijianresultitem, null);
			holder.titleView  = (TextView) convertView.findViewById(R.id.item_info);
			holder.valueView = (TextView) convertView.findViewById(R.id.result_desc_info);
			// descView is bound to R.id.title and works as the group header line above the row.
			holder.descView = (TextView) convertView.findViewById(R.id.title);
			// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the pixel value from dpToPx is applied as
			// is, giving 18 dp text.
			holder.descView.setTextSize(0,MiscUtils.dpToPx(context, 18)); 
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
	 
	 if(items != null){
		 priorityItems.clear();
		 regularItems.clear();
		 doneItems.clear();
		 //按自动优化和手动优化来分类
		 for(int i = 0;i < items.size();i++){
			ExamItemInfo item = (ExamItemInfo) items.get(i);
			// Example: id 103 with status -1 goes to priorityItems, id 300 with status 2 to
			// regularItems, and id 501 with status 1 to doneItems, because status 1 wins over the
			// id.
			if(item.getItemId() == 501||item.getItemId() == 502||item.getItemId() == 103){
				if(item.getStatus()!=1){
					priorityItems.add(item);
				}else{
					doneItems.add(item);
				}
			}else{
				if(item.getStatus()!=1){
					regularItems.add(item);
				}else{
					doneItems.add(item);
				}
			}
		 }
		 
		 //对自动优化和手动优化中的条目分别进行排序
		 priorityItems = sortByLevel(priorityItems);
		 regularItems = sortByLevel(regularItems);
		 doneItems = sortByLevel(doneItems);
		 
		 //重新生成items列表
		 items.clear();
		 // Every item lands in exactly one group, so items keeps its size. Example: ids 300(status
		 // 2), 501(0), 103(1), 502(-1) become 502, 501, 300, 103, and 502, 300 and 103 are flagged
		 // completed.
		 if (priorityItems!=null&&priorityItems.size() > 0) {
			for(int i = 0;i<priorityItems.size();i++){
				if (i==0)
					((ExamItemInfo) priorityItems.get(i)).setCompleted(true);
				else
					((ExamItemInfo) priorityItems.get(i)).setCompleted(false);			}
			items.addAll(priorityItems);
			}
		 if (regularItems!=null&&regularItems.size() > 0) {
			 for(int i = 0;i<regularItems.size();i++){
				if (i==0)
					((ExamItemInfo) regularItems.get(i)).setCompleted(true);
				else
					((ExamItemInfo) regularItems.get(i)).setCompleted(false);
			}
				items.addAll(regularItems);
			}
		 if (doneItems!=null&&doneItems.size() > 0) {
			 for(int i = 0;i<doneItems.size();i++){
				if (i==0)
					((ExamItemInfo) doneItems.get(i)).setCompleted(true);
				else
					((ExamItemInfo) doneItems.get(i)).setCompleted(false);
			}
				items.addAll(doneItems);
			}

		 // Reads the item after regrouping, so the same position can show a different item than it
		 // did before this call.
		 ExamItemInfo item = (ExamItemInfo) items.get(position);
		 if (item.isCompleted()) {
			 holder.descView.setVisibility(View.VISIBLE);
			 // Header text follows the group: status 1 gets the completed text, a non-done 501,
			 // 502 or 103 gets the manual text, and any other item gets the automatic text.
			 if (item.getStatus()==1) 
				 holder.descView.setText(context.getString(R.string.text_optimization_completed));
			 else if (item.getItemId() == 501||item.getItemId() == 502||item.getItemId() == 103) {
				 holder.descView.setText(context.getString(R.string.text_manual_optimization));
			 }
			 else
				 holder.descView.setText(context.getString(R.string.text_automatic_optimization));
		 }else{
			 holder.descView.setVisibility(View.GONE);
		 }
		 
		 
		 
		 String titleInfo = item.getInfo();
		 // Known Chinese titles, with or without the space, become English labels; any other title
		 // is shown unchanged.
		 if(titleInfo.equals("DNS 状态") || titleInfo.equals("DNS状态")){
				titleInfo = "DNS Status";
			} else if(titleInfo.equals("路由器固件")){
				titleInfo = "Router Firmware";
			} else if(titleInfo.equals("WiFi 信道质量") || titleInfo.equals("WiFi信道质量")){
				titleInfo = "WiFi Channel Quality";
			} else if(titleInfo.equals("路由器流量")){
				titleInfo = "Router Flow";
			} else if(titleInfo.equals("WiFi 信号强度") || titleInfo.equals("WiFi信号强度")){
				titleInfo = "WiFi signal strength";
			} else if(titleInfo.equals("WiFi 密码") || titleInfo.equals("WiFi密码")){
				titleInfo = "WiFi Passwrod";
			} else if(titleInfo.equals("路由器密码")){
				titleInfo = "Router Passwrod";
			}
		 holder.titleView.setText(titleInfo);
		 holder.titleView.setTextSize(0,MiscUtils.dpToPx(context, 18)); 
		 
		 String description = item.getDescription();
		 // Ids 501 and 502 get an 80 dp badge with white text, and the background and text come
		 // from status: 1 is green, 2 is yellow, and -1 or 0 is red. Other status values set no
		 // text or background here.
		 if(item.getItemId() == 501 || item.getItemId() == 502){
			 holder.valueView.setTextColor(context.getResources().getColor(R.color.white));
			 holder.valueView.setWidth(MiscUtils.dpToPx(context, 80));
			 if(item.getStatus() == 1){
				 holder.valueView.setBackgroundColor(context.getResources().getColor(R.color.green_color));
				 holder.valueView.setText(context.getString(R.string.text_security));
			 }else if(item.getStatus() ==2){
				 holder.valueView.setBackgroundColor(context.getResources().getColor(R.color.yellow_color));
				 holder.valueView.setText(context.getString(R.string.text_click_settings));
			 }else if(item.getStatus() ==-1 || item.getStatus() == 0){
				 holder.valueView.setBackgroundColor(context.getResources().getColor(R.color.red_color));
				 holder.valueView.setText(context.getString(R.string.text_click_settings));
			 }
		 } else if(item.getItemId() == 103){
			 // Status -1 shows a red refresh badge; with mode 512 the background is removed and
			 // only the text turns report_red.
			 if(item.getStatus()==-1){
				 holder.valueView.setWidth(MiscUtils.dpToPx(context, 80));
				 holder.valueView.setTextColor(context.getResources().getColor(R.color.white));
				 holder.valueView.setBackgroundColor(context.getResources().getColor(R.color.red_color));
				 holder.valueView.setText(context.getString(R.string.text_refresh_available));
				 if (mode == 512) {
					 holder.valueView.setBackgroundResource(0);
					 holder.valueView.setTextColor(context.getResources().getColor(R.color.report_red));
					 holder.valueView.setText(context.getString(R.string.text_refresh_available));
				 }
			 }else{
				 // For any other status the text is always text_up_to_date; only the colour
				 // changes, blue for 2 and green for 1.
				 holder.valueView.setWidth(MiscUtils.dpToPx(context, 80));
				 holder.valueView.setBackgroundColor(context.getResources().getColor(R.color.transcolor));
				 if(item.getStatus()==2){
					 holder.valueView.setTextColor(context.getResources().getColor(R.color.report_blue));
				 }else if(item.getStatus() == 1){
					 holder.valueView.setTextColor(context.getResources().getColor(R.color.report_green));
				 }
				 holder.valueView.setText(context.getString(R.string.text_up_to_date));
			 }
		 } else{
			 // Other ids show their own description, with the text colour set by status: 1 green,
			 // 2 blue, -1 red.
			 holder.valueView.setWidth(MiscUtils.dpToPx(context, 80));
			 holder.valueView.setBackgroundColor(context.getResources().getColor(R.color.transcolor));
			 if(item.getStatus() ==1){
				 holder.valueView.setTextColor(context.getResources().getColor(R.color.report_green));
			 }else if (item.getStatus() ==2) {
				 holder.valueView.setTextColor(context.getResources().getColor(R.color.report_blue));
			 }else if (item.getStatus() ==-1) {
				 holder.valueView.setTextColor(context.getResources().getColor(R.color.report_red));
			  }
			 
			 // "".equals is null-safe, so a null description still reaches the null check. Either
			 // case shows text_can_be_optimized in red, overriding the status colour.
			 if("".equals(description)||description==null){
				 description = context.getString(R.string.text_can_be_optimized);
				 holder.valueView.setTextColor(context.getResources().getColor(R.color.report_red));
			 }
			 
			 // Known Chinese descriptions become English text, and unmatched ones pass through
			 // unchanged.
			 if(description.equals("默认")){
				 description = "Default";
			 } else if(description.equals("被劫持")){
				 description = "Hijacked";
			 } else if(description.equals("被修改")){
				 description = "Modified";
			 } else if(description.equals("已是最新")){
				 description = "Last Already";
			 } else if(description.equals("有更新") ){
				 description = "Update Avaliable";
			 } else if(description.equals("良好")){
				 description = "Good";
			 } else if(description.equals("拥挤")){
				 description = "Crowded";
			 } else if(description.equals("桥接不可优化")){
				 description = "Bridge cannot optimize";
			 } else if(description.equals("正常")){
				 description = "Normal";
			 } else if(description.equals("流量大")){
				 description = "Large Flow";
			 } else if(description.equals("弱")){
				 description = "Weak";
			 } else if(description.equals("强")){
				 description = "Strong";
			 } else if(description.equals("安全")){
				 description = "Safe";
			 } else if(description.equals("无密码")){
				 description = "No Password";
			 } else if(description.equals("默认密码")){
				 description = "Default Password";
			 } else if(description.equals("未优化")){
				 description = "Weak";
			 }
			 holder.valueView.setText(description);
		 }
		 // 16 dp in raw pixels, applied on every bind whichever branch ran.
		 holder.valueView.setTextSize(0,MiscUtils.dpToPx(context, 16)); 
		 // Only items 501, 502 and 103 get a click listener; other rows have their listener
		 // cleared.
		 if(((ExamItemInfo) items.get(position)).getItemId() == 501 || ((ExamItemInfo) items.get(position)).getItemId() == 502||((ExamItemInfo) items.get(position)).getItemId() == 103)
		 holder.valueView.setOnClickListener(new RowClickListener(this, position));
		 else
		 holder.valueView.setOnClickListener(null);
	 }
		return convertView;
	}
	
	/***
	 * 按优先级排序
	 */
	private ArrayList sortByLevel(ArrayList list){
		// Bubble sort by descending itemId, done in place. Example: 103, 502, 501 becomes 502,
		// 103, 501 and then 502, 501, 103. Equal ids are never swapped, and lists of size 0 or 1
		// skip the loop.
		for(int i = 0;i < list.size() - 1;i++){
			for(int j = 1;j < list.size() - i;j++){
				if(((ExamItemInfo)list.get(j-1)).getItemId() < ((ExamItemInfo)list.get(j)).getItemId()){
					ExamItemInfo tempItem = ((ExamItemInfo)list.get(j-1));
					list.set(j-1, ((ExamItemInfo)list.get(j)));
					list.set(j, tempItem);
				}
			}
		}
		return list;
	}

	/**
	 * Receives the item whose value view was tapped, as forwarded by RowClickListener.
	 */
	public interface ItemClickListener{
		public void onItemClick(ExamItemInfo item);
	}
	
	/**
	 * Package-visible so RowClickListener can read it; while it is null, taps do nothing.
	 */
	ItemClickListener listener;
	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}
	
	
}
