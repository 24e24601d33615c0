/*
 * Draws a "buy" image and a "website" image itself and reports which one was tapped. Touch
 * handling sets pressState from the x position: 1 for the left half inside the left margin, 2 for
 * the right half inside the right margin, and 0 otherwise. A vertical drag taller than the image
 * cancels the press. On release the listener receives the state, which then resets. The bitmaps
 * are scaled to fit, recycled on detach and reloaded on attach. While slideBack is set, run moves
 * the two images toward each other one step per frame and sends a message to the handler after
 * each step.
 */
package com.quanevo.helper.UI.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.quanevo.R;
import com.quanevo.helper.Util.DensityUtil;
import com.quanevo.helper.Util.MiscUtils;

public class BuyAndWebsetButton extends Button implements Runnable {

	private OnPressListener listener;

	public int getPressState() {
		return pressState;
	}

	public void setOnPressListener(OnPressListener listener) {
		this.listener = listener;
	}

	private float downX, downY;
	/**
	 * Replaced in loadBitmaps by the normal height minus the pressed height.
	 */
	private int yOffset = 10;
	private Context context;
	private int bitmapWidth, bitmapHeight;
	private Bitmap buyBitmap, websiteBitmap, buyPressedBitmap,
			websitePressedBitmap;
	private Paint paint;
	private boolean slideBack = false, animating;
	private float currentX, targetX, topY, websiteY;
	private int pressState;// 0//都不按1//按购买2//按网站
	private int frameDelay = 30;
	private int screenWidth;
	private int buttonGap;
	private int stepSize;
	private int sideMargin;
	private int topMargin;
	private Handler handler = new ButtonHandler(this);

	public BuyAndWebsetButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initMetrics();
		loadBitmaps();
	}

	private void initMetrics() {
		// The context must be an Activity, or this cast throws.
		screenWidth = DensityUtil.getScreenWidth((Activity) context);
		sideMargin = MiscUtils.dpToPx(context, 40);
		websiteY = topY = MiscUtils.dpToPx(context, 5);
		topMargin = MiscUtils.dpToPx(context, 5);
		// For example, a 1080 px screen with 40 dp at density 3 (120 px) gives (1080 - 240) / 2 =
		// 420 px as the widest each image may be.
		buttonGap = (screenWidth - sideMargin * 2) / 2;
	}

	private void loadBitmaps() {
		buyBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.about_buy_normal);
		buyBitmap = scaleBitmap(buyBitmap, buttonGap);
		websiteBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.about_website_normal);
		websiteBitmap = scaleBitmap(websiteBitmap, buttonGap);
		buyPressedBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.about_buy_pressed);
		buyPressedBitmap = scaleBitmap(buyPressedBitmap, buttonGap);
		// Width and height come from the normal buy image and are used to place both images.
		bitmapWidth = buyBitmap.getWidth();
		bitmapHeight = buyBitmap.getHeight();
		websitePressedBitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.about_website_pressed);
		websitePressedBitmap = scaleBitmap(websitePressedBitmap, buttonGap);

		yOffset = bitmapHeight - buyPressedBitmap.getHeight();

		// The slide starts with the buy image just left of its resting x and the website image at
		// the right margin; stepSize on a 1080 px screen is 18 px per frame.
		currentX = sideMargin - bitmapWidth;
		targetX = screenWidth - sideMargin;
		stepSize = screenWidth / 60;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Detaching nulls the bitmaps, so reattaching decodes them again, which also resets the
		// slide positions.
		if (buyBitmap == null) {
			loadBitmaps();
		}

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (buyBitmap != null && !buyBitmap.isRecycled()) {
			buyBitmap.recycle();
			buyBitmap = null;
		}
		if (websiteBitmap != null && !websiteBitmap.isRecycled()) {
			websiteBitmap.recycle();
			websiteBitmap = null;
		}
		if (buyPressedBitmap != null && !buyPressedBitmap.isRecycled()) {
			buyPressedBitmap.recycle();
			buyPressedBitmap = null;
		}
		if (websitePressedBitmap != null && !websitePressedBitmap.isRecycled()) {
			websitePressedBitmap.recycle();
			websitePressedBitmap = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (slideBack) {
			canvas.drawBitmap(buyBitmap, currentX, topY, paint);
			canvas.drawBitmap(websiteBitmap, targetX, websiteY, paint);
		} else {
			// In the resting layout, the website image overlaps the buy image by 10 px
			// horizontally and sits 10 px lower.
			canvas.drawBitmap(buyBitmap, sideMargin, topMargin, paint);
			canvas.drawBitmap(websiteBitmap, sideMargin + bitmapWidth - 10,
					websiteY + 10, paint);

			// The pressed image is drawn over the normal one; the website image is redrawn so it
			// stays above the buy image where they overlap.
			if (pressState == 1) {
				canvas.drawBitmap(buyPressedBitmap, sideMargin, topMargin,
						paint);
				canvas.drawBitmap(websiteBitmap, sideMargin + bitmapWidth - 10,
						websiteY + 10, paint);
			} else if (pressState == 2) {
				canvas.drawBitmap(buyBitmap, sideMargin, topMargin, paint);
				canvas.drawBitmap(websitePressedBitmap, sideMargin + bitmapWidth
						- 10, websiteY + 10, paint);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// With a 1080 px screen and a 120 px margin, x = 300 gives 1, x = 900 gives 2, and x =
			// 60 or exactly 540 gives 0.
			if (event.getX() < screenWidth / 2 && downX > sideMargin) {
				pressState = 1;
			} else if (event.getX() > screenWidth / 2
					&& downX < screenWidth - sideMargin) {
				pressState = 2;
			} else {
				pressState = 0;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float moveDown = event.getX();
			float moveY = event.getY();
			// The half is tested against the current x but the margin against the down x, so
			// dragging across the middle switches which side is pressed.
			if (event.getX() < screenWidth / 2 && downX > sideMargin) {
				pressState = 1;
			} else if (event.getX() > screenWidth / 2
					&& downX < screenWidth - sideMargin) {
				pressState = 2;
			} else {
				pressState = 0;
			}

			if (Math.abs(downY - moveY) > bitmapHeight) {
				pressState = 0;
			}
			break;
		case MotionEvent.ACTION_UP:
			// The listener is also called with 0 when nothing was pressed; the state then resets
			// for the next redraw.
			if (listener != null) {
				listener.onPressed(pressState);
			}
			pressState = 0;
			break;
		}
		invalidate();

		// super.onTouchEvent is never called, so ordinary click listeners on this Button do not
		// fire.
		return true;
	}

	/**
	 * 缩放图片
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, float mostWidth) {
		Matrix matrix = new Matrix();
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		if (bitmapWidth > mostWidth) {
			// Only shrinks, and keeps the aspect ratio: a 600 px wide image with a 420 px limit is
			// scaled by 0.7 in both directions.
			float scaleValue = mostWidth / bitmapWidth;
			matrix.postScale(scaleValue, scaleValue);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
					bitmapHeight, matrix, true);
		}
		return bitmap;
	}

	public interface OnPressListener {
		public abstract void onPressed(int state);
	}

	@Override
	public void run() {
		// The loop ends once currentX lands exactly on sideMargin, which also puts onDraw back to
		// the resting layout.
		while (animating) {
			stepAnimation();
			if (currentX == sideMargin) {
				animating = false;
				slideBack = false;
			}
			try {
				Thread.sleep(frameDelay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(0);
		}
	}

	private void stepAnimation() {
		currentX += stepSize;
		targetX -= stepSize;
	}
}
