/*
 * Runs a four-page swipeable guide with a row of dots marking the current page, and leaves for
 * MainViewActivity when the user flings left on the last page. initLayout builds every page view
 * up front into pageViews, which the pager adapter, the dot row and the fling check all read.
 * onPageSelected records currentPage and moves the highlighted dot. dispatchTouchEvent feeds each
 * touch to a GestureDetector whose SwipeListener uses currentPage to decide whether to open the
 * next screen.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanevo.R;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.Util.bitmap.BitmapScaler;

import java.util.ArrayList;

public class GuidActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	// 放置左右滑动的内容
	private ViewPager viewPager;
	// 存储PageView
	private ArrayList pageViews;
	// 当前显示的圆点
	private LinearLayout pointsLayout;
	// 默认圆点高亮显示的索引
	private int currentPoint;
	private GestureDetector gestureDetector;
	/**
	 * Minimum horizontal fling distance in pixels, a third of the screen width, so 360 on a
	 * 1080-pixel-wide display.
	 */
	private int swipeThreshold;

	/**
	 * Holds only the most recently decoded page bitmap, which is the one onDestroy recycles.
	 */
	private Bitmap pageBitmap = null;
	private int currentPage = 0;
	int defaultPadding = 20;

	/**
	 * Cleared on the first launch so a repeated fling cannot start MainViewActivity twice.
	 */
	private boolean jumpPending = true;

	@Override
	protected void onButtonClick(View v) {

	}

	@Override
	protected void initData() {
		gestureDetector = new GestureDetector(new SwipeListener());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		swipeThreshold = dm.widthPixels / 3;
		viewPager = (ViewPager) this.findViewById(R.id.welcome_vp);
		pointsLayout = (LinearLayout) this.findViewById(R.id.welcome_points);
		GuidePagerAdapter pagerAdapter = new GuidePagerAdapter();
		// The adapter reads pageViews on every call, so initLayout must build the list before the
		// pager asks for pages.
		viewPager.setAdapter(pagerAdapter);
		viewPager.post(new StatusBarHeightTask(this));
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.welcome);
	}

	@Override
	protected void refreshData() {

	}

	@Override
	protected void initListeners() {
		viewPager.setOnPageChangeListener(this);
		initLayout();
	}
	
	
	/**
	 * 设置选中的圆点
	 * @param index
	 */
	public void setSelectedPoint(int index) {
		View oldPoint = pointsLayout.getChildAt(currentPoint);
		View newPoint = pointsLayout.getChildAt(index);
		// An index with no dot, such as one passed before the dots exist, leaves the highlight and
		// currentPoint unchanged.
		if(oldPoint == null || newPoint == null) {
			return;
		}
		ImageView oldImageView = (ImageView) oldPoint;
		ImageView newImageView = (ImageView) newPoint;
		
		oldImageView.setImageResource(R.drawable.welcome_point_normal);
		newImageView.setImageResource(R.drawable.welcome_point_enable);
		
		currentPoint = index;
	}
	
	private void addPointViews() {
		// Clearing first keeps a repeated call from adding a second row; one dot is made per page,
		// lit at currentPoint.
		pointsLayout.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		// Margins are in pixels, 5 on each side of every dot.
		lp.setMargins(5, 0, 5, 0);

		for (int i = 0; i < pageViews.size(); i++) {
			ImageView iv = new ImageView(pointsLayout.getContext());
			if(i == currentPoint) {
				iv.setImageResource(R.drawable.welcome_point_enable);
			} else {
				iv.setImageResource(R.drawable.welcome_point_normal);
			}
			
			iv.setLayoutParams(lp);
			pointsLayout.addView(iv);

		}
	}

	protected void initLayout() {
		pageViews = new ArrayList();
		pageViews.add(createPageView(R.layout.welcome_first_page, R.id.iv_study_first, R.drawable.welcome_1));
		pageViews.add(createPageView(R.layout.welcome_second_page, R.id.iv_study_second, R.drawable.welcome_2));
		pageViews.add(createPageView(R.layout.welcome_third_page, R.id.iv_study_thrid, R.drawable.welcome_3));
		pageViews.add(createPageView(R.layout.welcome_fourth_page, R.id.iv_study_fourth, R.drawable.welcome_4));
		
		addPointViews();
	}

	private View createPageView(int layoutResId, int imageViewResId, int bgResId) {
		View inflate = View.inflate(this, layoutResId, null);
		ImageView iv = (ImageView) inflate.findViewById(imageViewResId);
		pageBitmap = BitmapFactory.decodeResource(getResources(),
				bgResId);
		pageBitmap = BitmapScaler.scaleAndCrop(pageBitmap,
				screenWidth, screenHeight);
		BitmapDrawable drawable = new BitmapDrawable(pageBitmap);
		// The cast requires each page layout to place its image view directly in a LinearLayout;
		// the view is then sized to the scaled bitmap.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
		layoutParams.width = pageBitmap.getWidth();
		layoutParams.height = pageBitmap.getHeight();
		iv.setLayoutParams(layoutParams);
		iv.setBackgroundDrawable(drawable);
		return inflate;
	}

	@Override
	protected void onDestroy() {
		// 释放当前背景图片
		if (pageBitmap != null && !pageBitmap.isRecycled()) {
			pageBitmap.recycle();
			pageBitmap = null;
		}
		if (pageViews != null) {
			for (int i = 0; i < pageViews.size(); i++) {
				View iv = (View) pageViews.get(i);
			}
		}

		System.gc();
		super.onDestroy();
	}

	// 指引页面改监听器
	public void onPageScrollStateChanged(int arg0) {
	}

	// 滑动中的监听器
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	// 滑动页面后处理
	public void onPageSelected(int pageNum) {
		currentPage = pageNum;
		// Keeps a page index without a matching dot from reaching setSelectedPoint.
		if (pageNum < pageViews.size()) {
			// 设置底部小点选中状态
			setSelectedPoint(pageNum);

		}

	}

	public void bindViews() {
		if (jumpPending) {
			jumpPending = false;
			startActivity(new Intent(this, MainViewActivity.class));
			finish();
		}
	}

	// 指引页面Adapter
	class GuidePagerAdapter extends android.support.v4.view.PagerAdapter {

		// 获取当前窗体界面数
		public int getCount() {
			return pageViews.size();
		}

		// 判断是否由对象生成界面
		public boolean isViewFromObject(View v, Object obj) {
			// Matches because instantiateItem returns the page view itself as the key.
			return v == obj;
		}

		// 销毁position处的界面
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in pageViews and is added again when the pager
			// needs that page.
			container.removeView((View) pageViews.get(position));
		}

		public Object instantiateItem(ViewGroup container, int position) {
			container.addView((View) pageViews.get(position));
			return pageViews.get(position);
		}

	}

	private class SwipeListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Fires only on the last page, for a fling that is more horizontal than vertical and
			// at least swipeThreshold long in either direction.
			if (currentPage == pageViews.size() - 1
					&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()
							- e2.getY())
					&& ((e1.getX() - e2.getX()) <= -swipeThreshold || (e1
							.getX() - e2.getX()) >= swipeThreshold)) {
				// 最后一页向左滑动 -> 进入主界面
				if ((e1.getX() - e2.getX()) >= swipeThreshold) {
					bindViews();
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector.onTouchEvent(ev)) {
			// A consumed fling is passed on as a cancel, so the views below see the gesture
			// cancelled.
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
