/*
 * Runs the optimization step of a router check and then shows a follow-up speed test. onCreate
 * reads the exam result, speed-test result and router id from the launching Intent, and keeps the
 * ids of items still to optimize. It then posts the first optimize item and a speed-test request,
 * and starts the ring animation. When that animation reports completion, onComplete scrolls the
 * speed panel in, asks for the speed result and schedules a refresh runnable. ProgressThread fills
 * the horizontal bar on its own thread, and it stops when the shared running flag goes false.
 * Network replies go to separate handler classes that receive this activity.
 */
package com.quanevo.helper.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.helper.DAL.task.ExamTimer;
import com.quanevo.helper.UI.view.HorizitalProgressBar;
import com.quanevo.helper.UI.view.OptimizeProgressView;
import com.quanevo.helper.UI.view.ScrollableLayout;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.NumberUtils;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ExamItemInfo;
import com.quanevo.helper.model.ExamResultModel;
import com.quanevo.helper.model.SpeedTestModel;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 加速后报告页面
 */
public class OptimizeDetailActivity extends Activity implements View.OnClickListener, OptimizeProgressView.OnCompleteListener {

	// 返回
	private ImageView backButton;
	// 进度条
	HorizitalProgressBar horizontalProgressBar;
	// 分数
	TextView scoreView;
	// 标题
	private TextView titleView;
	// 下载速度
	TextView downloadCountView;
	// 上传速度
	TextView uploadCountView;
	// 下载单位
	TextView downloadUnitView;
	// 上传单位
	TextView uploadUnitView;
	// 分数单位
	private TextView scoreUnitView;
	// 显示文字
	private TextView showTextView;
	// progressView
	OptimizeProgressView progressView;
	// 屏幕宽度
	int screenWidth;
	// DisplayMetrics
	private DisplayMetrics displayMetrics;
	// 线程控制
	boolean finished = false;
	// Running
	boolean running = true;
	// 进度
	double progress = 0.0;
	// 计数器
	int counter = 0;
	// 短延时
	private int shortDelay = 2000;
	// 中延时
	private int mediumDelay = 8000;
	// 长延时
	private int longDelay = 80000;
	// 体检结果
	ExamResultModel examObject;
	/**
	 * Started with 1000 in initViews and cancelled in onStop. It stays null when no exam result
	 * was passed in.
	 */
	ExamTimer timer;
	// 路由器ID
	String rid;
	/**
	 * Shared application client. Every request passes this activity as its context, which lets
	 * onStop cancel them all in one call.
	 */
	HttpClient2 httpClient;
	// 进度条每步间隔
	private long sleepInterval;
	// 测速结果
	SpeedTestModel speedTestObject;
	// 测速容器
	private RelativeLayout speedContainer;
	// 转盘容器
	private RelativeLayout wheelContainer;
	// 动效与测速容器
	private LinearLayout animContainer;
	// 动效滚动容器
	private ScrollableLayout scrollLayout;
	// 开始位置
	private int startProgress = 0;
	// 转盘容器高度的一半
	private int halfHeight = 0;
	// 优化项
	ArrayList itemList = new ArrayList();
	// 优化Ids
	ArrayList itemIds = new ArrayList();
	String pendingToken;
	String pendingTag;
	// 待优化数量
	private int pendingCount = 0;
	boolean isLoaded = false;
	boolean isStarted = false;
	// 优化ID
	int itemId;
	ArrayList extraItems = new ArrayList();
	ArrayList extraIds = new ArrayList();
	// 消息handler
	Handler handler = new OptimizeMessageHandler(this);

	/**
	 * The order below matters: startOptimization reads examObject and progressView, and initViews
	 * is what sets both.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 防止休眠

		setContentView(R.layout.optimize_detail_xml_activity);

		initViews();

		bindListeners();

		startOptimization();
	}

	/**
	 * All speed-panel, ring and bar setup sits inside the examObject null check, so without an
	 * exam result those views stay unconfigured.
	 */
	private void initViews() {
		Intent tijian = getIntent();
		examObject = (ExamResultModel) tijian.getSerializableExtra("tijianObject");
		speedTestObject = (SpeedTestModel) tijian.getSerializableExtra("cesuobject");
		rid = tijian.getStringExtra("rid");
		httpClient = QuanevoApplication.getHttpClient();
		scrollLayout = (ScrollableLayout) findViewById(R.id.animation_container);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;

		backButton = (ImageView) findViewById(R.id.back_btn);
		titleView = (TextView) findViewById(R.id.center_title);
		titleView.setText(getResources().getString(R.string.optimize_add_speed));

		scoreView = (TextView) findViewById(R.id.optimize_score_tw);
		scoreUnitView = (TextView) findViewById(R.id.score_unit);
		// Sizes are set in raw pixels from a dp conversion, so they follow screen density but
		// ignore the user's font scale.
		scoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MiscUtils.dpToPx(OptimizeDetailActivity.this, 40.0F));
		scoreUnitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MiscUtils.dpToPx(OptimizeDetailActivity.this, 25.0F));
		showTextView = (TextView) findViewById(R.id.show_text);
		showTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MiscUtils.dpToPx(OptimizeDetailActivity.this, 18.0F));
		downloadCountView = (TextView) findViewById(R.id.xiaxing_count);
		uploadCountView = (TextView) findViewById(R.id.shangxing_count);
		downloadUnitView = (TextView) findViewById(R.id.xiaxing_unit);
		uploadUnitView = (TextView) findViewById(R.id.shangxing_unit);

		progressView = (OptimizeProgressView) findViewById(R.id.optimize_progressBar);

		if (examObject != null) {
			if (examObject.getList().size() > 0) {
				itemList = examObject.getList();
				if (itemList != null && itemList.size() > 0) {
					for (int i = 0; i < itemList.size(); i++) {
						// Items with id 501, 502 or 103 are skipped, and so is any item whose
						// status is 1. Only the remaining ids are queued for optimization.
						if (((ExamItemInfo) itemList.get(i)).getItemId() != 501
								&& ((ExamItemInfo) itemList.get(i)).getItemId() != 502
								&& ((ExamItemInfo) itemList.get(i)).getItemId() != 103
								&& ((ExamItemInfo) itemList.get(i)).getStatus() != 1) {
							itemIds.add(((ExamItemInfo) itemList.get(i)).getItemId());
						}
					}
				}
				// The 8000 duration is only applied when the exam list is non-empty. Otherwise the
				// view keeps its own default.
				progressView.setTotalDuration(mediumDelay);
			}

			showScore(examObject.getScore());
			progressView.setScoreText(examObject.getScore() + "");
			animContainer = (LinearLayout) findViewById(R.id.container_anim);
			speedContainer = (RelativeLayout) findViewById(R.id.cesu_container_anim);
			wheelContainer = (RelativeLayout) findViewById(R.id.wheel_container);
			horizontalProgressBar = (HorizitalProgressBar) findViewById(R.id.horprogressBar);

			progressView.setRingColor1(getResources().getColor(R.color.rimColor0));
			progressView.setRingColor2(getResources().getColor(R.color.rimColor1));
			progressView.setRingColor3(getResources().getColor(R.color.rimColor2));
			progressView.setRingColor4(getResources().getColor(R.color.rimColor3));
			progressView.setRingColor5(getResources().getColor(R.color.rimColor4));
			progressView.setScoreColor(getResources().getColor(R.color.bar_color));
			progressView.setScoreTextSizeDp(45);
			progressView.setMinuteTextSizeDp(25);
			progressView.setStrokeWidthDp(15);
			progressView.setRingStrokeWidthDp(15);
			progressView.setRingSpacing(startProgress);

			horizontalProgressBar.setProgressColor(getResources().getColor(R.color.hor_color));
			horizontalProgressBar.setTitleTextSize(40);
			horizontalProgressBar.setMaxProgress(screenWidth);
			horizontalProgressBar.setNoteTextSize(18);
			horizontalProgressBar.setFooterText(getString(R.string.text_optimization_and_speed_mesurements));
			// Measuring with 0 specs (UNSPECIFIED) gives the wheel's wanted height before layout.
			// Half of it becomes the speed panel's height and, later, the scroll distance in
			// showSpeedAnimation.
			wheelContainer.measure(0, 0);
			halfHeight = wheelContainer.getMeasuredHeight() / 2;
			// -1 is MATCH_PARENT, so the panel spans the full width at half the wheel's height.
			android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(-1, halfHeight);
			speedContainer.setLayoutParams(param);
			timer = new ExamTimer();
			timer.start(1000);
		}
	}

	/**
	 * 达到100%，进入测速动画界面
	 */
	final void showSpeedAnimation() {
		// Called from onComplete once the ring animation ends. The scroll reuses halfHeight, which
		// is the same height the speed panel was given.
		showTextView.setVisibility(View.GONE);
		speedContainer.setVisibility(View.VISIBLE);
		scrollLayout.bringToFront();
		scrollLayout.animateScrollY(halfHeight, 1000);
		requestSpeedResult();
		// postDelayed takes milliseconds, so the refresh runs one second after the result request
		// is sent.
		handler.postDelayed(new OptimizeRefreshRunnable(this), 1000);
	}

	void showScore(int score) {

		// Scores from 70 to 100 turn green, 40 to 69 yellow and 0 to 39 red. A value outside
		// 0–100, such as 105, keeps the previous color but is still shown.
		if (score >= 70 && score <= 100) {
			// 优秀
			scoreView.setTextColor(getResources().getColor(R.color.report_green));
		} else if (score >= 40 && score <= 69) {
			// 良好
			scoreView.setTextColor(getResources().getColor(R.color.report_yellow));
		} else if (score >= 0 && score <= 39) {
			scoreView.setTextColor(getResources().getColor(R.color.report_red));
		}
		scoreView.setText(score + "");

	}

	/**
	 * 获取排行榜数据
	 */
	final void requestRank() {
		// Uses the speed test's act id, so speedTestObject must be set.
		Map params = new HashMap();
		params.put("token", AccountStore.getInstance().getToken());
		params.put("actid", this.speedTestObject.getActId());
		params.put("android_client_ver", QuanevoApplication.clientVersion + "");
		RequestParams requestParams = new RequestParams(params);
		httpClient.get("https://m.exam-service.example/api/Exam/getStRank", requestParams, new CesuRankHandler(this));

	}

	/**
	 * 计算网速数据
	 * 
	 * @param list
	 *            下载结果
	 * @return 平均速度，数据不足时为0
	 */
	double calculateAverage(ArrayList list) {
		// Lists of two or fewer samples return 0.0. Otherwise the first element is scaled by 0.8
		// and the last by 0.9 before averaging.
		list = NumberUtils.sortDoubleList(list);
		int sum = 0;
		if (list.size() > 2) {
			double first = (Double) list.get(0) * (0.8);
			double last = (Double) list.get(list.size() - 1) * (0.9);
			list.set(0, first);
			list.set(list.size() - 1, last);
			// 每步累加后取整
			for (int i = 0; i < list.size(); i++) {
				// The running sum is cast to int after each addition. Example: [10.0, 20.0, 30.0]
				// becomes [8.0, 20.0, 27.0], the sum goes 8, 28, 55, and the result is
				// safeDivideTwoDecimals(55, 3).
				sum = (int) (sum + (Double) list.get(i));
			}
			return NumberUtils.safeDivideTwoDecimals(sum, list.size());

		} else {
			return 0.0;
		}
	}

	/**
	 * 提交加速项
	 */
	final void submitOptimizeItem() {
		// Only the first queued id is sent. With no queued ids, no request is made.
		if (itemIds != null && itemIds.size() > 0) {
			itemId = (Integer) itemIds.get(0);
			Map item = new HashMap();
			item.put("token", AccountStore.getInstance().getToken());
			item.put("actid", examObject.getActId());
			item.put("item_id", itemId + "");
			item.put("path", "api/exam/do_exam_optimize");
			item.put("rid", rid);
			RequestParams params = new RequestParams(item);
			// The endpoint is named by the "path" entry, while the URL itself comes from
			// ApiConstants.
			httpClient.post(this, com.quanevo.helper.model.ApiConstants.deprecatedTwxApiUrl, params, new SingleExamHandler(this));
		}
	}

	/**
	 * 获取加速后得分
	 */
	final void requestOptimizeScore() {
		Map item = new HashMap();
		item.put("token", AccountStore.getInstance().getToken());
		item.put("actid", examObject.getActId() + "");
		item.put("android_client_ver", QuanevoApplication.clientVersion + "");
		RequestParams params = new RequestParams(item);
		httpClient.get("https://m.exam-service.example/api/Exam/getOptimizeScore", params, new OptimizeScoreHandler(this));

	}

	/**
	 * 广播得分变化
	 * 
	 * @param score
	 *            向体检页广播最新体检成绩
	 */
	void broadcastLastScore(String score) {
		// PhysicalAddSpeedActivity's ScoreReceiver listens for this first action and reads the
		// same "lastscore", "tijianObject" and "cesuObject" keys. The second, unordered broadcast
		// carries the same data with a "type" tag.
		Intent it = new Intent();
		it.putExtra("lastscore", score);
		it.setAction("hiwifi.helper.lastscore");
		it.putExtra("tijianObject", examObject);
		it.putExtra("cesuObject", speedTestObject);
		this.sendOrderedBroadcast(it, null);
		Intent intent = new Intent();
		intent.putExtra("type", "tijian_score");
		intent.putExtra("lastscore", score);
		intent.putExtra("tijianObject", examObject);
		intent.putExtra("cesuObject", speedTestObject);
		intent.setAction("com.helper.updatevalue");
		sendBroadcast(intent);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}

	/**
	 * 提交加速项和测速，并开始动画
	 */
	private void startOptimization() {
		// The listener is attached before startAnimation, so completion reaches onComplete.
		progressView.setScoreText(examObject.getScore() + "");
		submitOptimizeItem();
		submitSpeedTest();
		progressView.setOnCompleteListener(this);
		progressView.startAnimation();
	}

	/**
	 * 速度动画
	 */
	final void startProgressAnimation() {
		// Integer division, for example 80000 / 1080 = 74 ms per step, so filling the bar takes
		// about longDelay milliseconds.
		sleepInterval = longDelay / screenWidth;
		horizontalProgressBar.setProgressStep(1.0);
		running = true;
		new ProgressThread().start();

	}

	/**
	 * Advances the bar one unit per step until progress passes screenWidth, which is screenWidth +
	 * 1 increments. It then clears running and sends message 257 to the handler.
	 */
	class ProgressThread extends Thread {
		@Override
		public void run() {
			while (running) {
				// The loop also ends early when onStop clears running, though only after the
				// current sleep has finished.
				if (progress <= screenWidth) {
					try {
						horizontalProgressBar.increment();
						progress += 1;
						sleep(sleepInterval);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					running = false;
					handler.sendEmptyMessage(257);
				}
			}
			super.run();
		}

	}

	/**
	 * Sends the previous speed test's act id as actid_last. The reply goes to CesuListHandler.
	 */
	private void submitSpeedTest() {
		Map argss = new HashMap();
		argss.put("token", AccountStore.getInstance().getToken());
		argss.put("rid", rid);
		argss.put("path", "api/exam/do_st");
		argss.put("actid_last", speedTestObject.getActId());
		RequestParams params = new RequestParams(argss);
		httpClient.post(this, com.quanevo.helper.model.ApiConstants.deprecatedTwxApiUrl, params, new CesuListHandler(this));
	}

	/**
	 * 加速后测速速度
	 */
	final void requestSpeedResult() {
		// Called from showSpeedAnimation after the ring animation completes. It uses the speed
		// test's act id.
		Map params = new HashMap();
		params.put("token", AccountStore.getInstance().getToken());
		params.put("actid", speedTestObject.getActId());
		params.put("android_client_ver", QuanevoApplication.clientVersion + "");
		RequestParams argus = new RequestParams(params);
		httpClient.post(this, "https://m.exam-service.example/api/Exam/getStResult", argus, new OptimizeDetailCallback(this));
	}

	@Override
	protected void onStop() {
		// Stops the progress thread, cancels this activity's requests and the timer, and halts the
		// ring. Nothing in this class restarts them if the activity returns.
		running = false;
		finished = false;
		if (httpClient != null) {
			httpClient.cancelRequests(this, true);
		}
		if (timer != null)
			timer.cancel();
		progressView.stopAnimation();
		super.onStop();
	}

	@Override
	public void onComplete() {
		showSpeedAnimation();
	}
	@Override
	public void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired across onPause and onResume.
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
