/*
 * Shows the result of a network health check: a colour-coded score, a list of checked items, and
 * download, upload and bandwidth figures, all read from the launching Intent in initViews. The
 * "tag" extra picks the titles and which buttons appear. Clicking an item either opens the shared
 * password popup or, for one item id, an update dialog. The popup's sure button validates the
 * typed passwords and posts them to the server. The flags wifiPasswordMode and routerPasswordMode,
 * set in onItemClick, decide which fields the popup shows and which fields submitPasswords checks
 * and sends. onCreate must set the layout before initViews looks up views, and initViews must run
 * before bindClickListeners.
 */
package com.quanevo.helper.UI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.RequestParams;
import com.quanevo.helper.DAL.share.ShareHelper;
import com.quanevo.helper.UI.adapter.ResultAdapter;
import com.quanevo.helper.UI.view.InputMethodRelativeLayout;
import com.quanevo.helper.UI.view.PasswordPopupWindow;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.CommonUtil;
import com.quanevo.helper.Util.DensityUtil;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.NumberUtils;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ExamItemInfo;
import com.quanevo.helper.model.ExamResultModel;
import com.quanevo.helper.model.RouterInfo;
import com.quanevo.helper.model.SpeedTestModel;
import com.quanevo.helper.model.TimeRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

/**
 * 体检报告详细页面Activity
 */
public class PhysicalExamReportActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		ResultAdapter.ItemClickListener, InputMethodRelativeLayout.KeyboardListener {
	/**
	 * Starts as an empty list, so the optimize-check loop in initViews runs zero times when no
	 * exam result arrives in the Intent.
	 */
	ArrayList<ExamItemInfo> examItems = new ArrayList<ExamItemInfo>();
	ExamResultModel examResult;
	private TextView scoreText;
	private TextView examRemark;
	private Button shareBtn;
	private Button completeBtn;
	Button optimizeBtn;
	Button settingSafeBtn;

	private LinearLayout animationSub1;
	private LinearLayout animationSub2;
	private LinearLayout animationSub3;
	private RelativeLayout animationSub4;
	/**
	 * Screen width divided by a 480 px baseline; for example, a 720 px wide screen gives 1.5.
	 */
	private float scale;
	LinearLayout shareContainer;
	TextView centerTitle;
	InputMethodManager inputMethodManager;
	PasswordPopupWindow passwordPopup;
	/**
	 * Null until the first showPasswordPopup call, which builds a new PopupWindow each time;
	 * onClick and onKeyboardStateChanged act on the latest one.
	 */
	PopupWindow popupWindow;
	/**
	 * At most one of these two flags is true after onItemClick runs. showPasswordPopup reads them
	 * to pick the visible layouts, and submitPasswords reads them to pick the fields to validate
	 * and send.
	 */
	private boolean wifiPasswordMode = false;
	private boolean routerPasswordMode = false;
	/**
	 * Inflated once with no parent and reused as the content of every popup, so its fields and
	 * checkboxes keep their state between openings.
	 */
	private View safeSettingView;
	private Button popSureBtn;
	private Button popCancelBtn;
	EditText routerPasswordEdit;
	EditText wifiPasswordEdit;
	private ImageView routerCancelBtn;
	private ImageView wifiCancelBtn;
	private CheckBox routerPassCheckBox;
	private ListView resultList;

	ResultAdapter resultAdapter;

	ImageView backBtn;

	private TextView tijianTitle;
	private TextView cesuTitle;
	private TextView textScore;
	private TextView scoreLater;
	private TextView downloadLabel;
	private TextView downloadCount;
	private TextView downloadUnit;
	private TextView uploadLabel;
	private TextView uploadCount;
	private TextView uploadUnit;
	private TextView broadbandLabel;
	private TextView broadbandCount;
	private TextView broadbandUnit;
	private TextView cesuRemark;
	private HttpClient2 httpClient;
	private ShareHelper shareHelper;
	private SpeedTestModel speedTest;
	private CheckBox wifiPassCheckBox;
	private LinearLayout routerLayout;
	private LinearLayout wifiLayout;
	ScrollView scrollView;
	private TextView passEditText;

	/**
	 * The item last clicked in the list; startOptimize reads its id, so onItemClick must have run
	 * first.
	 */
	ExamItemInfo currentItem;

	RouterInfo routerInfo;
	/**
	 * Router id taken from the Intent and sent with both the password and optimize requests.
	 */
	private String rid;
	private String speedActId;
	/**
	 * Display mode from the "tag" extra, with 0 when absent. Only 0x200 and 0x100 get their own
	 * branches in initViews.
	 */
	int tag;
	private InputMethodRelativeLayout mainLayout;
	private View.OnClickListener clickListener = new ExamReportPopupClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sharing in onClick goes through ShareHelper, so the share SDK is set up before any click
		// can reach it.
		ShareSDK.initSDK(this);
		setContentView(R.layout.report_activity);
		// initViews calls findViewById, which only works once setContentView has installed the
		// layout.
		initViews();
		bindClickListeners();
	}

	private void initViews() {
		// The popup views come from their own layout, not the activity layout, so they are looked
		// up on safeSettingView rather than on the activity.
		safeSettingView = LayoutInflater.from(this).inflate(R.layout.setting_safe, null);
		passEditText = (TextView) safeSettingView.findViewById(R.id.pass_edit_text);
		popSureBtn = (Button) safeSettingView.findViewById(R.id.pop_sure_btn);
		popCancelBtn = (Button) safeSettingView.findViewById(R.id.pop_cancel_btn);
		routerPasswordEdit = ((EditText) safeSettingView.findViewById(R.id.routre_password_edit));
		wifiPasswordEdit = ((EditText) safeSettingView.findViewById(R.id.wifi_password_edit));
		// Puts the cursor after any existing text in both password fields.
		Selection.setSelection(routerPasswordEdit.getText(), routerPasswordEdit.getText().length());
		Selection.setSelection(wifiPasswordEdit.getText(), wifiPasswordEdit.getText().length());
		routerCancelBtn = ((ImageView) safeSettingView.findViewById(R.id.router_cancel_btn));
		wifiCancelBtn = (ImageView) safeSettingView.findViewById(R.id.wifi_cancel_btn);
		routerPassCheckBox = ((CheckBox) safeSettingView.findViewById(R.id.router_pass_permission));
		wifiPassCheckBox = (CheckBox) safeSettingView.findViewById(R.id.wifi_pass_permission);
		routerLayout = (LinearLayout) safeSettingView.findViewById(R.id.router_layout);
		wifiLayout = (LinearLayout) safeSettingView.findViewById(R.id.wifi_layout);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		// Posting defers the runnable until the scroll view has been laid out.
		scrollView.post(new ExamReportScrollRunnable(this));
		httpClient = QuanevoApplication.getHttpClient();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The scale factor is computed here but not used elsewhere in this class; applyTextSizes
		// uses DensityUtil instead.
		scale = width / 480f;

		animationSub1 = ((LinearLayout) findViewById(R.id.animation_sub1));
		animationSub2 = (LinearLayout) findViewById(R.id.animation_sub2);
		animationSub3 = ((LinearLayout) findViewById(R.id.animation_sub3));
		animationSub4 = (RelativeLayout) findViewById(R.id.animation_sub4);

		backBtn = ((ImageView) findViewById(R.id.back_btn));

		mainLayout = (InputMethodRelativeLayout) findViewById(R.id.main);
		mainLayout.setKeyboardListener(this);
		centerTitle = ((TextView) findViewById(R.id.center_title));
		optimizeBtn = ((Button) findViewById(R.id.optimize_operate));
		shareBtn = ((Button) findViewById(R.id.share_operate));
		completeBtn = ((Button) findViewById(R.id.complete_operate));
		settingSafeBtn = ((Button) findViewById(R.id.setting_safe_operate));
		settingSafeBtn.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.scalsmalltobig));
		optimizeBtn.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.scalsmalltobig));
		shareBtn.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.scalsmalltobig));
		completeBtn.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.scalsmalltobig));

		shareContainer = ((LinearLayout) findViewById(R.id.share_container));

		resultList = (ListView) findViewById(R.id.tijian_result_list);
		scoreText = ((TextView) findViewById(R.id.score_tw_x));
		examRemark = ((TextView) findViewById(R.id.exam_remark_tw));
		resultAdapter = new ResultAdapter(this);
		// The adapter calls back into onItemClick, which opens the password popup or the update
		// dialog.
		resultAdapter.setListener(this); // 注册回调
		Intent localIntent = getIntent();
		// The Intent keys here are lowercase ("tijianobject", "cesuobject"). onActivityResult
		// reads "tijianObject" and "cesuObject".
		examResult = (ExamResultModel) localIntent.getSerializableExtra("tijianobject");
		speedTest = (SpeedTestModel) localIntent.getSerializableExtra("cesuobject");
		rid = localIntent.getStringExtra("rid");

		Logger.logDebug("node->", "tijianObject:" + examResult);

		tijianTitle = ((TextView) findViewById(R.id.tijian_title));
		cesuTitle = ((TextView) findViewById(R.id.cesu_title));
		cesuRemark = ((TextView) findViewById(R.id.cesu_remark_tw));
		downloadLabel = ((TextView) findViewById(R.id.xiaxing));
		downloadCount = ((TextView) findViewById(R.id.xiaxing_count));
		downloadUnit = ((TextView) findViewById(R.id.xiaxing_unit));
		uploadLabel = ((TextView) findViewById(R.id.shangxing));
		uploadCount = ((TextView) findViewById(R.id.shangxing_count));
		uploadUnit = ((TextView) findViewById(R.id.shangxing_unit));
		broadbandLabel = ((TextView) findViewById(R.id.broadband));
		broadbandCount = ((TextView) findViewById(R.id.broadband_count));
		broadbandUnit = ((TextView) findViewById(R.id.boradband_unit));
		scoreLater = ((TextView) findViewById(R.id.score_later));
		textScore = ((TextView) findViewById(R.id.text_score));

		topBanner = findViewById(R.id.top_bannner);
		// Runs after all the text views above are found, because it sets px sizes on each of them.
		applyTextSizes();

		routerPasswordEdit.setOnEditorActionListener(new ExamReportEditorActionListener(this));
		wifiPasswordEdit.setOnEditorActionListener(new PhysicalExamEditorActionListener(this));
		routerPasswordEdit.setOnFocusChangeListener(new PhysicalExamFieldVFocusListener(this));
		wifiPasswordEdit.setOnFocusChangeListener(new PhysicalExamFieldWFocusListener(this));
		routerPasswordEdit.addTextChangedListener(new PhysicalExamFieldVTextWatcher(this));
		wifiPasswordEdit.addTextChangedListener(new PhysicalExamFieldWTextWatcher(this));

		// Without an exam result the score, colours and list stay at their layout defaults.
		if (examResult != null) {
			showScore(examResult.getScore());
			examItems = examResult.getList();
			resultAdapter.setItems(examItems);
			resultList.setAdapter(resultAdapter);
		}

		// Without a speed test result the speed figures keep their layout text and speedActId
		// stays null.
		if (speedTest != null) {
			speedActId = speedTest.getActId();
			double downSpeed = speedTest.getDownSpeed();
			// The cutoff is strict: 1024 stays in KB/s, while 2048 goes through
			// NumberUtils.divideOneDecimal(2048, 1024) and is shown as MB/s.
			if (downSpeed > 1024) {
				downloadCount.setText(new StringBuilder().append(
						NumberUtils.divideOneDecimal(speedTest.getDownSpeed(), 1024))
						.toString());
				downloadUnit.setText("MB/s");
			} else {
				// A speed of exactly 0 is shown as "0". Any other value is shown through
				// String.valueOf of the double, so a speed of 512 appears as "512.0".
				downloadCount.setText(speedTest.getDownSpeed() == 0 ? "0" : String
						.valueOf(speedTest.getDownSpeed() == 0 ? "0" : speedTest
								.getDownSpeed()));
				downloadUnit.setText("KB/s");
			}
			double upSpeed = speedTest.getUpSpeed();
			if (upSpeed > 1024) {
				uploadCount.setText(new StringBuilder().append(
						NumberUtils.divideOneDecimal(speedTest.getUpSpeed(), 1024))
						.toString());
				uploadUnit.setText("MB/s");
			} else {
				uploadCount.setText(speedTest.getUpSpeed() == 0 ? "0" : String
						.valueOf(speedTest.getUpSpeed() == 0 ? "0" : speedTest
								.getUpSpeed()));
				uploadUnit.setText("KB/s");
			}
			// Bandwidth gets no unit conversion, unlike the two speeds above.
			broadbandCount.setText(new StringBuilder().append(speedTest.getBrandWidth())
					.toString());
		}
		tag = localIntent.getIntExtra("tag", 0);
		// Mode 0x200 passes the tag to the adapter and turns off update clicks through canUpdate.
		// It is the only branch that sends no score broadcasts.
		if (tag == 0x200) {
			resultAdapter.setMode(tag);
			centerTitle.setText(getResources().getString(R.string.tijian_history_record));
			tijianTitle.setText(getResources().getString(R.string.optimize_report));
			optimizeBtn.setVisibility(View.GONE);
			shareContainer.setVisibility(View.VISIBLE);
			completeBtn.setText(R.string.text_return);
			canUpdate = false;
		} else if (tag == 0x100) {
			// This dereferences examResult, so this branch and the else branch need the exam
			// result extra to be present.
			sendLastScoreBroadcasts();
			centerTitle.setText(getResources().getString(R.string.optimize_detail));
			tijianTitle.setText(getResources().getString(R.string.optimize_report));
			optimizeBtn.setVisibility(View.GONE);
			shareContainer.setVisibility(View.VISIBLE);
		} else {
			// This is the default mode: no tag, or any value other than 0x100 and 0x200.
			sendLastScoreBroadcasts();
			centerTitle.setText(getResources().getString(R.string.tijian_detail));
			// Ids 501, 502 and 103 are skipped because onItemClick handles them itself. Any other
			// item whose status is not 1 means the optimize button is needed.
			for (int i = 0; i < examItems.size(); i++) {
				ExamItemInfo examItemInfo = examItems.get(i);
				if (examItemInfo.getItemId() == 501
						|| examItemInfo.getItemId() == 502
						|| examItemInfo.getItemId() == 103) {
					continue;
				} else {
					if (examItemInfo.getStatus() == 1) {
						continue;
					} else {
						needOptimize = true;
						optimizeBtn.setVisibility(View.VISIBLE);
						// Leaves initViews at the first item that needs work, so
						// showShareContainer below is skipped and the optimize button stays
						// visible.
						return;
					}
				}
			}
			// Reached only if the loop found nothing to optimize, including the case of an empty
			// list.
			if(!needOptimize){
				showShareContainer();
			}
		}

	}

	/**
	 * Colours the score, the report title and the remark by band: 70–100 green, 40–69 yellow, 0–39
	 * red. The optimize button background is set to match. A score outside 0–100 changes no
	 * colours, but its number is still shown; for example, 85 is green and 105 keeps the old
	 * colours.
	 */
	void showScore(int score) {
		if (score >= 70 && score <= 100) {
			scoreText.setTextColor(getResources().getColor(R.color.report_green));
			tijianTitle.setBackgroundColor(getResources()
					.getColor(R.color.report_green));
			examRemark.setTextColor(getResources().getColor(R.color.report_green));
			optimizeBtn.setBackgroundResource(R.drawable.single_speed_btn__selector);
		} else if (score >= 40 && score <= 69) {
			scoreText.setTextColor(getResources()
					.getColor(R.color.report_yellow));
			tijianTitle.setBackgroundColor(getResources().getColor(
					R.color.report_yellow));
			examRemark.setTextColor(getResources().getColor(
					R.color.report_yellow));
			optimizeBtn.setBackgroundResource(R.drawable.setting_safe_btn__selector);
		} else if (score >= 0 && score <= 39) {
			scoreText.setTextColor(getResources()
					.getColor(R.color.report_red));
			tijianTitle.setBackgroundColor(getResources()
					.getColor(R.color.report_red));
			examRemark.setTextColor(getResources()
					.getColor(R.color.report_red));

			optimizeBtn.setBackgroundResource(R.drawable.youhua_btn__selector);
		}
		// Set whatever the band, so the number always matches the latest score passed in.
		scoreText.setText(new StringBuilder().append(score).toString());

	}

	/**
	 * Each size goes through DensityUtil.scaleSize and is applied in raw pixels (COMPLEX_UNIT_PX),
	 * so the scaled value is not scaled again by the system.
	 */
	private void applyTextSizes() {
		scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.scaleSize(this, 40));
		tijianTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.scaleSize(this, 18));
		cesuTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.scaleSize(this, 18));
		cesuRemark.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.scaleSize(this, 12));
		downloadLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.scaleSize(this, 16));
		downloadCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.scaleSize(this, 16));
		downloadUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.scaleSize(this, 16));

		uploadLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.scaleSize(this, 16));
		uploadCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.scaleSize(this, 16));
		uploadUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.scaleSize(this, 16));

		broadbandLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.scaleSize(this, 18));
		broadbandCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.scaleSize(this, 18));
		broadbandUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.scaleSize(this, 18));

		examRemark.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.scaleSize(this, 12));
		scoreLater.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.scaleSize(this, 25));

		optimizeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.scaleSize(this, 18));

		settingSafeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.scaleSize(this, 18));
		completeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.scaleSize(this, 18));

		shareBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.scaleSize(this, 18));

		textScore.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.scaleSize(this, 15));
	}

	/**
	 * The activity itself handles every click and checkbox change and tells sources apart by
	 * comparing view references in onClick and onCheckedChanged.
	 */
	private void bindClickListeners() {
		backBtn.setOnClickListener(this);
		optimizeBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		completeBtn.setOnClickListener(this);
		settingSafeBtn.setOnClickListener(this);
		// 密码框的右边可见checkbox监听
		routerPassCheckBox.setOnCheckedChangeListener(this);
		wifiPassCheckBox.setOnCheckedChangeListener(this);
		// pop两个按钮监听
		popSureBtn.setOnClickListener(this);
		popCancelBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
	}

	/**
	 * Set only by the default branch of initViews, when some item other than 501, 502 or 103 has a
	 * status other than 1.
	 */
	boolean needOptimize = false;

	/**
	 * Dispatches on the view that was clicked. The optimize path passes the current results on to
	 * OptimizeDetailActivity and closes this screen. The sure button submits both field texts, and
	 * submitPasswords decides which of them are used.
	 */
	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		} else if (v == optimizeBtn) {
			MobclickAgent.onEvent(this,"click_optimize_operate",getResources().getString(R.string.tongji_click_optimize_operate));
			Intent localIntent = new Intent(this,OptimizeDetailActivity.class);
			localIntent.putExtra("tijianObject", examResult);
			localIntent.putExtra("cesuobject", speedTest);
			localIntent.putExtra("rid", rid);
			startActivity(localIntent);
			finish();
		} else if (v == shareBtn) {
			MobclickAgent.onEvent(this,"click_share_operate",getResources().getString(R.string.tongji_click_share_operate));
			String result = "";
			// With no speed result, or a remark percent under 60, the share text is always the
			// score sentence.
			if (speedTest == null || speedTest.getRemarkPercent() < 60) {
				result = "#\tRouterMate\t#\t"+this.getString(R.string.text_my_network_health_index_is)
						+ " "
						+ examResult.getScore()
						+ ", " + "LOL";
			} else {
				// nextInt(2) returns 0 or 1, so l is 0 or 1 with equal odds. That chooses between
				// the speed remark and the score sentence.
				int nextInt = new Random().nextInt(2);
				long l = Math.abs(nextInt % 2);
				if (l == 0) {
					// The remark is reworded by replacing only its first match of the text_you
					// string with text_i.
					result = "#\tRouterMate\t#\t"
							+ speedTest.getExamRemark().replaceFirst(
									this.getString(R.string.text_you),
									this.getString(R.string.text_i));
				} else {
					result = "#\tRouterMate\t#\t"
							+ this.getString(R.string.text_my_network_health_index_is) + examResult.getScore() + ", "
							+ "LOL";
				}
			}
			// 分享
			shareHelper = new ShareHelper(this);
			// The shared text is the chosen sentence, two tabs, and the add_speed_result string,
			// shared with a fixed drawable.
			shareHelper.share(null, result + "\t\t"
					+ this.getResources().getString(R.string.add_speed_result),
					R.drawable.share_low);
		} else if (v == completeBtn) {
			MobclickAgent.onEvent(this,"click_complete_operate",getResources().getString(R.string.tongji_click_complete_operate));
			finish();
		} else if (v == settingSafeBtn) {
			MobclickAgent.onEvent(this,"click_setting_safe_operate");
			showPasswordPopup();
		} else if (v == popCancelBtn) {
			popupWindow.dismiss();
		} else if (v == popSureBtn) {
			// getText().toString() never returns null, so submitPasswords always gets strings,
			// which may be empty.
			submitPasswords(routerPasswordEdit.getText().toString(), wifiPasswordEdit.getText()
					.toString());
		}
	}

	/**
	 * Only request code 0x100 with RESULT_OK is handled. Each returned model replaces the current
	 * one only when it is non-null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The share container is shown even when data is null, as long as the code and result
		// match.
		if (requestCode == 0x100 && resultCode == RESULT_OK) {
			if (data != null) {
				ExamResultModel datahModel = (ExamResultModel) data.getSerializableExtra("tijianObject");
				SpeedTestModel datacModel = (SpeedTestModel) data.getSerializableExtra("cesuObject");
				if (datahModel != null) {
					this.examResult = datahModel;
					examItems = examResult.getList();
					resultAdapter.setItems(examItems);
					resultAdapter.notifyDataSetChanged();
					showScore(examResult.getScore());
				}
				if (datacModel != null) {
					this.speedTest = datacModel;
					// The speeds are written as plain values without the KB/s to MB/s conversion
					// done in initViews, and the unit labels keep their earlier text.
					downloadCount.setText(new StringBuilder().append(speedTest.getDownSpeed())
							.toString());
					uploadCount.setText(new StringBuilder().append(speedTest.getUpSpeed())
							.toString());
					broadbandCount.setText(new StringBuilder().append(speedTest.getBrandWidth())
							.toString());
				}
			}
			showShareContainer();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Swaps the optimize button for the share and complete buttons.
	 */
	final void showShareContainer() {
		optimizeBtn.setVisibility(View.GONE);
		shareContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * java.util.Timer runs the task on its own background thread after 500 ms, not on the UI
	 * thread.
	 */
	private void hideViewLater(final View localView) {
		Timer localTimer = new Timer();
		localTimer.schedule(new HideKeyboardTask(this,localView), 500L);
	}

	/**
	 * Builds a new popup the size of the screen minus the top banner and status bar. It shows only
	 * the password layouts chosen by the mode flags and masks each field according to its
	 * checkbox. It then schedules two delayed tasks and registers a dismiss listener.
	 */
	private void showPasswordPopup() {
		int width = getWindowManager().getDefaultDisplay().getWidth();

		int pop_height = getWindowManager().getDefaultDisplay().getHeight();
		// When DensityUtil reports a smart bar, 120 px is taken off the usable height.
		if(DensityUtil.hasSmartBar()){
			Logger.logDebug("nott->", "smart");
			pop_height = pop_height - 120;
		}
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		// The top of the visible frame is the status bar height, because the decor view's visible
		// frame starts below the status bar.
		int statusBarHeight = frame.top;

		// For example, a 1280 px screen with no smart bar, a 96 px banner and a 50 px status bar
		// gives a popup height of 1280 − 96 − 50 = 1134.
		popupWindow = new PopupWindow(this);
		popupWindow.setContentView(safeSettingView);
		popupWindow.setWidth(width);//设置窗口宽度范围
		// 高度为屏幕高度减去顶部标题栏和状态栏的高度
		popupWindow.setHeight((int)(pop_height - this.getResources().getDimension(R.dimen.top_banner_height) - statusBarHeight));
		// 实例化一个ColorDrawable,半透明黑色
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation2);
		popupWindow.setFocusable(true);
		// Anchored at the bottom centre of the main layout, with a translucent black background
		// and focusable so the fields can take input.
		popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// Visibility is set from the flags each time the popup opens, because safeSettingView is
		// reused between openings.
		if(wifiPasswordMode){
			wifiLayout.setVisibility(View.VISIBLE);
		}else{
			wifiLayout.setVisibility(View.GONE);
		}
		if(routerPasswordMode){
			routerLayout.setVisibility(View.VISIBLE);
		}else{
			routerLayout.setVisibility(View.GONE);
		}
		// A checked box means the text is masked; an unchecked box means it is shown plainly.
		// onCheckedChanged uses the same rule.
		if (routerPassCheckBox.isChecked()) {
			routerPasswordEdit
					.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			routerPasswordEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		}

		if (wifiPassCheckBox.isChecked()) {
			wifiPasswordEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		} else {
			wifiPasswordEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		}

		// showAtLocation is called a second time, after the layouts and transformations have been
		// updated.
		popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Runs HideKeyboardTask on safeSettingView after 500 ms.
		hideViewLater(safeSettingView);
		// Both delayed tasks use the same 500 ms delay, one through the Timer and one through the
		// main-thread handler.
		handler.postDelayed(new ExamReportResetRunnable(this), 500L);
		popupWindow.setOnDismissListener(new ExamReportDismissListener(this));
	}

	/**
	 * 保存密码
	 */
	void submitPasswords(String password, String wifikey) {
		// 提示网络不通
		if (!MiscUtils.isNetworkConnected(this)) {
			// With no network, a toast is shown and nothing else is checked or sent.
			ToastHelper.show(this, 110,"", 0);
			return;
		}
		// Only the fields for active modes are checked. Any failure shows a toast and returns
		// before a request is made. The router password must be non-empty, must not equal "admin"
		// (case-sensitive, so "Admin" passes), must have no Chinese text, and must be 5–63
		// characters long. The Wi-Fi key must be non-empty, have no Chinese text, and be 8–63
		// characters long.
		Map<String, String> params = new HashMap<String, String>();
		if (routerPasswordMode) {
			if ("".equalsIgnoreCase(password)) {
				ToastHelper.show(
						this,
						-1,
						getString(R.string.text_please_enter_the_router_passwords),
						0, ToastHelper.ToastType.ERROR);
				return;
			}
			// 密码为默认的admin时，提示
			if (password.equals("admin")) {
				ToastHelper
						.show(
								this,
								-1,
								getString(R.string.text_the_default_password_is_not_secure_please_reset_it),
								0, ToastHelper.ToastType.ERROR);
				return;
			}

			// 判断密码是否含有中文
			if (CommonUtil.containsChinese(password)) {

				ToastHelper.show(
						this,
						-1,
						getString(R.string.text_does_not_be_allowed_to_enter_the_chinese_text),
						0, ToastHelper.ToastType.ERROR);
				return;
			}
			// For example, "abcd" (4 characters) is rejected here, while "abcdefg" (7 characters)
			// passes.
			if (password.length() < 5 || password.length() > 63) {
				ToastHelper.show(this, -1,
						"The router password length between 5-63", 0,
						ToastHelper.ToastType.WARN);
				return;
			}
			params.put("password", password);
		}
		if (wifiPasswordMode) {
			if ("".equalsIgnoreCase(wifikey)) {
				ToastHelper.show(this, -1,
						getString(R.string.text_please_enter_the_wifi_passwords), 0, ToastHelper.ToastType.ERROR);
				return;
			}
			// 判断密码是否含有中文
			if (CommonUtil.containsChinese(wifikey)) {

				ToastHelper.show(
						this,
						-1,
						getString(R.string.text_does_not_be_allowed_to_enter_the_chinese_text),
						0, ToastHelper.ToastType.ERROR);
				return;
			}
			// The minimum is higher than the router's: a 7-character key that would pass as a
			// router password is rejected here.
			if (wifikey.length() < 8 || wifikey.length() > 63) {
				ToastHelper.show(this, -1,
						"The WIFI password length between 8-63", 0,
						ToastHelper.ToastType.WARN);
				return;
			}
			params.put("wifikey", wifikey);
		}

		// These common parameters are added only after every active check has passed. examResult
		// must be non-null here.
		params.put("token", AccountStore.getInstance().getToken());
		params.put("rid", this.rid);
		params.put("actid", examResult.getActId());
		params.put("path", "api/clinet/set_safe_key");
		RequestParams rp = new RequestParams(params);
		// The server route goes in the "path" parameter, and PasswordSetCallback handles the
		// response.
		httpClient.post(
				ApiConstants.deprecatedTwxApiUrl, rp, new PasswordSetCallback(this));
	}
	
	/**
	 * 选择升级dialog
	 * 
	 */
	private void showUpdateDialog(String sure, String later, String tip) {

		// ExamDialogBinder gets the tip and the two button labels for the upgrade dialog layout.
		DialogHelper.showViewDialog(R.layout.chooseupgrade_dialog, this, new ExamDialogBinder(this,tip,sure,later));
	}

	/**
	 * Sends the same payload under two actions, "hiwifi.helper.lastscore" and
	 * "com.helper.updatevalue". Each is told apart by "type" ("history" or "tijian_score"). The
	 * speed extra here uses the key "cesuObject".
	 */
	void broadcastLastScore(String lastscore){        
		// lastscore is passed on exactly as given, without parsing.
		Intent intent = new Intent();
		intent.putExtra("type", "history");
        intent.putExtra("lastscore", lastscore);
        intent.putExtra("tijianObject", examResult);
        intent.putExtra("cesuObject", speedTest);
        intent.setAction("hiwifi.helper.lastscore");
        sendBroadcast(intent);
        
        // A second, separate Intent is built, so the two broadcasts have independent extras.
        intent = new Intent();
        intent.putExtra("type", "tijian_score");
        intent.putExtra("lastscore", lastscore);
        intent.putExtra("tijianObject", examResult);
        intent.putExtra("cesuObject", speedTest);
        intent.setAction("com.helper.updatevalue");
        sendBroadcast(intent);              
	}
	
	/**
	 * 切换密码的显示方式
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean b) {
		// Checks against both checkboxes by reference; a change from any other button does
		// nothing.
		if (button == wifiPassCheckBox) {
			if (b) {
				wifiPasswordEdit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			} else {
				wifiPasswordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			}
		} else if (button == routerPassCheckBox) {
			if (b) {
				routerPasswordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			} else {
				routerPasswordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			}
		}
	}

	/**
	 * Shows the loading dialog through DialogHelper, with no message passed.
	 */
	protected void showLoading() {
		DialogHelper.showLoadingDialog(this, null);
	}

	protected void hideLoading() {
		DialogHelper.dismissLoadingDialog();
	}

	/**
	 * Id 501 opens the popup for the Wi-Fi key only, and 502 for the router password only. Id 103
	 * shows the update dialog only when canUpdate is true and the current router's reboot flag is
	 * 1. Any other id only records currentItem.
	 */
	@Override
	public void onItemClick(ExamItemInfo ei) {
		this.currentItem = ei;
		if (ei.getItemId() == 501) {
			wifiPasswordMode = true;
			routerPasswordMode = false;
			passEditText.setText(getResources().getText(R.string.wifi_pass_edit));
			showPasswordPopup();
		} else if (ei.getItemId() == 502) {
			routerPasswordMode = true;
			wifiPasswordMode = false;
			passEditText.setText(getResources().getText(R.string.router_pass_edit));
			showPasswordPopup();
		} else if(ei.getItemId() == 103 && canUpdate){
			// The router is fetched fresh from the application on each click and kept in
			// routerInfo.
			routerInfo = QuanevoApplication.getInstance().getCurrentRouter();
			if(routerInfo != null && routerInfo.getRebootFlag() == 1){
				// 显示升级提示
				showUpdateDialog(getString(R.string.text_update_now),getString(R.string.text_after_minutes_to_update),getString(R.string.text_router_will_restart_during_the_update_process));				
			}
			
		}
		}

	/**
	 * Created on the main thread along with the activity, so tasks posted through it run on the UI
	 * thread.
	 */
	private Handler handler = new Handler();

	private View topBanner;
	/**
	 * 启动优化
	 */
	void startOptimize(RouterInfo routerInfo, String time) {
		// 提示网络不通
		if (!MiscUtils.isNetworkConnected(this)) {
			// The same no-network toast as in submitPasswords; no time is marked and no request is
			// sent.
			ToastHelper.show(this, 110,"", 0);
			return;
		}
		// The time is marked by the router's MAC before the request is sent, so routerInfo must be
		// non-null.
		TimeRecord.getInstance().markTime(routerInfo.getMac());

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", AccountStore.getInstance().getToken());
		params.put("actid", examResult.getActId());
		params.put("item_id", new StringBuilder().append(currentItem.getItemId())
				.toString());
		params.put("path", "api/exam/do_exam_optimize");
		params.put("rid", this.rid);
		// 有延迟时间时一并传入
		if(time != null && !"".equals(time)){
			// For example, time "5" adds delay_time_min=5. A null or empty time leaves the
			// parameter out.
			params.put("delay_time_min", time);
		}
		RequestParams rp = new RequestParams(params);
		// Unlike the password request, this post passes the activity as its first argument, and
		// SingleExamCallback handles the response.
		httpClient.post(this, ApiConstants.deprecatedTwxApiUrl, rp, new SingleExamCallback(this));

	}

	/**
	 * Cleared only by tag 0x200 in initViews. While it is false, clicking item 103 does nothing.
	 */
	private boolean canUpdate = true;

	/**
	 * 键盘收起时关闭密码弹窗
	 */
	@Override
	public void onKeyboardStateChanged(boolean keyboardShown,
			int layoutHeight) {
		// Hiding the keyboard closes the password popup, but only if a popup exists and is
		// showing.
		if (!keyboardShown && popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}

	/**
	 * Only calls through to the superclass; this class has no cleanup of its own.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Same two broadcasts as broadcastLastScore, with the score taken from examResult. examResult
	 * must be non-null by the time this runs.
	 */
	private void sendLastScoreBroadcasts() {
		// The score is turned into a string the same way showScore does. This is the call made
		// from initViews in modes 0x100 and default.
		Intent intent = new Intent();
		intent.putExtra("type", "history");
		intent.putExtra("lastscore", new StringBuilder().append(examResult.getScore()).toString());
		intent.putExtra("tijianObject", examResult);
		intent.putExtra("cesuObject", speedTest);
		intent.setAction("hiwifi.helper.lastscore");
		sendBroadcast(intent);

		intent = new Intent();
		intent.putExtra("type", "tijian_score");
		intent.putExtra("lastscore", new StringBuilder().append(examResult.getScore()).toString());
		intent.putExtra("tijianObject", examResult);
		intent.putExtra("cesuObject", speedTest);
		intent.setAction("com.helper.updatevalue");
		sendBroadcast(intent);
	}
	
	/**
	 * MobclickAgent.onPause is paired with the onResume call below, to mark this screen's session
	 * in the analytics.
	 */
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	/**
	 * MobclickAgent.onResume runs after super.onResume, once the activity is in the foreground
	 * again.
	 */
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
}
