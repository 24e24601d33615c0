/*
 * Lists the items of one router that can be sped up and lets the user turn speedup on or off for
 * each item. initData takes the router id and MAC from either a push or notification launch or the
 * normal extras, then initLayout posts a JSON list request built by OpenApiRequestBuilder and
 * SingleAddSpeedListCallback handles the reply. When the adapter reports a toggle through
 * onSelectionChanged, sendSpeedupRequest posts a set or cancel call for that item. A help overlay
 * is shown the first time speedup is enabled; the "look" flag in the "mengban" preferences records
 * that it has been seen.
 */
package com.quanevo.helper.UI;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.helper.UI.adapter.SpeedListAdapter;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.api.OpenApiRequestBuilder;
import com.quanevo.helper.Util.api.OpenApiRequestBuilder.ApiMethod;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.helper.model.RouterInfo;
import com.quanevo.helper.model.SingleAddSpeedModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class SingleAddSpeedActivity extends BaseActivity  implements SpeedListAdapter.OnSelectionChangedListener {
	private ListView speedListView;
	SpeedListAdapter speedAdapter;
	
	private String messageId; //消息的id
	private ImageView rightButton4;
	/**
	 * Empty until initData fills it from the intent; it is sent as "rid" in every request.
	 */
	private String routerId = ""; 
	private String from; //标识是那中通知
	
	TextView titleView;
	private HttpClient2 requestClient;
	
	
	private RouterInfo speedupItem;
	
	/**
	 * A single shared loader instance; onStop stops its tasks while the screen is hidden.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imageOptions;
	ArrayList<SingleAddSpeedModel> speedItems;
	private View listItemView;
	
	LinearLayout maskLayout;
	SharedPreferences prefs;
	
	boolean needRefresh = true;
	/**
	 * MAC of the target router, passed both to the request body builder and to the URL builder.
	 */
	private String mac = "";
	
	@Override
	protected void initViews() {
		
		// Keeps the screen on while this activity is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.singleaddspeed);
	}

	@Override
	protected void refreshData() {
	
	}

	@Override
	protected void initListeners() {
		
		rightButton4.setOnClickListener(this);
		
		maskLayout.setOnClickListener(this);
		
		setTitleButtonListener(new SingleAddSpeedMenuListener(this));
	}

	@Override
	protected void onButtonClick(View button) {
		// The refresh button sets needRefresh and sends the list request again.
		if(button == rightButton4){ //通过刷新按钮来刷新界面数据

			needRefresh = true;
			initLayout();
		}else if(button == maskLayout){
			// Tapping the overlay only hides it; it does not set the "look" flag.
			maskLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		
		setTitleRes(R.string.single_addspeed);
		setRightButtonImage(R.drawable.top_refresh_icon_selector);
		
		Intent intent = this.getIntent();
		from = intent.getStringExtra("from");
		// Push and notification launches carry "rid" and "mid" and resolve the router through
		// AccountStore; other launches pass "routerId" and "mac" directly.
		if(from!=null && ("PUSH_MESSAGE".equals(from) || "NOTIFI_MESSAGE".endsWith(from))){
			
			this.routerId = intent.getStringExtra("rid");
			this.messageId = intent.getStringExtra("mid");
			
			this.speedupItem =  AccountStore.getInstance().findRouter(routerId);
			// If the router is found, the title falls back to the speedup text when the router's
			// name is empty, and the MAC comes from the router record.
			if(speedupItem != null){
				//路由器名称为空时显示"一键加速"，否则显示路由器名称
				setTitle(TextUtils.isEmpty(speedupItem.getName())?getString(R.string.text_a_key_to_accelerate):speedupItem.getName());
				mac = speedupItem.getMac();
			}
			
			
			if("NOTIFI_MESSAGE".endsWith(from)){
				setMainPage(true);
			}
		}else{
			this.routerId = intent.getStringExtra("routerId");
			this.mac = intent.getStringExtra("mac");
		}
		
		
		// Private preferences that hold only the "look" flag for the help overlay.
		prefs = getSharedPreferences("mengban", Context.MODE_PRIVATE);

		// Shows the default icon while loading and on failure, caches in memory and on disc, and
		// decodes as RGB_565, which uses 2 bytes per pixel instead of 4.
		imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_icon)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.default_icon)
		.build();
		
		LayoutInflater inflate = LayoutInflater.from(SingleAddSpeedActivity.this);
		listItemView = inflate.inflate(R.layout.add_single_speed_list_item,null);
		
		maskLayout = (LinearLayout) findViewById(R.id.mengban);
		
		requestClient = QuanevoApplication.getHttpClient();
		
		titleView = (TextView) findViewById(R.id.show_title);

		rightButton4 = (ImageView) findViewById(R.id.right_btn);
		rightButton4.setVisibility(View.VISIBLE);
		speedListView = (ListView) findViewById(R.id.single_speed_list);
		
		speedItems = new ArrayList();
		speedAdapter = new SpeedListAdapter(SingleAddSpeedActivity.this);
		
		// The adapter gets this activity as its selection listener, plus the image loader, the
		// options and the router id, before the first request is sent.
		speedAdapter.setSelectionListener(this);
		speedAdapter.setDisplayImageOptions(imageOptions);
		speedAdapter.setImageLoader(imageLoader);
		speedAdapter.setNetAddress(routerId);
		speedListView.setAdapter(speedAdapter);
		initLayout();
		
		
		
	}
	

	/**
	 * Without a network it only replaces the title text; otherwise it posts the token and router
	 * id as a JSON body to a URL built from the same JSON and the MAC.
	 */
	final void initLayout(){
		if(!MiscUtils.isNetworkConnected(this)){
			titleView.setText(R.string.text_poor_network_to_obtain_list_failed);
		}else{
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("token", AccountStore.getInstance().getToken());
        	paras.put("rid",routerId);

        	// The same JSON string is used both for the call URL and as the UTF-8 body below.
        	String jsonBean = OpenApiRequestBuilder.getInstance().buildSimpleRequest(ApiMethod.METHOD_GET_PART_SPEEDUP_LIST.getValue(), paras, mac);
			
			try {
				requestClient.post(this,OpenApiRequestBuilder.getInstance().buildCallUrl(jsonBean,mac), new StringEntity(jsonBean, "utf-8"), 
						ApiConstants.ContentType.JSON.getMimeType(),
						new SingleAddSpeedListCallback(SingleAddSpeedActivity.this), null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Saves "look" as true with commit, which writes synchronously, so the overlay counts as seen
	 * from then on.
	 */
	final void bindViews(){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("look", true);
		editor.commit();
	}
	
	/**
	 * 一键加速或取消一键加速的功能接口
	 * @param contentid 列表单项的记录id
	 */
	private void sendSpeedupRequest(String contentid,String path) {
		
		// The event is logged before the request is built, so it counts every attempt.
		MobclickAgent.onEvent(SingleAddSpeedActivity.this, "click_single_speedup");
	
		String jsonPara = "";
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", AccountStore.getInstance().getToken());
		params.put("rid", routerId);
		params.put("item_id", contentid);
		
		// The path string only picks the API method: the set path builds a speedup request and the
		// cancel path builds a cancel request, both with the same token, rid and item_id.
		if(path .equals("api/clinet/set_part_speedup")){
			//一键加速
			jsonPara = OpenApiRequestBuilder.getInstance().buildSimpleRequest(ApiMethod.METHOD_SET_PART_SPEEDUP.getValue(),params, mac);

		}else if(path.equals("api/clinet/cancel_part_speedup")){
			//取消一键加速
			jsonPara = OpenApiRequestBuilder.getInstance().buildSimpleRequest(ApiMethod.METHOD_CANCEL_PART_SPEEDUP.getValue(),params, mac);
			
		}
		try {
			
			// AddSpeedResultCallback receives this activity to handle the reply.
			requestClient.post(SingleAddSpeedActivity.this,OpenApiRequestBuilder.getInstance().buildCallUrl(jsonPara,mac), new StringEntity(jsonPara, "utf-8"), 
	 				 ApiConstants.ContentType.JSON.getMimeType(),new AddSpeedResultCallback(SingleAddSpeedActivity.this),null);
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
	}


	@Override
	protected void onStop() {
		if(imageLoader != null){
            imageLoader.stop();
		}
		super.onStop();
	}

	
	@Override
	protected void onDestroy(){
		// Pending requests started with this activity as context are cancelled, and the adapter's
		// progress is stopped, before the activity goes away.
		requestClient.cancelRequests(this, true);
		if(speedAdapter != null){
			speedAdapter.stopAllProgress();
			speedAdapter.reset();
		}
		super.onDestroy();
	}

	@Override
	public void onSelectionChanged(ArrayList values, int position, int typeChanged) {
		// The adapter's list replaces speedItems on each change.
		speedItems = values;
		// typeChanged 0 means speedup was switched off for the item: a visible overlay is hidden
		// and marked as seen, then the cancel request is sent.
		if(typeChanged == 0){//取消加速
			if(maskLayout.getVisibility() == View.VISIBLE){
				maskLayout.setVisibility(View.GONE);
				bindViews();
			}
			
			if(position <= values.size()){
				sendSpeedupRequest(((SingleAddSpeedModel) values.get(position)).getItemId(),"api/clinet/cancel_part_speedup");
			}
		}else if(typeChanged == 1){//开启加速
			// typeChanged 1 means speedup was switched on: the overlay appears only when "look" is
			// still false, and bindViews marks it seen at the same moment so it never appears
			// again.
			if(prefs.getBoolean("look", false)){
				maskLayout.setVisibility(View.GONE);
			}else{
				bindViews();
				maskLayout.setVisibility(View.VISIBLE);
			}
			if(position <= values.size()){
				sendSpeedupRequest(((SingleAddSpeedModel) values.get(position)).getItemId(),"api/clinet/set_part_speedup");
			}
		}
	}

	

}
