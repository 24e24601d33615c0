/*
 * A vertical layout that adds a hidden header above its child list, scroll view or custom view and
 * lets the user pull it down to trigger a refresh. onInterceptTouchEvent watches each gesture
 * without taking it, uses canScroll to tell whether the child sits at its edge, and moves the
 * header's top margin through pullHeader. Releasing with the header fully out calls startRefresh,
 * which tells the RefreshListener. isReady, called back by the LoadingIcon this view registers
 * with, eases the header back up step by step once no finger is down and no refresh is running.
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
public class RefreshView extends LinearLayout implements LoadingIcon.StateChecker {
	
	View header; 													//头布局
	private int headerHeight;										//头高度
	/**
	 * The header's own layout params; every header move edits topMargin here, from -headerHeight
	 * when hidden to 0 when fully shown, and above 0 while a drag overshoots.
	 */
	LinearLayout.LayoutParams headerParams;									//头布局信息
	private final static int NONE_PULL_REFRESH = 2;					//没有刷新
	private final static int RELEASE_PULL_REFRESH = 3;				//将要刷新
	private final static int RFRESHING = 4;							//正在刷新
	/**
	 * One of the three constants above; it starts at 0, which matches none of them, until the
	 * first pull sets it.
	 */
	private int state ;												//状态
	private LayoutInflater inflater;								//渲染文件
	private TextView pullText;										//拉提文本框
	private TextView updatedAtText;
	private LoadingIcon loadingIcon;										//刷新小图标
	private Handler handler = new RefreshHandler(this);;						//处理类
	private AdapterView adapterView;								//子项适配器
	private ScrollView scrollView;									//滑块界面
	private DiyViewBase diyView;
	private RefreshListener listener;							//刷新接口
	/**
	 * 1 when the last accepted move was at the child's top, 0 when at its bottom; ACTION_UP only
	 * starts a refresh for 1.
	 */
	private int scrollDirection;
	private boolean interceptBlocked = false;						//是否阻止
	/**
	 * True between a down and an up or cancel; isReady does not spring the header back while it is
	 * set.
	 */
	private boolean touchHeld = false;
	private int lastY;
	/**
	 * Time of the last finished refresh in milliseconds, 0 before the first one; used for the
	 * updated-at hint on the next touch.
	 */
	private long lastRefreshTime = 0;
	private int childState;// 容器真正状态
	
	/**
	 * Each call moves the header up by a quarter of its visible part, at least 1 px, and returns
	 * true when it did so; once hidden it snaps to exactly -headerHeight. Example: height 100 and
	 * topMargin -20 give 80 px visible, a step of 20, and topMargin -40.
	 */
	@Override
	public boolean isReady(int delta){
		boolean isBlind = false; //是否需要继续回弹
		if(delta < 0 && interceptBlocked == true){
			return isBlind;
		}else{
			interceptBlocked = false;
		}
		// While refreshing the header stays pinned open and touchHeld is cleared.
		if(state == RFRESHING){
			touchHeld = false;
		}else if(headerParams == null || touchHeld == true){
			//正在触摸时不回弹
		}else if(headerParams.topMargin > - headerHeight){ //头部未完全收起
			int elasticY = (headerParams.topMargin + headerHeight) >> 2;
			if(elasticY < 1) elasticY = 1;
			headerParams.topMargin -= elasticY; 
			// The margin change is posted to the handler as message 1 rather than applied to the
			// header here.
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
			isBlind = true;
		}else if(headerParams.topMargin != -headerHeight){
			headerParams.topMargin = -headerHeight;
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
		return isBlind;
	}
	
	public interface RefreshListener{
		//开始刷新
		public void onRefresh(RefreshView view);
	}
	
	public RefreshView(Context context,AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@SuppressLint("NewApi")
	public RefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Watches the gesture and always returns false, so the child still receives every event and
	 * scrolls normally.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int currentY;
		int moveY;
		switch (ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				currentY = (int) ev.getRawY();
				lastY = currentY;
				touchHeld= true;
				// Seconds since the last refresh pick the hint: 30 or less shows the
				// just-refreshed text and more than 30 the half-a-minute text; before any refresh
				// the refreshing text is shown.
				if(lastRefreshTime > 0){
					long minits = (new Date().getTime() - lastRefreshTime) / 1000; //秒单位
					String refreshHint = getContext().getString(R.string.text_just_refresh);
					if(minits > 30){
						refreshHint = getContext().getString(R.string.text_half_a_minute_ago);
					}else if(minits > 60){
						refreshHint = String.valueOf((int)(minits/60)) +  getContext().getString(R.string.text_minutes_ago);
					}
					setUpdatedText(refreshHint);
				}else{
					setUpdatedText(getContext().getString(R.string.text_refreshing));
				}
				//继续执行移动处理
			case MotionEvent.ACTION_MOVE:
				// A down falls through to here with lastY just set, so its move is 0 and the
				// header does not jump.
				currentY = (int) ev.getRawY();
				moveY = currentY - lastY;
				lastY = currentY;
				if(state != RFRESHING){
					// At the child's edge the pull drives the header; otherwise a header still
					// partly out follows the finger, so pushing back up hides it.
					if(canScroll(moveY)){ //头部刷新
						pullHeader(moveY);
					}else if(headerParams.topMargin > -headerHeight){
						headerParams.topMargin += moveY;
						header.setLayoutParams(headerParams);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchHeld = false;
				// A refresh starts only if the last edge was the top and the header was pulled
				// fully out, topMargin 0 or more; a shorter pull stops the icon and isReady then
				// takes the header back.
				int marginTop = headerParams.topMargin;
				if(scrollDirection == 1){ 
					if(marginTop >= 0){
						startRefresh();
						loadingIcon.startSpinning();
					}else{
						loadingIcon.stopSpinning();
					}
				}
				// With a move of 0 canScroll finds no edge, so outside a refresh every release
				// resets the state and stops the icon.
				if(canScroll(0) == false && state != RFRESHING){
					state = NONE_PULL_REFRESH;
					loadingIcon.stopSpinning();
				}
				break;
			default:
				break;
		}
		return false;
	}
	/**
	 * Pins the header fully open and calls the listener on the calling thread; state stays
	 * RFRESHING until finishRefresh.
	 */
	public void startRefresh(){
		state = RFRESHING;
		headerParams.topMargin = 0;
		pullText.setText(R.string.pull_to_refresh_refreshing_label);
		// The listener runs synchronously; finishRefresh has to be called, now or later, or the
		// header stays pinned and canScroll refuses every new pull.
		if(listener != null) listener.onRefresh(this);
	}
	/**
	 * Ends a refresh: the header springs back, the next pull can start another, and the time is
	 * kept for the updated-at line.
	 */
	public void finishRefresh(){
		// Only state and texts change here; the header is eased back by later isReady calls now
		// that state is no longer RFRESHING.
		lastRefreshTime = new Date().getTime();
		loadingIcon.stopSpinning();
		pullText.setText(R.string.pull_to_refresh_pull_label);
		state = NONE_PULL_REFRESH;
	}
	/**
	 * A null label hides the updated-at line instead of showing empty text.
	 */
	public void setUpdatedText(CharSequence label) {
		if (label != null) {
			updatedAtText.setVisibility(View.VISIBLE);
			updatedAtText.setText(label);
		} else {
			updatedAtText.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children declared in XML exist only after inflation, so the child lookup waits until
		// this point.
		findChildViews();
	}
 
	/**
	 * 调整头布局
	 * @param deltaY y轴偏移量
	 */
	private void pullHeader(int deltaY){
		// The icon's progress follows how much of the header shows, from 0 up to 630 when fully
		// out: height 100 and topMargin -50 give 50 px visible and progress 315.
		int topMargin = headerParams.topMargin;
		float radian =  1.0f * headerHeight;
		float spinDeg = 1.0f *  radian + headerParams.topMargin;
		if(spinDeg < 0) spinDeg = 0;
		loadingIcon.setProgress(spinDeg / headerHeight * 630);
		// Once fully out, downward moves are dropped so the header stops at 0 while upward moves
		// still shrink it, and the state becomes release-to-refresh.
		if(topMargin >= 0){
			pullText.setText(R.string.pull_to_refresh_release_label);
			updatedAtText.setVisibility(VISIBLE);
			state = RELEASE_PULL_REFRESH;
			if(deltaY > 0) deltaY = 0;
			headerParams.topMargin += deltaY;
		}else if(topMargin + deltaY < -headerHeight){
			headerParams.topMargin = - headerHeight;
		}else if(topMargin < 0) {
			pullText.setText(R.string.pull_to_refresh_pull_label);
			state = NONE_PULL_REFRESH;
			headerParams.topMargin += deltaY;
		}
		header.setLayoutParams(headerParams);
	}
 
	private void initView() {
		inflater = LayoutInflater.from(getContext());
		addHeader();
	}
 
	private void findChildViews() {
		int pos = 0;
		int size = this.getChildCount();
		// The header added in the constructor is already child 0, so fewer than two children means
		// the XML supplied none.
		if (size < 2) throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
		// Every position is searched; if several children share a type, the last one found is
		// kept.
		for (pos = 0;pos < size;pos++){
			View nextChild = this.getChildAt(pos);
			if (nextChild instanceof AdapterView){adapterView = (AdapterView)nextChild;}
			if (nextChild instanceof ScrollView){scrollView = (ScrollView)nextChild;}
			if (nextChild instanceof DiyViewBase){diyView = (DiyViewBase) nextChild;}
		}
		if (adapterView == null && scrollView == null && diyView == null) throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
	}
 
	/**
	 * 添加头view
	 */
	private void addHeader() {
		header = inflater.inflate(R.layout.refresh_header, this, false);
		pullText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		updatedAtText = (TextView) header.findViewById(R.id.pull_to_refresh_updated_at);
		loadingIcon = (LoadingIcon) header.findViewById(R.id.middle_icon);
		loadingIcon.setSizeRatio(0.7f);
		loadingIcon.setStateChecker(this);
		// The header is measured before layout to learn its natural height, which then hides it
		// fully above the top through a negative top margin.
		measureView(header);
		headerHeight = header.getMeasuredHeight();
		headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,headerHeight); 
		headerParams.topMargin = -(headerHeight);
		addView(header, headerParams);
		// Re-reading the params keeps headerParams the very object the header holds, so later
		// margin edits reach the header.
		headerParams = (LayoutParams) header.getLayoutParams();
	}
 
	/**
	 * 通知父布局占用的宽，高
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED with no size, so the width is measured without a limit
		// from this layout; a positive height is taken exactly, anything else is measured freely.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
 
	//收到其view的touch事件后，判断是否能转进入刷新模式
	private boolean canScroll(int deltaY){
		boolean isCanScroll = false;
		// No edge is reported during a refresh, which keeps a second pull from starting.
		if(state == RFRESHING || childState == RFRESHING) return isCanScroll;
		if(adapterView != null){
			if(deltaY > 0){
				View topChildView = adapterView.getChildAt(0);
				if(topChildView == null) return isCanScroll;
				// An AdapterView is at its top when the first item shows and its top is at 0 or
				// within 8 px of the top padding, e.g. padding 10 and top 14 differ by 4 and pass;
				// an empty list has no child and never passes.
				if (adapterView.getFirstVisiblePosition() == 0 && topChildView.getTop() == 0) { //滑块移到了顶部
					scrollDirection = 1;
					return true;
				}else{
					int top = topChildView.getTop();
					int padding = adapterView.getPaddingTop();
					if (adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8) {
						scrollDirection = 1;
						return true;
					}
				}
			}else if(deltaY < 0){
				View lastChildView = adapterView.getChildAt(adapterView.getChildCount() - 1);
				if(lastChildView == null) return isCanScroll;
				// At the bottom when the last item is shown and ends within this view's height;
				// scrollDirection 0 means a release will not refresh.
				if(lastChildView.getBottom() <= getHeight() && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1){ //滑块移到了底部
					scrollDirection = 0;
					return true;
				}
			}
		}
		
		// Moves of 3 px or less are ignored for the custom and scroll views; the custom view
		// counts as at its top when getRatio returns 0.
		if (diyView != null && deltaY > 3 && diyView.getRatio() == 0) { // 自定义控件在顶部
			isCanScroll = true;
			scrollDirection = 1;
		}
		
		if (scrollView != null) { // 包含滑块控件
			View childView = scrollView.getChildAt(0);
			if (deltaY > 3 && scrollView.getScrollY() == 0) { // 滑块在顶部
				isCanScroll = true;
				scrollDirection = 1;
			} else if (deltaY < 0 && (childView.getMeasuredHeight() <= getHeight() + scrollView.getScrollY())) { // 滑块在底部
				isCanScroll = true;
				scrollDirection = 0;
			}
		}
		return isCanScroll;
	}
}
