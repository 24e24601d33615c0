/*
 * Footer row for XListView: a content container holding a hint text and a progress bar. The
 * container's bottom margin serves as the pull-up distance, and its height collapses to 0 when
 * load-more is disabled.
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevo.R;

public class XListViewFooter extends LinearLayout {
	/**
	 * States set by XListView: NORMAL when idle, READY once pulled past the limit, LOADING while
	 * more data is fetched.
	 */
	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_LOADING = 2;

	private Context context;
	private View contentView;
	private View progressBar;
	private TextView hintText;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Hides both the hint and the progress bar first, so only the element for the new state can
	 * end up visible.
	 */
	public void setState(int state) {
		hintText.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		hintText.setVisibility(View.INVISIBLE);
		// READY shows the ready hint, and LOADING shows only the progress bar.
		if (state == STATE_READY) {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			// Any other state keeps the hint hidden but loads the normal text into it.
			hintText.setVisibility(View.INVISIBLE);
			hintText.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * Negative values are ignored, so the margin never drops below 0; XListView relies on this
	 * when an upward drag would shrink it.
	 */
	public void setBottomMargin(int height) {
		if (height >= 0) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView
					.getLayoutParams();
			lp.bottomMargin = height;
			contentView.setLayoutParams(lp);
		}
	}

	/**
	 * Read from the container's live layout params; 0 means the footer is not pulled.
	 */
	public int getBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView
				.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * 控制正常显示的容器的高度，隐藏该控件
	 */
	public void hideContent() {
		// A height of 0 hides the content while the footer row stays attached to the list.
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}

	/**
	 * 显示容器正常布局
	 */
	public void showContent() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}

	/**
	 * The inflated layout gets MATCH_PARENT width, and the content, progress bar and hint are
	 * looked up inside it.
	 */
	private void initView(Context context) {
		this.context = context;
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(
				this.context).inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		contentView = moreView.findViewById(R.id.xlistview_footer_content);
		progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		hintText = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

}
