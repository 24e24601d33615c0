/*
 * Places a scrolling child (an AdapterView, ScrollView or DiyViewBase) under a pull-down header
 * holding a LoadingIcon; a top margin of minus the header's height keeps the header hidden.
 * onInterceptTouchEvent watches each gesture without consuming it. While the child is at its top,
 * a downward drag moves the header through moveHeader and maps the visible part to icon progress 0
 * to 630. Releasing with the header fully shown enters REFRESHING, calls the RefreshListener and
 * spins the icon; finishRefresh or resetHeader stops it. The icon's refresh loop drives retraction
 * by calling isReady, which lifts the header a quarter of the way each tick and posts the new
 * margin through the handler.
 */
package com.quanevo.helper.UI.view.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.helper.UI.view.DiyViewBase;

import java.util.Date;

@SuppressLint("HandlerLeak")
public class PullToRefreshView extends LinearLayout implements LoadingIcon.StateChecker {
	View header; // 显示刷新状态的头
	private LayoutInflater inflater;
	LinearLayout.LayoutParams headerParams; // 头部参数
	private LoadingIcon loadingIcon; // 狼之心
	private TextView statusText, updatedText; // 显示刷新状态及上一次刷新时间
	/**
	 * Raw screen Y of the previous touch event, used to turn each move into a delta.
	 */
	private int lastY;
	/**
	 * Starts at 0, which is none of PULL, RELEASE or REFRESHING, until the first drag or release.
	 */
	private int state;
	private AdapterView adapterView; // ListView
	private ScrollView scrollView; // ScrollView
	private DiyViewBase customView; // 自定义View
	private int headerHeight;
	private RefreshListener refreshListener;
	/**
	 * Set by resetHeader; makes isReady hold the header still while the icon still reports a
	 * negative (stopping) state.
	 */
	private boolean resetPending = false;
	/**
	 * True from finger down until up or cancel; isReady never retracts the header while it is set.
	 */
	private boolean pulling = false;
	private long lastRefreshTime = 0L; // 上一次执行刷新的时间

	private static final int PULL = 2;
	private static final int RELEASE = 3;
	private static final int REFRESHING = 4;
	/**
	 * canPull sets this to 1 whenever it finds the child at its top; the release branch starts a
	 * refresh only when it is 1.
	 */
	private int atTop; // 当用户觉得自己已经到达顶部时，进行标记

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 终止下拉刷新
	 *
	 */
	public void cancelLoading() {
		if (loadingIcon != null) {
			loadingIcon.cancelRefresh();
		}
	}

	/**
	 * 判断用户是否滑动了ListView
	 *
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Builds the "last updated" label. Over 60 seconds shows whole minutes (150 s gives
			// 2), over 30 shows the half-minute text, and anything shorter shows the
			// just-refreshed text.
			if (lastRefreshTime > 0) {
				long second = (new Date().getTime() - lastRefreshTime) / 1000;
				String text = getContext().getString(R.string.text_just_refresh);
				if (second > 60) {
					text = new StringBuilder(String.valueOf((int) (second / 60))).append(getContext().getString(R.string.text_minutes_ago)).toString();
				} else if (second > 30) {
					text = getContext().getString(R.string.text_half_a_minute_ago);
				}
				setUpdatedText(text);
			} else {
				setUpdatedText(getContext().getString(R.string.text_refreshing));
			}
			// There is no break, so the down event falls into the move branch with a delta of 0.
			lastY = y;
			pulling = true;
			// 继续执行移动分支
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger has moved down since the previous event.
			int temp = y - lastY;
			lastY = y;
			if (state != REFRESHING) {
				if (canPull(temp)) {
					moveHeader(temp);
				} else if (headerParams.topMargin > -headerHeight) {
					headerParams.topMargin += temp;
					header.setLayoutParams(headerParams);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			pulling = false;
			int topMargin = headerParams.topMargin;
			// Releasing with the header fully shown (margin 0 or more) starts a refresh; after a
			// partial pull the icon is stopped, so it winds back down.
			if (atTop == 1) {
				if (topMargin >= 0) {
					startRefreshing();
					loadingIcon.startSpinning();
				} else {
					loadingIcon.stopSpinning();
				}
			}
			// canPull(0) is false for every child type, since each at-top test needs a positive
			// direction, so any release outside a refresh resets the state to PULL.
			if (!canPull(0) && state != REFRESHING) {
				state = PULL;
				loadingIcon.stopSpinning();
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 开始下拉刷新状态
	 *
	 */
	public void startRefreshing() {
		state = REFRESHING;
		// Pins the header fully open while refreshing; isReady does not retract it in this state.
		headerParams.topMargin = 0;
		statusText.setText(R.string.pull_to_refresh_refreshing_label);
		if (this.refreshListener != null) {
			this.refreshListener.onRefresh(this);
		}
	}

	/**
	 * 取消下拉刷新状态
	 *
	 */
	public void resetHeader() {
		loadingIcon.stopSpinning();
		// Holds retraction in isReady until the icon has closed its bands and wound its progress
		// back down.
		resetPending = true;
		statusText.setText(R.string.pull_to_refresh_pull_label);
		state = PULL;
	}

	/**
	 * 完成下拉刷新状态
	 *
	 * @param message
	 *            处理消息
	 */
	public void finishRefresh(CharSequence message) {
		// The next finger-down reads this timestamp to build the "updated" label.
		lastRefreshTime = new Date().getTime();
		resetHeader();
	}

	/**
	 * 设置刷新时间
	 *
	 * @param message
	 *            显示时间
	 */
	public void setUpdatedText(CharSequence message) {
		if (message != null) {
			updatedText.setVisibility(View.VISIBLE);
			updatedText.setText(message);
		} else {
			updatedText.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置刷新监听器
	 *
	 * @param listener
	 *            监听器
	 */
	public void setRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findChildViews();
	}

	/**
	 * 执行下拉刷新头部的移动
	 *
	 * @param y
	 *            移动距离
	 */
	private void moveHeader(int y) {
		int beforeTopMargin = headerParams.topMargin;
		// Visible header height before this move, floored at 0, is scaled to icon progress: with
		// headerHeight 200 and topMargin -100, 100 / 200 * 630 = 315.
		float loadingValue = 1f * headerHeight + headerParams.topMargin;
		if (loadingValue < 0) {
			loadingValue = 0;
		}
		loadingIcon.setProgress(loadingValue / headerHeight * 630);
		// Fully shown: only upward moves apply, so the header can't be dragged past its own
		// height.
		if (beforeTopMargin >= 0) {
			statusText.setText(R.string.pull_to_refresh_release_label);
			updatedText.setVisibility(View.VISIBLE);
			state = RELEASE;
			y = y > 0 ? 0 : y;
			headerParams.topMargin += y;
		} else if (beforeTopMargin + y < -headerHeight) {
			headerParams.topMargin = -headerHeight;
		} else if (beforeTopMargin < 0) {
			statusText.setText(R.string.pull_to_refresh_pull_label);
			state = PULL;
			headerParams.topMargin += y;
		}
		header.setLayoutParams(headerParams);
	}

	private void init() {
		inflater = LayoutInflater.from(getContext());
		inflateHeader();
	}

	/**
	 * 找到此布局下的AdapterView
	 *
	 */
	private void findChildViews() {
		int childCount = getChildCount();
		// The header added in init already counts as one child, so this requires at least one
		// more.
		if (childCount < 2) {
			throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
		}
		// A later child of the same kind replaces an earlier one.
		for (int i = 0; i < childCount; ++i) {
			View child = getChildAt(i);
			if (child instanceof AdapterView<?>) {
				adapterView = (AdapterView) child;
			}
			if (child instanceof ScrollView) {
				scrollView = (ScrollView) child;
			}
			if (child instanceof DiyViewBase) {
				customView = (DiyViewBase) child;
			}
		}
		if (adapterView == null && scrollView == null && customView == null) {
			throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
		}
	}

	/**
	 * 初始化并导入头视图
	 *
	 */
	private void inflateHeader() {
		header = inflater.inflate(R.layout.refresh_header, this, false);
		statusText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		updatedText = (TextView) header.findViewById(R.id.pull_to_refresh_updated_at);
		loadingIcon = (LoadingIcon) header.findViewById(R.id.middle_icon);
		loadingIcon.setSizeRatio(0.7f);
		loadingIcon.setStateChecker(this);
		measureHeader(header);
		headerHeight = header.getMeasuredHeight();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, headerHeight);
		// A negative margin equal to the height keeps the header just above the visible area until
		// it is pulled.
		params.topMargin = -headerHeight;
		addView(header, params);
		// Kept as a shared reference; each later margin change takes effect by passing it back to
		// setLayoutParams.
		headerParams = (LayoutParams) header.getLayoutParams();
	}

	/**
	 * 测量此村图的大小
	 *
	 * @param child
	 *            子视图
	 */
	private void measureHeader(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// The height is measured unspecified unless the layout fixes it, so headerHeight is the
		// header's natural height.
		int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private boolean canPull(int dir) {
		if(state==REFRESHING){
			return false;
		}
		// 下拉刷新效果应该在父容器无法向上滚动时再出现
		if(adapterView != null && dir>0){
			View child = adapterView.getChildAt(0);
			if(child==null){
				return false;
			}
			if(adapterView.getFirstVisiblePosition() == 0 &&
					child.getTop() == 0){
				atTop = 1;
				return true;
			}
			int top = child.getTop();
			int padding = adapterView.getPaddingTop();
			if (adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8) {
				atTop = 1;
				return true;
			}
		}
		// A ScrollView or custom view needs a downward move of more than 3 pixels plus a zero
		// scroll or ratio.
		if (scrollView != null && (dir>3 && scrollView.getScrollY()==0)) {
			atTop = 1;
			return true;
		}
		if (customView != null && (dir>3 && customView.getRatio()==0)) {
			atTop = 1;
			return true;
		}
		return false;
	}

	@Override
	public boolean isReady(int state) {
		// The icon's refreshData calls this every tick with the icon's state. While a reset is
		// pending and the icon is still stopping, the header stays where it is.
		if (state < 0 && resetPending) {
			return false;
		}
		resetPending = false;
		if (this.state== REFRESHING) {
			pulling = false;
			return false;
		}
		if (headerParams == null || pulling) {
			return false;
		}
		if (headerParams.topMargin > -headerHeight) {
			// Retracts by a quarter of the visible height per tick, at least 1 pixel: 200 visible
			// gives steps of 50, then 37, then 28, shrinking as it closes.
			int step = (headerParams.topMargin + headerHeight) >> 2;
			if(step<1){
				step = 1;
			}
			headerParams.topMargin -= step;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
			return true;
		} else {
			// Snaps exactly to fully hidden if the margin went below it.
			if (headerParams.topMargin != -headerHeight) {
				headerParams.topMargin = -headerHeight;
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
			return false;
		}
	}

	/**
	 * Applies headerParams to the header for messages 1 or -1; isReady posts 1 for each retraction
	 * step and for the final snap.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 || msg.what == -1) {
				header.setLayoutParams(headerParams);
			}
		}
	};

	/**
	 * 刷新监听器
	 *
	 */
	public static interface RefreshListener {
		public void onRefresh(PullToRefreshView view);
	}
}
