/*
 * Runs a router health exam for the routerId passed in the intent: it requests the exam, animates
 * a circular ProgressView and a horizontal bar through batch, upstream and downstream phases, then
 * derives a bandwidth figure and requests rank, plus score when startupTab is 0. ProgressView
 * callbacks drive the phases: onStateChanged sizes the next stretch of the bar and starts or wakes
 * a background ProgressThread, and onProgress pauses it and schedules the next phase on the
 * handler. The thread and the UI share running, sampling, progressValue and lock. showExamResult
 * and onDestroy clear sampling and notify lock so the thread can exit.
 */
package com.quanevo.helper.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.RequestParams;
import com.quanevo.helper.DAL.task.ExamTimer;
import com.quanevo.helper.UI.view.HorizitalProgressBar;
import com.quanevo.helper.UI.view.ProgressView;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.UI.view.util.ResultDialog;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.NumberUtils;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.helper.model.ExamResultModel;
import com.quanevo.helper.model.SpeedTestModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HealthExamActivity extends Activity implements View.OnClickListener,
		ProgressView.ProgressListener, ProgressView.StateListener {

	protected boolean isAttached;
	ProgressView progressBar;
	HorizitalProgressBar horizontalProgressBar;
	private boolean loaded = false;
	private ImageView backButton;
	private TextView notificationText;
	private int counter = 0;
	public int screenWidth;
	double progressValue = 0;
	private TextView titleText;
	Handler handler;
	// 当前id
	String routerId;
	// 路径
	String routerPath = "";
	// 考试要信息
	ExamResultModel examInfo = null;
	private ResultDialog resultDialog;
	ArrayList stepList;
	ArrayList scoreList;
	private HttpClient2 netClient;
	String stepTitle;
	/** 手机相关属性 */
	public DisplayMetrics displayMetrics;
	RelativeLayout testContainer;
	// 速度测试数据
	SpeedTestModel examData;
	boolean downloadFinished = false;
	boolean uploadFinished = false;
	ArrayList samples = new ArrayList();

	ArrayList history = new ArrayList();

	ExamTimer sensorSampler;

	private int maxProgress;

	/**
	 * Set as the ProgressView angle and read back in updateProgressStep as the numerator of the
	 * per-pixel delay.
	 */
	int progressMax = 20000;

	int screenLimit = 1080;

	int timeoutMs = 20000;

	private double stepSize;

	private long stepDelay;

	/**
	 * True while ProgressThread may advance the bar; false makes it wait on lock.
	 */
	private boolean running = false;

	/**
	 * Loop condition of ProgressThread; clearing it and then notifying lock lets the thread
	 * finish.
	 */
	boolean sampling = true;

	/**
	 * Guards the bar increments and the thread's wait; resuming a phase or stopping sampling
	 * notifies it.
	 */
	private Object lock = new Object();
	private boolean resultSaved = false;

	private boolean scoreSaved = false;

	private boolean rankSaved = false;

	/**
	 * Collected speed samples; at the end of the downstream phase the largest is used for any
	 * direction whose finished flag is still false.
	 */
	ArrayList uploadSpeeds = new ArrayList();

	ArrayList downloadSpeeds = new ArrayList();

	int selectedIndex = -1;

	boolean stepDetailRequested = false;

	boolean connected = false;
	boolean paused = false;
	int currentStep;
	int totalSteps;
	String stepName;
	int pendingSteps;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// 保持屏幕常亮
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.tijiandetail_xml);
		// 初始化界面、数据
		initFromIntent();
		// initFromIntent returns before any view lookup when the intent or a non-empty routerId is
		// missing, so a null backButton means there is nothing to test.
		if (backButton == null) {
			finish();
			return;
		}
		bindBackClick();
		// 发起检测
		requestExam("api/exam/do_exam");
		handler = new ExamReportHandler(this);
	}

	/**
	 * 初始化界面、数据
	 */
	private void initFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			routerId = intent.getStringExtra("routerId");
			if (routerId == null || "".equals(routerId)) {
				return;
			}

			// 初始化手机屏基本数据
			displayMetrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			screenWidth = displayMetrics.widthPixels;
			Logger.logDebug("screenWidth", screenWidth + "");
			progressBar = (ProgressView) this.findViewById(R.id.progressBar);
			testContainer = (RelativeLayout) this
					.findViewById(R.id.cesu_container);
			progressBar.setPrimaryColor(this.getResources().getColor(
					R.color.bar_color));
			progressBar.setSmallTextSize(80);
			progressBar.setArcStrokeWidth(20);
			progressBar.setFillStrokeWidth(20);
			progressBar.setLargeTextSize(18);
			progressBar.setTextColor(this.getResources().getColor(
					R.color.bar_color));
			progressBar.setIndeterminate(true);

			horizontalProgressBar = (HorizitalProgressBar) this
					.findViewById(R.id.horprogressBar);
			horizontalProgressBar.setProgressColor(this.getResources()
					.getColor(R.color.hor_color));
			horizontalProgressBar.setTitleTextSize(35);
			horizontalProgressBar.setNoteTextSize(18);
			// The bar's range is the screen width in pixels, and the three phases together fill
			// 90% of it.
			horizontalProgressBar.setMaxProgress(screenWidth);
			horizontalProgressBar.setFooterText(this
					.getString(R.string.text_evaluation_progress));
			backButton = (ImageView) this.findViewById(R.id.back_btn);
			titleText = (TextView) this.findViewById(R.id.center_title);
			titleText.setText(this.getResources().getString(
					R.string.tijian_measure_speed));

			netClient = QuanevoApplication.getHttpClient();

			// 初始化数据容器
			stepList = new ArrayList();
			scoreList = new ArrayList();
			// 考试结果对象
			examInfo = new ExamResultModel();
			// 速度测试数据
			examData = new SpeedTestModel();

			// 显示提示语的控件
			notificationText = (TextView) this
					.findViewById(R.id.notification_text);
			progressBar.setAngle(progressMax);
			progressBar.start();
			// 获取考试步骤
			progressBar.enqueue(this
					.getString(R.string.text_getting_evaluation_list));
			progressBar.setStateListener(this);
			progressBar.setProgressListener(this);

			// 初始化采样计时器
			sensorSampler = new ExamTimer();
			// 考试采样频率
			sensorSampler.setInterval(1000);
		}
	}

	private void bindBackClick() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		if (arg0 == backButton) {
			this.finish();
		}
	}

	/**
	 * 发起体检请求
	 * 
	 * @param path
	 */
	void requestExam(String path) {
		// 初始化考试
		if (!MiscUtils.isNetworkConnected(this)) {
			// 网络处理
			ToastHelper.show(this, 110, "", 0);
			finish();
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("token", AccountStore.getInstance().getToken());
			map.put("rid", routerId);
			map.put("path", path);
			RequestParams params = new RequestParams(map);
			Logger.logDebug("====>", "url:" + ApiConstants.deprecatedTwxApiUrl + "   params:"
					+ map.toString());
			netClient.post(this, ApiConstants.deprecatedTwxApiUrl, params,
					new ExamListCallback(this, path));
		}
	}

	/**
	 * 考试结果
	 * 
	 * @param title
	 * @param content
	 */
	void showExamResult(String title, String content) {
		// Bails out once the activity is finishing, so a late reply cannot open a dialog on a
		// closing screen.
		if (this == null || this.isFinishing()) {
			return;
		}
		progressBar.clearQueue();
		progressBar.setIndeterminate(false);
		if (sensorSampler != null) {
			sensorSampler.cancel();
			sensorSampler = null;
			// This is what ends ProgressThread's loop.
			sampling = false;
		}
		// The failed run's posted steps and replies stop here, and its ProgressThread leaves its wait.
		handler.removeCallbacksAndMessages(null);
		netClient.cancelRequests(this, true);
		synchronized (lock) {
			lock.notifyAll();
		}
		DialogHelper.showConfirmDialog(this, isAttached, content, title, null,
				new ExamDialogListener(this));
	}

	/**
	 * actid comes from examInfo here and in requestScore; the speed-test requests take it from
	 * examData instead.
	 */
	final void requestResultList() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", AccountStore.getInstance().getToken());
		map.put("actid", examInfo.getActId());
		map.put("android_client_ver", "" + QuanevoApplication.clientVersion);
		RequestParams params = new RequestParams(map);
		netClient.post(this, "https://m.exam-api.example/api/Exam/getResultList",
				params, new ExamResultCallback(this));
	}

	final void requestStepDetail() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", AccountStore.getInstance().getToken());
		map.put("rid", routerId);
		map.put("path", "api/exam/do_st");
		RequestParams params = new RequestParams(map);
		// Asks for the speed-test step through the same gateway as requestExam, with path
		// api/exam/do_st.
		netClient.get(ApiConstants.deprecatedTwxApiUrl, params, new CesuCallback(this));
	}

	final void requestScore() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", AccountStore.getInstance().getToken());
		map.put("actid", "" + examInfo.getActId());
		map.put("android_client_ver", "" + QuanevoApplication.clientVersion);
		RequestParams params = new RequestParams(map);
		netClient.get("https://m.exam-api.example/api/Exam/getScore", params,
				new ExamScoreCallback(this));
	}

	// 获取速度数据
	final void requestStepResult() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", AccountStore.getInstance().getToken());
		map.put("actid", examData.getActId());
		map.put("android_client_ver", "" + QuanevoApplication.clientVersion);
		RequestParams params = new RequestParams(map);
		Logger.logDebug("====>", "url:https://m.exam-api.example/api/Exam/getStResult   params:"
				+ map.toString());
		netClient.post(this, "https://m.exam-api.example/api/Exam/getStResult",
				params, new SpeedTestCallback(this));

	}

	private void requestStepRank() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", AccountStore.getInstance().getToken());
		map.put("actid", examData.getActId());
		map.put("android_client_ver", "" + QuanevoApplication.clientVersion);
		RequestParams params = new RequestParams(map);
		netClient.get("https://m.exam-api.example/api/Exam/getStRank", params,
				new SpeedRankCallback(this));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops and wakes ProgressThread so it does not outlive the activity; the null checks
		// below cover a run where initFromIntent set nothing up.
		running = false;
		sampling = false;
		synchronized (lock) {
			lock.notifyAll();
		}
		if (progressBar != null) {
			progressBar.stop();
		}

		if (resultDialog != null) {
			resultDialog.dismiss();
		}

		if (sensorSampler != null) {
			sensorSampler.cancel();
		}

		if (netClient != null) {
			netClient.cancelRequests(this, true);
		}
	}

	@Override
	public void onProgress(int arg0) {
		// Phase-completion events: each one pauses the thread by clearing running, and the batch
		// and upstream ends schedule the next phase 500 ms later.
		if (arg0 == progressBar.stateEvaluation) {
			System.out.println(System.currentTimeMillis());
			running = false;
		} else if (arg0 == progressBar.stateBatch) {
			System.out.println(System.currentTimeMillis());
			running = false;
			handler.postDelayed(new ShowUpstreamSpeedRunnable(this), 500);
			handler.postDelayed(new ExamStartRunnable(this), 500);
		} else if (arg0 == progressBar.stateUpstream) {
			running = false;
			handler.postDelayed(new ShowDownstreamSpeedRunnable(this), 500);
		} else if (arg0 == progressBar.stateDownstream) {
			// 检测结束，汇总最终结果
			if (sensorSampler != null) {
				sensorSampler.cancel();
			}
			if(ApiConstants.startupTab ==0){
				requestScore();
			}			
			double speed = 0;
			// When both directions finished, their reported speeds are used; otherwise each
			// missing one falls back to the highest collected sample.
			if (downloadFinished && uploadFinished) {
				speed = examData.getDownSpeed() > examData.getUpSpeed() ? examData
						.getDownSpeed() : examData.getUpSpeed();
				examData.setBrandWidth(NumberUtils.divideOneDecimal(speed * 8,
						1024));
				
			} else {
				// 是否下载完成
				if (!downloadFinished) {
					// 下载速度
					examData.setDownSpeed(findMax(downloadSpeeds));
				}

				// 是否上传完成
				if (!uploadFinished) {
					// 上传速度
					examData.setUpSpeed(findMax(uploadSpeeds));
				}
			}
			// 宽带速度
			speed = examData.getDownSpeed() > examData.getUpSpeed() ? examData
					.getDownSpeed() : examData.getUpSpeed();
			examData.setBrandWidth(NumberUtils.divideOneDecimal(speed * 8,
					1024));
			// Rank is requested in every case, after bandwidth is set.
			requestStepRank();
		}
	}

	@Override
	public void onStateChanged(int arg0, int arg1) {
		// arg0 is the phase and arg1 the total; a zero or negative total is ignored.
		if (arg1 > 0) {
			handleProgressEvent(arg1, arg0);
		}
	}

	/**
	 * 进度条处理
	 * 
	 * @param total
	 *            总进度
	 * @param state
	 *            阶段
	 */
	private void handleProgressEvent(int total, int state) {
		// 所有不同进度处理
		if (state == progressBar.stateBatch) {
			// 批量处理
			testContainer.setVisibility(View.VISIBLE);
			updateProgressStep(NumberUtils.safeDivideTwoDecimals(
					screenWidth * 0.9 * total, total + 2));
			running = true;
			sampling = true;
			new ProgressThread().start();
		} else if (state == progressBar.stateUpstream) {
			// 上传处理 step 2s 即上传速度时间
			updateProgressStep(NumberUtils.safeDivideTwoDecimals(screenWidth
					* 0.9 - progressValue, 2.0));
			running = true;
			synchronized (lock) {
				lock.notifyAll();
			}
		} else if (state == progressBar.stateDownstream) {
			// 下载处理,上传结束即将进入下载
			updateProgressStep(screenWidth * 0.9 - progressValue);
			running = true;
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}

	/**
	 * @param arg 主界面上显示的控件移动界限度
	 */
	private void updateProgressStep(double arg) {
		// stepSize spreads the stretch over the queued ProgressView items, and stepDelay is the
		// sleep per pixel: angle 20000 with stepSize 162 gives (long)123.45 = 123 ms.
		maxProgress = progressBar.getAngle();
		stepSize = NumberUtils.safeDivideTwoDecimals(arg, progressBar
				.getQueue().size());
		stepDelay = (long) (maxProgress / stepSize);
		// Each increment advances the bar by 1, matching progressValue++ in ProgressThread.
		horizontalProgressBar.setProgressStep(1.0);
	}

	class ProgressThread extends Thread {

		@Override
		public void run() {
			while (sampling) {
				if (progressValue <= screenWidth * 0.9) {
					try {
						synchronized (lock) {
							// While running, the thread moves one pixel and sleeps stepDelay ms;
							// otherwise it blocks on lock until a phase resumes or sampling stops.
							if (running) {
								horizontalProgressBar.increment();
								progressValue++;
								try {
									Thread.sleep(stepDelay);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								continue;
							} else {
								lock.wait();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			super.run();
		}
	}

	/**
	 * Returns 0 for an empty list, and negative samples never beat the starting 0; entries must be
	 * Doubles or the unboxing cast fails.
	 */
	private double findMax(ArrayList list) {
		double max = 0;
		for (double num : (ArrayList<Double>) list) {
			if (num > max) {
				max = num;
			}
		}
		return max;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onAttachedToWindow() {
		// isAttached is passed to DialogHelper when the result dialog is shown.
		isAttached = true;
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		isAttached = false;
		super.onDetachedFromWindow();
	}
}
