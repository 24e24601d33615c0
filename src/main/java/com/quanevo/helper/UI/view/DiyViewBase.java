/*
 * Base class for custom views refreshed by a timer. Its constructors record the display density
 * from the context, which must be an Activity, and then call the subclass's initResources.
 * startRefresh schedules a Timer task built from this view, and postMessage forwards messages to a
 * Handler built from this view. onDraw and onLayout are final: a draw paints the background and
 * then the chart, and layout stores width and height for subclasses after calling onLayoutChanged.
 */
package com.quanevo.helper.UI.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Timer;

/**
 * 自定义View基类
 */
public abstract class DiyViewBase extends View {
    // 视图宽度
    public float width = 0f;
    // 视图高度
    public float height = 0f;
    // 刷新数据率
    public int refreshRate = 0;
    // 密度
    public int densityDpi;
    Paint defaultPaint = new Paint();
    boolean paused = false;
    // 刷新定时器
    private Timer refreshTimer;
    // 刷新标志
    private boolean drawing = true;
    // 是否已锁尺寸
    private boolean sizeLocked = false;
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new DiyViewBaseHandler(this);

    public DiyViewBase(Context context) {
        super(context);
        this.initDisplay(context);
    }

    public DiyViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initDisplay(context);
    }

    public DiyViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initDisplay(context);
    }

    public abstract void initResources();

    public abstract float getRatio();

    public abstract boolean refreshData();

    public abstract void drawChart(Canvas canvas);

    public abstract void drawBackground(Canvas canvas);

    public abstract void handleMessage(Message msg);

    public void pause() {
        paused = true;
    }

    public void cancelRefresh() {
        // Safe to call repeatedly: once the timer has been cancelled and cleared, later calls do
        // nothing.
        if(refreshTimer != null){
            this.refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    public void postMessage(Message message) {
        uiHandler.sendMessage(message);
    }

    public Paint createPaint(boolean antiAlias, int color, Paint.Style style) {
        Paint paint = new Paint();
        paint.setAntiAlias(antiAlias);
        paint.setColor(color);
        paint.setStyle(style);
        return paint;
    }

    public Paint createTextPaint(boolean antiAlias, int color, Paint.Style style,
                                 Paint.Align align, float textSize, float strokeWidth) {
        Paint paint = new Paint();
        paint.setAntiAlias(antiAlias);
        paint.setColor(color);
        paint.setStyle(style);
        paint.setTextAlign(align);
        paint.setTextSize(textSize);
        paint.setStrokeWidth(strokeWidth);
        return paint;
    }

    public void startRefresh(int rate, int delay) {
        // A restart cancels the previous timer first, so two tasks never run together from this
        // view.
        if(this.refreshTimer != null){
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
        this.refreshRate = rate;
        if(this.refreshRate > 0) {
            // Rates above 100 are capped at a 10 ms period; otherwise the period is 1000 / rate in
            // integer milliseconds, so 60 gives 16. A rate of zero or less leaves no timer
            // running.
            int period = this.refreshRate > 100 ? 10 : 1000 / this.refreshRate;
            this.refreshTimer = new Timer();
            this.refreshTimer.schedule(new DiyViewRefreshTask(this), delay, period);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(drawing) {
            // The flag is cleared while drawing, so an onDraw call made during a draw paints
            // nothing.
            drawing = false;
            drawBackground(canvas);
            drawChart(canvas);
            drawing = true;
        }
    }

    /**
     * 初始化显示属性
     * @param context
     */
    private void initDisplay(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.densityDpi = metrics.densityDpi;
        this.initResources();
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        int newWidth = r - l;
        int newHeight = b - t;
        // Runs before width and height change, so subclasses read the previous size inside
        // onLayoutChanged.
        this.onLayoutChanged(changed, l, t, r, b);

        if(!sizeLocked) {
            width = newWidth;
            height = newHeight;
        }
        // Reports the stored size, so a locked size overrides the laid-out bounds.
        super.setMeasuredDimension((int)width, (int)height);
        super.onLayout(changed, l, t, r, b);
    }

    protected abstract void onLayoutChanged(boolean changed, int l, int t, int r, int b);
}
