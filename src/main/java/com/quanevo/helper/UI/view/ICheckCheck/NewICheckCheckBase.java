/*
 * An abstract Android view that draws a 24-hour transfer-rate chart for today and for yesterday,
 * with a title row (current value, time, day name and arrow), a touch cursor, and a sliding
 * animation that swaps between the two days. initResources must run first: it creates the paints
 * and the time-label array that onLayoutChanged reads. setData copies the arrays and rebuilds the
 * peak labels and vertical scales. refreshData eases the cursor, the scroll position and the slide
 * offset toward their targets and returns whether more frames are wanted. drawChart paints one
 * cached bitmap per day, shifted by slideOffset. Subclasses supply the abstract hooks for init,
 * layout, loading, scrolling, overlay drawing and touches below the chart.
 */
package com.quanevo.helper.UI.view.ICheckCheck;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quanevo.R;
import com.quanevo.helper.UI.view.DiyViewBase;
import com.quanevo.helper.Util.MiscUtils;

import java.util.Calendar;

public abstract class NewICheckCheckBase extends DiyViewBase{
	/*
	   * 基本数据
	   * */
	  private int sampleCount;
	  /**
	   * Kept as a float so every minute-to-fraction division in formatTime and updateNowTime is
	   * done in floating point.
	   */
	  private final float minutesPerDay = 24 * 60;
	  // 一、普遍参数
	  /**显示区域主体高度 */
	  public float chartHeight;
	  /**最标签高度 */
	  public float titleHeight;
	  /**
	   * Both sizes come from the layout bounds in onLayoutChanged and stay 0 until then; drawChart
	   * skips drawing while either is under 10.
	   */
	  public float viewWidth;
	  public float viewHeight;
	  /** 手指按在屏幕上时的纵坐标 */
	  public float touchY;
	  /**
	   * The zone is chosen once on ACTION_DOWN and kept until ACTION_UP, so a drag that leaves its
	   * starting area is still routed to the same handler.
	   */
	  public enum TouchZone{
		/** 手指未按下 */
		NOWHERE,
		TITLE,
		CHART,
		LIST
	  }
	  public TouchZone touchZone = TouchZone.NOWHERE;
	  // 三、图表绘制参数
	  private boolean isToday;
	  /** 顶部标签区域距离屏幕的高度（小于等于0） */
	  public float scrollY;
	  /**
	   * Set to true in initResources and cleared by onLayoutChanged only once it has seen a height
	   * between 10 and 2000.
	   */
	  private boolean firstLayout;
	  private float strokeWidth;
	  /** x轴步长 */
	  private float stepX;
	  /**
	   * Recomputed by drawBackground as chartTop + gridTop + 4 * gridSpacing, which is chartTop
	   * plus 0.85 of chartHeight; it is the screen-space baseline of the curve.
	   */
	  private float chartBottom;
	  /**图表绘制区域顶部纵坐标*/
	  public float chartTop;
	  /** x轴标签 */
	  private String[] timeLabels;
	  /** x轴标签对应的x坐标 */
	  private float[] timeLabelX;
	  /**
	   * Raised by onChartTouch and consumed by the next refreshData, which turns cursorIndex into
	   * new cursor targets.
	   */
	  private boolean cursorMoved;
	  /** 当前时间对应的数据索引 */
	  private int currentIndex;
	  /** 光标指向数据索引*/
	  private int cursorIndex;
	  /** 真正的滑动偏移距离 */
	  private float slideOffset;
	  /** 光标x坐标 */
	  private float cursorX;
	  /** 光标y坐标 */
	  private float displayY;
	  /**
	   * Targets that cursorX and displayY move toward a fraction at a time in refreshData.
	   */
	  private float targetCursorX, targetY;
	  /** 今日最大值标签 */
	  private String todayHighLabel;
	  /** 今日最大值单位标签 */
	  private String todayLowLabel;
	  /** 昨日最大值标签 */
	  private String yesterdayHighLabel;
	  /** 昨日最大值单位标签 */
	  private String yesterdayLowLabel;
	  /**
	   * Current wall-clock time as "HH:MM", returned by formatTime when today's cursor reaches the
	   * newest drawn sample.
	   */
	  private String nowTimeText;
	  //
	  private float labelStartX;
	  private String timeText;
	  /**
	   * currentValue is the number shown in the title; while the chart is touched it eases toward
	   * targetValue, the sample under the cursor.
	   */
	  private float currentValue, targetValue;
	  //
	  // 画笔
	  // 标题区文字画笔
	  private Paint unitPaint, todayTextPaint;
	  // 箭头参数
	  private float arrowHalfSize, arrowY, dateX;
	  /** 箭头路径 */
	  private Path arrowPath;
	  // 五、计算参数
	  private boolean needsRedraw;
	  // 是否滑动（惯性滚动标志）
	  private boolean isSnapping;
	  // 数值与时间画笔
	  private Paint valuePaint, timePaint;
	  /** 图表画笔 */
	  private Paint fillPaint;
	  //
	  // 六、图表参数与数据
	  private float yesterdayScale, todayScale, valueX, todayValueX, yesterdayValueX;
	  /** 日期标签横坐标 */
	  private float todayLabelX;
	  /** 图表中绘制的数据点数 */
	  private int dataCount;
	  /** 今日最大值在data中的位置 */
	  private int todayPeakIndex;
	  /** 昨日最大值在data中的位置 */
	  private int yesterdayPeakIndex;
	  /** 今日数据 */
	  private float[] todayData;
	  /** 昨日数据 */
	  private float[] yesterdayData;
	  /** 画布背景画笔 */
	  private Paint chartBackgroundPaint;
	  /** 离线线段画笔 */
	  private Paint dividerPaint;
	  /** 曲线与坐标轴画笔 */
	  private Paint gridPaint;
	  /** 表格背景线画笔 */
	  private Paint gridLinePaint;
	  /** 红色贯穿直线画笔 */
	  private Paint redPaint;
	  //
	  /** 标准的绿色画笔 */
	  private Paint greenStrokePaint;
	  /**
	   * Used both for the x-axis time labels and for the short tick lines under the inner labels.
	   */
	  private Paint centerLabelPaint;
	  //
	  public enum LoadState{
		NOTHING,
		LOADING_FROM_LEFT,
		LOADING_FROM_RIGHT
	  }
	  /**
	   * Anything other than NOTHING means the day-switch slide is running: touches are ignored and
	   * refreshData moves slideOffset each frame.
	   */
	  public LoadState loadState = LoadState.NOTHING;
	  /**
	   * RGB_565 caches, one per day, each holding the grid, curve, peak label and day title; they
	   * are rebuilt only while bitmapsDirty is set.
	   */
	  private Bitmap todayBitmap,yesterdayBitmap;
	  private Paint cursorDotPaint,cursorValuePaint;
	  private Paint unitLabelPaint;
	  private boolean bitmapsDirty;
	  private float gridTop;
	  private float gridSpacing;
	  /**
	   * Set by the first chart touch and cleared only by finishLoading; while set, the red cursor
	   * lines are drawn and the title follows the cursor instead of the latest sample.
	   */
	  private boolean isChartTouched;
	  /**
	   * Turned off when a day switch starts and back on in finishLoading.
	   */
	  private boolean touchEnabled;
	  private boolean dataChanged;
	  /**
	   * A horizontal band inset 12 dp on each side; onChartTouch maps positions inside it linearly
	   * onto sample indices.
	   */
	  private float listMinX,listMaxX,listWidth;
	public NewICheckCheckBase(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	public NewICheckCheckBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public NewICheckCheckBase(Context context) {
		super(context);
	}
	/**
	 * The copies keep later changes to the caller's arrays out of the chart. Scales and peak-label
	 * positions depend on chartHeight and stepX, so calls made before layout are recomputed when
	 * layout runs updateLabels.
	 */
	public void setData(float[] todayData,float[] yesterdayData){
		this.todayData = copyArray(todayData);
		this.yesterdayData = copyArray(yesterdayData);
		updateNowTime();
		bitmapsDirty = true;
		dataChanged = true;
		needsRedraw = true;
		updateLabels();
		pause();
	}
	public abstract void onInit();
	/**
	 * scrollY is never positive, so this is the on-screen bottom of the chart area once the title
	 * has been scrolled up.
	 */
	public float getTotalHeight(){
		return scrollY + titleHeight + chartHeight;
	}
	public boolean isToday(){
		return isToday;
	}
	public void setToday(boolean isToday){
		this.isToday = isToday;
		// slideOffset 0 draws today's bitmap at x = 0; viewWidth pushes today off the right edge
		// and brings yesterday's bitmap, drawn at slideOffset - viewWidth, to x = 0.
		slideOffset = isToday ? 0 : viewWidth;
		onTodayChanged(isToday);
	}
	public abstract void onTodayChanged(boolean isToday);
	public void setSampleCount(int sampleCount){
		// stepX divides by sampleCount - 1, so at least 2 samples are expected; currentIndex is
		// recomputed because it is the current minute scaled by sampleCount.
		this.sampleCount = sampleCount;
		updateNowTime();
		computeScale();
		bitmapsDirty = true;
		dataChanged = true;
		pause();
	}
	@Override
	protected void onLayoutChanged(boolean sizeChanged, int l, int t, int w,
			int h) {
		// Layout runs again until viewHeight is within 10 to 2000 px. viewHeight is tested before
		// it is updated, so the geometry is computed once more on the following pass. The size
		// comes from the layout bounds (w and h are the right and bottom edges), because the base
		// class updates width and height only after this call.
		if (firstLayout) {
			if (viewHeight > 10 && viewHeight < 2000) {
				firstLayout = false;
			}
			
			// Example: bounds 0,0 to 1080,1000 give viewHeight 1000, titleHeight 100, chartTop
			// 100, chartHeight 240 and a starting displayY of 340.
			viewHeight = h - t;
	        viewWidth = w - l;

	        scrollY = 0;
	        titleHeight = viewHeight * 0.1f;
	        
	        chartTop = scrollY + titleHeight;
	        chartHeight = viewHeight * 0.24f;
	        displayY = chartTop + chartHeight;
	        targetY = displayY;
	        //
	        gridSpacing = chartHeight * 0.175f;
	        gridTop = chartHeight * 0.15f;
	        //
	        labelStartX = viewWidth / 2.5f;
	        float todayTextWidth = todayTextPaint.measureText(getContext().getString(R.string.text_today)) * 1.2f;
	        // arrowHalfSize still holds the previous pass's value here (0 on the first pass)
	        // because it is set a few lines below; the repeated layout pass brings the two into
	        // line.
	        todayLabelX = (labelStartX + arrowHalfSize + todayTextWidth) / 2;
	        // The value paint is right-aligned and the unit paint left-aligned, so the number ends
	        // and the unit begins at valueX, leaving the unit text plus a 5% margin at the right
	        // edge.
	        valueX = viewWidth * 0.95f - unitPaint.measureText("KB/s");
	        //
	        arrowHalfSize = todayTextPaint.getTextSize() * 0.4f;
	        // drawCurve recomputes arrowY from the title height before it draws the arrow.
	        arrowY = scrollY + titleHeight * 0.715f - arrowHalfSize;
	        dateX = todayLabelX - todayTextWidth;
	        
	        arrowPath = new Path();
	        
	        slideOffset = isToday ? 0 : viewWidth;
	        // Example: with width 1080 the five labels start at 0, 270, 540, 810 and 1080; the
	        // first and last then move inward by two thirds of the width of "23:59" so their
	        // centred text stays on screen.
	        float labelWidth = gridPaint.measureText("23:59") / 1.5f;
	        
	        //
	        int xLabelEndIndex = timeLabelX.length - 1;
	        for (int i = 0; i < timeLabelX.length; i++) {
	            timeLabelX[i] = (viewWidth / xLabelEndIndex) * i;
	        }
	        timeLabelX[0] += labelWidth;
	        timeLabelX[xLabelEndIndex] -= labelWidth;
	        //
	        strokeWidth = viewHeight * 0.004f;
	        
	        greenStrokePaint.setStrokeWidth(strokeWidth);
	        dividerPaint.setStrokeWidth(strokeWidth);
	        gridLinePaint.setStrokeWidth(1);
	        //
	        computeScale();
	        //
	        // 给数值设置数据
	        updateLabels();
	        // 光标可移动的横向范围
	        
	        listMinX = MiscUtils.dpToPx(getContext(), 12f);
	        listMaxX = viewWidth - listMinX;
	        listWidth = listMaxX - listMinX;
	        //
	        onLayoutReady();
		}
		
	}
	public abstract void onLayoutReady();
	public abstract void onLoadStart();
	public abstract boolean canFinishLoading();
	@Override
	@SuppressLint("NewApi")
	public void initResources() {
		// 允许绘制
		setWillNotDraw(false);
		// Hardware layering is applied only above API level 11.
		startRefresh(60, 100);
		if (Build.VERSION.SDK_INT > 11) {
		      this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		// onInit runs before the defaults below, so any of these fields it changes through setters
		// such as setToday or setSampleCount are reset to these values.
		onInit();
		//初始化一些参数
		{
		     firstLayout = true;
		     todayHighLabel = "";
		     todayLowLabel = "";
		     yesterdayHighLabel = "";
		     yesterdayLowLabel = "";
		     isToday = true;
		     dataChanged = true;
		     touchEnabled = true;
		     isSnapping = false;
		     slideOffset = 0f; // 标签偏离x坐标系原点的距离
		     currentIndex = 0; // 当前位置
		     currentValue = 0; // 当前速率
		     cursorIndex = 0;
		     cursorX = 0f;
		     displayY = 0f;
		     targetCursorX = 0f;
		     targetY = 0f;
		     timeText = "00:00";
		     timeLabels = new String[] { "0:00", "6:00", "12:00", "18:00", "23:59" };
		     timeLabelX = new float[timeLabels.length];
		     // 1440 / 5 = 288 samples, one per five minutes, which also makes the formatTime
		     // rounding step 5 minutes.
		     sampleCount = (int) (minutesPerDay / 5); // 每五分钟采样一次
		}
		// 初始各种画笔
		{
			float labelTextSize = MiscUtils.dpToPx(getContext(),25);
		     fillPaint = createPaint(false, Color.rgb(218, 237, 232), Style.FILL);
		     chartBackgroundPaint = createPaint(true, Color.rgb(236, 236, 236), Style.FILL);
		     // 标签文字
		     todayTextPaint = createTextPaint(true,Color.rgb(46, 205, 165),Style.FILL, Align.RIGHT,labelTextSize,2);
		     valuePaint = createTextPaint(true,Color.rgb(51, 51, 51),Style.FILL, Align.RIGHT,labelTextSize,2);
		     timePaint = createTextPaint(true,Color.rgb(51, 51, 51),Style.FILL, Align.LEFT,labelTextSize,2);
		     unitPaint = createTextPaint(true,Color.rgb(51, 51, 51),Style.FILL, Align.LEFT,labelTextSize*0.7f,2);
		     //
		     labelTextSize = MiscUtils.dpToPx(getContext(), 15);
		     float labelTextSize2 = labelTextSize * 0.7f;
		     //
		     gridLinePaint = createPaint(true, Color.rgb(197, 222, 215), Style.STROKE);
		     gridPaint = createTextPaint(true, Color.rgb(46, 205, 165), Style.STROKE, Align.CENTER, MiscUtils.dpToPx(getContext(), 11),2);
		     cursorValuePaint = createTextPaint(true, Color.rgb(46, 205, 165), Style.FILL, Align.RIGHT, labelTextSize, 2);
		     //
		     cursorDotPaint = createPaint(true, Color.rgb(153, 205, 232), Style.FILL);
		     unitLabelPaint = createTextPaint(true, Color.rgb(46, 205, 165), Style.FILL, Align.LEFT, labelTextSize2, 2);
		     //
		     redPaint = createPaint(true, Color.RED, Style.STROKE);
		     redPaint.setStrokeWidth(2);
		     greenStrokePaint = createPaint(true, Color.rgb(46, 205, 165), Style.STROKE);
		     dividerPaint = createPaint(true, Color.rgb(181, 198, 194), Style.STROKE);
		     // 图表
		     centerLabelPaint = createTextPaint(true, Color.rgb(46, 205, 165), Style.FILL, Align.CENTER, labelTextSize2, 1);
		}
		
		
		updateNowTime();
	  
	}
	/**
	 * 开始滑动表格
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		//x/y为标签或图表被触摸时的值
		float y = event.getY(),x = event.getX();
		// Title band is from scrollY up to scrollY + titleHeight; any other point above the
		// chart's bottom edge counts as CHART, and everything below it counts as LIST.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchY = y;
			if (touchY>=scrollY&&touchY<scrollY+titleHeight) {
				touchZone = TouchZone.TITLE;
			}else if (touchY<chartTop + chartHeight) {
				touchZone = TouchZone.CHART;
			}else {
				touchZone = TouchZone.LIST;
			}
        }
		// The zone is still recorded while disabled, so touches during a day switch are consumed
		// but do nothing.
		if (!touchEnabled) return true;
		// isSnapping set by title and chart touches makes refreshData pull scrollY back to 0; LIST
		// touches clear it and leave scrolling to onTouchMove.
		if (touchZone==TouchZone.TITLE) {
            isSnapping = true;
            onListTouch(x, y, event);
		}else if(touchZone == TouchZone.CHART){
            isSnapping = true;
			onChartTouch(x, y, event);
		}else if (touchZone == TouchZone.LIST) {
            isSnapping = false;
            onTouchMove(x, y, event);
		}
        // The reset comes after dispatch, so the ACTION_UP event itself still reaches the handler
        // of its zone.
        if(event.getAction() == MotionEvent.ACTION_UP) { // 重置偏差
            touchY = -1f;
            touchZone = TouchZone.NOWHERE;
        }
        return true;
    }
	@Override
	public boolean refreshData() {
		boolean isRending = true;
		// 两种数据
		if (isToday || dataChanged) {
		    if(isToday&&todayData != null) {
		    	dataChanged = false;
		        // Example: at 10:03 with 288 samples, currentIndex is 120 and dataCount starts at
		        // 122.
		        dataCount = currentIndex + 2;
		        
		        // i limits how many trailing negative (offline) samples are cut: up to 4 normally,
		        // up to 2 when the array is shorter than the count wanted.
		        int i = 0,l = 4;
		        // 数据区到当前时间长度
		       if (todayData.length < dataCount) {
		          i = 2;
		          dataCount = todayData.length;
		       }
		        // 把数据末端的负值（离线）掐掉
		       while (i++ < l && dataCount > 0 && todayData[dataCount - 1] < 0) {
		             dataCount = dataCount - 1;
		       }
		       if (dataCount < 0) {
		           dataCount = 0;
		       }else {
		    	   //数据末端脱离正常数据的部分
		           int peakLength = currentIndex - dataCount;
		           if (peakLength > 2) {
		              dataCount = Math.min(currentIndex, todayData.length);
		           }
		       }
		     }else {
		    	if (!isToday && yesterdayData != null) {
					dataCount = yesterdayData.length;
				}else {
					dataCount = 0;
				}
		    }
		}
		// scrollY closes one fifth of its distance to 0 each frame, e.g. -100, -80, -64, and is
		// set to 0 once it is above -1.
		if (isSnapping) {
			if (scrollY<-1) {
				scrollY += -scrollY/5;
			}else {
				scrollY = 0;
				isSnapping = false;
			}
		}
        if (loadState != LoadState.NOTHING) {
        	 currentValue = 0;
             timeText = "00:00";
             
        	// From today, slideOffset moves a tenth of the way to viewWidth each frame (0, 100,
        	// 190 for width 1000); when a step would be 0.1 px or less the slide ends.
        	// finishLoading only takes effect once canFinishLoading agrees, so otherwise this
        	// branch runs again next frame.
        	if (loadState == LoadState.LOADING_FROM_LEFT) {
        		float dx = (viewWidth-slideOffset)/10f;

                if (dx > 0.1f) {
                	slideOffset += dx;
                    updateScroll(viewWidth);
                }else {
                	finishLoading();
                    updateScroll(slideOffset);
                }
            }else{
            	// From yesterday, slideOffset moves a tenth of the way toward 0 each frame, with
            	// the same end test.
            	float dx = (slideOffset)/10f;
                if (dx > 0.1f) {
                	slideOffset -= dx;
                    updateScroll(-viewWidth);
                }else {
                	finishLoading();
                    updateScroll(slideOffset);
                }
            }
        } else if (cursorMoved) {
            float[] data = isToday ? todayData : yesterdayData;
            float scale = isToday ? todayScale : yesterdayScale;
            int lastIndex = dataCount - 1;
            int cursorIndex2 = cursorIndex;
            // Today's cursor target is held at the newest drawn sample so it cannot point into the
            // future.
            if (cursorIndex2 >= dataCount && isToday && loadState == LoadState.NOTHING) {
            	cursorIndex2 = lastIndex;
            }
            if (data != null&&cursorIndex>=data.length) {
            	cursorIndex = data.length-1;
            }
            
            // x and index correspond exactly, so valueAt reads back the sample at cursorIndex2; -1
            // comes back for missing data.
            targetCursorX = cursorIndex2 * stepX;
            targetValue = valueAt(data, targetCursorX);
            if (targetValue < 0) {
                targetY = chartBottom + 10;
            } else {
                targetY = chartBottom - targetValue * scale;
            }
            cursorMoved = false;
            needsRedraw = true;
            updateScroll(slideOffset);
        } else {
            // With nothing to animate here, the subclass decides through updateScroll whether
            // refreshing continues.
            isRending = updateScroll(slideOffset);
        }
        if (needsRedraw) {
        	// 光标速度
            float speedX = 5f;
            // 横线速度
            float speedY = 3f;
            // 切换加载时的速度
            if (loadState != LoadState.NOTHING) {
            	speedX = 10;
                speedY = 10;
            }
            // The distance is truncated to whole pixels and then divided by the speed. Example:
            // cursorX 0, target 100 gives dX -20, so cursorX becomes 20, then 36, and so on; once
            // |dX| is under 1 it jumps to the target, and a gap under 1 px truncates to 0 and is
            // left as it is.
            float dX = (int) (cursorX - targetCursorX) / speedX;
            if (dX > 1) {
                cursorX -= dX;
                isRending = true;
            } else if (dX < -1) {
                cursorX -= dX;
                isRending = true;
            } else if (dX != 0) {
                cursorX = targetCursorX;
                isRending = true;
            }
            float dY = (int) (displayY - targetY) / speedY;
            if (dY > 1) {
                displayY -= dY;
                isRending = true;
            } else if (dY < -1) {
                displayY -= dY;
                isRending = true;
            } else if (dY != 0) {
                displayY = targetY;
                isRending = true;
            }
            if (isChartTouched) {
                if (targetCursorX != cursorX) {
                    // The shown value closes a quarter of its gap each frame and is truncated to
                    // one decimal; once the cursor has arrived it shows the target exactly.
                    float dY1 = (targetValue - currentValue) / 4f;
                    if (Math.abs(dY1) < 1) {
                        currentValue = targetValue;
                    } else {
                        currentValue += dY1;
                    }
                    currentValue = (int)(currentValue * 10) / 10f;
                } else {
                    currentValue = targetValue;
                }
                timeText = formatTime(cursorX);
            } else {
            	if (isToday) {
            		// The last drawn sample's x makes formatTime return the current clock time for
            		// today.
            		float time = (dataCount - 1) * stepX;
                    currentValue = valueAt(todayData, time);
                    timeText = formatTime(time);
				}else {
					// Yesterday shows the sample at the x of its peak label, which buildLabels may
					// have clamped inward.
					currentValue = valueAt(yesterdayData, yesterdayValueX);
                    timeText = formatTime(yesterdayValueX);
				}
            }
            // needsRedraw stays set only while something above is still moving.
            needsRedraw = isRending;
        }
		return isRending;
	}
	@Override
	public void drawBackground(Canvas canvas) {
		// Draws nothing; keeps chartTop and chartBottom in step with scrollY for refreshData and
		// drawCursor.
		chartTop=scrollY + titleHeight;
		chartBottom=chartTop+ gridTop+gridSpacing * 4;
	}
	@Override
	public void drawChart(Canvas canvas) {
		if (viewWidth<10||viewHeight<10) {
			return;
		}
		boolean isLoading = loadState != LoadState.NOTHING;
		// Both bitmaps are rebuilt in the same frame when dirty, because the flag is cleared only
		// after yesterday's rebuild.
		if (todayBitmap == null || bitmapsDirty){
			// 今天的前景位图
            if (todayBitmap != null && !todayBitmap.isRecycled())
            	todayBitmap.recycle();
            
            todayBitmap = Bitmap.createBitmap((int)viewWidth, (int)(chartHeight+titleHeight+1), Config.RGB_565);
            Canvas bitmapCanvas = new Canvas(todayBitmap);
            drawBackground2(bitmapCanvas);
            drawCurve(bitmapCanvas, todayData, todayScale, true);
		}
		if (yesterdayBitmap == null ||bitmapsDirty) {
			// 昨天的的前景位图
            if (yesterdayBitmap != null && !yesterdayBitmap.isRecycled())
                yesterdayBitmap.recycle();
            
            yesterdayBitmap = Bitmap.createBitmap((int)viewWidth, (int)(chartHeight+titleHeight+1), Config.RGB_565);
            Canvas bitmapCanvas = new Canvas(yesterdayBitmap);
            drawBackground2(bitmapCanvas);
            drawCurve(bitmapCanvas, yesterdayData, yesterdayScale, false);
            bitmapsDirty = false;
		}
		// The subclass overlay is drawn before the day charts, so the charts cover it where they
		// overlap.
		drawOverlay(slideOffset, canvas);
		// Skipped once title and chart have scrolled completely above the view.
		if (-scrollY<titleHeight+chartHeight) {
            // 绘制今日图表
            if (isLoading || isToday) {
                canvas.drawBitmap(todayBitmap, slideOffset, scrollY,fillPaint);
                drawLabel(slideOffset,canvas,currentValue, timeText,true);
                drawCursor(canvas,todayData,todayScale);
            }
            /** 绘制昨日图表 */
            if (isLoading || !isToday) {
                // 昨日图表偏移一个宽度(viewWidth)
                float valueX = (slideOffset - viewWidth);
                canvas.drawBitmap(yesterdayBitmap, valueX, scrollY,fillPaint);
                drawLabel(valueX,canvas, currentValue, timeText,false);
                drawCursor(canvas,yesterdayData,yesterdayScale);
            }
        }
	}
	/**
	 * 用于绘制背景图
	 * */
	private void drawBackground2(Canvas canvas) {
		// Coordinates are local to the bitmap, with the title band at the top: grey from 0.89 of
		// the chart height downward, the fill colour above it, and four grid lines starting at
		// gridTop.
		float gridLabelBottom = titleHeight+chartHeight  * 0.89f;
		canvas.drawRect(0, gridLabelBottom, viewWidth, titleHeight+chartHeight  * 1.05f, chartBackgroundPaint);
		canvas.drawRect(0, 0, viewWidth, gridLabelBottom, fillPaint);
		float itemY = gridTop+titleHeight;
		for (int i = 0; i < 4; i++) {
            canvas.drawLine(0, itemY, viewWidth, itemY, gridLinePaint);
            itemY += gridSpacing;
        }
	}
	/**
	 * 绘制曲线
	 * @param isShowGridValue
	 *            是否为今日图表（决定标签、光标小圆点与箭头方向）
	 * */
	private void drawCurve(Canvas canvas,float[]data,float scale,boolean isShowGridValue){
		// Example with titleHeight 100 and chartHeight 240: x axis at y 313.6, time labels on
		// baseline 340, curve baseline minXLabelTop at 304, peak label baseline at 128.8.
		float gridLabelTop = titleHeight+chartHeight * 0.89f;
		float gridLabelBottom = titleHeight+chartHeight * 0.12f;
		float gridValuesBottom = titleHeight+chartHeight;
		float bound = gridValuesBottom - gridPaint.getTextSize();
		float minXLabelTop = titleHeight+gridTop+gridSpacing * 4;
		if (bound < (gridLabelTop + 2)) {
	       bound = (gridLabelTop + 2);
	    }
		//画经过的时间
		canvas.drawLine(0, gridLabelTop, viewWidth, gridLabelTop, gridPaint);
		for (int i = 0; i < timeLabelX.length; i++) {
			canvas.drawText(timeLabels[i], timeLabelX[i], gridValuesBottom, centerLabelPaint);
			if (i > 0 && i < timeLabelX.length-1) {
				canvas.drawLine(timeLabelX[i], gridLabelTop,timeLabelX[i], bound, centerLabelPaint);
			}
		}
		canvas.drawLine(1, gridLabelTop, 1, bound, gridPaint);
		// Today is drawn only up to dataCount; yesterday uses its whole array.
		int lastIndex = isShowGridValue ? dataCount : (data == null ? 0 : data.length);
		float x = 0,y = minXLabelTop;
	    float lastY = minXLabelTop;
		float lastX = 0;
		float dX = 0;
	    // The y of a thin strip just under the curve baseline: green under online stretches,
	    // divider colour under offline ones.
	    float strokeWidth2 = minXLabelTop + strokeWidth;
		// 绘制图表
		for (int i = 0; i < sampleCount; i++) {
			// 上一个点的横坐标，值是当前点的横坐标值减去x轴步长
			float lastStartX = dX - stepX;
			if (i < lastIndex) {
				// 该点取到当前数据点的值
				float valueY = data[i];
				// A negative (offline) value maps to -1, one scale unit below the baseline, until
				// a branch below resets y to the baseline.
				y = minXLabelTop - (valueY < 0 ? -1 : valueY) * scale;
				// 第一数据点
				if (i == 0) {
					// 第一数据点绘制线段的右端x坐标
					x = dX;
				} else {
					// 上一点不在x轴上
					if (data[i - 1] < 0) {
						// 当前数据点不在x轴上,一段异常曲线结束
						if (valueY > 0) {
							// Coming back online: divider strip up to 30% of a step before the
							// point, then a rise from the baseline to the value with a green strip
							// under that last 30%. With stepX 10 the change is 3 px before the
							// point.
							float x2 = dX - stepX * 0.3f;
		                    // 左端直线
		                    canvas.drawLine(lastStartX, strokeWidth2, x2, strokeWidth2,dividerPaint);
		                    // 斜线
		                    canvas.drawLine(x2, minXLabelTop, dX, y, gridPaint);
		                    // 右段直线
		                    canvas.drawLine(x2, strokeWidth2, dX, strokeWidth2,greenStrokePaint);
						} else {
							// A zero after an offline sample also lands here; the strip is drawn
							// for yesterday always, for today only before the current time.
							if (i < currentIndex || !isShowGridValue) {
			                    // 新的异常曲线
			                    canvas.drawLine(lastStartX, strokeWidth2, dX, strokeWidth2,dividerPaint);
			                }
			                y = minXLabelTop;
						}
						x = dX;
					} else { // 上一个数据点不为0，连续的曲线
						// Going offline: the curve drops to the baseline 60% of the way through
						// the step, and the strip turns from green to the divider colour there.
						if (valueY < 0) {
							 // 当前点不在x轴上，新的异常曲线开始
		                    x = dX - stepX * 0.6f;
		                    // 断开线段
		                    canvas.drawLine(lastX, lastY, x, minXLabelTop, gridPaint);
		                    // 底部直线
		                    canvas.drawLine(lastStartX, strokeWidth2, x, strokeWidth2,greenStrokePaint);
		                    canvas.drawLine(x, strokeWidth2, dX, strokeWidth2,dividerPaint);
		                    y = minXLabelTop;
						}else {
							// 当前点不为0，连续的曲线，绘制线段
		                    canvas.drawLine(lastX, lastY, dX, y, gridPaint);
		                    canvas.drawLine(lastStartX, strokeWidth2, dX, strokeWidth2,greenStrokePaint);
		                    x = dX;
						}
					}
				}
				lastX = x;
				lastY = y;
			} else { // 以后将不再可能有数据
				// Samples past the data are left blank for today's future and drawn as offline
				// otherwise, including a short yesterday array.
				if (isShowGridValue && i >= (currentIndex)) {
                    // 今天的未来
                } else {
                    // 全部使用离线曲线
                    canvas.drawLine(lastStartX, strokeWidth2, dX, strokeWidth2,dividerPaint);
                }
			}
			dX += stepX;
		}
		int i = dataCount - 1;
        // Marks the newest drawn sample of today, radius 0.3% of the view height, unless it is
        // offline.
        if (isShowGridValue && data != null && dataCount > 0 && data[i] >= 0) {
            // 绘制光标小圆点
            float x2 = i * stepX;
            float y2 = minXLabelTop - data[i] * scale;
            canvas.drawCircle(x2, y2, viewHeight * 0.003f, cursorDotPaint);
        }

		if (isShowGridValue) {
			// Number and unit share one x; right and left alignment make them meet there.
			canvas.drawText(todayHighLabel, todayValueX, gridLabelBottom, cursorValuePaint);
			canvas.drawText(todayLowLabel, todayValueX, gridLabelBottom, unitLabelPaint);
		} else {
			canvas.drawText(yesterdayHighLabel, yesterdayValueX, gridLabelBottom, cursorValuePaint);
			canvas.drawText(yesterdayLowLabel, yesterdayValueX, gridLabelBottom, unitLabelPaint);
		}
		// 绘制箭头
		{
			// The triangle sits 15 px left of dateX: for today its tip points left, for yesterday
			// right. The shared path is reset after drawing so the next call starts empty.
			float dateStringY = titleHeight * 0.7f;
			arrowY = dateStringY - arrowHalfSize * 0.95f;
			if (isShowGridValue) {
				//标签文字
				canvas.drawText(getContext().getString(R.string.text_today), todayLabelX, dateStringY, todayTextPaint);
				//箭头
				arrowPath.moveTo(dateX - 15 - arrowHalfSize, arrowY);
				arrowPath.lineTo(dateX - 15, arrowY - arrowHalfSize);
				arrowPath.lineTo(dateX - 15, arrowY + arrowHalfSize);
				arrowPath.close();
			} else {
				//标签文字
				canvas.drawText(getContext().getString(R.string.text_yesterday), todayLabelX, dateStringY, todayTextPaint);
				//箭头
				arrowPath.moveTo(dateX - 15, arrowY);
				arrowPath.lineTo(dateX - 15 - arrowHalfSize, arrowY - arrowHalfSize);
				arrowPath.lineTo(dateX - 15 - arrowHalfSize, arrowY + arrowHalfSize);
				arrowPath.close();
			}
			canvas.drawPath(arrowPath, todayTextPaint);
			arrowPath.reset();
		}
	}
	
	private void drawCursor(Canvas canvas,float[]data,float scale){
		if (data != null&&isChartTouched) {
			// Drawn in screen coordinates at cursorX, independent of slideOffset, so both day
			// calls draw the same line.
			canvas.drawLine(cursorX, gridTop+chartTop, cursorX, chartBottom, redPaint);
			// The horizontal line appears only while it is not below chartBottom, which hides it
			// for offline targets.
			if (scrollY + (displayY) <= chartBottom) {
				float dy = displayY + scrollY;
				canvas.drawLine(0, dy, viewWidth, displayY + scrollY, redPaint);
			}
		}
	}
	/**
	 * 绘制标签
	 * @param slideOffset 滑动偏移
	 * @param isToday 是否为今天
	 * */

	private void drawLabel(float slideOffset,Canvas canvas,float value,String timeText,boolean isToday){
		float y = scrollY + titleHeight* 0.7f;
		float valueX2 = valueX + slideOffset;
		// Above 999 the value is divided by 1024 and shown with two decimals, e.g. 1536 becomes
		// "1.50" MB/s; negative values show the offline string instead of a number.
		if (value > 999) {
            canvas.drawText(String.format("%1$.2f", value / 1024f), valueX2, y, valuePaint);
            canvas.drawText("MB/s", valueX2, y, unitPaint);
        }
		else if (value < 0) {
            canvas.drawText(getContext().getString(R.string.text_offline), valueX2 + 5, y, valuePaint);
        }else {
        	 canvas.drawText(String.valueOf(value), valueX2, y, valuePaint);
             canvas.drawText("KB/s", valueX2, y, unitPaint);
        }
		// The time starts at 40% of the width and slides with its day.
		canvas.drawText(timeText, labelStartX + slideOffset, y, timePaint);
    }
	public abstract void onTouchMove(float x,float y,MotionEvent event);
	/**
	 * 按滑动偏移更新，返回是否需要继续刷新
	 */
	public abstract boolean updateScroll(float slideOffset);
	public abstract void drawOverlay(float slideOffset,Canvas canvas);
	/*
     * 滑动条相关方法
     */
	private void onChartTouch(float x,float y,MotionEvent event){
		isChartTouched = true;
		if (x < listMinX) {
           x = listMinX;
        }else if (x > listMaxX) {
           x = listMaxX;
        }
		// Example: width 1080, listMinX 36, listWidth 1008; x = 540 gives 504 / 1008 * 287 =
		// 143.5, truncated to index 143.
		cursorIndex = (int) (((x - listMinX) / listWidth) * (sampleCount-1)); // 计算光标对应的数据索引
        cursorMoved = true;
		pause();
	}
	private void onListTouch(float x,float y,MotionEvent event){
		int action = event.getAction();
		// Only an ACTION_UP left of labelStartX, the day name and arrow area, starts a switch;
		// other actions there are ignored.
		if (x < labelStartX) {
			if (action!=MotionEvent.ACTION_DOWN&&action!=MotionEvent.ACTION_MOVE) {
				if (action==MotionEvent.ACTION_UP) {
					touchEnabled = false;
					startLoading();
				}
			}
		}
	}
	/**
	 * 计算
	 * */
	private void computeScale(){
		// Example: 288 samples across 1080 px give a step of 1080 / 287, about 3.76 px.
		stepX = viewWidth/(float)(sampleCount - 1);
	}
	//今日最大值在data中的位置
	private void updateLabels() {
		if (todayData != null) {
            // 最大值
            float max = 0;
            // max starts at 0, so data with no positive value finds a peak only at a sample equal
            // to 0; otherwise buildLabels gets -1.
            for (float value : todayData) {
                if (value > max) {
                    max = value;
                }
            }
            // 最大值位置
            todayPeakIndex = -1;
            for (int i = 0; i < todayData.length; i++) {
                // The last of several equal maxima is kept.
                if (todayData[i] == max) {
                    todayPeakIndex = i;
                }
            }
            // 今天最大值
            String[] values = buildLabels(todayPeakIndex, todayData);
            todayValueX = Float.valueOf(values[2]);
            todayHighLabel = values[0];
            todayLowLabel = values[1];
			// The peak rises 70% of chartHeight above the baseline: chartHeight 240 and max 500
			// give scale 0.336, so 500 maps to 168 px.
			todayScale = (float) (chartHeight * 0.7f) / max;
        } else {
        	// With no data the labels keep their previous text and the scale falls back to 1.
        	todayPeakIndex = 0;
        	todayScale = 1;
        }
		if (yesterdayData != null) {
            // 最大值
            float max = 0;
            for (float value : yesterdayData) {
                if (value > max) {
                    max = value;
                }
            }
            // 最大值位置
            yesterdayPeakIndex = -1;
            for (int i = 0; i < yesterdayData.length; i++) {
                if (yesterdayData[i] == max) {
                    yesterdayPeakIndex = i;
                }
            }
            // 昨天最大值
            String[] values = buildLabels(yesterdayPeakIndex,yesterdayData);
            yesterdayValueX = Float.valueOf(values[2]);
            yesterdayHighLabel = values[0];
            yesterdayLowLabel = values[1];
            yesterdayScale = (float)(chartHeight * 0.7f) / max;
            
        } else {
        	yesterdayPeakIndex = 0;
        	yesterdayScale = 1;
        }
	}

	/**
	 * 根据数据位置格式化时间
	 * @param currentX 需要计算的 x 坐标值
	 */
	private String formatTime(float currentX) {
			
		 // Example: width 1080, x = 540 gives 720 minutes, 12:00; x at or past the width gives
		 // 23:55, the start of the last five-minute slot.
		 int time = (int) (minutesPerDay * (currentX / viewWidth));
	     int hh = time / 60;
	     int mm = time % 60;
	     if (time >= 60 * 24) {
	        hh = 23;
	        mm = 59 - 4;
	     } else {
	        // Minutes are rounded down to the sample interval (1440 / sampleCount, 5 for 288), so
	        // 12:07 shows as 12:05.
	        int offset = mm % ((int)(minutesPerDay / sampleCount));
	        if (isToday && Math.round(currentX / stepX) >= dataCount - 1) {
	           return nowTimeText; // 使用当前时间
	        } else if (offset > 0) {
	           mm = mm - offset;
	        }
	     }
	     // "%1$,02d" zero-pads to two digits; the grouping flag has no effect on values below
	     // 1000.
	     return new StringBuilder(String.format("%1$,02d", hh)).
	              append(":").append(String.format("%1$,02d", mm)).toString();

	}
	/**
	 * 获取 x 坐标对应的数据值
	 * 
	 * @param data
	 *            需要获取数据值的数据 <br>
	 * @param currentX
	 *            <li>{@code x=0} 获取数据第一个值 <li>
	 *            {@code x=viewPortWidth} 获取数据最后一个值
	 */
	private float valueAt(float[] data, float currentX) {
		// Rounds to the nearest sample; a null array or an index outside it gives -1, which
		// callers treat as offline.
		int index = Math.round(currentX / stepX);
		if (data == null || data.length <= index || index < 0) {
	        return -1f;
	    }
		float value = data[index]; 
		// Truncates to two decimals, e.g. 12.3456 becomes 12.34.
		value = (int)(value * 100) / 100f;
		return value;
	}
	/**
	 * 更新当前时刻文字及其对应的数据索引
	 */
	private void updateNowTime() {
		Calendar calendar = Calendar.getInstance();
	    int hour = calendar.get(Calendar.HOUR_OF_DAY);
	    int minute = calendar.get(Calendar.MINUTE);
	    float time = hour * 60 + minute;
	    // 获取当前时刻
	    nowTimeText = new StringBuilder(String.format("%1$,02d", hour)).
	                append(":").append(String.format("%1$,02d", minute)).toString();
	    // Example: 10:03 is 603 minutes; 603 / 1440 * 288 = 120.6, truncated to 120.
	    currentIndex = (int) ((time / minutesPerDay) * sampleCount);
	}
	private void startLoading() {
	      // The cursor targets move to the far edge of the outgoing day and the horizontal line to
	      // the baseline while the slide runs.
	      targetY = chartBottom;
	      if (isToday) {
	          loadState = LoadState.LOADING_FROM_LEFT;
	          cursorIndex = sampleCount;
	          targetCursorX = viewWidth;
	      } else {
	          loadState = LoadState.LOADING_FROM_RIGHT;
	          cursorIndex = 0;
	          targetCursorX = 0;
	      }
	      needsRedraw = true;
	      onLoadStart();
	      pause();
	}
	private void finishLoading() {
		// Until the subclass agrees, the state stays unchanged and refreshData calls this again.
		// isToday flips directly here, without onTodayChanged, unlike setToday.
		if (canFinishLoading()) {
	          loadState = LoadState.NOTHING;
	          touchEnabled = true;
	          isChartTouched = false;
	          isToday = !isToday;
	          slideOffset = isToday ? 0 : viewWidth;
	          cursorIndex = 0;
	          targetCursorX = 0;
	          cursorX = 0;
	          updateNowTime();
	      }
	}
	/**
	 * 构造标签并给最大值横坐标
	 * @param maxIndex
	 *            传入数据中最大值的位置，若传入 -1 则返回初始标签
	 * */
	private String[] buildLabels(int maxIndex,float[]data){
		// Returns value text, unit and label x as a string; for index -1 the result is "0",
		// "KB/s", "0".
		String[] values = new String[] { "0", "KB/s", "0" };
		if (maxIndex>=0) {
			float max = data[maxIndex];
			values[1] = "KB/s";
	        if (max < 0) {
	          max = 0; // 负数设置为0
	        }
	        // Below 1000 the value is truncated to two decimals; otherwise 1536 / 10.24 = 150
	        // gives "1.5" MB/s.
	        if (max < 1000) {
	            max = (int)(max * 100) / 100f;
	        } else {
	            values[1] = "MB/s";
	            max = (int)(max / 10.24) / 100f;
	        }
	        String valLabel = String.valueOf(max);
            float x = maxIndex * stepX; // 值标签X坐标
            // 1.2倍右偏移以避免不与手柄重叠
            float valueStringWidth = cursorValuePaint.measureText(valLabel) * 1.2f;
            float unitStringWidth = unitLabelPaint.measureText(values[1]) * 1.2f;
            // The number ends at x and the unit starts there, so x is kept at least the number's
            // width from the left edge and the unit's width from the right, each with a 20%
            // margin.
            x = x < valueStringWidth ? valueStringWidth :(x + unitStringWidth > viewWidth ? viewWidth - unitStringWidth : x);
            values[0] = valLabel;
            values[2] = String.valueOf(x);
		}
		return values;
	}
	private float[] copyArray(float[] src) {
		// A null source gives null, which draw and lookup code treat as no data.
		if (src != null) {
			float[] dest = new float[src.length];
			for (int i = 0; i < src.length; i++) {
                dest[i] = src[i];
            }
			return dest;
		}
		return null;
	}
	
	
}
