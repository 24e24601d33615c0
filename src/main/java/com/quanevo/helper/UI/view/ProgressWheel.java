package com.quanevo.helper.UI.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.quanevo.R;
import com.quanevo.QuanevoApplication;
import com.quanevo.helper.Util.log.Logger;

import java.util.ArrayList;

/**
 * Circular progress view drawn from fields set by the caller. It has no thread or queue processing
 * of its own.
 */
public class ProgressWheel extends View {

	/*
	 * Sizes (with defaults)
	 */
	private int contentWidth;

	/**
	 * The scale of the view.
	 */
	private float scale;
	private String label = "";
	private String[] defaultLabels = { QuanevoApplication.getInstance().getString(
			R.string.text_getting_evaluation_list), };

	/**
	 * The RectF that defines the radius of the wheel, set at runtime.
	 */
	private RectF outerRect = new RectF();
	/**
	 * The RectF that restricts the wheel's arc.
	 */
	private RectF arcRect = new RectF();

	private Rect offscreenRect;
	private Rect offscreenFullRect;

	private int unusedIndex = 0;

	private int unusedSpacing = 2;
	private int unusedCounter = 0;

	boolean dirty = false;

	private Handler handler = new ProgressWheelHandler(this);

	private String percentText = "0%";
	private String[] percentLines = new String[0];
	private String labelText = QuanevoApplication.getInstance().getString(
			R.string.text_getting_evaluation_list);
	private String[] labelLines = new String[0];
	/**
	 * Queue all the tasks
	 */
	private ArrayList queue = new ArrayList();
	int progress;

	/**
	 * Whether the progress should be visible
	 */
	boolean hideProgress = false;

	private Bitmap spinnerBitmap;
	private Bitmap sourceBitmap;
	private Bitmap staticBitmap;
	private Matrix rotationMatrix = new Matrix();

	private int rotation = 0;

	/**
	 * Sets the radius of the wheel.
	 */
	private int wheelRadius = 100;

	/**
	 * Sets the radius of the circle inside the wheel.
	 */
	private int circleRadius = 80;

	private int defaultRadius = 60;
	/**
	 * The width of the ProgressWheel's arc
	 */
	private int arcStrokeWidth = 30;

	/**
	 * Sets the text size of the progress
	 */
	private int smallTextSize = 20;

	/**
	 * The stroke width of the background track.
	 */
	private int fillStrokeWidth = 30;

	/**
	 * Sets the text size of the label
	 */
	private int largeTextSize = 30;

	private int cachedPaddingTop = 0;
	private int cachedPaddingBottom = 0;
	private int cachedPaddingLeft = 0;
	private int cachedPaddingRight = 0;

	/**
	 * The color of the progress arc.
	 */
	private int primaryColor = 0xff12ca9d;

	private int zeroValue = 0;

	/**
	 * Sets the color of the progress text and the label text
	 */
	private int textColor = 0xff000000;

	private int trackColor = 0xaadddddd;

	/**
	 * The paint of the center circle.
	 */
	private Paint centerPaint = new Paint();

	/**
	 * The paint of the progress text.
	 */
	private Paint smallTextPaint = new Paint();

	/**
	 * The paint of the spinner bitmap.
	 */
	private Paint spinnerPaint = new Paint();

	private Paint staticBitmapPaint = new Paint();
	private Paint largeTextPaint = new Paint();

	private Paint progressPaint = new Paint();
	private Paint fillPaint = new Paint(), whiteTextPaint = new Paint(), gapPaint = new Paint();
	/**
	 * The paint of the track.
	 */
	private Paint trackPaint = new Paint();

	/**
	 * The stroke width of the gap paint.
	 */
	private int trackStrokeWidth = 20;

	private Context context;

	/**
	 * The constructor for the ProgressWheel
	 *
	 */
	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Scale relative to a 320-pixel-wide reference. For example, w = 640 gives 2.0.
		scale = w / 320.0f;
		Logger.logDebug("rate ===> ", "w" + w + "/320 = " + scale);

	 	super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Layout before paints, then a redraw. Both steps read getLayoutParams(), so concrete
		// sizes must be set by attach time.
		initLayout();
		initPaints();
		invalidate();
	}

	/**
	 * Set the properties of the paints we're using to draw the ProgressWheel
	 */
	private void initPaints() {
		progressPaint.setColor(primaryColor);
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(arcStrokeWidth);

		trackPaint.setColor(0xFFFFFFFF);
		trackPaint.setAntiAlias(true);
		// Plain stroke here, so the track is a ring and the centre circle covers the middle.
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(fillStrokeWidth);

		centerPaint.setColor(0xFFFFFFFF);
		centerPaint.setAntiAlias(true);
		centerPaint.setStyle(Paint.Style.FILL);

		smallTextPaint.setColor(textColor);
		smallTextPaint.setStyle(Paint.Style.FILL);
		smallTextPaint.setAntiAlias(true);
		smallTextPaint.setTextSize(smallTextSize);

		largeTextPaint.setColor(textColor);
		largeTextPaint.setStyle(Paint.Style.FILL);
		largeTextPaint.setAntiAlias(true);
		largeTextPaint.setTextSize(largeTextSize);

		gapPaint.setColor(Color.GRAY);
		gapPaint.setAntiAlias(true);
		gapPaint.setStyle(Paint.Style.FILL);
		gapPaint.setStrokeWidth(trackStrokeWidth);

		fillPaint.setColor(primaryColor);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setStrokeWidth(getLayoutParams().height);

		whiteTextPaint.setColor(0xFFFFFFFF);
		whiteTextPaint.setStyle(Paint.Style.FILL);
		whiteTextPaint.setAntiAlias(true);
		whiteTextPaint.setTextSize(smallTextSize);

		spinnerPaint.setAntiAlias(true);
		spinnerPaint.setStyle(Paint.Style.STROKE);

		staticBitmapPaint.setAntiAlias(true);
		staticBitmapPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Set the layout variables based on the layout params
	 */
	private void initLayout() {
		int viewWidth = getLayoutParams().width;
		int viewHeight = getLayoutParams().height;
		cachedPaddingTop = super.getPaddingTop();
		cachedPaddingBottom = super.getPaddingBottom();
		cachedPaddingLeft = super.getPaddingLeft();
		cachedPaddingRight = super.getPaddingRight();
		outerRect = new RectF(cachedPaddingLeft, cachedPaddingTop, viewWidth
				- cachedPaddingRight, viewHeight - cachedPaddingBottom);
		// The arc is inset by the stroke width so the stroke stays inside the view bounds.
		arcRect = new RectF(cachedPaddingLeft + arcStrokeWidth, cachedPaddingTop + arcStrokeWidth, viewWidth
				- cachedPaddingRight - arcStrokeWidth, viewHeight - cachedPaddingBottom
				- arcStrokeWidth);

		offscreenRect = new Rect(0, viewHeight + 50, contentWidth, viewHeight + 50);
		offscreenFullRect = new Rect(0, viewHeight + 50, viewWidth, viewHeight + 50);

		wheelRadius = (viewWidth - cachedPaddingRight - arcStrokeWidth) / 2;
		// For example, a 300-pixel view with a 30-pixel stroke gives arcRect width 240 and
		// circleRadius 105.
		circleRadius = (int) ((arcRect.width() - arcStrokeWidth) / 2f);
	}

	/**
	 * The important part of the progress wheel.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawArc(arcRect, 360, 360, false, trackPaint);
		// When hideProgress is set, only the track and the centre are drawn.
		if (!hideProgress) {
			canvas.drawArc(arcRect, -90, progress, false, progressPaint);
		}
		canvas.drawCircle(getLayoutParams().width / 2, getLayoutParams().height / 2, circleRadius,
				centerPaint);

		// Draw progress percentage text in the center, auto calculate the start
		// position
		if (labelText.equals(context.getString(R.string.text_getting_evaluation_list))) {
			if (sourceBitmap != null && staticBitmap != null) {
			// Rebuilds a rotated copy of sourceBitmap on every frame, about its own centre. A new
			// bitmap is allocated per draw.
			rotationMatrix.reset();
			rotationMatrix.preRotate(rotation, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
			spinnerBitmap = sourceBitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(),
					rotationMatrix, true);
			// staticBitmap is centred. The rotated copy is placed with its top-left corner at the
			// view centre.
			canvas.drawBitmap(staticBitmap, null, new Rect(getWidth() / 2 - staticBitmap.getWidth() / 2, getHeight() / 2- staticBitmap.getHeight() / 2, getWidth() / 2 + staticBitmap.getWidth() / 2, getHeight() / 2+staticBitmap.getHeight() / 2),staticBitmapPaint);
			canvas.drawBitmap(spinnerBitmap, null, new Rect(getWidth() / 2, getHeight() / 2, getWidth() / 2 + spinnerBitmap.getWidth(), getHeight() / 2+spinnerBitmap.getHeight()),spinnerPaint);
			}
		} else {
			float textWidth = smallTextPaint.measureText(percentText) / 2.0f;
			FontMetrics fm = smallTextPaint.getFontMetrics();
			// Baseline offset of a quarter line height below the centre.
			float textHeight = (fm.bottom - fm.top) / 4.0f;
			float textY = textHeight + getHeight() / 2;
			canvas.drawText(percentText, getWidth() / 2 - textWidth, textY, smallTextPaint);
		}
		float textWidth2 = largeTextPaint.measureText(labelText) / 2.0f;
		FontMetrics fm2 = largeTextPaint.getFontMetrics();
		float textHeight2 = (fm2.bottom - fm2.top) / 2.0f;
		// staticBitmap and sourceBitmap are read on every draw when they are set. The label sits
		// below both bitmaps.
		float textY2 = textHeight2 + (getHeight() + (staticBitmap != null ? staticBitmap.getHeight() : 0) + (sourceBitmap != null ? sourceBitmap.getHeight() : 0)) / 2;
		canvas.drawText(labelText, getWidth() / 2 - textWidth2, textY2, largeTextPaint);
	}

	/**
	 * These padding getters return the values stored by initLayout(), not the View's own padding.
	 */
	public int getPaddingTop() {
		return cachedPaddingTop;
	}

	public int getPaddingBottom() {
		return cachedPaddingBottom;
	}

	public int getPaddingLeft() {
		return cachedPaddingLeft;
	}

	public int getPaddingRight() {
		return cachedPaddingRight;
	}
}
