/*
 * A ScrollView that limits its measured height to half the screen height, unless its parent leaves
 * the height unspecified.
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ScrollView;

public class ChangeLogScrollView extends ScrollView {

	private Context context;

	public ChangeLogScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContext(context);
	}

	public ChangeLogScrollView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initContext(context);
	}

	private void initContext(Context context) {
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// For example, a 1920 px tall screen gives a 960 px cap.
		int expandSpec = (int) (dm.heightPixels * 0.5);
		// With an UNSPECIFIED height, the height from super.onMeasure is kept as it is.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			// 高度不超过屏幕高度的一半
			int h = getMeasuredHeight();
			// The width comes from the spec size, not from the measured width.
			int w = MeasureSpec.getSize(widthMeasureSpec);
			if (h > expandSpec) {
				setMeasuredDimension(w, expandSpec);
			} else {
				setMeasuredDimension(w, h);
			}
		}
	}
}
