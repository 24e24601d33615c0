/*
 * Shows the last router check score and lets the user start a new check or open the last report.
 * initViews inflates the layout, initData looks up the views and registers a score receiver, and
 * initListeners binds clicks and calls bindViews. bindViews fills the score from an optional push
 * payload, then requests the last history and the last-history detail from the server.
 * ScoreReceiver picks up the score broadcast from OptimizeDetailActivity and swaps in the new exam
 * and speed-test objects. hasLastReport, examObject and speedTestObject together decide whether
 * the report can be opened.
 */
package com.quanevo.helper.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.helper.DAL.cache.CacheKey;
import com.quanevo.helper.DAL.storage.PreferencesUtil;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.model.ExamResultModel;
import com.quanevo.helper.model.PushMessageModel;
import com.quanevo.helper.model.RouterInfo;
import com.quanevo.helper.model.SpeedTestModel;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 体检加速界面
 */
public class PhysicalAddSpeedActivity extends BaseActivity {

	/**
	 * Read from the "routerInfo" extra. It supplies rid and the id passed to HealthExamActivity.
	 */
	private RouterInfo routerInfo;

	// 执行体检加速
	private Button addSpeedButton;

	// 上次扫描时间显示
	TextView dateView;

	// 是否没有历史记录
	boolean hasNoData;
	int status;
	String message;
	String result;
	ArrayList historyList;
	// 体检结果
	ExamResultModel examObject;
	// 测速结果
	SpeedTestModel speedTestObject;
	/**
	 * 路由器id
	 */
	private String rid = "";
	// 消息接收器
	private ScoreReceiver scoreReceiver;
	// 体检分数
	TextView scoreView;
	private Intent intent;
	// 体检分数：none
	private LinearLayout noScoreLayout;

	private LinearLayout lastScoreBottom;
	private TextView lastScoreTitle;
	// 体检分数：有分数
	private RelativeLayout lastScoreLayout;

	// 加载分数ing
	ProgressBar loadingProgress;

	private HttpClient2 httpClient;

	// 消息接受者
	private PushMessageModel receiverInfo;
	/**
	 * Both flags gate the last-score click. In this class only ScoreReceiver sets hasLastReport.
	 */
	boolean evaluationIncomplete = false;
	boolean hasLastReport = false;

	@Override
	protected void onButtonClick(View v) {
		if (v == addSpeedButton) {
			MobclickAgent.onEvent(this, "click_tijian_addspeed", getResources().getString(R.string.tongji_click_tijian_addspeed));
			intent = new Intent(this, HealthExamActivity.class);
			intent.putExtra("routerId", routerInfo.getRouterId());
			startActivity(intent);
			return;
		}
		if (v == lastScoreLayout) {
			if (!MiscUtils.isNetworkConnected(this)) {
				ToastHelper.show(this, 110, "", 0);
				return;
			}
			if(evaluationIncomplete&&hasLastReport){
				ToastHelper.show(this, -1, getString(R.string.text_evaluation_is_not_completed), 0);
			}
			MobclickAgent.onEvent(this, "click_exam_history", getString(R.string.text_click_to_open_the_last_time_evaluation_details));
			if (examObject != null && speedTestObject != null&&hasLastReport) {
				intent = new Intent(this, PhysicalExamReportActivity.class);
				intent.putExtra("tijianobject", examObject);
				intent.putExtra("cesuobject", speedTestObject);
				intent.putExtra("rid", rid);
				intent.putExtra("tag", 512);
				startActivity(intent);
			}

		}

	}

	@Override
	protected void initData() {
		setTitleRes(R.string.tijian_add_speed);
		Intent intent = getIntent();
		routerInfo = (RouterInfo) intent.getSerializableExtra("routerInfo");

		// The extra key "reveiver" must match the sender's spelling exactly.
		receiverInfo = (PushMessageModel) intent.getSerializableExtra("reveiver");

		if (routerInfo != null) {
			rid = routerInfo.getRouterId();
		}
		httpClient = QuanevoApplication.getHttpClient();
		addSpeedButton = (Button) findViewById(R.id.tijian_addspeed);
		Animation ttran = AnimationUtils.loadAnimation(PhysicalAddSpeedActivity.this, R.anim.scalsmalltobig);
		addSpeedButton.startAnimation(ttran);
		// 体检分数info
		scoreView = (TextView) findViewById(R.id.before_score);
		((TextView) findViewById(R.id.center_title)).setText(R.string.text_evaluation_speed_measurements);
		// 最后一次扫描时间
		dateView = (TextView) findViewById(R.id.date);

		// 180 dp is converted to pixels and applied in pixel units, so font scaling does not
		// enlarge it.
		scoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MiscUtils.dpToPx(this, 180.0F));

		// 体检和云测速历史记录
		lastScoreLayout = (RelativeLayout) findViewById(R.id.ll_last_score);

		// 没有分数时显示
		noScoreLayout = (LinearLayout) findViewById(R.id.ll_no_score);
		loadingProgress = (ProgressBar) findViewById(R.id.load_scroe_progress);
		// 体检测速得分
		lastScoreBottom = (LinearLayout) findViewById(R.id.ll_last_scroe_bottom);
		// 体检测速标题
		lastScoreTitle = (TextView) findViewById(R.id.tv_last_scroe_titile);
		Typeface mFace = Typeface.createFromAsset(getAssets(), "LockClock.ttf");
		scoreView.setTypeface(mFace);
		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// activity, including time in the background.
		registerScoreReceiver();

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.examination_addspeed_activity);
	}

	@Override
	protected void refreshData() {
	}

	/**
	 * A score is drawn only when a push payload is present. The after-optimize score wins over the
	 * before-optimize score, and zero counts as missing. Both server requests are sent either way.
	 */
	private void bindViews() {

		if (receiverInfo != null) {
			hasNoData = false;
			if (receiverInfo.getScoreAfterOptimize() != 0 || receiverInfo.getScoreBeforeOptimize() != 0) {
				if (receiverInfo.getExamTime() != 0) {
					dateView.setText(MiscUtils.formatTimeAgo(receiverInfo.getExamTime()));
					dateView.setVisibility(View.VISIBLE);
				}
			}
			if (receiverInfo.getScoreAfterOptimize() != 0) {
				showLastScore(receiverInfo.getScoreAfterOptimize() + "");
			} else if (receiverInfo.getScoreBeforeOptimize() != 0) {
				showLastScore(receiverInfo.getScoreBeforeOptimize() + "");
			}
		} else {
			hasNoData = true;
		}
		requestLastHistory();
		initLayout();
	}

	private void showScore(int score) {

		// Unlike OptimizeDetailActivity, there is no upper bound here, so any score of 70 or more
		// is green.
		if (score >= 70) {
			// 优秀
			scoreView.setTextColor(getResources().getColor(R.color.report_green));
		} else if (score >= 40 && score <= 69) {
			// 良好
			scoreView.setTextColor(getResources().getColor(R.color.report_yellow));
		} else if (score >= 0 && score <= 39) {
			scoreView.setTextColor(getResources().getColor(R.color.report_red));
		}
		scoreView.setText(score + "");
		scoreView.setVisibility(View.VISIBLE);

	}

	public void showLastScore(String lastScore) {
		// Null, empty or "-1" show the no-score layout. Any other value goes to Integer.parseInt,
		// which throws on non-numeric text.
		if (lastScore == null || "".equals(lastScore) || "-1".equals(lastScore)) {
			noScoreLayout.setVisibility(View.VISIBLE);
			lastScoreLayout.setVisibility(View.GONE);
			lastScoreBottom.setVisibility(View.GONE);
			lastScoreTitle.setVisibility(View.GONE);
		} else {
			showScore(Integer.parseInt(lastScore));
			lastScoreLayout.setVisibility(View.VISIBLE);
			lastScoreBottom.setVisibility(View.VISIBLE);
			lastScoreTitle.setVisibility(View.VISIBLE);
			noScoreLayout.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initListeners() {
		addSpeedButton.setOnClickListener(this);
		lastScoreLayout.setOnClickListener(this);
		bindViews();
	}

	/**
	 * 是否有历史记录
	 */
	private void requestLastHistory() {
		// Without a network connection, a toast is shown and no request is sent.
		if (!MiscUtils.isNetworkConnected(PhysicalAddSpeedActivity.this)) {
			ToastHelper.show(this, 110, "", 0);
			return;
		}
		Map item = new HashMap();
		// The token comes from the login preferences, with an empty string as the default.
		item.put("token", (String) PreferencesUtil.getValue(PhysicalAddSpeedActivity.this, CacheKey.LOGIN_CACHE.getKey(), "token", ""));
		item.put("rid", rid);
		item.put("android_client_ver", QuanevoApplication.clientVersion + "");
		RequestParams params = new RequestParams(item);
		httpClient.post(this, "https://m.exam-service.example/api/Exam/getLastHistory", params, new AddSpeedHistoryCallback(
				this));

	}

	@Override
	protected void onDestroy() {
		// Cancels only the requests tagged with this activity before the receiver is removed.
		if (httpClient != null) {
			httpClient.cancelRequests(this, true);
		}
		unregisterScoreReceiver();
		super.onDestroy();
	}

	/**
	 * 体检得分。每次体检更新得分
	 */
	public void initLayout() {
		// Runs again on each call, so every exam refreshes the score through
		// AddSpeedScoreCallback.
		if (!MiscUtils.isNetworkConnected(PhysicalAddSpeedActivity.this)) {
			ToastHelper.show(this, 110, "", 0);
			return;
		}
		Map params = new HashMap();
		params.put("token", (String) PreferencesUtil.getValue(PhysicalAddSpeedActivity.this, CacheKey.LOGIN_CACHE.getKey(),
				"token", ""));
		params.put("rid", rid);

		RequestParams args = new RequestParams(params);

		httpClient.post(this, "https://m.exam-service.example/api/Exam/getLastHistoryDetail", args,
				new AddSpeedScoreCallback(this)

		);

	}

	/**
	 * 注册得分广播
	 */
	private void registerScoreReceiver() {
		// This action matches the ordered broadcast sent by
		// OptimizeDetailActivity.broadcastLastScore.
		IntentFilter filter = new IntentFilter("hiwifi.helper.lastscore");
		scoreReceiver = new ScoreReceiver();
		// From API 33 an export flag is required. RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(scoreReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(scoreReceiver, filter);
		}
	}

	/**
	 * 注销广播
	 */
	private void unregisterScoreReceiver() {
		// Guards against onDestroy running before initData has created the receiver.
		if (scoreReceiver != null) {
			unregisterReceiver(scoreReceiver);
		}

	}

	// 广播接收器
	private class ScoreReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// 体检结束返回的得分

				String lastScore = intent.getStringExtra("lastscore");
				// A score that fails to parse returns early, leaving the result objects and the
				// screen unchanged.
				if (lastScore != null && !"".equals(lastScore)) {
					int score;
					try {
						score = Integer.parseInt(lastScore);
					} catch (NumberFormatException e) {
						return;
					}
					// The time is stored in seconds, from currentTimeMillis divided by 1000, and
					// the new score is recorded as the before-optimize score.
					if (receiverInfo != null) {
						receiverInfo.setExamTime(System.currentTimeMillis() / 1000);
						receiverInfo.setScoreBeforeOptimize(score);
						dateView.setText(MiscUtils.formatTimeAgo(receiverInfo.getExamTime()));
					}
					examObject = (ExamResultModel) intent.getSerializableExtra("tijianObject");
					speedTestObject = (SpeedTestModel) intent.getSerializableExtra("cesuObject");
					// The report becomes openable only when the broadcast carried both result
					// objects.
					hasLastReport = examObject != null && speedTestObject != null;
					showLastScore(lastScore);

				} else {
					// Without a score, the objects are replaced but hasLastReport and the display
					// stay as they were.
					examObject = (ExamResultModel) intent.getSerializableExtra("tijianObject");
					speedTestObject = (SpeedTestModel) intent.getSerializableExtra("cesuObject");
				}

			}

		}

	}
}
