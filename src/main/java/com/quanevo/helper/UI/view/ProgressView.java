package com.quanevo.helper.UI.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.quanevo.helper.Util.MiscUtils;

import java.util.ArrayList;

/**
 * Circular progress view whose animation runs on its own thread, driven by a queue of label
 * strings. The progress arc sweeps 0..360 degrees, and each sweep degree is one animation step.
 */
public class ProgressView extends View implements Runnable {
	private String[] defaultLabels = { QuanevoApplication.getInstance().getString(
			R.string.text_getting_evaluation_list), };
	private String label = "";
	private Paint labelPaint = new Paint();

	private Context context;

	/**
	 * Delay between two animation steps, in milliseconds.
	 */
	private long frameDelay;
	/**
	 * Total duration of the animation; divided by 360 to give the frame delay.
	 */
	private int angle;
	private Thread animationThread;
	/**
	 * The rotation of the refresh image during its animation.
	 */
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
	 * The RectF that defines the radius of the wheel, set at runtime.
	 */
	private RectF outerRect = new RectF();
	/**
	 * The RectF that restricts the wheel's arc.
	 */
	private RectF arcRect = new RectF();

	/**
	 * The color of the progress arc.
	 */
	private int primaryColor = 0xff12ca9d;

	/**
	 * Sets the color of the progress text and the label text
	 */
	private int textColor = 0xff000000;
	/**
	 * The paint of the spinner.
	 */
	private Paint spinnerPaint = new Paint();

	/**
	 * The paint of the center circle.
	 */
	private Paint centerPaint = new Paint();

	/**
	 * The paint of the percent text.
	 */
	private Paint percentPaint = new Paint();

	private Bitmap refreshBitmap;

	private String percentText = "0%";
	private String[] percentLines = new String[0];

	/**
	 * If this is true, the animation thread keeps running.
	 */
	private boolean running = false;
	private Paint progressPaint = new Paint();
	int progress = 0;

	private boolean indeterminate = false;
	private String labelText = QuanevoApplication.getInstance().getString(
			R.string.text_getting_evaluation_list);
	private String[] labelLines = new String[0];

	private int unusedSpacing = 2;
	private int unusedCounter = 0;

	/**
	 * Queue all the tasks recorded
	 */
	ArrayList queue = new ArrayList();

    /**
     * The width of the progress wheel's arc
     */
    private int arcStrokeWidth = 30;

    /**
     * The stroke width of the background track.
     */
    private int fillStrokeWidth = 30;
	/**
	 * Sets the text size of the progress
	 */
    private int smallTextSize = 20;

	/**
	 * Sets the text size of the label
	 */
	private int largeTextSize = 30;
	private int unusedOffset = 0;

    private Handler handler = new ProgressViewHandler(this);

	private int trackColor = 0xaadddddd;
	private Paint fillPaint = new Paint(), whiteTextPaint = new Paint(), gapPaint = new Paint();
	/**
	 * saving the current state
	 */
	public int state;
	public int stateEvaluation = 0x100;
	public int stateBatch = 0x101;
	public int stateUpstream = 0x200;
	public int stateDownstream = 0x201;
	public int stateDone = 0x300;

	private int gapStrokeWidth = 20;

	/**
	 * The paint of the track.
	 */
    private Paint trackPaint = new Paint();

    private int reserved = 0;

	private int contentWidth;
	private Rect offscreenRect;
	private Rect offscreenFullRect;

	int imageTop;
	int imageLeft;
	int imageRight;
	int imageBottom;

	private int paddingTop = 0;
	private int paddingBottom = 0;
	private int paddingLeft = 0;
	private int paddingRight = 0;

    boolean dirty = false;
	boolean updating = false;

	/**
	 * The constructor for the ProgressView
	 */
	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// The thread is created here and started by start(); a finished thread is replaced on the
		// next start(), and later calls rewind the sweep for the next phase.
		animationThread = new Thread(this);
		refreshBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.refreshp);
	}

	/**
	 * Sets whether the spinner keeps rotating after the progress is complete.
	 * 
	 * @param isIndeterminate
	 */
	public void setIndeterminate(boolean isIndeterminate) {
		indeterminate = isIndeterminate;
	}

	public void setAngle(int ang) {
		angle = ang;
		// Integer division. For example, 720 gives a 2 ms frame delay, and any value below 360
		// gives 0, so there is no pause between steps.
		frameDelay = ang / 360;
	}

	public int getAngle() {
		return angle;
	}

	public void setFrameDelay(long delay) {
		frameDelay = delay;
	}

	public void setLabelText(String txt) {
		labelText = txt;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Layout must be computed before the paints. Both read getLayoutParams(), so the params
		// must carry concrete sizes by the time the view is attached.
		initLayout();
		initPaints();
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	private Bitmap listBitmap;

	/**
	 * Uses refreshBitmap, which the constructor decodes. The image corner sits right of and below
	 * the centre, offset by an eighth of the refresh bitmap's width.
	 */
	private void initPaints() {
		progressPaint.setColor(primaryColor);
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(arcStrokeWidth);

		trackPaint.setColor(0xFFFFFFFF);
		trackPaint.setAntiAlias(true);
		trackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		trackPaint.setStrokeWidth(fillStrokeWidth);

		centerPaint.setColor(0xFFFFFFFF);
		centerPaint.setAntiAlias(true);
		centerPaint.setStyle(Paint.Style.FILL);

		percentPaint.setColor(textColor);
		percentPaint.setStyle(Paint.Style.FILL);
		percentPaint.setAntiAlias(true);
		percentPaint.setTextSize(smallTextSize);

		labelPaint.setColor(textColor);
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setAntiAlias(true);
		labelPaint.setTextSize(largeTextSize);

		gapPaint.setColor(Color.GRAY);
		gapPaint.setAntiAlias(true);
		gapPaint.setStyle(Paint.Style.FILL);
		gapPaint.setStrokeWidth(gapStrokeWidth);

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

		listPaint.setAntiAlias(true);
		listPaint.setStyle(Paint.Style.STROKE);

		listBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.listp);
		imageLeft = (getLayoutParams().width / 2) + refreshBitmap.getWidth() / 8;
		imageTop = (getLayoutParams().height / 2) + refreshBitmap.getWidth() / 8;
		imageRight = imageLeft + refreshBitmap.getWidth();
		imageBottom = imageTop + refreshBitmap.getHeight();
	}

	private Paint listPaint = new Paint();

	/**
	 * Initialize the sizes of canvas
	 */
	private void initLayout() {
		int viewWidth = getLayoutParams().width;
		int viewHeight = getLayoutParams().height;
		paddingTop = super.getPaddingTop();
		paddingBottom = super.getPaddingBottom();
		paddingLeft = super.getPaddingLeft();
		paddingRight = super.getPaddingRight();
		outerRect = new RectF(paddingLeft, paddingTop, viewWidth - paddingRight,
				viewHeight - paddingBottom);
		// The arc rect is inset by the stroke width on every side so the stroke is not clipped at
		// the edge. With width 300, no padding and stroke 30, arcRect is 240 wide, so circleRadius
		// is (240 - 30) / 2 = 105.
		arcRect = new RectF(paddingLeft + arcStrokeWidth, paddingTop + arcStrokeWidth, viewWidth
				- paddingRight - arcStrokeWidth, viewHeight - paddingBottom
				- arcStrokeWidth);

		offscreenRect = new Rect(0, viewHeight + 50, contentWidth,
				viewHeight + 50);
		offscreenFullRect = new Rect(0, viewHeight + 50, viewWidth,
				viewHeight + 50);

		// Uses getWidth()/getHeight(), which stay 0 until the view has been laid out.
		imageRect = new RectF(getWidth() / 2, getHeight() / 2, getWidth() / 2
				+ refreshBitmap.getWidth(), getHeight() / 2
				+ refreshBitmap.getHeight());

		wheelRadius = (viewWidth - paddingRight - arcStrokeWidth) / 2;
		circleRadius = (int) ((arcRect.width() - arcStrokeWidth) / 2f);
	}

	private Matrix rotationMatrix = new Matrix();
	private RectF imageRect;

	public String getLabelText() {
		return labelText;
	};

	/**
	 * The important part of the progress wheel.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// Full 360-degree track first, then the progress arc from the top (-90) on top of it.
		// progress is in degrees, not percent.
		canvas.drawArc(arcRect, 360, 360, false, trackPaint);

		canvas.drawArc(arcRect, -90, progress, false, progressPaint);

		canvas.drawCircle(getLayoutParams().width / 2,
				getLayoutParams().height / 2, circleRadius, centerPaint);

		// Draw progress percentage text in the center, auto calculate the start
		// position
		if (labelText
				.equals(context
						.getString(R.string.text_getting_evaluation_list))) {
			float labelW = labelPaint.measureText(labelText) / 2.0f;
			FontMetrics fm = labelPaint.getFontMetrics();
			float textHeight1 = fm.bottom - fm.top;
			float labelY = imageBottom + textHeight1 / 2.0f;
			canvas.drawText(labelText, getWidth() / 2 - labelW, labelY,
					labelPaint);
			canvas.drawBitmap(
					listBitmap,
					null,
					new Rect(getWidth() / 2 - listBitmap.getWidth() / 2,
							(int) ((getHeight() - listBitmap.getHeight()) / 2 - textHeight1 / 2),
							getWidth() / 2 + listBitmap.getWidth() / 2,
							(int) (getHeight() / 2 + listBitmap.getHeight() / 2 - textHeight1 / 2)),
					listPaint);
			// The clip is set before save(), so restore() does not undo it for the rest of this
			// draw.
			canvas.clipRect(imageLeft, imageTop - textHeight1, imageRight,
					imageBottom - textHeight1 / 2);
			canvas.save();
			// Rotates about the refresh bitmap's centre, shifted up by half a line to match where
			// it is drawn.
			canvas.rotate(rotation, imageLeft + refreshBitmap.getWidth() / 2,
					imageTop + refreshBitmap.getHeight() / 2 - textHeight1 / 2);
			canvas.drawBitmap(refreshBitmap, imageLeft,
					imageTop - textHeight1 / 2, spinnerPaint);
			canvas.restore();
		} else {
			float textWidth = percentPaint.measureText(percentText) / 2.0f;
			FontMetrics fm = percentPaint.getFontMetrics();
			float textHeight = (fm.bottom - fm.top) / 6.0f;
			// Baseline is the centre plus a sixth of the line height, so the text sits roughly
			// centred vertically.
			float textY = textHeight + getHeight() / 2;
			canvas.drawText(percentText, getWidth() / 2 - textWidth, textY,
					percentPaint);
			float labelW = labelPaint.measureText(labelText) / 2.0f;
			FontMetrics fm2 = labelPaint.getFontMetrics();
			float textHeight2 = fm2.bottom - fm2.top;
			float labelY = imageBottom - textHeight2 / 2.0f;
			canvas.drawText(labelText, getWidth() / 2 - labelW, labelY,
					labelPaint);
		}
	}

	/**
	 * Re-arms the animation and returns the arc and text to 0 without touching the queue.
	 */
	public void reset() {
		animating = true;
		rotation = 0;
		progress = 0;
		setPercentText("0%");
		invalidate();
	}

	private boolean animating = true;

	/**
	 * Called from the animation thread. It changes state and posts message 0 for the handler to
	 * act on, rather than drawing directly.
	 */
	public void advanceProgress() {
		updating = false;
		progress++;
		// Clamp so the arc never exceeds a full circle.
		if (progress > 360) {
			progress = 360;
		}
		// Degrees to percent. For example, 180 gives round(50.0) = "50%", and 359 gives "100%"
		// because of rounding.
		setPercentText(Math.round((float) progress / (float) 360 * (float) 100)
				+ "%");
		if (queue != null && queue.size() > 0) {
			// The label always shows the head of the queue; items are never removed here.
			setLabelText((String) queue.get(0));
		}

		// Send the update message
		handler.sendEmptyMessage(0);
	}

	public void setPercentText(String percentText) {
		this.percentText = percentText;
		// Kept split on newlines; a text without "\n" yields a single line.
		percentLines = this.percentText.split("\n");
	}

	public void setLargeTextSize(int largeTextSize) {
		// Takes dp and stores px. It only affects paints built in initPaints(), so it must be set
		// before the view is attached.
		this.largeTextSize = MiscUtils.dpToPx(context, largeTextSize);
	}

	public void setArcStrokeWidth(int arcStrokeWidth) {
		this.arcStrokeWidth = MiscUtils.dpToPx(context, arcStrokeWidth);
	}

	public void setSmallTextSize(int textSize) {
		this.smallTextSize = MiscUtils.dpToPx(context, textSize);
	}

	/**
	 * These padding getters return the fields stored by initLayout(), not the View's own padding.
	 */
	public int getPaddingTop() {
		return paddingTop;
	}

	public int getPaddingBottom() {
		return paddingBottom;
	}

	public int getPaddingLeft() {
		return paddingLeft;
	}

	public int getPaddingRight() {
		return paddingRight;
	}

	public void setPrimaryColor(int primaryColor) {
		this.primaryColor = primaryColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setFillStrokeWidth(int strokeWidth) {
		this.fillStrokeWidth = MiscUtils.dpToPx(context, strokeWidth);
	}

	/**
	 * Interface to listen for changes of the bar progress.
	 */
	public interface ProgressListener {
		void onProgress(int progress);
	}

	/**
	 * Animation loop. It holds the queue lock for a whole step, including the sleep, so enqueue()
	 * blocks until the step ends.
	 */
	public void run() {
		while (running) {
			synchronized (queue) {

				try {
					if (queue.size() > 0) {
						if (animating) {
							// When indeterminate, the refresh image turns 30 degrees per step, so
							// 12 steps make one turn.
							if (indeterminate) {
								rotation += 30;
							}
							if (progress < 360) {
								advanceProgress();
								Thread.sleep(frameDelay);
							} else {
								// After a full sweep, an indeterminate view keeps repainting at
								// frameDelay. Otherwise it stops animating once and posts message
								// 0x200.
								if (indeterminate) {
									handler.sendEmptyMessage(0);
									Thread.sleep(frameDelay);
								} else {
									animating = false;
									handler.sendEmptyMessage(0x200);

								}
							}
						}
					} else {
						// An empty queue parks the thread until enqueue() notifies. When
						// indeterminate it does not wait, so it spins on the lock instead.
						if (!indeterminate) {
							queue.wait();
						}
					}
				} catch (InterruptedException e) {
					// An interrupt is only logged; the loop continues while running is true.
					e.printStackTrace();
				}
			}
		}

	}

	public void start() {
		reset();
		running = true;
		if (animationThread.getState() == Thread.State.TERMINATED) {
			animationThread = new Thread(this);
		}
		if (animationThread.getState() == Thread.State.NEW) {
			animationThread.start();
		}
	}

	public void stop() {
		// Clears the flag and wakes a thread parked in wait(); the loop ends at its next check.
		synchronized (queue) {
			running = false;
			queue.notifyAll();
		}
	}

	/**
	 * An interface for receiving notifications about updates to the progress
	 * level in the refresh view.
	 */
	ProgressListener progressListener;

	public interface StateListener {
		void onStateChanged(int state, int addTimes);
	}

	/**
	 * An interface for receiving notifications about state changes and the
	 * size of the queue.
	 */
	private StateListener stateListener;

	/**
	 * Ignored unless start() has been called. Items matching none of the known labels leave state
	 * unchanged. The listener runs on the caller's thread while the queue lock is held.
	 */
	public void enqueue(String item) {
		if (running) {
			synchronized (queue) {
				queue.add(item);

				if (item.equals(context
						.getString(R.string.text_getting_evaluation_list))) {
					state = stateEvaluation;
				} else if (item.equals(context
						.getString(R.string.text_downstream_speed_measurement))) {
					state = stateDownstream;
				} else if (item.equals(context
						.getString(R.string.text_upstream_speed_measurement))) {
					state = stateUpstream;
				}
				animating = true;
				if (stateListener != null) {
					stateListener.onStateChanged(state, queue.size());
				}
				// Wakes the animation thread if it is parked on an empty queue.
				queue.notifyAll();
			}
		}
	}

	public void clearQueue() {
		synchronized (queue) {
			if (queue != null && queue.size() > 0) {
				queue.clear();
			}
		}
	}

	/**
	 * Adds the whole batch at once and reports stateBatch with the new queue size. Like enqueue(),
	 * it does nothing before start().
	 */
	public void enqueueAll(ArrayList items) {
		if (running) {
			synchronized (queue) {
				queue.addAll(items);
				state = stateBatch;
				animating = true;

				if (stateListener != null) {
					stateListener.onStateChanged(stateBatch, queue.size());
				}
				queue.notifyAll();
			}
		}
	}

	/**
	 * get the current queue
	 */
	public ArrayList getQueue() {
		// Returns the live list, not a copy, so callers share the animation thread's queue.
		return queue;
	}

	/**
	 * Set the implement of callback
	 * 
	 * @param progressListener
	 *            The callback that will run
	 */
	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	/**
	 * Set the implement of callback
	 * 
	 * @param stateChangedListener
	 *            The callback that will run
	 */
	public void setStateListener(StateListener stateChangedListener) {
		this.stateListener = stateChangedListener;
	}

}
