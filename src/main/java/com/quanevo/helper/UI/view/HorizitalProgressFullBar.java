/*
 * Draws a horizontal bar that empties from full width to zero, with a remaining-time label and a
 * title painted over it. Worker tasks on a cached thread pool lower progress once per second and
 * shrink progressWidth one pixel every stepDelay milliseconds, and each step sends a message to
 * the handler; onDraw reads the same fields. The shared flags decrementing and incrementing keep
 * those loops alive, and release clears them, cancels the futures and drops the executor.
 * maxProgress must be set before measuring, setRunning(true) must come before start, and the
 * executor, queue and map must be rebuilt before startAnimation will proceed.
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.quanevo.R;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.NumberUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HorizitalProgressFullBar extends View implements Runnable {

    /**
     * Lowered by one each second by a mode-0 task and passed to MiscUtils.formatRemainingTime for
     * the label.
     */
    int progress;

    /**
     * Sleep between one-pixel shrinks in a mode-1 task; only recomputed in onMeasure.
     */
    private long stepDelay;

    private int strokeWidth = 20;
    private int textSize = 15;

    /**
     * Per-channel distance from the start to the end colour fields, recomputed on every measure.
     */
    int colorDeltaR;
    int colorDeltaG;
    int colorDeltaB;

    private int countdown;
    private Paint backgroundPaint = new Paint();
    private Paint progressPaint = new Paint();
    private Paint sparePaint = new Paint();
    private Paint textPaint = new Paint();
    private Rect bounds;

    private int startColor = 1231517;
    private int endColor = 4561388;
    private String title = "";
    private String[] titleParts = new String[0];

    private int maxProgress;
    /**
     * Filled width in pixels; derived from progress in onMeasure, restored to full width by reset
     * and resetValues, and lowered by decrementBarWidth.
     */
    private int progressWidth;
    private double ratio = 0;
    public boolean running = false;
    public boolean paused = false;
    /**
     * run() waits on this monitor while paused, and also holds it through each one-second sleep,
     * so another thread locking it can block for up to a second.
     */
    private Object  pauseLock = new Object();
    private Handler handler   = new HorizitalProgressFullBarHandler(this);
    
    private int startColorR = 63;
    private int startColorG = 110;
    private int startColorB = 228;

    private int endColorR = 234;
    private int endColorG = 40;
    private int endColorB = 26;
    double      singColorR = 0;
    double      singColorG = 0;
    double      singColorB = 0;
 

    private int measuredWidth;
    private int measuredHeight;

    ProgressListener progressListener;

    /**
     * Guards notifyWaiters; waiting starts true and is only ever flipped, never set back to true
     * by this class.
     */
    Object                notifyLock      = new Object();
    boolean               waiting         = true;
    boolean               active          = true;

    /**
     * Loop conditions for mode-0 and mode-1 AutoProgressTask; onDraw also uses them to pick the
     * bar colour and the text layout.
     */
    private boolean decrementing = false;
    private boolean incrementing = false;

    


    private Context context;
 
    public HorizitalProgressFullBar(Context context, AttributeSet att) {  
        super(context, att);
        this.context = context;
    }
 
    public void setProgress(int process) {
        this.progress = process;
        
    }



    public void setMaxProgress(int maxProgress) {  
        this.maxProgress = maxProgress;
    }

 


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        measuredWidth = measureWidth(widthMeasureSpec);
        measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        bounds = new Rect(0, 0, measuredWidth, measuredHeight);
 
        colorDeltaR = endColorR - startColorR;
        colorDeltaG = endColorG - startColorG;
        colorDeltaB = endColorB - startColorB;

        singColorR= NumberUtils.safeDivideTwoDecimals(colorDeltaR,measuredWidth);
        singColorG= NumberUtils.safeDivideTwoDecimals(colorDeltaG,measuredWidth);
        singColorB= NumberUtils.safeDivideTwoDecimals(colorDeltaB,measuredWidth);
        System.out.println("singcolorR:"+singColorR+"  singcolorG:"+singColorG+"  singcolorB:"+singColorB);
        // Example: width 600, progress 30, maxProgress 60 gives 600 × 30 / 60 = 300 px.
        // Multiplying before dividing keeps integer precision, and maxProgress must be non-zero
        // here.
        progressWidth = (measuredWidth*progress)/(maxProgress);
        // Milliseconds between one-pixel shrinks, so the bar empties in maxProgress seconds. For
        // example, 60 × 1000 / 600 = 100 ms per pixel. A measured width of 0 keeps the last delay.
        if (measuredWidth > 0) {
            stepDelay= (maxProgress*1000)/measuredWidth;
        }
    }
 
    /**
     * Only an EXACTLY spec yields a size; AT_MOST and UNSPECIFIED give 0, so the bar needs a fixed
     * width and height in its layout.
     */
    private int measureWidth(int measureSpec) {  
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
 
        return result;
    }
 
    private int measureHeight(int measureSpec) {  
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }

        return result;
    }
 
    @Override
    protected void onAttachedToWindow() {  
        super.onAttachedToWindow();
        // Paints are set up here and not in the constructor because progressPaint's stroke width
        // reads getLayoutParams(), which needs the view placed in a parent.
        initPaints();
    }
 
    private void initPaints() {  
        backgroundPaint.setColor(getResources().getColor(R.color.hor_bar_color));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(strokeWidth);
 
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeWidth(getLayoutParams().height);
 
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(MiscUtils.dpToPx(context, textSize));
    }
 



    // Blends c1 towards c2 by the bar's fill fraction, in 16.16 fixed point.
    private void interpolateColor(Paint paint, int x1, int y1, int x2, int y2,  
                                  int c1, int c2) {
        int r1 = (c1 >> 16) & 0xff;
        int r2 = (c2 >> 16) & 0xff;
        int g1 = (c1 >> 8) & 0xff;
        int g2 = (c2 >> 8) & 0xff;
        int b1 = c1 & 0xff;
        int b2 = c2 & 0xff;
        // The colour changes only while the bar is narrower than x2; at full width the paint keeps
        // its previous colour. Example: progressWidth 300 and x2 600 give ratio (300 << 16) / 600
        // = 32768, half of 65536, so each channel lands midway between c1 and c2.
        if (progressWidth < x2) {
            int ratio = (progressWidth << 16) / (x2);
            int r = r1 + ((r2 - r1) * ratio >> 16);
            int g = g1 + ((g2 - g1) * ratio >> 16);
            int b = b1 + ((b2 - b1) * ratio >> 16);
            paint.setARGB(0xFF, r, g, b);
        }
    }
 
    private String text = "";
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background covers the whole measured bounds first, and the filled part is then
        // painted over its left progressWidth pixels.
        canvas.drawRect(bounds, backgroundPaint);
        // While incrementing, the paint keeps the colour interpolateColor gave it; otherwise a
        // fixed resource colour is used.
        if(incrementing) {
            canvas.drawRect(0, 0, progressWidth, measuredHeight, progressPaint);
        }else{
            progressPaint.setColor(getResources().getColor(R.color.singleadd_4));
            canvas.drawRect(0, 0, progressWidth, measuredHeight, progressPaint);
        }
        // While counting down, the remaining time sits near the bottom (baseline one third of a
        // font height above the edge) and the title sits above the middle; otherwise only the
        // title is drawn, centred vertically.
        if(decrementing) {
            float titleWidth = textPaint.measureText(MiscUtils.formatRemainingTime(progress)) / 2;

            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float height = fm.bottom - fm.top;
            float y = getHeight() - height / 3;


            canvas.drawText(MiscUtils.formatRemainingTime(progress), getWidth() / 2 - titleWidth, y, textPaint);
        
            // Truncation rewrites the text field itself and keeps len/2 + len/3 characters, so 30
            // characters become 15 + 10 = 25 plus "...". A result that is still too wide is cut
            // again on the next draw.
            if (textPaint.measureText(text) > measuredWidth) {
                text = text.substring(0, text.length() / 2 + text.length() / 3) + "...";
            }
            titleWidth = textPaint.measureText(text) / 2;
            fm = textPaint.getFontMetrics();
            float height_ = fm.bottom - fm.top;
            float y_ = getHeight() / 2 - height / 3;
            canvas.drawText(text, getWidth() / 2 - titleWidth, y_, textPaint);
        }else{
            if (textPaint.measureText(text) > measuredWidth) {
                text = text.substring(0, text.length() / 2 + text.length() / 3) + "...";
            }
            float titleWidth = textPaint.measureText(text) / 2;
            Paint.FontMetrics fm = textPaint.getFontMetrics();

            float height = fm.bottom - fm.top;
            
            
            float y = getHeight()/2 + height / 4;

            canvas.drawText(text, getWidth() / 2 - titleWidth, y, textPaint);
        }
    }
    public void decrementProgress() {
        // Runs on a mode-0 task's worker thread; only fields change here, and any redraw is left
        // to the handler message.
        progress--;
        pendingTick = true;
        handler.sendEmptyMessage(256);
    }

    boolean pendingTick = false;
    public void decrementBarWidth() {
        // Runs on a mode-1 task's worker thread every stepDelay ms, and recolours progressPaint
        // for the new width before messaging the handler.
        progressWidth--;
        interpolateColor(progressPaint, 0, 0, measuredWidth, measuredHeight, 15345690, 4157156);
        System.out.println("progressHor:"+progressWidth);
        handler.sendEmptyMessage(0);
    }

    /**
     * Clears the flags so the task loops and run() end, refills width and progress, restores the
     * colour channels, then sends message 512.
     */
    public void reset() {
        paused = false;
        running = false;
        active = false;
        decrementing = false;
        incrementing = false;
        progressWidth = measuredWidth;
        progress= maxProgress;
        startColorR = 63;
        startColorG = 110;
        startColorB = 228;
        endColorR = 234;
        endColorG = 40;
        endColorB = 26;
        handler.sendEmptyMessage(512);
    }
    /**
     * Does the same refill as reset but leaves the flags alone and sends no message, so running
     * tasks carry on from full.
     */
    public void resetValues(){
        startColorR = 63;
        startColorG = 110;
        startColorB = 228;
        endColorR = 234;
        endColorG = 40;
        endColorB = 26;
        progressWidth = measuredWidth;
        progress= maxProgress;
    }

    @Override
    public void run() {  
        // Checks running on each pass; InterruptedException is only logged, so the loop goes on
        // until running turns false.
        while (running) {
            synchronized (pauseLock) {
                try {
                    if (paused) {
                        pauseLock.wait();
                    } else if (countdown > 0) {
                        Thread.sleep(1000);
                    } else {
                        // Once countdown is 0, the loop ends itself and sends message 512.
                        running = false;
                        handler.sendEmptyMessage(512);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public void setText(String text) {
        this.text=text;
    }
    public void setRunning(boolean running) {
        this.running = running;
    }
    public interface ProgressListener {
        public void onStateChanged(boolean isComplete);
    }
    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }
    ConcurrentLinkedQueue taskQueue     = null;
    private ConcurrentMap futureMap     = null;
    ExecutorService       executor      = null;
    /**
     * Always replaces the queue and map with new empty ones but keeps an existing executor.
     */
    private void initQueues() {
        taskQueue = new ConcurrentLinkedQueue();
        futureMap = new ConcurrentHashMap();
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }    
    public void notifyWaiters() {
        synchronized (notifyLock) {
            // Only the first call notifies; after that waiting stays false and later calls do
            // nothing.
            if (waiting) {
                notifyLock.notifyAll();
                waiting = !waiting;
            }
        }
    }    
    public void release() {
        // Clearing both flags ends the task loops, and cancel(true) interrupts a task in its
        // sleep, which AutoProgressTask catches and then returns. Removing entries while iterating
        // is allowed by ConcurrentHashMap's weakly consistent iterator. The nulled executor, map
        // and queue make startAnimation refuse until they are rebuilt.
        running = false;
        active = false;
        decrementing = false;
        incrementing = false;
        
        if (futureMap != null) {
            for (Map.Entry<Future, AutoProgressTask> entry: ((Set<Map.Entry<Future, AutoProgressTask>>) futureMap.entrySet())) {
                final Future future = entry.getKey();
                if (future != null) {
                    entry.getValue().setActive(false);
                    future.cancel(true);  
                    futureMap.remove(future);          
                }
            }       
        }

        if (executor != null) {
            executor.shutdown();
        }
        
        executor = null;
        futureMap = null;
        taskQueue = null;
        
    }



    public void runTask(AutoProgressTask task) {
        // Lazily rebuilds whatever release cleared; notifyWaiters fires only when a new executor
        // is created.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
            notifyWaiters();
        }

        if (taskQueue == null) {
            taskQueue = new ConcurrentLinkedQueue();
        }

        if (futureMap == null) {
            futureMap = new ConcurrentHashMap();
        }

        executor.execute(new FullBarOfferRunnable(this, task));
    }


    
    public void startAnimation() {
 
        // Catches the state release leaves behind.
        if (executor == null || taskQueue == null || futureMap == null) {
            Log.i("KKK", context.getString(R.string.text_a_resource_has_not_already_been_released));
            return;
        }
                    
        // Both flags must be true before tasks run, or their while loops exit at once.
        decrementing = true;
        incrementing = true;
        
        active = true;

        executor.execute(new FullBarWorkerRunnable(this));
    }

    public void start() {
        // Does nothing unless setRunning(true) came first; initQueues must run before
        // startAnimation so its null check passes.
        if (running) {
            initQueues();

            startAnimation(); 

            handler.post(new FullBarStartRunnable(this)); 

        }
    }
    /**
     * Mode 0 counts progress down and mode 1 shrinks the bar; any other mode returns at once.
     */
    class AutoProgressTask implements Runnable {
        private int mode;

        public AutoProgressTask(int mode) {
            this.mode = mode;
        }

        public void setActive(boolean val) {
            // Writes the view's shared flags, so deactivating one task stops the loops of every
            // task of both modes.
            decrementing = val;
            incrementing = val;
        }

        @Override
        public void run() {
            try {

                if(mode == 0) {
                    while (decrementing) {
                        if(progress >0){
                            decrementProgress();
                            Thread.sleep(1000);
                        } else {
                            // At zero, this keeps sending 256 with no sleep until decrementing is
                            // cleared.
                            handler.sendEmptyMessage(256);
                        }
                    }
                } else if(mode == 1) {
                    while (incrementing) {
                        if(progressWidth >0){
                            decrementBarWidth();
                            // Example: a stepDelay of 100 ms per pixel empties a 600 px bar in 60
                            // s.
                            Thread.sleep(stepDelay);
                        }else {
                            handler.sendEmptyMessage(0); 
                        }
                    }
                } 
            } catch (InterruptedException e) {
                // An interrupt, such as release's cancel(true), ends the task after it is logged.
                e.printStackTrace();
            }
        }
    }
}
