/*
 * Loads the device list for the single-device speed-up screen. onSuccess rebuilds the activity's
 * shared speedItems from app_data.list, naming unnamed devices and picking an icon for each.
 * onFinish dismisses the loading dialog and sets the title from the outcome. onFailure clears the
 * adapter.
 */
package com.quanevo.helper.UI;

import android.view.View;

import com.quanevo.R;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.JsonUtil;
import com.quanevo.helper.UI.view.util.MacIconResolver;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.model.SingleAddSpeedModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SingleAddSpeedListCallback extends JsonCallback{
	/**
	 * Replaced only when a non-null reply arrives; onFinish reads it to pick the title.
	 */
	ApiResult responseInfo = new ApiResult();
	final SingleAddSpeedActivity activity;

	SingleAddSpeedListCallback(SingleAddSpeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// The dialog appears only when needRefresh is set, and cancelling it closes the screen.
		if(activity.needRefresh){
			DialogHelper.showLoadingDialog(activity, new FinishOnCancelListener(SingleAddSpeedListCallback.this));
		}
		super.onStart();
	}

	@Override
	public void onFailure(Throwable t, String strMsg) {
		activity.titleView.setText(R.string.text_poor_network_to_obtain_list_failed);
		if(activity.speedAdapter!=null){
			activity.speedAdapter.clearItems();
			activity.speedAdapter.notifyDataSetChanged();	
		}
		super.onFailure(t, strMsg);
	}

	@Override
	public void onSuccess(int code, JSONObject response) {
		if(response!=null){
			Logger.logDebug("singleAddspeedList:", response.toString());
			try {

				responseInfo = new ApiResult(response);
				// Returns early on an error or an empty payload, which skips the base onSuccess
				// call, so the dialog is dismissed here first.
				if(!responseInfo.isSuccess()||!responseInfo.hasData()){
					DialogHelper.dismissLoadingDialog();
					return;
				}

				if(responseInfo.isAppSuccess()){
					JSONObject jsonObject = JsonUtil.getJSONObject(response, "app_data");
					if(jsonObject != null) {
						JSONArray array = JsonUtil.getJSONArray(jsonObject, "list");
						// A missing list also keeps the old items, because clear() only
						// runs when a list is present.
						if(array != null){
							activity.speedItems.clear();
							for(int i=0; i<array.length(); i++){
								JSONObject listItem = array.getJSONObject(i);
								// Missing numbers become 0 and a missing item_id becomes empty.
								// item_id is upper-cased, so lowercase ids also match the prefix
								// check.
								int timeOver = listItem.isNull("time_over") ? 0 : listItem.getInt("time_over");
								int timeTotal = listItem.isNull("time_total") ? 0 : listItem.getInt("time_total");
								int status = listItem.isNull("status") ? 0 : listItem.getInt("status");
								String itemId = listItem.isNull("item_id") ? "" : listItem.getString("item_id").toUpperCase();
								boolean rpt = listItem.isNull("rpt") ? false : listItem.getBoolean("rpt");
								String name = listItem.isNull("name") ? "" : listItem.getString("name");
								
								// Items with this id prefix and an empty or unknown name get a
								// generated name; any other empty name becomes the unknown label.
								if(itemId.startsWith("D4:EE:07") && ("".equals(name) || activity.getString(R.string.text_unknown).equals(name))){
									// Takes the last six hex digits. For example,
									// D4:EE:07:1A:2B:3C becomes D4EE071A2B3C, and characters 6 to
									// 11 give 1A2B3C.
									String deviceMac = itemId.replace(":","").substring(6, 12);
									if(rpt){
										name = activity.getString(R.string.text_signal_extender) + deviceMac;
									}else{
										name = activity.getString(R.string.text_quanevo) + deviceMac;
									}
								}else if("".equals(name)){
									name = activity.getString(R.string.text_unknown);
								}
								
								MacIconResolver resolver = new MacIconResolver();
								int iconRes = resolver.getIconRes(itemId, name);
								SingleAddSpeedModel singleAddSpeedModel = new SingleAddSpeedModel(name, timeOver, 
										timeTotal, status, itemId, iconRes);
								activity.speedItems.add(singleAddSpeedModel);
							}
							// The adapter may be null; the items are still kept on the activity
							// for onFinish to count.
							if(activity.speedAdapter != null){
								activity.speedAdapter.setListenerEnabled(true);
								activity.speedAdapter.setItems(activity.speedItems);
								activity.speedAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onSuccess(code, response);
	}

	@Override
	public void onFinish() {
		DialogHelper.dismissLoadingDialog();
		// When isAppSuccess holds, items give the speed-up title and an empty list gives the
		// no-devices title. Otherwise the poor-network title is shown.
		if(responseInfo.isAppSuccess()){
			if(activity.speedItems!=null && activity.speedItems.size()>0){
				activity.titleView.setText(activity.getResources().getString(R.string.single_add_speed));
				for(int i=0;i<activity.speedItems.size();i++){	 
					// Each item with status 1 checks the look preference. Once it is set, the mask
					// stays hidden; otherwise bindViews runs and the mask is shown, once per such
					// item.
					if(activity.speedItems.get(i).getStatus() == 1){
						if(activity.prefs.getBoolean("look", false)){						
							activity.maskLayout.setVisibility(View.GONE);		
						}else{
							activity.bindViews();
							activity.maskLayout.setVisibility(View.VISIBLE);			
						}
					}
				}	
			}else{
				activity.titleView.setText(R.string.text_no_connected_devices_currently);
			}
		}else{
			activity.titleView.setText(R.string.text_poor_network_to_obtain_list_failed);
		}
		super.onFinish();
	}
}
