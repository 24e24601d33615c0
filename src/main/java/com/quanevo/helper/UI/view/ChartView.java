/*
 * Draws a scrolling throughput chart. Samples arrive through addValue or addValues, are divided by
 * 1024 and queued in pending. Each refreshData call moves some of them into history, which is
 * capped at pointCount entries, and then copies history into values. drawChart reads values to
 * print the newest reading as KB/s or MB/s, draws a logo chosen from iconName, and draws a
 * polyline and optional bars scaled against maxValue. The add methods and refreshData are
 * synchronized on the view, so queueing and the history copy do not interleave.
 */
package com.quanevo.helper.UI.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quanevo.R;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.model.RouterInfo;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 折线图
 *
 */
public class ChartView extends DiyViewBase {
    /**
     * 每次刷新推进的点数比例
     */
    private float stepRatio;
    /**
     * 步进宽度
     */
    private float stepWidth;
    /**
     * 最大值
     */
    private float maxValue;
    /**
     * 当前值
     */
    private long currentValue;
    /**
     * 图表区域的高度
     */
    private float graphHeight;
    /**
     * 上边距
     */
    private float topMargin;
    /**
     * 数据点的个数
     */
    private int pointCount;
    /**
     * 历史数据
     */
    private LinkedList history;
    /**
     * 正在等待显示的数据
     */
    private LinkedList pending;
    /**
     * 当前显示的数据
     */
    private float[] values;
    /**
     * 已插入的点数
     */
    private int drawIndex;
    /**
     * 刷新次数
     */
    private int tickCount;
    /**
     * 线条颜色
     */
    private int grayColor;
    /**
     * greenColor is the normal line and fill colour; grayColor replaces it in flat mode.
     */
    private int greenColor;
    /**
     * 画笔对象
     */
    private Paint barPaint;
    /**
     * fillPaint and linePaint switch colour with flat mode, while barPaint keeps its resource
     * colour.
     */
    private Paint fillPaint;
    private Paint linePaint;
    private Paint unitPaint;
    private Paint labelPaint;
    private Paint valuePaint;
    private Paint backgroundPaint;
    private Paint logoPaint;
    /**
     * 填充矩形
     */
    private RectF chartRect;
    /**
     * 是否追加到末尾
     */
    private boolean appendToEnd;
    /**
     * 动态设置最大值
     */
    private boolean autoScale;
    /**
     * 是否画曲线
     */
    private boolean showLines;
    /**
     * 是否填充点与点的连线
     */
    private boolean showBars;
    /**
     * 是否显示成一条直线
     */
    private boolean flatLine;
    /**
     * UI更新标志
     */
    private boolean dirty;
    /**
     * 无数据时的文本提示
     */
    private String emptyText = getContext().getString(R.string.text_no_data);
    /**
     * 路由类型
     */
    private String iconName;
    /**
     * 第一种路由类型的图标
     */
    private Bitmap primaryLogo;
    /**
     * 第二种路由类型的图标
     */
    private Bitmap secondaryLogo;

    public ChartView(Context context) {
        super(context);
        // The base constructor has already run initResources once. This second call rebuilds the
        // lists and paints after this class's field initializers have run. Because startRefresh
        // cancels the earlier timer, only one timer is left.
        initResources();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    public void setMaxValue(float max) {
        this.maxValue = max;
    }

    public float getMaxValue() {
        return this.maxValue;
    }

    public void recalcLayout() {
        // stepWidth is a float division, so width 600 with pointCount 60 gives 10 px per point. A
        // zero count or width keeps the previous step.
        if(pointCount > 0 && width > 0) {
            this.stepWidth = width / pointCount;
        }
        if(height > 0) {
            // For height 400 this gives a graph height of 288 and a top margin of 104; the text
            // rows above the plot come out of this band in drawChart.
            this.graphHeight = 0.72f * height;
            this.topMargin = 0.26f * height;
        }
    }

    public void enableFlatMode() {
        // Flat mode draws every point on the vertical middle of the plot in gray. disableFlatMode
        // restores green and real scaling.
        flatLine = true;
        linePaint.setColor(grayColor);
        fillPaint.setColor(grayColor);
    }

    public void disableFlatMode() {
        flatLine = false;
        linePaint.setColor(greenColor);
        fillPaint.setColor(greenColor);
    }

    public void setHeight(float h) {
        height = h;
        recalcLayout();
    }

    public void setDisplayModes(boolean fill, boolean line) {
        showLines = line;
        showBars = fill;
    }

    public void setCurrentValue(long value) {
        // Shifting right by 10 divides by 1024 and rounds down, so 5000 becomes 4. drawChart
        // overwrites this value from values whenever values is non-empty, so it only shows before
        // setPointCount.
        this.currentValue = value >> 10;
        dirty = true;
    }

    public void setEmptyText(String txt) {
        this.emptyText = txt;
        dirty = true;
    }

    public void setIconName(String name) {
        iconName = name;
        dirty = true;
    }

    public float[] getValues() {
        // Returns the live array that refreshData writes into, not a copy.
        return values;
    }

    /**
     * 清空数据并刷新视图
     */
    public void clearData() {
        history.clear();
        pending.clear();
        // values becomes pointCount zeros; maxValue is left as it is.
        values = new float[this.pointCount];
        dirty = true;
        invalidate();
    }

    public synchronized void replaceValue(float value, boolean mode) {
        // Drops points still waiting to be shown but keeps history, so the new value is the only
        // one queued.
        pending.clear();
        addValue(value, mode);
    }
    public synchronized void addValue(float value, boolean mode) {
        // appendToEnd is shared by the whole queue, so the mode of the latest call decides how
        // refreshData inserts every pending point. true appends at the tail; false puts the point
        // at the head. maxValue only grows here.
        this.appendToEnd = mode;
        value = value / 1024;
        if(mode) {
            this.pending.addLast(value);
            if(value > maxValue) {
                maxValue = value;
            }

        }
        else {
            this.pending.addFirst(value);
            if(value > maxValue) {
                maxValue = value;
            }
        }
    }

    public synchronized void addValues(float[] values, boolean mode) {
        this.appendToEnd = mode;
        if(mode) {
            for (float value : values) {
                value = value / 1024;
                this.pending.addLast(value);
                if(value > maxValue) {
                    maxValue = value;
                }
            }
        }
        else {
            // Walking backwards keeps the array order at the front: pushing c, b, a with addFirst
            // leaves pending starting a, b, c.
            for(int i = values.length - 1; i >= 0; i--) {
                float value = values[i] / 1024;
                this.pending.addFirst(value);
                if(value > maxValue) {
                    maxValue = value;
                }
            }
        }
    }

    public void setStepRatio(int stepsPerSecond) {
        // For example, 30 steps per second at refreshRate 60 gives 0.5, which moves one point
        // every second tick. A ratio of 0 makes refreshData move the whole queue in one call.
        this.stepRatio = (float)stepsPerSecond / (float)this.refreshRate;
    }

    public void setPointCount(int count) {
        // The array gets one slot more than requested, so count 59 gives 60 slots and 60 drawn
        // steps.
        this.pointCount = count + 1;
        if(this.pointCount > 0) {
            this.values = new float[pointCount];
            for (int i = 0; i < count; i++) {
                this.values[i] = 0;
            }
            if (width > 0) {
                this.stepWidth = width / pointCount;
            }
        }
    }

    @Override
    protected void onLayoutChanged(boolean changed, int left, int top, int right, int bottom) {
        // The base onLayout calls this before it stores the new width and height, so recalcLayout
        // sees the previous size here.
        recalcLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so that the events stop at this view.
        return true;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void drawBackground(Canvas canvas) {
        canvas.drawPaint(backgroundPaint);
    }

    @Override
    public void drawChart(Canvas canvas) {
        // 单位字符串
        String unit = "KB/s";
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        Paint.FontMetrics unitFontMetrics = unitPaint.getFontMetrics();
        float unitFontHeight = unitFontMetrics.bottom - unitFontMetrics.top;
        float unitLeft = 0.95f * width - labelPaint.measureText(unit);
        // The value text sits near 15% of the height. The plot starts below the top margin plus
        // one label row and one unit row, and its usable height loses those two rows.
        float valueTop = 0.15f * height + fontHeight * 0.25f + unitFontHeight * 0.25f;
        float graphTop = topMargin + fontHeight + unitFontHeight;
        float textRight = 0.95f * width;
        float dataHeight = graphHeight - fontHeight - unitFontHeight;

        if (this.values != null && this.values.length > 0) {
            // In append mode the newest point is the last filled slot: 10 history entries with 60
            // slots gives index 9. The index is clamped to 0 for an empty history. In prepend mode
            // the newest point is at index 0.
            int newest = this.appendToEnd
                    ? Math.max(0, Math.min(history.size(), this.values.length) - 1) : 0;
            this.currentValue = (long)values[newest];
        }
        // 小于1000时显示KB/s，否则换算成MB/s
        if (currentValue < 1000) {
            canvas.drawText(String.valueOf(currentValue), unitLeft, valueTop, valuePaint);
        } else {
            unit = "MB/s";
            float mb = currentValue / 1024f;
            String format = "%1$.2f";
            canvas.drawText(String.format(format, mb), unitLeft, valueTop, valuePaint);
        }

        textRight -= unitPaint.measureText(emptyText);

        canvas.drawText(unit, unitLeft, valueTop, labelPaint);
        if (iconName != null && !"".equals(iconName)) {
            // The logo is chosen by the RouterInfo checks; a name that neither check accepts draws
            // no logo.
            if (RouterInfo.isGeekRouter(iconName)) {
                canvas.drawBitmap(primaryLogo,
                        width * 0.05f, fontHeight, logoPaint);
            } else if (RouterInfo.isBlRouter(iconName)) {
                canvas.drawBitmap(secondaryLogo,
                        width * 0.05f, fontHeight, logoPaint);
            }
        }
        // 绘制折线
        if(values != null) {
            // Drawing starts at x 0 on the baseline, so the first segment rises from the
            // bottom-left corner.
            float lastX = 0;
            // 当前Y位
            float lastY = dataHeight + graphTop;

            for (float value : values) {
                float currentX = lastX + stepWidth;
                float yOffset;
                if (flatLine) {
                    yOffset = dataHeight * 0.5f + graphTop;
                } else {
                    // With dataHeight 200, graphTop 150, value 50 and maxValue 100, the y position
                    // is 250. A value equal to maxValue lands on graphTop, and larger values rise
                    // above it.
                    float ratio = value / maxValue;
                    yOffset = (1 - ratio) * dataHeight + graphTop;
                }

                // Each bar uses the previous point's height and is 2 px narrower than a step,
                // which leaves a gap. When the previous point is at or below the baseline, a strip
                // from the baseline to the bottom of the view is painted with barPaint instead.
                if (showBars) {
                    float base = dataHeight + graphTop;
                    if (lastY < base) {
                        chartRect.set(lastX, lastY, currentX - 2.0F, base);
                        canvas.drawRect(chartRect, fillPaint);
                    } else {
                        chartRect.set(lastX, base, currentX - 2.0F, height);
                        canvas.drawRect(chartRect, barPaint);
                    }
                }

                if (showLines) {
                    canvas.drawLine(lastX, lastY, currentX, yOffset, linePaint);
                }
                // Carries the current point forward so that the next segment and bar start from
                // it.
                lastY = yOffset;
                lastX = currentX;
            }
        }
    }

    @Override
    public synchronized boolean refreshData() {
        boolean dirty;
        // 如果有数据要更新，则不考虑其他的元素
        if(this.pending.size() > 0) {
            // maxIndex grows by stepRatio on each tick while drawIndex counts the points moved in
            // this batch. With ratio 0.5, ticks 1, 2 and 3 give 0.5, 1.0 and 1.5, so a point moves
            // on ticks 1 and 3.
            float maxIndex;
            this.tickCount++;
            maxIndex = this.tickCount * this.stepRatio;
            if(maxIndex <= 0) {
                // A zero ratio turns the limit into the queue length, so every pending point moves
                // now.
                maxIndex = this.pending.size();
            }
            // 动态插入数据
            while (this.drawIndex < maxIndex && this.pending.size() > 0) {
                int diff;
                int i;

                diff = history.size();

                // 添加点
                if(this.appendToEnd) {
                    if(this.history != null && this.pending != null) {
                        // 删除已经超出范围的点
                        i = diff;
                        // Removing before adding keeps history at no more than pointCount entries.
                        // The i > 0 check avoids removing from an empty list when pointCount is 0.
                        if(i >= this.pointCount) {
                            if(i > 0) {
                                // In append mode the oldest point sits at the front and is dropped
                                // from there, and the new point goes to the tail.
                                this.history.removeFirst();
                            }
                        }

                        // 获取一个更新的点
                        if(this.pending.size() > 0){
                            this.history.addLast(this.pending.get(0));
                            this.pending.removeFirst();
                        }
                    }
                }
                // 在开头插入新点，超出范围时删除最后一个点
                else {
                    if(this.history != null && this.pending != null) {
                        i = diff;
                        if(i >= this.pointCount) {
                            if(i > 0) {
                                // In prepend mode the newest points enter at the head, so the
                                // overflow is dropped from the tail.
                                this.history.removeLast();
                            }
                        }

                        if(this.pending.size() > 0){
                            // The head of the queue is copied and then removed.
                            this.history.addFirst(this.pending.get(0));
                            this.pending.removeFirst();
                        }
                    }
                }

                drawIndex++;
            }

            int j = 0;
            Iterator iterator = history.iterator();

            try {
                if (autoScale) {
                    // Auto-scaling recomputes the scale from the visible points each tick, with 1
                    // as the floor.
                    this.maxValue = 1;
                }

                // At most pointCount entries are copied. Slots after a shorter history keep
                // whatever they held before.
                while (iterator.hasNext() && j < pointCount) {
                    float raw = (Float)iterator.next();
                    float valueF = raw;
                    if(this.autoScale && valueF > maxValue) {
                        this.maxValue = valueF;
                    }

                    values[j] = valueF;
                    j++;
                }
            } catch (ConcurrentModificationException e) {
                // 迭代时数据被修改，放弃本次复制
            }

            dirty = true;
        } else {
            // An empty queue ends the batch, so pacing for the next batch starts again from tick
            // 1.
            this.drawIndex = 0;
            this.tickCount = 0;
            // The local dirty hides the field. Here the setters' flag is returned once and then
            // cleared.
            dirty = this.dirty;
            this.dirty = false;
        }
        return dirty;
    }

    @Override
    public float getRatio() {
        // Always returns 0.
        return 0;
    }

    @Override
    public void initResources() {
        primaryLogo = BitmapFactory.decodeResource(getResources(), R.drawable.jlogo);
        secondaryLogo = BitmapFactory.decodeResource(getResources(), R.drawable.bllogo);
        // The bundled font asset is applied only to the value and label text.
        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "LockClock.ttf");

        history = new LinkedList();
        pending = new LinkedList();

        // 图表颜色
        grayColor = Color.rgb(195, 195, 195);
        greenColor = Color.rgb(18, 202, 158);
        // 折线、填充、背景
        linePaint = createTextPaint(true, grayColor, Paint.Style.STROKE,
                Paint.Align.CENTER, 20.0F, 4.0F);
        fillPaint = createPaint(true, grayColor, Paint.Style.FILL);
        barPaint = createPaint(true, getResources()
                .getColor(R.color.chart_bar_color), Paint.Style.FILL);
        backgroundPaint = createPaint(true, getResources().
                getColor(R.color.chart_bg), Paint.Style.FILL);
        // 单位、数值、标签
        unitPaint = createTextPaint(true, Color.rgb(128, 128, 128), Paint.Style.FILL,
                Paint.Align.LEFT, MiscUtils.dpToPx(getContext(), 14), 1.0F);
        valuePaint = createTextPaint(true, Color.rgb(27, 26, 29), Paint.Style.FILL,
                Paint.Align.RIGHT, MiscUtils.dpToPx(getContext(), 25), 1.0F);
        labelPaint = createTextPaint(true, Color.rgb(27, 26, 29), Paint.Style.FILL,
                Paint.Align.LEFT, MiscUtils.dpToPx(getContext(),18), 1.0F);
        logoPaint = createPaint(true, grayColor, Paint.Style.FILL);

        valuePaint.setTypeface(tf);
        labelPaint.setTypeface(tf);

        stepWidth = 0;
        // Default state: scale 1, no points, appending, lines on, bars and auto-scale off.
        maxValue = 1;
        stepRatio = 0;
        graphHeight = 0;
        topMargin = 0;
        pointCount = 0;
        drawIndex = 0;
        tickCount = 0;
        appendToEnd = true;
        flatLine = false;
        autoScale = false;
        showBars = false;
        showLines = true;
        dirty = false;
        currentValue = 0;
        chartRect = new RectF();
        emptyText = getContext().getString(R.string.text_no_data);
        // Rate 60 gives a 16 ms timer period (1000 / 60 in integer division), with the first run
        // after 500 ms.
        this.startRefresh(60, 500);
    }
}
