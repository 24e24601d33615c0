/*
 * Registers or logs in a user with a phone number and an SMS code, and also links to an email
 * registration web page. The send-code button locks for 60 seconds under SendCodeTimer. The send
 * time is saved in preferences, so initData can resume a countdown that was still running when the
 * screen is reopened. Codes delivered through GetSMSReceiver are placed in the code field and
 * submitted at once by loginWithPhone. onDestroy saves a valid phone number so it can fill the
 * field next time, and it cancels the timer.
 */
package com.quanevo.helper.UI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.RequestParams;
import com.quanevo.helper.BLL.receiver.GetSMSReceiver;
import com.quanevo.helper.DAL.cache.CacheKey;
import com.quanevo.helper.DAL.storage.PreferencesUtil;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastUtil;
import com.quanevo.helper.Util.CommonUtil;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.model.ApiConstants;

import java.util.HashMap;
import java.util.Map;

public class RegisterOfPhoneActivity extends BaseActivity implements GetSMSReceiver.OnSmsCodeListener {
	
	/**
	 * Request code that ties the email registration page's result to onActivityResult.
	 */
	private final static int REQUEST_EMAIL_SETTING = 0x10001;

	/** 验证码倒计时定时器 */
	class SendCodeTimer extends CountDownTimer {
		public SendCodeTimer(long millisInFuture, long countDownInterval, int second) {
			super(millisInFuture, countDownInterval);
			// Writes the shared outer field, so each new timer restarts the number shown on the
			// button.
			countdownSeconds = second;
		}

		@Override
		public void onFinish() {
			// Sets the count back to 60 so the next send starts from a full minute.
			sendCodeTimer.cancel();
			countdownSeconds = 60;
			resetSendButton();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// CountDownTimer calls onTick once at start and then about every 1000 ms, so a
			// 60-second timer shows 60, 59 and so on. The guard stops the text before it goes
			// below 0.
			if (countdownSeconds >= 0) {
				sendCodeButton.setText(countdownSeconds + getString(R.string.text_seconds));
				countdownSeconds--;
			}

		}

	}

	int requestResult = -1;
	String phoneNumber;
	String verifyCode;
	/** 手机号码,验证码输入框 */
	private EditText phoneEdit, codeEdit;
	private Button sendCodeButton, nextButton;
	private TextView emailRegisterText;
	private ImageView backButton7, clearPhoneButton, clearCodeButton;
	private TextView titleText;
	private HttpClient2 apiClient;
	/**
	 * Send time read from the "phoneCodeTime" key. registerCodeTime comes from
	 * "registPhoneCodeTime", which sendVerifyCode writes. Either one can lock the button.
	 */
	private long phoneCodeTime;
	private long registerCodeTime;
	SendCodeTimer sendCodeTimer;
	private InputMethodManager inputManager;
	String lastUid = null;
	private int countdownSeconds = 60;

	@Override
	protected void onButtonClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			// Hides the keyboard before finishing, so it does not stay on screen during the exit
			// animation.
			bindViews();
			finish();
			overridePendingTransition(R.anim.config_show, R.anim.config_item_down);
			break;
		case R.id.name_cancel:
			phoneEdit.setText("");
			break;
		case R.id.password_cancel:
			codeEdit.setText("");
			break;
		case R.id.send_btn:
			/* 注册页面获取验证码统计 */
			MobclickAgent.onEvent(this, "send_register_verifycode", getString(R.string.text_registration_page_to_send_the_verification_code));
			// Sending needs a non-empty, valid number and a connected network, and the checks run
			// in that order.
			if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
				ToastUtil.show(RegisterOfPhoneActivity.this, getString(R.string.text_please_enter_the_phone_number));
			} else if (!CommonUtil.isValidPhone(phoneEdit.getText().toString())) {
				ToastUtil.show(RegisterOfPhoneActivity.this, getString(R.string.text_please_enter_a_valid_phone_number));
			} else if (!MiscUtils.isNetworkConnected(RegisterOfPhoneActivity.this)) {
				// The offline message is looked up by the key "110" in the application's
				// error-message map.
				ToastUtil.show(
						RegisterOfPhoneActivity.this,
						QuanevoApplication.getErrorMessages().get(
								String.valueOf(110)));
			} else {
				// The button is locked before the request, and sendVerifyCode unlocks it again if
				// its own checks fail.
				disableSendButton();
				sendVerifyCode(phoneEdit.getText().toString().trim());
			}
			break;
		case R.id.next_btn:
			/* 手机注册页面完成按钮统计 */
			MobclickAgent.onEvent(this, "click_phone_register");
			// Submitting needs a valid phone number and a non-empty code. The remaining checks run
			// inside loginWithPhone.
			if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
				ToastUtil.show(RegisterOfPhoneActivity.this, getString(R.string.text_please_enter_the_phone_number));
			} else if (!CommonUtil.isValidPhone(phoneEdit.getText().toString())) {
				ToastUtil.show(RegisterOfPhoneActivity.this, getString(R.string.text_please_enter_a_valid_phone_number));
			} else if (TextUtils.isEmpty(codeEdit.getText().toString())) {
				ToastUtil.show(RegisterOfPhoneActivity.this, getString(R.string.text_please_enter_the_verification_code));
			} else {
				loginWithPhone(phoneEdit.getText().toString(), codeEdit.getText().toString());
			}
			break;
		case R.id.email_register: //邮箱注册
			/* 邮箱注册点击统计 */
			MobclickAgent.onEvent(getApplicationContext(), "click_email_register", getString(R.string.text_click_to_open_the_mailbox_settings));
			// Opens the email registration page in the shared web view. The page's result comes
			// back through onActivityResult under REQUEST_EMAIL_SETTING.
			Intent emailRegisterIntent = new Intent(RegisterOfPhoneActivity.this,
					CommonWebviewActivity.class);
			emailRegisterIntent.putExtra("title", getString(R.string.text_mail_registration));
			emailRegisterIntent.putExtra("type", "email_register");
			emailRegisterIntent.putExtra("url", ApiConstants.registerUrl);
			startActivityForResult(emailRegisterIntent,REQUEST_EMAIL_SETTING);
			break;
		}
	}

	/**
	 * The code field's window token is used to close the soft keyboard for the whole window,
	 * whichever field has focus.
	 */
	private void bindViews() {
		if (inputManager != null && inputManager.isActive()) {
			inputManager.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
		}
	}

	@Override
	protected void initData() {
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		phoneEdit.setHintTextColor(Color.LTGRAY);

		codeEdit = (EditText) findViewById(R.id.valid_edit);
		codeEdit.setHintTextColor(Color.LTGRAY);

		sendCodeButton = (Button) findViewById(R.id.send_btn);
		sendCodeButton.setTextColor(Color.LTGRAY);

		nextButton = (Button) findViewById(R.id.next_btn);

		emailRegisterText = (TextView) findViewById(R.id.email_register);
		emailRegisterText.getPaint().setUnderlineText(true);
		backButton7 = (ImageView) findViewById(R.id.back_btn);
		clearPhoneButton = (ImageView) findViewById(R.id.name_cancel);
		clearCodeButton = (ImageView) findViewById(R.id.password_cancel);

		titleText = (TextView) findViewById(R.id.center_title);
		titleText.setText(getResources().getString(R.string.register_phone));

		apiClient = QuanevoApplication.getHttpClient();
		// Fills in the number that onDestroy saved, or leaves the field empty when nothing was
		// saved.
		String mobilePhoneNumber = (String) PreferencesUtil.getValue(this, CacheKey.LOGIN_CACHE.getKey(), "mobilePhoneNum", "");
		phoneEdit.setText(mobilePhoneNumber);

		// A missing key gives 0, which makes the elapsed time very large, so the button starts
		// unlocked.
		phoneCodeTime = (Long) PreferencesUtil.getValue(this, CacheKey.LOGIN_CACHE.getKey(), "phoneCodeTime", (long) 0);
		registerCodeTime = (Long) PreferencesUtil.getValue(this, CacheKey.LOGIN_CACHE.getKey(), "registPhoneCodeTime", (long) 0);
		long intimePhoneCode = System.currentTimeMillis() - phoneCodeTime;
		long intimeRegisterCode = System.currentTimeMillis() - registerCodeTime;

		// Resumes a countdown that is still running. For example, a code sent 20 s ago gives 40000
		// ms left and a displayed count of 40. The "phoneCodeTime" key is checked first.
		if (intimePhoneCode < 60000L) {
			disableSendButton();
			int second = (int) ((60000L - intimePhoneCode) / 1000);
			sendCodeTimer = new SendCodeTimer(
					(60000L - intimePhoneCode),
					1000, second);
			sendCodeTimer.start();

		} else if (intimeRegisterCode < 60000L) {
			disableSendButton();
			int second = (int) ((60000L - intimeRegisterCode) / 1000);
			sendCodeTimer = new SendCodeTimer(
					(60000L - intimeRegisterCode), 1000,
					second);
			sendCodeTimer.start();
		} else {
			resetSendButton();
		}

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.register_phone_activity);
	}

	@Override
	protected void refreshData() {
	}

	@Override
	protected void initListeners() {
		sendCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		emailRegisterText.setOnClickListener(this);
		backButton7.setOnClickListener(this);
		// Registers this activity so that received codes reach onSmsCodeReceived.
		GetSMSReceiver.setListener(this);

		clearPhoneButton.setOnClickListener(this);
		clearCodeButton.setOnClickListener(this);
		bindFocusListeners();
	}

	private void bindFocusListeners() {
		// Each field gets its own focus listener and text watcher.
		phoneEdit.setOnFocusChangeListener(new RegisterPhoneFocusListener(this));
		codeEdit.setOnFocusChangeListener(new RegisterPhoneFocusListenerAlt(this));

		phoneEdit.addTextChangedListener(new RegisterPhoneTextWatcher(this));
		codeEdit.addTextChangedListener(new RegisterPhoneTextWatcherAlt(this));
	}

	protected void initLayout() {
		// Each clear icon shows only while its field has focus.
		if (phoneEdit.isFocused()) {
			// INVISIBLE rather than GONE, so a hidden clear icon still keeps its space in the layout.
			clearPhoneButton.setVisibility(View.VISIBLE);
		} else if (!phoneEdit.isFocused()) {
			clearPhoneButton.setVisibility(View.INVISIBLE);
		}
		if (codeEdit.isFocused()) {
			clearCodeButton.setVisibility(View.VISIBLE);
		} else if (!codeEdit.isFocused()) {
			clearCodeButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onSmsCodeReceived(String code) {
		// Empty codes, and codes that arrive while the screen is finishing, are ignored. Otherwise
		// the code is shown and submitted with the trimmed phone number.
		if (!TextUtils.isEmpty(code) && !isFinishing()) {
			codeEdit.setText(code);
			loginWithPhone(phoneEdit.getText().toString().trim(), code);
		}

	}

	/**
	 * Restores the clickable blue button and its label. It is called on timer finish, on failed
	 * send checks and when no cooldown is active.
	 */
	final void resetSendButton() {
		sendCodeButton.setBackgroundResource(R.drawable.login_code_blue);
		sendCodeButton.setClickable(true);
		sendCodeButton.setFocusable(true);
		sendCodeButton.setEnabled(true);
		sendCodeButton.setText(R.string.text_sms_verification_code_acquisition);
		sendCodeButton.setTextColor(Color.WHITE);
	}

	/**
	 * The label is left alone here, because the countdown ticks overwrite it.
	 */
	private void disableSendButton() {
		sendCodeButton.setBackgroundResource(R.drawable.login_code_bg);
		sendCodeButton.setEnabled(false);
		sendCodeButton.setTextColor(Color.LTGRAY);
	}

	private void sendVerifyCode(String mobile) {
		if (!MiscUtils.isNetworkConnected(this)) {
			ToastHelper.show(this, 110, "", 0, ToastHelper.ToastType.ERROR);
			resetSendButton();
		} else if (!CommonUtil.isValidPhone(mobile)) {
			ToastUtil.show(this, getString(R.string.text_the_phone_number_is_wrong));
			resetSendButton();
		} else {
			// The 60-second countdown starts before the request is sent. The saved send time lets
			// a reopened screen resume the lock through initData.
			sendCodeTimer = new SendCodeTimer(60000L, 1000, 60);
			sendCodeTimer.start();
			long registerCodeTime = System.currentTimeMillis();
			PreferencesUtil.putValue(this, CacheKey.LOGIN_CACHE.getKey(), "registPhoneCodeTime", registerCodeTime);
			Map<String, String> paramData = new HashMap<String, String>();
			paramData.put("mobile", mobile);
			// 来源于哪个app
			paramData.put("app_src", "hiwifi");
			RequestParams params = new RequestParams(paramData);
			// The request carries only the number and a fixed app_src value.
			apiClient.post(this, ApiConstants.sendMobileCodeUrl, params, new RegisterVerifyCodeCallback(this));
		}
	}

	/**
	 * Checks the network, the phone number and the code in that order, and posts only when all
	 * three pass.
	 */
	private void loginWithPhone(String mobile, String smsCode) {
		if (!MiscUtils.isNetworkConnected(this)) {
			ToastHelper.show(this, 110, "", 0, ToastHelper.ToastType.ERROR);
		} else if (!CommonUtil.isValidPhone(mobile)) { //判断是否是正确有效的手机号码
			ToastUtil.show(this, getString(R.string.text_the_phone_number_is_wrong));
		} else if (TextUtils.isEmpty(smsCode)) { //判断密码是否为空
			ToastUtil.show(this, getString(R.string.text_password_can_not_be_empty));
		} else {
			Map<String, String> paramData = new HashMap<String, String>();
			paramData.put("mobile", mobile);
			paramData.put("regcode", smsCode);
			// 来源于哪个app
			paramData.put("app_src", "hiwifi");
			RequestParams params = new RequestParams(paramData);
			// The callback receives the mobile number along with the server's reply.
			apiClient.post(this, "https://user.api.example/mapi.php?m=user&a=login", params, new PhoneLoginCallback(this, mobile));
		}
	}

	/**
	 * Shows the loading dialog without a dismiss callback.
	 */
	final void showLoading() {
		DialogHelper.showLoadingDialog(this, null);
	}

	final void hideLoading() {
		DialogHelper.dismissLoadingDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent Intent) {
		// When the email page returns result code 0 with a "uid" extra, the same intent is passed
		// back to this screen's caller and the screen closes.
		if (requestCode==REQUEST_EMAIL_SETTING && resultCode == 0 && Intent != null && Intent.getStringExtra("uid") != null) {
			setResult(0, Intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, Intent);
	}

	@Override
	protected void onDestroy() {
		// Only a valid number is saved, so a partly typed number never fills the field next time.
		if (CommonUtil.isValidPhone(phoneEdit.getText().toString().trim())) {
			PreferencesUtil.putValue(this, CacheKey.LOGIN_CACHE.getKey(), "mobilePhoneNum", phoneEdit.getText().toString());
		}
		// Cancelling the timer stops onTick from touching the button after the activity is
		// destroyed.
		if (sendCodeTimer != null) {
			sendCodeTimer.cancel();
			sendCodeTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs the analytics session pause and resume with the activity lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
