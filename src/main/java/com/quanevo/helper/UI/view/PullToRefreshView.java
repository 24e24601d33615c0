/*
 * Wraps a list or scroll view in a vertical layout and adds a header above it that is dragged down
 * to start a refresh. The header is hidden by a negative top margin equal to its measured height.
 * Touch handling moves that margin: onInterceptTouchEvent takes a drag only when the child is
 * already at its top or bottom, and onTouchEvent then follows the finger and decides on release
 * whether to refresh or collapse. A LoadingIcon in the header shows the pull progress and spins
 * while refreshing. It also calls back into isReady, which collapses the header a step at a time
 * after the finger is lifted.
 */
package com.quanevo.helper.UI.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.LoadingIcon;

import java.util.Date;
import java.util.Timer;

public class PullToRefreshView extends LinearLayout
		implements LoadingIcon.StateChecker {
	
	

	private float pullRatio;

	private boolean scrollingBack = false;

	/**
	 * Measured natural height of the header; a top margin of -headerHeight hides it completely and
	 * 0 shows it fully.
	 */
	int headerHeight;

	public static final int PULL_TO_REFRESH = 2;
	public static final int RELEASE_TO_REFRESH = 3;
	public static final int REFRESHING = 4;
	 /**
	  * Chosen by shouldInterceptMove: PULL_MOD_DOWN when the drag starts at the top of the
	  * content, PULL_MOD_UP when it starts at the bottom.
	  */
	 private int pullMode;

	final static int PULL_MOD_DOWN = 1;
	final static int PULL_MOD_UP = 0;

	LoadingIcon loadingIcon;
	TextView statusText;
	private TextView updatedAtText;
	/**
	 * One of PULL_TO_REFRESH, RELEASE_TO_REFRESH or REFRESHING; while REFRESHING no new drag is
	 * intercepted.
	 */
	int headerState;
	private OnRefreshListener refreshListener;
	private LayoutInflater inflater;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	private LinearLayout.LayoutParams headerParams;
	private View headerView;
	private AdapterView adapterView;
	private ScrollView scrollView;
	private int footerState;

	private int lastTouchY;
	/**
	 * Added to headerHeight as the collapse limit for upward pulls in onTouchEvent.
	 */
	private int pullExtent;
	Timer timer = null;

	/**
	 * Receives a message with what == 1 each time isReady moves the header margin.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new PullToRefreshHandler(this);


	private boolean hasPending = false;

	/**
	 * Set on ACTION_DOWN; isReady only animates the header back while this is false.
	 */
	private boolean touchDown = false;

	/**
	 * When true, onTouchEvent consumes every event without moving the header or passing it to the
	 * superclass.
	 */
	private boolean touchLocked;
	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();

	}

	private void initViews() {

		// Both flip animations rotate about the view's centre over 250 ms and keep their end angle
		// because of setFillAfter.
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(250);
		flipDownAnimation.setFillAfter(true);

		inflater = LayoutInflater.from(getContext());
		initHeader();

	}

	/**
	 * Runs from the constructor, before any XML children are added, so the header becomes child 0.
	 */
	private void initHeader() {

		headerView = inflater.inflate(R.layout.refresh_header_new, this, false);
		statusText = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_text);

		updatedAtText = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_updated_at);
		loadingIcon = (LoadingIcon) headerView
				.findViewById(R.id.loading_middle_icon);
		loadingIcon.setSizeRatio(0.7f);
		loadingIcon.setStateChecker(this);
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				headerHeight);
		// A negative margin equal to the header height pushes the whole header above the visible
		// area.
		lp.topMargin = -headerHeight;
		addView(headerView, lp);
		headerParams = (android.widget.LinearLayout.LayoutParams) headerView
				.getLayoutParams();

	}

	/**
	 * XML children exist only once inflation finishes, so the scrolling child can be looked up
	 * here and not in the constructor.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findScrollChild();
	}

	/**
	 * At least two children are required: the header and the scrolling content. The loop skips the
	 * last child, and if several match, the last one found is kept.
	 */
	private void findScrollChild() {
		int count = getChildCount();
		if (count < 2) {
			throw new IllegalArgumentException(
					"this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
		}

		for (int i = 0; i < count - 1; i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView) {
				adapterView = (AdapterView) view;
			}
			if (view instanceof ScrollView) {
				scrollView = (ScrollView) view;
			}
		}
		if (adapterView == null && scrollView == null) {
			throw new IllegalArgumentException(
					"must contain a AdapterView or ScrollView in this layout!");
		}
	}

	/**
	 * Measures the header before it is laid out so its height is known for the hiding margin.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive height in the layout params is used exactly; MATCH_PARENT, WRAP_CONTENT or 0
		// fall back to UNSPECIFIED, so the header reports its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Intercepts a move only when shouldInterceptMove finds the content at an edge; otherwise the
	 * child keeps the gesture.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// lastRefreshTime is in milliseconds, and 0 means no refresh has been recorded, which
			// shows the refreshing text instead.
			if (lastRefreshTime > 0) {
				long now = (new Date()).getTime();
				now -= lastRefreshTime;
				// Elapsed seconds choose the text. For example, 150 s passes both checks, so min =
				// 2 and the text is "2" followed by the minutes-ago string; 45 s gives the
				// half-minute text.
				now /= 1000;
				String text = getContext().getString(
						R.string.text_just_refresh);
				if (now > 30) {
					text = getContext().getString(
							R.string.text_half_a_minute_ago);
				}
				if (now > 60) {
					int min = (int) (now / 60);
					text = (min + getContext().getString(
							R.string.text_minutes_ago));
				}
				this.setUpdatedText(text);
			}else{
				this.setUpdatedText(getContext().getString(R.string.text_refreshing));
			}
			// Raw screen Y is used so that header movement does not disturb the delta between
			// events.
			lastTouchY = y; // first event is here!
			touchDown = true;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastTouchY;
			if (shouldInterceptMove(deltaY)) {
				return true;
			}
			break;
		}
		return false;
	}

	private long lastRefreshTime = 0;

	/**
	 * Handles only the drags handed over by onInterceptTouchEvent. It ends in the superclass so
	 * LinearLayout's own handling still runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean result = true;

		if (!touchLocked) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A top margin of 0 or more means the header was pulled fully into view, which is
				// the refresh threshold.
				int top = getHeaderTopMargin();
				
					if (pullMode == PULL_MOD_DOWN) {
						if (top >= 0) {
							startRefresh();
						} else {
							setHeaderTopMargin(-headerHeight);
						}
					} else {
						// In upward mode the header is collapsed again if its margin's magnitude
						// is below headerHeight plus pullExtent.
						if (Math.abs(top) < headerHeight+pullExtent) { 
							setHeaderTopMargin(-headerHeight);
						}
					} 
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) ev.getRawY();
				int deltaY = y - lastTouchY;
				
					// lastTouchY is updated after each move, so movePullHeader receives the
					// distance moved since the previous event and not since ACTION_DOWN.
					if (pullMode == PULL_MOD_DOWN) { //pull down!parent view move!
						Log.i("PullToRefreshView", " pull down!parent view move!");
						movePullHeader(deltaY);
					}  
				lastTouchY = y;
				break;
			}

			result = super.onTouchEvent(ev);
		}
		return result;
	}

	/**
	 * Returns true and sets pullMode only when the content cannot scroll further in the drag
	 * direction. An empty AdapterView (no child views) never intercepts.
	 */
	private boolean shouldInterceptMove(int deltaY) {
		boolean result = false;
		if (headerState != REFRESHING && footerState != REFRESHING) {

			if (adapterView != null) {
				if (deltaY > 0) {
					View child = adapterView.getChildAt(0);
					if (child == null) {
						return result;
					}

					// The first row counts as at the top if its top is exactly 0 or within 8 px of
					// the list's top padding, which allows for padded lists.
					if (adapterView.getFirstVisiblePosition() == 0
							&& child.getTop() == 0) {
						result = true;
						pullMode = PULL_MOD_DOWN; //pull down header!
						return result;
					}

					int top = child.getTop();
					int padding = adapterView.getPaddingTop();
					if (adapterView.getFirstVisiblePosition() == 0
							&& Math.abs(top - padding) <= 8) {
						result = true;
						pullMode = PULL_MOD_DOWN;//pull down header!
						return result;
					}
				} else if (deltaY < 0) {
					// For an upward drag, the last row must be the adapter's last item and its
					// bottom must fit within this layout's height.
					View child = adapterView.getChildAt(adapterView
							.getChildCount() - 1);
					if (child == null) {
						return result;
					}
					;
					if (child.getBottom() <= getHeight()
							&& adapterView.getLastVisiblePosition() == adapterView
									.getCount() - 1) {
						result = true;
						pullMode = PULL_MOD_UP;
						return result;
					}
				}
			}
			if (scrollView != null) {
				// For a ScrollView, only a drag of more than 3 px downward from scroll position 0
				// counts.
				if (deltaY > 3 && scrollView.getScrollY() == 0) {
					result = true;
					pullMode = PULL_MOD_DOWN;
				}
			}
		}
		return result;
	}

	/**
	 * Moves the header by offset pixels and updates the status text and icon progress from the
	 * margin before the move.
	 */
	private void movePullHeader(int offset) {
		int topMargin = headerParams.topMargin;
		float f1 = 1.0f * headerHeight;
		float f2 = headerParams.topMargin + f1; //0->-1h  
		if (f2 < 0) {
			f2 = 0;
		}
		// Progress grows from 0 when hidden to 630 degrees (1.75 turns) when fully shown. For
		// example, with headerHeight 100 and topMargin -50, f2 = 50 and progress = 0.5 × 630 =
		// 315.
		loadingIcon.setProgress(((float) f2 / f1) * (360 * 1.75f));
		// Once the header is fully shown, further downward movement is dropped so it cannot be
		// pulled past 0. Upward movement still applies.
		if (topMargin >= 0) {
			statusText.setText(R.string.pull_to_refresh_release_label);
			updatedAtText.setVisibility(VISIBLE);
			headerState = RELEASE_TO_REFRESH;
			if(offset>0){ //向下
				offset = 0;
			}
			headerParams.topMargin += offset;
		} else if (topMargin + offset < -headerHeight) {
			// A move that would go past fully hidden is clamped to -headerHeight.
			headerParams.topMargin = -headerHeight;
		} else if (topMargin < 0) {
			// Part-way into view, the margin follows the finger in either direction.
			statusText.setText(R.string.pull_to_refresh_pull_label);
			headerState = PULL_TO_REFRESH;
			headerParams.topMargin += offset;
		}
		// Changing the params alone does not relayout; setLayoutParams applies the new margin.
		headerView.setLayoutParams(headerParams);
	}

	/**
	 * Also callable directly to show the refreshing header without a drag; the listener is
	 * notified after the header is fully shown.
	 */
	public void startRefresh() {

		headerState = REFRESHING;
		setHeaderTopMargin(0);
		loadingIcon.startSpinning();
		statusText.setText(R.string.pull_to_refresh_refreshing_label);
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}

	}

	/**
	 * Writes the margin back through setLayoutParams so the header moves on the next layout.
	 */
	final void setHeaderTopMargin(int topMargin) {
		headerParams.topMargin = topMargin;
		headerView.setLayoutParams(headerParams);
		invalidate();
	}

	/**
	 * A null text hides the updated-at line; any other value shows it.
	 */
	public void setUpdatedText(CharSequence updatedText) {
		if (updatedText != null) {
			updatedAtText.setVisibility(VISIBLE);
			updatedAtText.setText(updatedText);
		} else {
			updatedAtText.setVisibility(GONE);
		}
	}

	
	

	
	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * Reads the margin from the header's current layout params, which are the same object as
	 * headerParams.
	 */
	private int getHeaderTopMargin() {
		return ((LinearLayout.LayoutParams) headerView.getLayoutParams()).topMargin;
	}
	
	/**
	 * Callback for the LoadingIcon registered in initHeader. After the finger is lifted and no
	 * refresh is running, each call shrinks the visible part of the header by a quarter and
	 * returns true only when it moved.
	 */
	@Override
	public boolean isReady(int progress) {
		boolean result = false;
		if (progress >= 0 || !scrollingBack) {
			scrollingBack = false;
			// While refreshing, the header stays put and touchDown is cleared so the collapse can
			// start once the refresh state ends.
			if (headerState == REFRESHING) {
				touchDown = false;
			} else {
				if (headerParams != null && !touchDown) {
					if (headerParams.topMargin > -headerHeight) {
						// The step is a quarter of the visible height, at least 1 px. For example,
						// with headerHeight 100 and topMargin -20, 80 px are visible, delta = 20,
						// and the margin becomes -40.
						int delta = (headerParams.topMargin + headerHeight)>>2;
						if(delta<1){
							delta = 1;
						}
						headerParams.topMargin -= delta;
						Message m = new Message();
						m.what = 1;
						handler.sendMessage(m);
						result = true;
					} else if (headerParams.topMargin != -headerHeight) {
						// A margin already beyond fully hidden is snapped back to exactly
						// -headerHeight.
						headerParams.topMargin = -headerHeight;
						Message m = new Message();
						m.what = 1;
						handler.sendMessage(m);
					}
				}
			}
		}
		
		return result;
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshView view);
	}
}
