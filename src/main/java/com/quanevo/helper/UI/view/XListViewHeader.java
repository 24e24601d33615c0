/*
 * Pull-down header for XListView. Its inner container has a height set directly by the list,
 * starting at 0, with the content pinned to the bottom edge. A LoadingIcon and a hint text show
 * the state set through setState.
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.helper.UI.view.util.LoadingIcon;

public class XListViewHeader extends LinearLayout implements LoadingIcon.StateChecker{

	/**
	 * States passed in by XListView: NORMAL below the threshold, READY above it, REFRESHING while
	 * a refresh runs.
	 */
	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_REFRESHING = 2;

	private LinearLayout container;
	private TextView hintText;
	private LoadingIcon loadingIcon;
	/**
	 * Starts as STATE_NORMAL, so the first setState(STATE_NORMAL) takes the same-state branch.
	 */
	private int state = 0;
	private final int flipAngle = 180;
	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The container starts at height 0, so the header takes no space until it is pulled.
	 */
	private void initView(Context context) {
		// 初始情况，设置下拉刷新view高度为0
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		container = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(container, lp);
		// Bottom gravity keeps the hint and icon at the lower edge as the container grows from 0.
		setGravity(Gravity.BOTTOM);
			hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		loadingIcon = (LoadingIcon) findViewById(R.id.loading_middle_icon);
		loadingIcon.setSizeRatio(0.7f);
		loadingIcon.setStateChecker(this);
		// The icon shows 1.5 turns of progress before any state is set.
		loadingIcon.setProgress(360*1.5f);
	}
	
	/**
	 * Repeating the current state only sets the icon progress to 1.75 turns. A new state starts
	 * the spinner, updates the hint text and records the state.
	 */
	public void setState(int state){
		
		if(state==this.state){
			loadingIcon.setProgress(360*1.75f);
		}else{
			if(state==STATE_REFRESHING){
				loadingIcon.startSpinning();
			}else{
				loadingIcon.startSpinning();
			}
			switch(state){
				case STATE_NORMAL:
					if(this.state==STATE_READY){
						loadingIcon.startSpinning();
					}
					if(this.state==STATE_REFRESHING){
						loadingIcon.startSpinning();
					}
					hintText.setText(R.string.xlistview_header_hint_normal);
					break;
				case STATE_READY:
					// The ready hint is set only when coming from another state.
					if(this.state!=STATE_READY){
						loadingIcon.startSpinning();
						hintText.setText(R.string.xlistview_header_hint_ready);
					}
					break;
				case STATE_REFRESHING:
					hintText.setText(R.string.xlistview_header_hint_loading);
					break;
				default:
					break;
				
			}
			// Recorded last, so the checks above compare against the previous state.
			this.state = state;
			
		}
		
		
	}
	
	/**
	 * Negative heights are clamped to 0, so shrinking past closed leaves the header hidden.
	 */
	public void setVisibleHeight(int height) {
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}
	
	/**
	 * Returns the height from the last layout pass, which can differ from a value just passed to
	 * setVisibleHeight.
	 */
	public int getVisibleHeight() {
		return container.getHeight();
	}

	/**
	 * Always returns false to the icon's state checker.
	 */
	@Override
	public boolean isReady(int progress) {
		return false;
	}
}
