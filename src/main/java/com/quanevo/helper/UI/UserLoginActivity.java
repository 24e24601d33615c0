/*
 * Signs a user in either by phone number with a password or SMS code, or by email with a password.
 * The form goes through the application's shared HttpClient2, and the reply goes to
 * PhoneLoginCallback2 or LoginCallback. initData finds the views and measures the heights used for
 * the keyboard shift. initListeners depends on those views: it wires clicks, keyboard and SMS
 * listeners and restores the last saved account name. When the keyboard shows, the login container
 * moves by a top margin derived from those heights, and onActivityResult may store a new login and
 * close the screen with result 513.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.RequestParams;
import com.quanevo.helper.BLL.receiver.GetSMSReceiver;
import com.quanevo.helper.DAL.cache.CacheKey;
import com.quanevo.helper.DAL.storage.PreferencesUtil;
import com.quanevo.helper.UI.adapter.AccountDropdownAdapter;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.InputMethodRelativeLayout;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.UI.view.util.ToastUtil;
import com.quanevo.helper.Util.CommonUtil;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ApiConstants;

import java.util.HashMap;
import java.util.Map;

public class UserLoginActivity extends BaseActivity implements GetSMSReceiver.OnSmsCodeListener, InputMethodRelativeLayout.KeyboardListener{
	private RelativeLayout loginFrame;

	/**
	 * bounceBase is fixed by bindViews; onKeyboardStateChanged stores bounceBase minus the
	 * reported layout height in bounceOffset.
	 */
	private int bounceBase, bounceOffset;

	private int bounceLimit;

	int registerType;

	private LinearLayout loginContainer;
	
	private InputMethodRelativeLayout rootLayout;
	
	ImageView clearAccountButton;

	ImageView clearPasswordButton;
	
	private ImageView exitButton;
	
	String savedAccount;
	
	String savedPassword;
	
	private Drawable clearIcon;

	private int errorCode = -3;
	
	private int countdownSeconds = 60;	

	private RelativeLayout loginLayout;

	private Button loginButton;

	private Button registerButton;
	
	private RelativeLayout topPanel;

	AccountDropdownAdapter emailAdapter;

	/**
	 * Static and filled from the email string array in initListeners; autoFillEmailSuffix reads
	 * it, so it must be set before the first call.
	 */
	private static String[] emailDomains;

	public AutoCompleteTextView accountInput;
	
	EditText passwordInput;

	/**
	 * True when preferences held a non-empty saved account name at setup.
	 */
	Boolean hasSavedAccount = false;

	private TextView forgetPasswordView;

	private ImageView logoView;

	String savedCode;

	private HttpClient2 httpClient;

	private LinearLayout topContainer;

	@Override
	protected void initData() {
		httpClient = QuanevoApplication.getHttpClient();
		
		topContainer = (LinearLayout) findViewById(R.id.top_container);
		loginLayout = (RelativeLayout) findViewById(R.id.loginLayout);
		topPanel = (RelativeLayout) findViewById(R.id.relativeLayout1);
		rootLayout = (InputMethodRelativeLayout) findViewById(R.id.login_root_layout);
		
		loginContainer = (LinearLayout) findViewById(R.id.login_container);
		accountInput = (AutoCompleteTextView) findViewById(R.id.login_et_user);
		passwordInput = (EditText) findViewById(R.id.login_et_password);
		
		loginButton = (Button) findViewById(R.id.login_btn);
		loginFrame = (RelativeLayout) findViewById(R.id.loginLayout);
		logoView = (ImageView) findViewById(R.id.logo);
		
		clearAccountButton = (ImageView) findViewById(R.id.name_cancel);
		clearPasswordButton = (ImageView) findViewById(R.id.password_cancel);
		

		logoView.setPadding(0, 0, 0, 0);
		registerButton = (Button) findViewById(R.id.reg_btn);
		forgetPasswordView = (TextView) findViewById(R.id.forget_password);
		exitButton = (ImageView) findViewById(R.id.exit_btn);
		
		bindViews();
	}

	
	private void bindViews() {
		// 测量各控件高度，用于计算软键盘弹出时登录区域的上移距离
		topContainer.measure(0,0);
		loginLayout.measure(0, 0);
		topPanel.measure(0,0);
		forgetPasswordView.measure(0,0);
		
		// measure(0, 0) passes MeasureSpec.UNSPECIFIED, so each height is the view's natural
		// height before layout. Example: top 300, login 500, panel 120 and link 40 give 300 + 500
		// - 120 - 40 - 75 = 565, and bounceLimit 800.
		bounceBase = topContainer.getMeasuredHeight() + loginLayout.getMeasuredHeight() - topPanel.getMeasuredHeight() - forgetPasswordView.getMeasuredHeight() - 75;
		bounceLimit = topContainer.getMeasuredHeight() + loginLayout.getMeasuredHeight();
		Logger.logDebug("height:", bounceBase + "");
	}

	@Override
	protected void onButtonClick(View v) {
		if (v == loginButton) {
			MobclickAgent.onEvent(this,"click_login", getResources().getString(R.string.tongji_click_login));
			// Phone accounts go to loginByPhone with the account trimmed and the password as
			// typed; anything else goes to loginByEmail with the account as typed and the password
			// trimmed.
			if (CommonUtil.isValidPhone(accountInput.getText().toString())) {
				loginByPhone(accountInput.getText().toString().trim(), 
						passwordInput.getText().toString());
			} else {
				loginByEmail(accountInput.getText().toString(), 
						passwordInput.getText().toString().trim());
			}
		} else if (v == clearAccountButton) {
			accountInput.setText("");
		} else if (v == clearPasswordButton) {
			passwordInput.setText("");
		} else if(v == registerButton){
			MobclickAgent.onEvent(getApplicationContext(), "click_email_register", 
					getString(R.string.text_click_to_open_the_mailbox_settings));
			Intent intent = new Intent(this, RegisterOfPhoneActivity.class);
			// The same request code is matched in onActivityResult.
			startActivityForResult(intent, 65537);
		}else if(v == forgetPasswordView){
			MobclickAgent.onEvent(getApplicationContext(), "click_find_pwd" , getString(R.string.text_click_forgot_password));
			Intent intent = new Intent(this, CommonWebviewActivity.class);
			intent.putExtra("title", getString(R.string.text_forget_passwords));
			intent.putExtra("type", "forget_password");
			intent.putExtra("url", "https://account.example/mobile.php?m=register&a=findpwdemail&lang=en");
			startActivity(intent);
		}else if(v == exitButton){
			finish();
			// Applied right after finish() so the closing uses these animations.
			overridePendingTransition(R.anim.config_show, R.anim.config_item_down);
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.user_login_activity);
	}

	@Override
	protected void refreshData() {
	}

	@Override
	protected void initListeners() {
		// Registers this activity with the receiver so incoming SMS codes arrive in
		// onSmsCodeReceived.
		GetSMSReceiver.setListener(this);
		rootLayout.setKeyboardListener(this);
		forgetPasswordView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		clearAccountButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		emailAdapter = new AccountDropdownAdapter(getApplicationContext());
		accountInput.setAdapter(emailAdapter);
		// Suggestions start after one typed character.
		accountInput.setThreshold(1);
		Selection.setSelection(accountInput.getText(), accountInput.getText().length());
		String accountNo = (String) PreferencesUtil.getValue(this, 
				CacheKey.LOGIN_CACHE.getKey(), "name", "");
		// A missing (null) or empty saved name counts as no saved account.
		if(accountNo == null || "".equals(accountNo)){
			hasSavedAccount = false;
		} else {
			hasSavedAccount = true;
		}
		emailDomains = getResources().getStringArray(R.array.email);
		// The text watchers are added after this, in addInputListeners, so restoring the saved
		// name does not trigger them.
		accountInput.setText(accountNo);
		// With focus and text the clear icon is shown; otherwise the clear button and the field's
		// drawables are hidden.
		if (accountInput.isFocused() && !accountInput.getText().toString().equals("") 
				&& accountInput.getText().toString() != null) {
			accountInput.setCompoundDrawables(null, null, clearIcon, null);
		} else {
			clearAccountButton.setVisibility(View.INVISIBLE);
			accountInput.setCompoundDrawables(null, null, null, null);
		}
		addInputListeners();
	}

	private void addInputListeners() {
		accountInput.setOnFocusChangeListener(new AccountFocusListener(this));
		passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
		accountInput.addTextChangedListener(new UsernameTextWatcher(this)); 
		passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
		accountInput.setOnEditorActionListener(new UsernameEditorActionListener(this));
		passwordInput.setOnEditorActionListener(new PasswordEditorActionListener(this));
	}

	protected void initLayout() {
		// Each clear button is visible only while its field has focus and holds text.
		if (accountInput.isFocused() && !accountInput.getText().toString().equals("") 
				&& accountInput.getText().toString() != null) {
			clearAccountButton.setVisibility(View.VISIBLE);
		} else if (!accountInput.isFocused() || accountInput.getText().toString().equals("") 
				|| accountInput.getText().toString() == null) {
			clearAccountButton.setVisibility(View.INVISIBLE);
		}

		if (passwordInput.isFocused() && !passwordInput.getText().toString().equals("") 
				&& passwordInput.getText().toString() != null) {
			clearPasswordButton.setVisibility(View.VISIBLE);
		} else if (!passwordInput.isFocused() || passwordInput.getText().toString().equals("") 
				|| passwordInput.getText().toString() == null) {
			clearPasswordButton.setVisibility(View.INVISIBLE);
		}
	}

	final void showLoading(){
		DialogHelper.showLoadingDialog(this, null);
	}

	final void hideLoading(){
		DialogHelper.dismissLoadingDialog();
	}

	private void loginByPhone(String mobile, String regcode) {
		// Checks run in order, and only the first failing one shows a toast: network, phone
		// format, then a non-empty code. The code field carries either the password or an SMS
		// code, and the reply goes to PhoneLoginCallback2 with the mobile number.
		if (!MiscUtils.isNetworkConnected(this)) {
			ToastHelper.show(this, 110, "", 0, ToastHelper.ToastType.ERROR);
		} else if (!CommonUtil.isValidPhone(mobile)) {
			ToastUtil.show(this, getString(R.string.text_the_phone_number_is_wrong));
		} else if (TextUtils.isEmpty(regcode)) {
			ToastUtil.show(this, 
					getString(R.string.text_please_enter_passwords_or_sms_verification_codes));
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			params.put("regcode", regcode);
			params.put("app_src", "exampleapp");
			RequestParams reqParams = new RequestParams(params);
			httpClient.post(this, "https://api.example/mapi.php?m=user&a=login", reqParams, new PhoneLoginCallback2(this, mobile));
		}
	}

	final  void loginByEmail(String email, String password) {
		// Same pattern as loginByPhone: network, then account, then password. The empty-field tips
		// are looked up by code in the application's error-message map, and the request posts to
		// the SSO auth URL with LoginCallback given the email.
		if (!MiscUtils.isNetworkConnected(this)) {
			ToastHelper.show(this, 110, "", 0, ToastHelper.ToastType.ERROR);
		} else if (TextUtils.isEmpty(email)) {
			String tip = QuanevoApplication.getErrorMessages().get(String.valueOf(301));
			ToastUtil.show(this, tip);
		} else if (TextUtils.isEmpty(password)) {
			String tip = QuanevoApplication.getErrorMessages().get(String.valueOf(302));
			ToastUtil.show(this, tip);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("email", email);
			params.put("password", password);
			params.put("app_src", "exampleapp");
			RequestParams reqParams = new RequestParams(params);
			httpClient.post(this,ApiConstants.ssoAuthUrl, reqParams, new LoginCallback(this,email));
		}
	}


	@Override
	public void onLoginStatusChanged(Boolean isLogin) {
		
	}

	@Override
	public void onSmsCodeReceived(String code) {
		// Ignored when the code is empty or the activity is finishing; otherwise the code fills
		// the password field and a phone login starts at once with the trimmed account.
		if (!TextUtils.isEmpty(code) && !isFinishing()) {
			passwordInput.setText(code);
			loginByPhone(accountInput.getText().toString().trim(), code);
		}
	}

	@Override
	public void onKeyboardStateChanged(boolean shown, int layoutHeight) {
		if (shown) {
			Logger.logDebug("state:", getString(R.string.text_bounced) + layoutHeight);
			// A layout taller than bounceBase makes the offset negative and the form moves down
			// instead.
			bounceOffset = bounceBase - layoutHeight;
			// Example: bounceBase 565 and a layout height of 400 give bounceOffset 165, so
			// topMargin -165 lifts the container by 165 pixels.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) loginContainer.getLayoutParams();
			lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
			lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
			lp.topMargin = -bounceOffset;
			loginContainer.setLayoutParams(lp);
		} else {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) loginContainer.getLayoutParams();
			lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
			lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
			// Hiding the keyboard always restores the container to a zero top margin.
			lp.topMargin = 0;
			loginContainer.setLayoutParams(lp);
			Logger.logDebug("state:", getString(R.string.text_un_bounced) + layoutHeight);
		}
	}

	 /**
	    * 自动填写邮箱后缀
	    * 
	    * @param emailPrefix
	    *            邮箱前缀
	    */
	    final void autoFillEmailSuffix(String emailPrefix) {
	        // Needs emailDomains set and an "@" in the input. The text after "@" is matched as a
	        // substring of each entry, and each match is joined to the text before "@". Example:
	        // "user@ma" with an entry "@mail" adds "user@mail", while "user@" matches every entry.
	        // Suggestions are appended here and never cleared.
	        if (emailPrefix.length() > 0) {
	            for (int i = 0; i < emailDomains.length; i++) {
	                if (emailPrefix.contains("@")) {
	                    String s = emailPrefix.substring(emailPrefix.indexOf("@") + 1, emailPrefix.length());
	                    
	                    if (emailDomains[i].contains(s)) {
	                        String email = emailPrefix.substring(0, emailPrefix.indexOf("@")) + emailDomains[i];
	                        emailAdapter.suggestions.add(email);
	                    }
	                }
	            }
	        }
	    }
	    
	    
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back finishes with the exit animation, the same as the exit button, and the event
			// still goes to the base class.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				overridePendingTransition(R.anim.config_show, R.anim.config_item_down);	
		     }
			return super.onKeyDown(keyCode, event);
		}


		/**
		 * The account is saved under the same cache key and "name" field that initListeners reads,
		 * so the next login screen starts with it.
		 */
		@Override
		protected void onDestroy() {
			// 保存当前输入的账号
			PreferencesUtil.putValue(this, CacheKey.LOGIN_CACHE.getKey(), "name", accountInput.getText().toString());
			super.onDestroy();
		}
		
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only the registration screen's result (request 65537) is handled here, and only with
			// resultCode 0, the value of Activity.RESULT_CANCELED, and a non-null "uid" extra.
			if(65537 == requestCode && 0 == resultCode && null != data 
					&& null != data.getStringExtra("uid")){
						String phoneOrEmail = null;
						String uid = null;
						String token = null;
						String userName = null;
						if(data != null){
							// A phone registration only prefills the account with the phone number
							// and moves the cursor to its end.
							if("phone".equalsIgnoreCase(data.getExtras().getString("registType"))){
								phoneOrEmail = data.getExtras().getString("phone");
								accountInput.setText(phoneOrEmail);
								accountInput.setSelection(phoneOrEmail.length());
							} else {
								phoneOrEmail = data.getExtras().getString("email");
								uid = data.getExtras().getString("uid");
								token = data.getExtras().getString("token");
								userName = data.getExtras().getString("name");
								if(!TextUtils.isEmpty(userName)) {
									accountInput.setText(userName);
								}
								// An empty uid only prefills the email. Otherwise the login is
								// saved under the name, or under the email when the name is empty,
								// and the screen closes with result 513.
								if(uid.equalsIgnoreCase("")){
									accountInput.setText(phoneOrEmail);
									accountInput.setSelection(phoneOrEmail.length());
								}else{
									String key=CacheKey.LOGIN_CACHE.getKey();
									AccountStore.getInstance().saveLogin(token, uid, TextUtils.isEmpty(userName) ? phoneOrEmail : userName, 0);
									if (!TextUtils.isEmpty(phoneOrEmail)) {
										PreferencesUtil.putValue(this, key, "name", userName);
									}
									
									setResult(513);
									finish();
								}
							}
					}
			} else if(ApiConstants.requestCodeScan == requestCode && 0 == resultCode){
				setResult(513);
				finish();
			} 
		}
	}
