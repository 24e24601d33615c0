/*
 * Draws a horizontal bar. The filled part is progress pixels wide, with a centred percentage title
 * and a footer line. Paints and rectangles are built in onAttachedToWindow from the layout params,
 * so colour, text sizes and maxProgress must be set before the view is attached. setProgress and
 * increment update the value and title and then send message 0 to uiHandler, while reset
 * invalidates directly.
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.quanevo.R;
import com.quanevo.helper.Util.MiscUtils;

/**
 * 水平进度栏
 */
public class HorizitalProgressBar extends View {
    private Paint backgroundPaint = new Paint();
    private Paint progressPaint = new Paint();
    private Paint titlePaint = new Paint();
    private Paint notePaint = new Paint();

    private Rect backgroundRect;
    private Rect boundsRect;

    private Context context;

    private int strokeWidth = 20;
    /**
     * This colour is fully opaque unless setProgressColor sets another one.
     */
    private int progressColor = 0xFF4599EC;
    private int titleTextSize;
    private int noteTextSize;
    private int maxProgress;

    private String footerText = "";
    private String title = "";
    private String[] lines = {};
    private double progress = 0;
    private double progressStep = 0;

    boolean showProgress = false;

    public HorizitalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setProgressColor(int color){
        this.progressColor = color;
    }

    public void setNoteTextSize(int size) {
        // The size is given in dp and stored in pixels; it only reaches the paint in initPaints.
        this.noteTextSize = MiscUtils.dpToPx(context, size);
    }

    public void setTitleTextSize(int size) {
        this.titleTextSize = MiscUtils.dpToPx(context, size);
    }

    public void setProgressStep(double step) {
        progressStep = step;
    }

    public void setFooterText(String text) {
        this.footerText = text;
    }

    public void setTitle(String title) {
        this.title = title;
        // The title is also split into lines on newlines, but onDraw draws the whole title string.
        this.lines = this.title.split("\n");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout params are already set once the view is attached, which initPaints depends on for
        // its heights and widths.
        initPaints();
    }

    private void initPaints() {
        backgroundPaint.setColor(getResources().getColor(R.color.hor_bar_color));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(strokeWidth);

        // The colour is read once here, so setProgressColor after attachment has no effect until
        // the view is attached again.
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeWidth(getLayoutParams().height);


        titlePaint.setColor(getResources().getColor(R.color.hor_text_color));
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(titleTextSize);

        notePaint.setColor(getResources().getColor(R.color.hor_notification_color));
        notePaint.setStyle(Paint.Style.FILL);
        notePaint.setAntiAlias(true);
        notePaint.setTextSize(noteTextSize);

        // The background bar is maxProgress pixels wide, so progress and maximum share the same
        // pixel unit.
        backgroundRect = new Rect(0,0, maxProgress, getLayoutParams().height);
        boundsRect = new Rect(0, 0, getLayoutParams().width, getLayoutParams().height);

        setTitle("0%");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.drawRect(backgroundRect, backgroundPaint);
        if (showProgress) {
            // Progress is drawn only after setProgress or increment, so a reset shows the empty
            // background.
            canvas.drawRect(0, 0, (float) progress, getLayoutParams().height, progressPaint);
        }
        float textWidth = titlePaint.measureText(title) / 2;
        Paint.FontMetrics fm = titlePaint.getFontMetrics();
        float fontHeight = (fm.bottom - fm.top);
        // Centres the title horizontally; the baseline sits a quarter of a line height above the
        // middle of the view.
        float x = getWidth() / 2 - textWidth;
        float y = getHeight() / 2 - fontHeight / 4;
        canvas.drawText(title, x, y, titlePaint);
        textWidth = notePaint.measureText(footerText) / 2;
        fm = titlePaint.getFontMetrics();
        fontHeight = (fm.bottom - fm.top);
        x = getWidth() / 2 - textWidth;
        y = getHeight() - fontHeight / 2;
        canvas.drawText(footerText, x, y, notePaint);
        canvas.restore();
    }

    public void setMaxProgress(int max) {
        this.maxProgress = max;
    }

    public void setProgress(double progress) {
        this.progress = progress;
        this.showProgress = true;
        // The percentage is rounded: progress 150 with a maximum of 300 shows "50%". The division
        // is done in float, so a maximum of 0 does not throw.
        this.setTitle(Math.round((float) progress / maxProgress * 100) + "%");
        // Message 0 goes to uiHandler rather than invalidating here, so the call can be made off
        // the UI thread.
        this.uiHandler.sendEmptyMessage(0);
    }

    public void reset() {
        this.showProgress = false;
        this.progress = 0;
        this.setTitle("0%");
        this.invalidate();
    }

    public void increment() {
        this.showProgress = true;
        // Each call adds progressStep pixels, which defaults to 0 until setProgressStep is called.
        this.progress += progressStep;
        this.setTitle(Math.round((float) progress / maxProgress * 100) + "%");
        this.uiHandler.sendEmptyMessage(0);
    }

    /**
     * This is a field initializer, so it is built before the constructor body runs.
     */
    private Handler uiHandler = new HorizitalProgressBarHandler(this);
}
