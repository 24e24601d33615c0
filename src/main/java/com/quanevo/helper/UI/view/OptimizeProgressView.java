/*
 * Draws a score number in a centre disc surrounded by five concentric rings, each with a coloured
 * arc that grows clockwise from the top as worker threads advance its sweep count one degree at a
 * time. Sizes, colours and durations must be set before the view is attached, because
 * onAttachedToWindow builds the ring bounds and paints once from them. startAnimation sets up a
 * worker pool with a future map and task queue, hands off the outermost ring's task at once and
 * posts four steps at 2000, 4000, 6000 and 7000 ms. stopAnimation clears the ring run flags, then
 * release cancels the tracked futures and shuts the pool down. Worker threads write the sweep and
 * visibility fields and signal uiHandler, while onDraw reads them.
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.quanevo.R;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.model.ApiConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class OptimizeProgressView extends View {
	
	private Context context;
	/**
	 * Per-ring animation lengths in ms, filled by setTotalDuration. Each RingAnimationTask sleeps
	 * this value / 360 between one-degree steps.
	 */
	private int durationRing1;
	private int durationRing2;
	private int durationRing3;
	private int durationRing4;
	private int durationRing5;
	private int ringSpacing;
	private Bitmap greenBoxBitmap;
	private int baseRadius = 100;
	/**
	 * Overwritten by updateBounds with half the innermost oval's width less half a stroke, and
	 * used as the centre disc's radius.
	 */
	private int circleRadius = 80;
	private int outlineWidth = 60;
	/**
	 * strokeWidth sets the gap between ring ovals in updateBounds, while ringStrokeWidth sets how
	 * thick each track and coloured arc is drawn.
	 */
	private int strokeWidth = 30;
	private int ringStrokeWidth = 30;
	private int scoreTextSize = 20;
	private int labelTextSize = 30;
	private int minuteTextSize = 20;
	/**
	 * Padding snapshots taken in updateBounds. The getPadding overrides return these, so they read
	 * 0 until the view is attached.
	 */
	private int cachedPaddingTop = 0;
	private int cachedPaddingBottom = 0;
	private int cachedPaddingLeft = 0;
	private int cachedPaddingRight = 0;
	private int fillColor = 1231517;
	private int extraOffset = 0;
	private int trackColor = -1428300323;
	/**
	 * Applied to scorePaint and labelPaint in initPaints. onDraw then recolours scorePaint for
	 * scores 0 to 100, so this colour reaches the score only outside that range.
	 */
	private int scoreColor = -16777216;
	private int ringColor1 = 12515305;
	private int ringColor2 = 1231517;
	private int ringColor3 = 3659953;
	private int ringColor4 = 6218948;
	private int ringColor5 = 9105622;
	private Paint strokePaint = new Paint();
	private Paint circlePaint = new Paint();
	private Paint trackPaint = new Paint();
	private Paint scorePaint = new Paint();
	private Paint outlinePaint1 = new Paint();
	private Paint outlinePaint2 = new Paint();
	private Paint labelPaint = new Paint();
	private Paint minutePaint = new Paint();
	private Paint ringPaint1 = new Paint();
	private Paint ringPaint2 = new Paint();
	private Paint ringPaint3 = new Paint();
	private Paint ringPaint4 = new Paint();
	private Paint ringPaint5 = new Paint();
	private RectF fullBounds = new RectF();
	/**
	 * ringBounds5 is the innermost oval and ringBounds1 the outermost. ringSweep1 is drawn in
	 * ringBounds5, and ringSweep5 in ringBounds1.
	 */
	private RectF ringBounds5 = new RectF();
	private RectF ringBounds4 = new RectF();
	private RectF ringBounds3 = new RectF();
	private RectF ringBounds2 = new RectF();
	private RectF ringBounds1 = new RectF();
	/**
	 * Sweep angles in degrees, raised by advanceRing on worker threads; the task loops stop
	 * raising them at 360.
	 */
	int ringSweep1 = 0;
	int ringSweep2 = 0;
	int ringSweep3 = 0;
	int ringSweep4 = 0;
	int ringSweep5 = 0;
	/**
	 * Start delays in ms that startAnimation uses when posting its four steps; setTotalDuration
	 * subtracts the same amounts from the total.
	 */
	private int durationOffset1 = 2000;
	private int durationOffset2 = 4000;
	private int durationOffset3 = 6000;
	private int durationOffset4 = 7000;
	boolean animating = false;
	/**
	 * Starts at the last check-up's score until setScoreText replaces it. onDraw parses it as an
	 * int, so it must stay a plain number.
	 */
	private String scoreText = new StringBuilder(String.valueOf(ApiConstants.startupTab)).toString();
	private String[] scoreLines = new String[0];
	private String hintText = "";
	private String[] hintLines = new String[0];
	private ArrayList pendingTasks = new ArrayList();
	private int columnCount = 2;
	private int selectedIndex = 0;
	ExecutorService threadPool = Executors.newCachedThreadPool();
	private Handler uiHandler = new OptimizeProgressViewHandler(this);
	/**
	 * Loop guards for the five ring tasks, cleared by stopAnimation and stopAllRings.
	 */
	boolean runningRing1 = true;
	boolean runningRing2 = true;
	boolean runningRing3 = true;
	boolean runningRing4 = true;
	boolean runningRing5 = true;
	/**
	 * Keep an arc hidden until its ring's first step, so a ring whose task has not run shows only
	 * its track.
	 */
	private boolean ringVisible1 = false;
	private boolean ringVisible2 = false;
	private boolean ringVisible3 = false;
	private boolean ringVisible4 = false;
	private boolean ringVisible5 = false;
	/**
	 * Created by initQueues or submitTask and nulled by release. futureMap is read with Future
	 * keys and RingAnimationTask values.
	 */
	ConcurrentLinkedQueue taskQueue = null;
	ConcurrentMap futureMap = null;
	ExecutorService workerPool = null;
	/**
	 * resume notifies on this lock; resumeSignal lets only one notify happen until the signal is
	 * true again.
	 */
	Object pauseLock = new Object();
	boolean resumeSignal = true;
	boolean activeFlag = true;

	public OptimizeProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	// Inner rings start later, so each gets a correspondingly shorter duration.
	public void setTotalDuration(int duration) {
		// Example: 10000 gives durations of 10000, 8000, 6000, 4000 and 3000 ms from outermost to
		// innermost, so sleeps of 27, 22, 16, 11 and 8 ms per degree. A total under 7000 makes
		// durationRing1 negative, and once the quotient is negative Thread.sleep throws
		// IllegalArgumentException.
		this.durationRing5 = duration;
		durationRing4 = duration - durationOffset1;
		durationRing3 = duration - durationOffset2;
		durationRing2 = duration - durationOffset3;
		durationRing1 = duration - durationOffset4;
	}

	public void setRingSpacing(int spacing) {
		this.ringSpacing = spacing;
	}

	/**
	 * Bounds and paints are built only here, so size and colour setters must run before the view
	 * is attached to take effect.
	 */
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		updateBounds();
		initPaints();
		invalidate();
	}

	private void initPaints() {
		strokePaint.setColor(-1);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		trackPaint.setColor(-1);
		trackPaint.setAntiAlias(true);
		trackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		trackPaint.setStrokeWidth(ringStrokeWidth);
		ringPaint1.setColor(ringColor1);
		ringPaint1.setAntiAlias(true);
		ringPaint1.setStyle(Paint.Style.STROKE);
		ringPaint1.setStrokeWidth(ringStrokeWidth);
		ringPaint2.setColor(ringColor2);
		ringPaint2.setAntiAlias(true);
		ringPaint2.setStyle(Paint.Style.STROKE);
		ringPaint2.setStrokeWidth(ringStrokeWidth);
		ringPaint3.setColor(ringColor3);
		ringPaint3.setAntiAlias(true);
		ringPaint3.setStyle(Paint.Style.STROKE);
		ringPaint3.setStrokeWidth(ringStrokeWidth);
		ringPaint4.setColor(ringColor4);
		ringPaint4.setAntiAlias(true);
		ringPaint4.setStyle(Paint.Style.STROKE);
		ringPaint4.setStrokeWidth(ringStrokeWidth);
		ringPaint5.setColor(ringColor5);
		ringPaint5.setAntiAlias(true);
		ringPaint5.setStyle(Paint.Style.STROKE);
		ringPaint5.setStrokeWidth(ringStrokeWidth);
		circlePaint.setColor(-1);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL);
		scorePaint.setColor(scoreColor);
		scorePaint.setStyle(Paint.Style.FILL);
		scorePaint.setAntiAlias(true);
		scorePaint.setTextSize(scoreTextSize);
		// The minute label's colour comes from a resource, not from a setter.
		minutePaint.setColor(getResources().getColor(R.color.op_score));
		minutePaint.setStyle(Paint.Style.FILL);
		minutePaint.setAntiAlias(true);
		minutePaint.setTextSize(minuteTextSize);
		labelPaint.setColor(scoreColor);
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setAntiAlias(true);
		labelPaint.setTextSize(labelTextSize);
		outlinePaint1.setAntiAlias(true);
		outlinePaint1.setStyle(Paint.Style.STROKE);
		outlinePaint2.setAntiAlias(true);
		outlinePaint2.setStyle(Paint.Style.STROKE);
		greenBoxBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.physical_box_green);
	}

	/**
	 * Works from getLayoutParams() width and height, so the layout params must hold exact pixel
	 * sizes. It calls super's padding getters because the overrides return this cache.
	 */
	private void updateBounds() {
		cachedPaddingTop = super.getPaddingTop();
		cachedPaddingBottom = super.getPaddingBottom();
		cachedPaddingLeft = super.getPaddingLeft();
		cachedPaddingRight = super.getPaddingRight();
		// Each oval is inset N strokes from the padded edges. Example: 600x600, no padding and
		// strokeWidth 30 give ringBounds5 (150,150,450,450) and ringBounds1 (30,30,570,570), so
		// neighbouring rings are 30 px apart on each side.
		ringBounds5 = new RectF(cachedPaddingLeft + strokeWidth * 5,
				cachedPaddingTop + strokeWidth * 5,
				getLayoutParams().width - cachedPaddingRight - strokeWidth * 5,
				getLayoutParams().height - cachedPaddingBottom - strokeWidth
						* 5);
		ringBounds4 = new RectF(cachedPaddingLeft + strokeWidth * 4,
				cachedPaddingTop + strokeWidth * 4,
				getLayoutParams().width - cachedPaddingRight - strokeWidth * 4,
				getLayoutParams().height - cachedPaddingBottom - strokeWidth
						* 4);
		ringBounds3 = new RectF(cachedPaddingLeft + strokeWidth * 3,
				cachedPaddingTop + strokeWidth * 3,
				getLayoutParams().width - cachedPaddingRight - strokeWidth * 3,
				getLayoutParams().height - cachedPaddingBottom - strokeWidth
						* 3);
		ringBounds2 = new RectF(cachedPaddingLeft + strokeWidth * 2,
				cachedPaddingTop + strokeWidth * 2,
				getLayoutParams().width - cachedPaddingRight - strokeWidth * 2,
				getLayoutParams().height - cachedPaddingBottom - strokeWidth
						* 2);
		ringBounds1 = new RectF(cachedPaddingLeft + strokeWidth,
				cachedPaddingTop + strokeWidth,
				getLayoutParams().width - cachedPaddingRight - strokeWidth,
				getLayoutParams().height - cachedPaddingBottom - strokeWidth);
		baseRadius = (getLayoutParams().width - cachedPaddingRight - strokeWidth * 5) / 2;
		// With the example above, (300 - 30) / 2 = 135, so the disc stays half a stroke inside the
		// innermost ring.
		circleRadius = (int) ((ringBounds5.width() - strokeWidth / 1.0F) / 2.0F);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Full 360-degree arcs draw every track before any coloured arc, so progress is painted on
		// top.
		canvas.drawArc(ringBounds5, 360.0F, 360.0F, false, trackPaint);
		canvas.drawArc(ringBounds4, 360.0F, 360.0F, false, trackPaint);
		canvas.drawArc(ringBounds3, 360.0F, 360.0F, false, trackPaint);
		canvas.drawArc(ringBounds2, 360.0F, 360.0F, false, trackPaint);
		canvas.drawArc(ringBounds1, 360.0F, 360.0F, false, trackPaint);
		canvas.drawCircle(getLayoutParams().width / 2,
				getLayoutParams().height / 2, circleRadius, circlePaint);
		// Picks the colour from the score band before the text is measured; for example "85" is
		// drawn green.
		applyScoreColor(Integer.parseInt(scoreText));
		float halfTextWidth = scorePaint.measureText(scoreText) / 2.0F;
		Paint.FontMetrics fontMetrics = scorePaint.getFontMetrics();
		// The baseline sits a quarter of the text height below the vertical centre, which roughly
		// centres the digits.
		float valueY = (fontMetrics.bottom - fontMetrics.top) / 4.0F
				+ getHeight() / 2;
		canvas.drawText(scoreText, getWidth() / 2 - halfTextWidth, valueY,
				scorePaint);
		minutePaint.getFontMetrics();
		// This uses the score paint's metrics, since the minutePaint call's result is not kept.
		// The minute label therefore shares the score's baseline and starts right after the
		// score's right edge.
		float minuteHeight = fontMetrics.bottom - fontMetrics.top;
		canvas.drawText(context.getString(R.string.text_minute),
				halfTextWidth + getWidth() / 2, minuteHeight / 4.0F
						+ getHeight() / 2, minutePaint);
		// Arcs start at -90 degrees (the top) and sweep clockwise by the ring's degree count.
		if (ringVisible1) {
			canvas.drawArc(ringBounds5, -90.0F, ringSweep1, false, ringPaint1);
		}
		if (ringVisible2) {
			canvas.drawArc(ringBounds4, -90.0F, ringSweep2, false, ringPaint2);
		}
		if (ringVisible3) {
			canvas.drawArc(ringBounds3, -90.0F, ringSweep3, false, ringPaint3);
		}
		if (ringVisible4) {
			canvas.drawArc(ringBounds2, -90.0F, ringSweep4, false, ringPaint4);
		}
		if (ringVisible5) {
			canvas.drawArc(ringBounds1, -90.0F, ringSweep5, false, ringPaint5);
		}
	}

	/**
	 * Called from worker threads; the index selects which sweep grows by one degree. An index
	 * outside 0 to 4 changes nothing but still sends the message.
	 */
	private void advanceRing(int ringIndex) {
		switch (ringIndex) {
		case 0:
			ringVisible1 = true;
			ringSweep1++;
			break;
		case 1:
			ringVisible2 = true;
			ringSweep2++;
			break;
		case 2:
			ringVisible3 = true;
			ringSweep3++;
			break;
		case 3:
			ringVisible4 = true;
			ringSweep4++;
			break;
		case 4:
			ringVisible5 = true;
			ringSweep5++;
			break;
		default:
			break;
		}
		// Message 0 goes to uiHandler on every step, so a full ring sends 360 of them over its
		// duration.
		uiHandler.sendEmptyMessage(0);
	}

	/**
	 * Scores above 100 or below 0 keep scorePaint's previous colour.
	 */
	private void applyScoreColor(int score) {
		if (score >= 70 && score <= 100) {
			scorePaint.setColor(getResources().getColor(R.color.report_green));
		} else if (score >= 40 && score <= 69) {
			scorePaint.setColor(getResources().getColor(R.color.report_yellow));
		} else if (score >= 0 && score <= 39) {
			scorePaint.setColor(getResources().getColor(R.color.report_red));
		}
	}

	/**
	 * Sets all five sweeps at once, for example 0 to clear them or 360 for full rings. Visibility
	 * flags are left as they are, so a ring whose task never ran stays hidden.
	 */
	public void setAllSweeps(int sweep) {
		ringSweep1 = sweep;
		ringSweep2 = sweep;
		ringSweep3 = sweep;
		ringSweep4 = sweep;
		ringSweep5 = sweep;
		uiHandler.sendEmptyMessage(0);
	}

	public void setScoreText(String text) {
		this.scoreText = text;
		this.scoreLines = this.scoreText.split("\n");
	}

	public void setStrokeWidthDp(int dp) {
		strokeWidth = MiscUtils.dpToPx(context, dp);
	}

	public void setScoreTextSizeDp(int dp) {
		scoreTextSize = MiscUtils.dpToPx(context, dp);
	}

	public void setMinuteTextSizeDp(int dp) {
		minuteTextSize = MiscUtils.dpToPx(context, dp);
	}

	/**
	 * The padding getters return the snapshot from the last updateBounds, not the live padding.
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

	public void setScoreColor(int color) {
		scoreColor = color;
	}

	public void setRingStrokeWidthDp(int dp) {
		this.ringStrokeWidth = MiscUtils.dpToPx(context, dp);
	}

	public void setRingColor1(int color) {
		this.ringColor1 = color;
	}

	public void setRingColor2(int color) {
		this.ringColor2 = color;
	}

	public void setRingColor3(int color) {
		this.ringColor3 = color;
	}

	public void setRingColor4(int color) {
		this.ringColor4 = color;
	}

	public void setRingColor5(int color) {
		this.ringColor5 = color;
	}

	/**
	 * initQueues must run first, because checkResources starts the worker runnable only when the
	 * pool, queue and map all exist. The outermost ring's task (index 4) is handed off at once,
	 * and the posted steps follow at the offset delays.
	 */
	public void startAnimation() {
		initQueues();
		checkResources();
		submitTask(new RingAnimationTask(4));
		uiHandler.postDelayed(new ScheduleStep3Runnable(this),
				durationOffset1);
		uiHandler.postDelayed(new ScheduleStep2Runnable(this),
				durationOffset2);
		uiHandler.postDelayed(new ScheduleStep1Runnable(this),
				durationOffset3);
		uiHandler.postDelayed(new ScheduleStep0Runnable(this),
				durationOffset4);
	}

	/**
	 * The flags are cleared before release so ring loops exit at their next check. release then
	 * cancels the futures with interruption.
	 */
	public void stopAnimation() {
		runningRing1 = false;
		runningRing2 = false;
		runningRing3 = false;
		runningRing4 = false;
		runningRing5 = false;
		if (futureMap != null) {
			Iterator iter = futureMap.values().iterator();
			while (iter.hasNext()) {
				// Values in futureMap must be RingAnimationTask instances, or this cast throws
				// ClassCastException.
				RingAnimationTask task = (RingAnimationTask) iter.next();
				task.stopAllRings(true);
			}
		}
		release();
	}

	/**
	 * Replaces the queue and map on every call, dropping any futures tracked before, but keeps an
	 * existing pool.
	 */
	private void initQueues() {
		taskQueue = new ConcurrentLinkedQueue();
		futureMap = new ConcurrentHashMap();
		if (workerPool == null)
			workerPool = Executors.newCachedThreadPool();
	}

	/**
	 * resumeSignal starts true, so the first call wakes the threads waiting on pauseLock and flips
	 * the signal to false. Later calls do nothing until it is true again.
	 */
	public void resume() {
		synchronized (pauseLock) {
			if (resumeSignal) {
				pauseLock.notifyAll();
				resumeSignal = !resumeSignal;
			}
		}
	}

	/**
	 * Entries are removed while iterating, which ConcurrentHashMap's weakly consistent iterator
	 * allows.
	 */
	public void release() {
		activeFlag = false;
		if (futureMap != null) {
			Iterator iter = futureMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				// cancel(true) interrupts a running task, which a ring loop meets as
				// InterruptedException inside Thread.sleep.
				Future item = (Future) key;
				if (item != null) {
					item.cancel(true);
					futureMap.remove(key);
				}
			}
		}
		// All three fields are nulled after shutdown, so the next submitTask or startAnimation
		// builds fresh ones.
		if (workerPool != null)
			workerPool.shutdown();
		workerPool = null;
		futureMap = null;
		taskQueue = null;
	}

	/**
	 * Rebuilds a released pool and calls resume to wake threads waiting on pauseLock. The task is
	 * wrapped in an OptimizeOfferRunnable instead of being run directly.
	 */
	public void submitTask(RingAnimationTask task) {
		if (workerPool == null) {
			workerPool = Executors.newCachedThreadPool();
			resume();
		}
		if (taskQueue == null)
			taskQueue = new ConcurrentLinkedQueue();
		if (futureMap == null)
			futureMap = new ConcurrentHashMap();
		workerPool.execute(new OptimizeOfferRunnable(this, task));
	}

	/**
	 * Only logs, and does not throw, when setup has not run.
	 */
	public void checkResources() {
		if ((workerPool == null) || (taskQueue == null) || (futureMap == null)) {
			Log.i("KKK", context.getString(R.string.text_a_resource_has_not_already_been_released));
		} else
			workerPool.execute(new OptimizeWorkerRunnable(this));
	}

	/**
	 * Each instance animates one ring, chosen by ringIndex from 0 (innermost arc) to 4 (outermost
	 * arc).
	 */
	class RingAnimationTask implements Runnable {
		private int ringIndex;

		public RingAnimationTask(int index) {
			ringIndex = index;
		}

		/**
		 * Clears all five run flags, not just this task's ring.
		 */
		public void stopAllRings(boolean stop) {
			OptimizeProgressView.this.runningRing1 = false;
			OptimizeProgressView.this.runningRing2 = false;
			OptimizeProgressView.this.runningRing3 = false;
			OptimizeProgressView.this.runningRing4 = false;
			OptimizeProgressView.this.runningRing5 = false;
		}

		public void run() {
			try {
				if (ringIndex == 0) {
					while (true) {
						if (!runningRing1) {
							break;
						}
						// Each pass adds one degree and then sleeps duration / 360 ms, so 360
						// passes take about the ring's duration. After that the loop keeps sending
						// message 0, without sleeping, until its flag is cleared.
						if (ringSweep1 < 360) {
							ringVisible1 = true;
							advanceRing(ringIndex);
							Thread.sleep(durationRing1 / 360);
						} else {
							uiHandler.sendEmptyMessage(0);
						}
					}
				}
				// This is a separate if after the ring-0 block, so a ring-0 task reaches it only
				// after its loop ends and then matches none of the branches.
				if (ringIndex == 1) {
					while (true) {
						if (!runningRing2) {
							break;
						}
						if (ringSweep2 < 360) {
							ringVisible2 = true;
							advanceRing(ringIndex);
							Thread.sleep(durationRing2 / 360);
						} else {
							uiHandler.sendEmptyMessage(0);
						}
					}
				} else if (ringIndex == 2) {
					while (true) {
						if (!runningRing3) {
							break;
						}
						if (ringSweep3 < 360) {
							ringVisible3 = true;
							advanceRing(ringIndex);
							Thread.sleep(durationRing3 / 360);
						} else {
							uiHandler.sendEmptyMessage(0);
						}
					}
				} else if (ringIndex == 3) {
					while (true) {
						if (!runningRing4) {
							break;
						}
						if (ringSweep4 < 360) {
							ringVisible4 = true;
							advanceRing(ringIndex);
							Thread.sleep(durationRing4 / 360);
						} else {
							uiHandler.sendEmptyMessage(0);
						}
					}
				} else if (ringIndex == 4) {
					while (true) {
						if (!runningRing5) {
							return;
						}
						if (ringSweep5 < 360) {
							// The outer ring does not set its visibility here; advanceRing does.
							advanceRing(ringIndex);
							Thread.sleep(durationRing5 / 360);
						} else {
							// Once full, the outer ring sends message 512 instead of 0 on every
							// pass.
							uiHandler.sendEmptyMessage(512);
						}
					}
				}
			} catch (InterruptedException e) {
				// An interruption, such as release's cancel, ends the task after the trace is
				// printed.
				e.printStackTrace();
			}
		}
	}

	public static abstract interface OnCompleteListener {
		public abstract void onComplete();
	}

	OnCompleteListener completeListener;

	/**
	 * Replaces any earlier listener with the one given.
	 */
	public void setOnCompleteListener(OnCompleteListener listener) {
		completeListener = listener;
	}
}
