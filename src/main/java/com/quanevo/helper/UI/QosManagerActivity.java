/*
 * Lets the user switch a speed limit on or off for one device and set its upload and download
 * limits. onCreate reads the device and router from the intent extras. initViews fills the switch,
 * fields and unit spinners from them, and only after that does bindListeners attach the listeners,
 * so the initial setChecked call sends no request. Turning the switch off sends limits of -1 when
 * the device arrived limited. The submit button validates both fields, scales them to the smaller
 * unit and sends them through BindManager, keyed by the router's MAC.
 */
package com.quanevo.helper.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.helper.DAL.task.HttpTask;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.api.BindManager;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.RouterInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * @desc QOS（限速）设置界面
 */
public class QosManagerActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	CheckBox slideSwitch;
	private LinearLayout controlLayout;
	private LinearLayout operateLayout;
	private EditText downEdit;
	EditText upEdit;
	private Button submitButton;
	private TextView promptText;
	private Spinner upUnitSpinner;
	private Spinner downUnitSpinner;
	private ImageView upCancel;
	private ImageView downCancel;
	private TextView titleText;
	
	InputMethodManager inputMethodManager;

	private HttpClient2 api;

	/**
	 * Current switch state, 1 on and 0 off. It is -1 when the extra is missing, and then initViews
	 * and applyStatus leave the switch and fields as the layout has them.
	 */
	int qosStatus;
	/**
	 * Status as received. While it is 0, toggling the switch only changes the UI and never sends a
	 * request.
	 */
	int originalQosStatus;

	/**
	 * Limits kept as strings. After a valid submit they hold the smaller-unit value, so 2 in the
	 * larger unit becomes "2048".
	 */
	String upValue = "";
	String downValue = "";

	/**
	 * MAC of the device being limited, sent as "mac"; routerKey holds the router's MAC instead.
	 */
	String mac;
	private String qosName;
	private String routerName = "";
	private String routerId;
	/**
	 * MAC of the router found in AccountStore; it stays empty when routerId is null or the router
	 * is not found.
	 */
	private String routerKey = "";
	private RouterInfo router;
	/**
	 * Status asked for by the latest submitQos call.
	 */
	int pendingStatus = 0;

	SharedPreferences prefs;
	
	@Deprecated
	private HttpTask.ResultListener responseCallback = new QosSetCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.qosmanager_activity);
		// Private preferences "qosdata" supply the default limits shown when QoS arrives off.
		prefs = this.getSharedPreferences("qosdata", Context.MODE_PRIVATE);
		Intent intent = getIntent();
		if (intent != null) {
			routerId = intent.getStringExtra("routerId");
			// Both fields read the same extra; qosStatus follows the switch afterwards,
			// originalQosStatus does not.
			qosStatus = intent.getIntExtra("QosStatus", -1);
			originalQosStatus = intent.getIntExtra("QosStatus", -1);
			// Int extras turned into strings; an absent extra gives "0".
			upValue = "" + intent.getIntExtra("QosUp", 0);
			downValue = "" + intent.getIntExtra("QosDown", 0);
			mac = intent.getStringExtra("mac");
			qosName = intent.getStringExtra("QosName");
			System.out.println("name====" + qosName);
			routerName = intent.getStringExtra("QosName");
			if (routerId != null) {
				router = AccountStore.getInstance().findRouter(routerId);
				if(router!=null){
				routerKey = router.getMac();
				}
			}
			System.out.println("first:" + originalQosStatus);

			// Views and listeners are set up only when an intent is present.
			initViews();
			// Runs after initViews, so the setChecked calls there cannot reach onCheckedChanged
			// and submit.
			bindListeners();
		}
	}

	private void initViews() {
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		titleText = (TextView) findViewById(R.id.center_title);
		titleText.setMaxEms(10);
		titleText.setSingleLine(true);// 不换行
		titleText.setEllipsize( TextUtils.TruncateAt.END ); // ...表示省略
		titleText.setText(routerName);
		operateLayout = (LinearLayout) findViewById(R.id.operate);
		slideSwitch = (CheckBox) findViewById(R.id.slideSwitch);
		upEdit = (EditText) findViewById(R.id.up_edit);
		downEdit = (EditText) findViewById(R.id.down_edit);
		submitButton = (Button) findViewById(R.id.submlit_btn);
		controlLayout = (LinearLayout) findViewById(R.id.operate_controll);
		promptText = (TextView) findViewById(R.id.prompt_title);
		upUnitSpinner = (Spinner) findViewById(R.id.up_unit);
		downUnitSpinner = (Spinner) findViewById(R.id.down_unit);
		// One adapter instance serves both unit spinners.
		UnitSpinnerAdapter adapter = new UnitSpinnerAdapter(
				this,
				android.R.layout.simple_spinner_item,
				getResources().getStringArray(
						R.array.condition));
		upUnitSpinner.setAdapter(adapter);
		downUnitSpinner.setAdapter(adapter);
		
		upCancel = (ImageView)this.findViewById(R.id.up_cancel);
		downCancel = (ImageView)this.findViewById(R.id.down_cancel);
		
		// Off: shows the stored defaults, "50" up and "100" down, unless the preferences hold
		// other values.
		if (qosStatus == 0) {
			slideSwitch.setChecked(false);
			upValue = prefs.getString("qos_up", "50");
			downValue = prefs.getString("qos_down", "100");
			upEdit.setText(upValue);
			downEdit.setText(downValue);
		} else if (qosStatus == 1) {
			slideSwitch.setChecked(true);
			int upIntValue = Integer.parseInt(upValue);
			int downIntValue = Integer.parseInt(downValue);
			// Limits of 1024 or more are shown in the larger unit, selection 1, by integer
			// division. For example, 2048 shows as "2" with selection 1, while 512 stays "512"
			// with selection 0.
			if (upIntValue >= 1024) {
				upValue = "" + (upIntValue / 1024);
				upUnitSpinner.setSelection(1);
			} else {
				upUnitSpinner.setSelection(0);
			}
			if (downIntValue >= 1024) {
				downValue = "" + (downIntValue / 1024);
				downUnitSpinner.setSelection(1);
			} else {
				downUnitSpinner.setSelection(0);
			}

			upEdit.setText(upValue);
			downEdit.setText(downValue);
			delayFocusInput();
		}
		// Moves each cursor to the end of its text.
		upEdit.setSelection(upEdit.length());
		downEdit.setSelection(downEdit.length());
		// needSubmit is 0, so this only sets the UI for the received status.
		applyStatus(qosStatus, 0);

		api = QuanevoApplication.getHttpClient();

	}


	/**
	 * Each clear icon is visible only while its field has focus and holds text, and invisible
	 * otherwise.
	 */
	final void updateClearButtons(){
		if (upEdit.isFocused() && !upEdit.getText().toString().equals("") && upEdit.getText().toString() != null) {
			upCancel.setVisibility(View.VISIBLE);
		}else if(!upEdit.isFocused() || upEdit.getText().toString().equals("") || upEdit.getText().toString() == null) {
			upCancel.setVisibility(View.INVISIBLE);
		}
		if (downEdit.isFocused() && !downEdit.getText().toString().equals("") && downEdit.getText().toString() != null) {
			downCancel.setVisibility(View.VISIBLE);
		}else if(!downEdit.isFocused() || downEdit.getText().toString().equals("") || downEdit.getText().toString() == null) {
			downCancel.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 根据状态更新UI，status参数为0关闭1开启，needSubmit参数为1时请求网络改变状态
	 * @param status
	 * @param needSubmit
	 */
	private void applyStatus(int status, int needSubmit) {
		// Only case 0 can submit. Case 1 ignores needSubmit and just enables the fields, so
		// turning QoS on takes effect through the submit button.
		switch (status) {
		case 0:// 关闭
			upEdit.setEnabled(false);
			downEdit.setEnabled(false);
			controlLayout.setVisibility(View.GONE);
			promptText.setVisibility(View.VISIBLE);
			if (needSubmit == 1) {
				submitQos(status);
			}
			break;
		case 1:// 打开
			delayFocusInput();
			upEdit.setEnabled(true);
			upEdit.requestFocus();
			downEdit.setEnabled(true);
			controlLayout.setVisibility(View.VISIBLE);
			promptText.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void delayFocusInput() {
		// Each call makes a new Timer, which runs QosHideKeyboardTask once after 300 ms on the
		// timer's own thread.
		Timer timer = new Timer();
		timer.schedule(new QosHideKeyboardTask(QosManagerActivity.this), 300);
	}


	/**
	 * @param status
	 * 			 状态，0/1
	 */
	@SuppressWarnings("deprecation")
	private void submitQos(int status) {
		if(!MiscUtils.isNetworkConnected(this)) {
			ToastHelper.show(this, 110, "", 0);
			return ;
		}
		// Set before validation, so it holds the requested status even when a check below returns
		// early.
		pendingStatus = status;
		Map<String,String> param = new HashMap<String,String>();
		param.put("mac", this.mac);
		param.put("name", this.qosName);
		System.out.println("name===" + this.qosName);
		System.out.println("routerName===" + this.routerName);
		// Disabling sends -1 for both directions and skips all field checks.
		if (status == 0) {
			param.put("down", "-1");
			param.put("up", "-1");
		} else if (status == 1) {
			String upString = upEdit.getText().toString();
			String downString = downEdit.getText().toString();
			
			// Catches an empty field, "0", a dot or a leading zero in either field, but the inner
			// checks toast only for both "0", an empty field or a dot. For example, up "0" with
			// down "5" falls through without updating upValue and downValue, and the leading-zero
			// check below rejects it.
			if(upString == null || "".equals(upString) || upString.equals("0") || upString.contains(".") || upString.startsWith("0") || (downString == null || "".equals(downString) || downString.equals("0") || downString.contains(".") || downString.startsWith("0"))) {
				if(upString.equals("0") && downString.equals("0")) {
					ToastHelper.show(this, -1,
							getString(R.string.text_upstream_and_downstream_can_not_be), 0, ToastHelper.ToastType.ERROR);
					return; 
				} else if((upString.equals("")) || (downString.equals(""))) {
					ToastHelper.show(this, -1,
							getString(R.string.text_upstream_and_downstream_can_not_be_empty), 0, ToastHelper.ToastType.ERROR);
					return; 
				} else if(upString.contains(".") || downString.contains(".")) {
					ToastHelper.show(this, -1,
							getString(R.string.text_enter_integer_for_upstream_and_downstream), 0);
					return; 
				}
			} else {
				// Only input that passed every check above is copied into the fields sent later.
				this.upValue = upString;
				this.downValue = downString;
			}
			
			// Rejects a lone "0" and leading zeros such as "05".
			if(upString.startsWith("0") || downString.startsWith("0")) {
				ToastHelper.show(this, -1,
						getString(R.string.text_please_enter_the_correct_integer_format), 0);
				return; 
			}
			
			/*
			 * 上行流量与下行分别处理
			 */
			if(upUnitSpinner.getSelectedItemId() == 1 ) { //上行单位是MB
				if(upString.length() > 4) { //上行流量不能超过1024MB ,其中1024MB的长度为4
					ToastHelper.show(this, -1,
							getString(R.string.text_upstream_flow_is_greater_than_mb), 0,ToastHelper.ToastType.ERROR);
					return; 
				}
				int upInt = Integer.parseInt(upValue);
				if (upInt > 1024) {
					ToastHelper.show(this, -1,
							getString(R.string.text_upstream_flow_is_greater_than_mb), 0,ToastHelper.ToastType.ERROR);
					return;
				}
				upValue = "" + (upInt * 1024);
			} else { //上行单位是KB
				// Smaller unit: at most 7 characters and at most 1048576, sent unchanged.
				if(upString.length() > 7) { //上行流量不能超过1024*1024,其中对应的长度为7
					ToastHelper.show(this, -1,
							getString(R.string.text_mb_downstream_flow_is_greater_than_mb), 0, ToastHelper.ToastType.ERROR);
					return; 
				}
				int upInt = Integer.parseInt(upValue);
				if (upInt > 1024*1024) {
					ToastHelper.show(this, -1,
							getString(R.string.text_mb_downstream_flow_is_greater_than_mb), 0, ToastHelper.ToastType.ERROR);
					return;
				}
			}
			
			if(downUnitSpinner.getSelectedItemId() == 1 ) { //下行单位是MB
				if(downString.length() > 4) { //下行流量不能超过1024MB ,其中1024MB的长度为4
					ToastHelper.show(this, -1,
							getString(R.string.text_upstream_flow_is_greater_than_mb), 0,ToastHelper.ToastType.ERROR);
					return; 
				}
				int downInt = Integer.parseInt(downValue);
				if (downInt > 1024) {
					ToastHelper.show(this, -1,
							getString(R.string.text_upstream_flow_is_greater_than_mb), 0,ToastHelper.ToastType.ERROR);
					return;
				}
				downValue = "" + (downInt * 1024);
			} else { //下行单位是KB
				if(downString.length() > 7) { //下行流量不能超过1024*1024,其中对应的长度为7
					ToastHelper.show(this, -1,
							getString(R.string.text_mb_downstream_flow_is_greater_than_mb), 0, ToastHelper.ToastType.ERROR);
					return; 
				}
				int downInt = Integer.parseInt(downValue);
				if (downInt > 1024*1024) {
					ToastHelper.show(this, -1,
							getString(R.string.text_mb_downstream_flow_is_greater_than_mb), 0, ToastHelper.ToastType.ERROR);
					return;
				}
			}
			
			param.put("down", downValue);
			param.put("up", upValue);
		}
		// The request is keyed by routerKey, and the error callback also gets the status that was
		// asked for.
		BindManager.newBindClient(this).requestQosDevice(this, param, routerKey, new QosRequestCallback(this), new QosErrorCallback(this, status), ToastHelper.ToastType.CALLBACK);
	}
	
	
    
    final void showLoading() {
        DialogHelper.showLoadingDialog(this, null);
    }


    final void hideLoading() {
        DialogHelper.dismissLoadingDialog();
    }
	private class UnitSpinnerAdapter extends ArrayAdapter {
		/**
		 * Kept so both views can label rows by position from the same array the base adapter
		 * holds.
		 */
		String[] items = new String[] {};
		Context context;

		public UnitSpinnerAdapter(Context ctx, int textViewResourceId,
				String[] objects) {
			super(ctx, textViewResourceId, objects);
			items = objects;
			context = ctx;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates only otherwise.
			if (convertView == null) {
				LayoutInflater vi = LayoutInflater.from(context);
				convertView = vi.inflate(
						android.R.layout.simple_list_item_single_choice, parent,
						false);
			}
			TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			// Drop-down rows use the single-choice layout with text size 20; the closed spinner in
			// getView uses size 18.
			tv.setText(items[position]);
			tv.setTextColor(getResources().getColor(R.color.spinner_color));
			tv.setTextSize(20);
			return convertView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater vi = LayoutInflater.from(context);
				convertView = vi.inflate(android.R.layout.simple_spinner_item,
						parent, false);
			}
			TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			tv.setText(items[position]);
			tv.setTextColor(getResources().getColor(R.color.spinner_color));
			tv.setTextSize(18);
			return convertView;
		}

	}

	private void bindListeners() {
		this.findViewById(R.id.back_btn).setOnClickListener(this);
		slideSwitch.setOnCheckedChangeListener(this);
		submitButton.setOnClickListener(this);
		
		upCancel.setOnClickListener(this);
		downCancel.setOnClickListener(this);
		
		// Each field has its own focus listener and its own text watcher.
		upEdit.setOnFocusChangeListener(new QosFocusChangeListener(this));
		upEdit.addTextChangedListener(new QosTextWatcher(this));
		
		downEdit.setOnFocusChangeListener(new QosFocusListener(this));
		downEdit.addTextChangedListener(new QosUpdateTextWatcher(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.up_cancel:
			upEdit.setText("");
			break;
		case R.id.down_cancel:
			downEdit.setText("");
			break;
		case R.id.submlit_btn:
			// Submit always asks for status 1 with the current field values, after hiding the
			// keyboard.
			MobclickAgent.onEvent(this, "switch_qos_status");
			hideKeyboard();
			submitQos(1);
			break;
		default:
			break;
		}

	}

	private  void hideKeyboard() {
		// Acts only when the input manager was obtained in initViews and is active.
		if (inputMethodManager != null && inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromInputMethod(
					upEdit.getWindowToken(), 0);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked == true) {
			controlLayout.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.popshow_anim));
			// On: applyStatus with status 1 never submits, so the new limits go out only when the
			// submit button is pressed.
			qosStatus = 1;
			if (originalQosStatus == 0) {
				applyStatus(1, 0);
			} else {
				applyStatus(qosStatus, 1);
			}
		} else {
			controlLayout.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.pophidden_anim));
			qosStatus = 0;
			// Off submits only when the device arrived limited. For example, arriving with
			// QosStatus 1, unchecking sends up and down as -1; arriving with 0, it only hides the
			// fields.
			if (originalQosStatus == 0) {
				applyStatus(0, 0);
			} else {
				applyStatus(qosStatus, 1);
			}
		}
	}
	
	@Override
	protected void onResume() {
		// MobclickAgent onResume and onPause are paired here for analytics session tracking.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Hides the keyboard before the activity is torn down.
		hideKeyboard();
		super.onDestroy();
	}
}
