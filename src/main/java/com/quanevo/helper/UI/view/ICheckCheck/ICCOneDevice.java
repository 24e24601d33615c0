/*
 * Draws a scrollable table of time ranges, each row a start label, a "~" and an end label, under a
 * header that shows online/offline column labels plus duration and total-flow text. Two row lists
 * are kept, and visibleItems points to one of them. The add*Record methods fill the lists and
 * restart the settle animation, in which rows rise from the bottom edge one after another. Each
 * frame, updateScroll applies inertia and bounce from the touch handler's velocity, then either
 * slides rows sideways and swaps lists, advances the settle animation, or snaps rows to rest;
 * drawOverlay paints the resulting positions.
 */
package com.quanevo.helper.UI.view.ICheckCheck;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.helper.Util.MiscUtils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

/**
 * 继承自<code>NewICheckCheckBase</code>，
 * 以列表形式绘制设备的联网/离线时间段，主要实现以下效果：
 * <p/>
 * 上拉后有弹性
 */
public class ICCOneDevice extends NewICheckCheckBase {
	/**
	 * item严格的高度
	 */
	private float itemHeight;
	/**
	 * 文字离左边界的距离
	 */
	private float textOffset1;
	/**
	 * 波浪线离左边界的距离
	 */
	private float textOffset2;
	/**
	 * 文字离左边界的距离
	 */
	private float textOffset3;
	/**
	 * 文字的基线
	 */
	private float textBaseline;

	/**
	 * The list that is drawn, stepped and laid out; always one of the two lists below, chosen by
	 * onTodayChanged or by the swap at the end of a slide.
	 */
	private ArrayList<TimeSlot> visibleItems;
	/**
	 * Rows added by addPrimaryRecord; shown when onTodayChanged gets true.
	 */
	private ArrayList<TimeSlot> primaryItems;
	/**
	 * Rows added by addSecondaryRecord; shown when onTodayChanged gets false.
	 */
	private ArrayList<TimeSlot> secondaryItems;
	private Paint textPaint;
	private Paint evenRowPaint;
	private Paint oddRowPaint;
	/**
	 * Stroke for the lines above and below each row.
	 */
	private Paint gridPaint2;
	/**
	 * 表头文字的颜色
	 */
	private Paint labelPaint;
	/**
	 * 表头线条的颜色
	 */
	private Paint markerPaint;
	/**
	 * Fill of the header rectangle.
	 */
	private Paint headerPaint;
	/**
	 * 当前表项的高度
	 */
	private float contentHeight;
	/**
	 * 表头的高度
	 */
	private float headerHeight;
	/**
	 * 内容的y
	 */
	private float contentTop;
	/**
	 * 表头顶线
	 */
	private float topLimit;
	/**
	 * Height of the header strip, 7% of the view height; rows rest this far below contentTop.
	 */
	private float rowHeight;
	/**
	 * Scroll speed in pixels per frame: set from touch moves, then added to scrollY and decayed in
	 * updateScroll while no finger is down.
	 */
	private float velocity;
	/**
	 * 20dp in pixels; the base size for text, row height and header height.
	 */
	private float unit;
	/**
	 * 70% of unit, the text size of the header labels.
	 */
	private float smallUnit;
	private String onlineLabel;
	private String offlineLabel;
	/**
	 * 每隔多少帧启动下一个条目的动画
	 */
	private int stepSize;
	/**
	 * Frames counted during a sideways slide; reset on frames when nothing animates.
	 */
	private int slideCount;
	/**
	 * Frames counted during the settle animation; row n gets its target on frame n*stepSize, row 0
	 * on frame 1.
	 */
	private int settleCount;
	/**
	 * Set by onLoadStart; starts a slide on a frame when no settle animation runs, and is cleared
	 * by every settle frame.
	 */
	private boolean scrollPending;
	/**
	 * True while the settle animation runs; updateScroll sets it from updateNowTime, so it stays
	 * true until every visible row sits on its target.
	 */
	private boolean animating;
	/**
	 * When false, adding records does not restart the settle animation.
	 */
	private boolean autoReturn;

	/**
	 * Built by setTotalFlow; drawn after durationLeft on the current page of the header.
	 */
	private String totalFlowLeft;
	private String totalFlowRight;

	/**
	 * Built by setOnlineDuration; the left text goes on the current page, the right text on the
	 * page to its left.
	 */
	private String durationLeft;
	private String durationRight;

	public void setAutoReturn(boolean autoReturn) {
		this.autoReturn = autoReturn;
	}

	public ICCOneDevice(Context c) {
		super(c);
	}

	public ICCOneDevice(Context c, AttributeSet attributes) {
		super(c, attributes);
	}

	public ICCOneDevice(Context context, AttributeSet attributes, int defStyle) {
		super(context, attributes, defStyle);
	}

	/**
	 * 返回比率
	 */
	@Override
	public float getRatio() {
		// Touching the chart or title gives 1; otherwise the scroll offset is passed on only while
		// it is negative, so an overscroll past the top gives 0.
		float ratio = 0f;

		if ((this.touchZone == TouchZone.CHART)
				|| (this.touchZone == TouchZone.TITLE)) {
			ratio = 1f;
		} else {
			ratio = (this.scrollY > 0) ? 0f : this.scrollY;
		}
		return ratio;
	}

	/**
	 * 初始化变量等
	 */
	@Override
	public void onInit() {
		// Both lists are created once here; computeScale only clears them.
		primaryItems = new ArrayList<TimeSlot>();
		secondaryItems = new ArrayList<TimeSlot>();

		// Starting in the animating state makes the first frames run the settle step rather than a
		// slide.
		animating = true;
		autoReturn = true;

		velocity = 0f;
		stepSize = 0;
		slideCount = 0;
		visibleItems = primaryItems;

		onlineLabel = this
				.getContext()
				.getString(
						com.quanevo.R.string.text_online_time);
		offlineLabel = this
				.getContext()
				.getString(
						com.quanevo.R.string.text_offline_time);
	}

	/**
	 * 填充的计算，和画笔颜色字体的设置
	 */
	@Override
	public void onLayoutReady() {
		// Content is taken as the full view height until startLoading measures the real bottom of
		// the rows.
		this.contentHeight = viewHeight;
		// Example with 20dp as 40px: smallUnit 28, itemHeight 80, headerHeight 80, textBaseline 40
		// + 20 = 60 below the row top.
		this.unit = MiscUtils.dpToPx(this.getContext(), 20.0f);
		this.smallUnit = (this.unit * 0.7f);
		this.rowHeight = (this.viewHeight * 0.07f);
		// Lowest top the header can reach, so it stays mostly on screen when content is scrolled
		// up.
		this.topLimit = (-this.rowHeight * 0.4f);
		this.itemHeight = (this.unit * 2.0f);
		this.textOffset1 = (this.viewWidth * 0.25f);
		this.textOffset2 = (this.viewWidth * 0.5f);
		this.textOffset3 = (this.viewWidth * 0.75f);
		this.textBaseline = (this.itemHeight * 0.5f + 0.5f * this.unit);
		this.headerHeight = (2.0f * this.unit);
		// Rows rest at contentTop + rowHeight; getTotalHeight comes from the base class.
		contentTop = getTotalHeight() + this.headerHeight;
		textPaint = createTextPaint(true, Color.rgb(153, 153, 153),
				Paint.Style.FILL, Paint.Align.CENTER, this.unit, 1.0f);
		headerPaint = createPaint(true, Color.rgb(236, 236, 236),
				Paint.Style.FILL);
		evenRowPaint = createPaint(true, Color.rgb(230, 230, 230),
				Paint.Style.FILL);
		oddRowPaint = createPaint(true, Color.rgb(236, 236, 236),
				Paint.Style.FILL);
		gridPaint2 = createTextPaint(true, Color.rgb(230, 230, 230),
				Paint.Style.STROKE, Paint.Align.CENTER, this.smallUnit, 1.0f);
		labelPaint = createTextPaint(true, Color.rgb(184, 184, 184),
				Paint.Style.FILL, Paint.Align.CENTER, this.smallUnit, 1.0f);
		markerPaint = createTextPaint(true, Color.rgb(168, 168, 168),
				Paint.Style.STROKE, Paint.Align.LEFT, this.smallUnit, 2.0f);
		// Rows already in the list go back to the bottom edge, so the settle animation brings them
		// in.
		resetItems(this.visibleItems);
	}

	/**
	 * 绘制Overlay（即列表中的items）
	 */
	@Override
	public void drawOverlay(float ratio, Canvas canvas) {
		float topMost1 = 0f, topMost2 = 0f;
		int i = 0;
		// i counts only drawn rows, so stripes alternate among visible rows.
		for (TimeSlot ts : visibleItems) {
			if (!ts.isVisible()) {
				continue;
			}
			if (i % 2 == 0)
				canvas.drawRect(ts.offsetX, ts.offsetY, ts.offsetX
						+ this.viewWidth, ts.offsetY + this.itemHeight,
						this.evenRowPaint);
			else {
				canvas.drawRect(ts.offsetX, ts.offsetY, ts.offsetX
						+ this.viewWidth, ts.offsetY + this.itemHeight,
						this.oddRowPaint);
			}
			// 绘制每个item的下面两个文字
			canvas.drawText(ts.startLabel, ts.offsetX + this.textOffset1,
					ts.offsetY + this.textBaseline, this.textPaint);
			canvas.drawText("~", ts.offsetX + this.textOffset2, ts.offsetY
					+ this.textBaseline, this.textPaint);
			canvas.drawText(ts.endLabel, ts.offsetX + this.textOffset3,
					ts.offsetY + this.textBaseline, this.textPaint);
			// The top line sits one pixel above the row, so it does not cover the previous row's
			// bottom line.
			topMost1 = ts.offsetY - 1.0f;
			// 绘制每个item的顶部线
			canvas.drawLine(ts.offsetX, topMost1, ts.offsetX + this.viewWidth,
					topMost1, this.gridPaint2);
			topMost2 = ts.offsetY + this.itemHeight;
			// 绘制每个item的底部线
			canvas.drawLine(ts.offsetX, topMost2, ts.offsetX + this.viewWidth,
					topMost2, this.gridPaint2);
			++i;
		}
		// 绘制表头。因为表头一直都显示
		drawHeader(ratio, canvas);
	}

	/**
	 * 更新滚动与条目动画，返回是否需要重绘
	 */
	@Override
	public boolean updateScroll(float offsetY) {
		// 当前偏移
		offsetY *= 1.1f;
		// offsetY, after the 1.1 scale, is used only as the sideways target during a slide, and
		// its sign picks which list is shown afterwards.
		boolean needUpdate = false;
		// 未触摸时按惯性滚动
		if (this.touchY < 0.0f) {
			// touchY is -1 after a finger lifts, so this branch runs only between gestures.
			this.scrollY += this.velocity;
			// 速度不断衰减
			this.velocity *= 0.9f;
			// Speeds under 0.1 px per frame are dropped, so scrolling stops instead of creeping.
			if ((this.velocity < 0.1D) && (this.velocity > -0.1D)) {
				this.velocity = 0f;
			}
			// Positive when the rows are shorter than the view, the only case in which a negative
			// scroll is pulled back.
			float offsetY1 = this.viewHeight - this.contentHeight;
			// 滚过头了，回弹
			if (this.scrollY > 0f) {
				// Pulls back a third of the overscroll plus 0.1 each frame (30 becomes 19.9, then
				// 13.2) and halves the speed so inertia cannot keep pushing.
				this.scrollY -= this.scrollY / 3.0f + 0.1f;
				this.velocity *= 0.5f;
			}
			// 滚过头并且超过底部，回弹
			else if (((-this.scrollY > 0.5f) && (offsetY1 > 0f))) {
				// Example: with 300px of free space, scrollY rises by 100.1 per frame, clamped at
				// 0.
				this.scrollY += offsetY1 / 3.0f + 0.1f;
				if (this.scrollY > 0.0f) {
					this.scrollY = 0.0f;
				}
				this.velocity *= 0.5f;
			}
			// chartTop and contentTop follow the new scroll so the next draw uses it.
			this.chartTop = (this.scrollY + this.titleHeight);
			this.contentTop = (this.getTotalHeight() + this.headerHeight);
		}

		if (this.stepSize == 0) {
			// Frames between row starts, e.g. 3 at a refresh rate of 60; computed only once.
			this.stepSize = (this.refreshRate / 20);
		}

		if ((!this.animating) && (this.scrollPending)) {
			++this.slideCount;
			// With stepSize 3, row 0 starts on frame 1, row 1 on frame 3, row 2 on frame 6.
			if ((this.slideCount == 1)
					|| (this.slideCount % this.stepSize == 0)) {
				int n = (int) (this.slideCount / this.stepSize);
				if (n < this.visibleItems.size()) {
					this.visibleItems.get(n).targetX = offsetY;
				}
			}

			// The slide ends after 80% of the refresh rate in frames (48 at 60); the list not
			// shown is reset to the bottom edge for its next entrance.
			if (this.slideCount > this.refreshRate * 0.8f) {
				if (offsetY < 0f) {
					resetItems(this.secondaryItems);
					this.visibleItems = this.primaryItems;
				} else {
					resetItems(this.primaryItems);
					this.visibleItems = this.secondaryItems;
				}
				// The newly shown list starts at the bottom edge and is raised by the settle
				// frames that follow.
				resetItems(this.visibleItems);
				this.settleCount = 0;
				this.animating = true;
				// Records the list switch as an analytics event.
				MobclickAgent.onEvent(
						this.getContext(),
						"toggle_device_speed_his_date",
						this.getContext()
								.getString(
										com.quanevo.R.string.text_device_history_page_to_switch_yesterday_today));
			}
			// Steps every row toward its target this frame.
			updateLabels();
			needUpdate = true;
		} else {
			if (this.animating) {
				++this.settleCount;// 稳定的动画总数

				// 按步数启动下一个条目
				if ((this.settleCount == 1)
						|| (this.settleCount % this.stepSize == 0)) {
					int n = (int) (this.settleCount / this.stepSize);
					// Row n rests below the header, one itemHeight per row; a row whose rest would
					// fall below the view keeps its target at the bottom edge.
					float targetY = (this.contentTop + this.rowHeight + n
							* this.itemHeight);
					if ((n < this.visibleItems.size())
							&& (targetY < this.viewHeight)) {
						this.visibleItems.get(n).targetY = targetY;
					}
				}
				this.updateLabels();
				// The animation ends once no visible row has a gap left to its target.
				this.animating = this.updateNowTime();
				// A slide request made while rows are still settling is dropped here.
				this.scrollPending = false;
				needUpdate = true;
			} else {
				this.slideCount = 0;
				this.settleCount = 0;
				// At rest, rows are snapped to their slots each frame; a redraw is asked for only
				// when one moved.
				needUpdate = this.startLoading();
			}
		}
		return needUpdate;
	}

	/**
	 * 请求一次列表切换的滑动
	 */
	@Override
	public void onLoadStart() {
		// Consumed by updateScroll on the next frame that has no settle animation.
		this.scrollPending = true;
	}

	/**
	 * 移动事件的响应
	 */
	@Override
	public void onTouchMove(float offsetX, float offsetY, MotionEvent event) {
		// 按下时
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// offsetY here is the vertical touch position; clearing velocity makes a touch stop
			// inertia.
			this.touchY = offsetY;
			this.velocity = 0.0f;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// y轴滑动距离
			float delta = offsetY - this.touchY;
			float mostDistance = 10.0f;
			float distance1 = this.viewHeight - this.contentHeight;
			// 当前滚过头了
			if (this.scrollY > 0.0f) {
				// Overscroll past the top: the move is divided by the overscroll, capped at 10, so
				// pulling further gets harder; scrollY 5 turns a 20px move into 4px.
				float distance = (this.scrollY > mostDistance) ? mostDistance
						: this.scrollY;
				delta /= distance;
				// 向上滑动距离超过20 ，设置20
				if (-delta > 20.0f) {
					delta = -20f;
				}
			} else if ((this.scrollY < 0.0f) && (distance1 > 0.0f)) {
				// Same resistance when scrolled up while rows are shorter than the view, with
				// downward moves capped at 20.
				float distance2 = (distance1 > mostDistance) ? mostDistance
						: distance1;
				delta /= distance2;
				if (delta > 20.0f) {
					delta = 20f;
				}
			}
			// A reversal, or a move under a fifth of the current speed, restarts the speed from
			// zero.
			if ((this.velocity != 0.0f) && (delta / this.velocity < 0.2f)) {
				this.velocity = 0f;
			}
			// The speed keeps the largest move seen in the current direction, so a fling is not
			// lost to a slow last move.
			if (delta > 0.0f) {
				// 滚动速度
				this.velocity = ((delta > this.velocity) ? delta
						: this.velocity);
			} else if (delta < 0.0f) {
				this.velocity = ((delta < this.velocity) ? delta : this.velocity);
			} else {
				this.velocity = 0f;
			}
			// 更新滚动的距离
			this.scrollY += delta;
			this.touchY = offsetY;
			// 抬起事件
		} else if ((event.getAction() == MotionEvent.ACTION_UP)
				|| (event.getAction() == MotionEvent.ACTION_CANCEL)) {
			// -1 marks no finger down, which lets updateScroll apply inertia and bounce.
			this.touchY = -1f;
		}
		// Runs after every event, including actions other than down, move, up and cancel.
		this.pause();
	}

	@Override
	public void onTodayChanged(boolean isToday) {
		// Rows are not reset here, so they keep their current positions.
		this.visibleItems = (isToday) ? this.primaryItems
				: this.secondaryItems;
	}

	@Override
	public boolean canFinishLoading() {
		// Ready only when no settle animation runs.
		return !this.animating;
	}

	@Override
	public void handleMessage(Message msg) {
	}

	/**
	 * 设置上面的总流量文字
	 */
	public void setTotalFlow(double flowLeft, String unitLeft,
			double flowRight, String unitRight) {
		// Values are cut, not rounded, to one decimal (12.37 gives 12.3); zero or negative flow
		// prints 0.
		String res = this.getContext().getString(
				com.quanevo.R.string.text_the_total_flow);
		if (flowLeft > 0) {
			totalFlowLeft = "/" + res + ":"
					+ (double) Math.floor(flowLeft * 10) / 10 + unitLeft;

		} else {
			totalFlowLeft = "/" + res + ":" + 0 + unitLeft;
		}
		if (flowRight > 0) {
			totalFlowRight = "/" + res + ":"
					+ (double) Math.floor(flowRight * 10) / 10 + unitRight;
		} else {
			totalFlowRight = "/" + res + ":" + 0 + unitRight;
		}
	}

	/**
	 * 设置上面的在线时长文字
	 */
	public void setOnlineDuration(long durationLeft, long durationRight) {
		// The value is split as minutes, e.g. 135 gives 2 hours and 15 minutes.
		int hour1 = (int) (durationLeft / 60);
		int minute1 = (int) (durationLeft % 60);

		this.durationLeft = this
				.getContext()
				.getString(
						com.quanevo.R.string.text_online_duration)
				+ ":"
				+ hour1
				+ this.getContext().getString(com.quanevo.R.string.text_hour)
				+ minute1
				+ this.getContext().getString(
						com.quanevo.R.string.text_minutes);

		int hour2 = (int) (durationRight / 60);
		int minute2 = (int) (durationRight % 60);

		this.durationRight = this
				.getContext()
				.getString(
						com.quanevo.R.string.text_online_duration)
				+ ":"
				+ hour2
				+ this.getContext().getString(com.quanevo.R.string.text_hour)
				+ minute2
				+ this.getContext().getString(
						com.quanevo.R.string.text_minutes);
	}

	public void computeScale() {
		// visibleItems still points to one of these lists, so after this the view shows no rows.
		this.secondaryItems.clear();
		this.primaryItems.clear();
	}

	/** 在表中新增一个 */
	public void addPrimaryRecord(long start, long end) {
		String startTime = formatTime(start);
		// An end of 0 is shown as the "right now" text instead of a time.
		String endTime = (end == 0L) ? this
				.getContext()
				.getString(com.quanevo.R.string.text_right_now)
				: formatTime(end);
		this.primaryItems.add(new ICCOneDevice.TimeSlot(startTime, endTime));
		// Restarts the settle animation so the new row rises into place, if autoReturn is on.
		this.finishLoading();
	}

	/** 在第二个表中新增一个 */
	public void addSecondaryRecord(long start, long end) {
		String startTime = formatTime(start);
		String endTime = (end == 0L) ? this
				.getContext()
				.getString(com.quanevo.R.string.text_right_now)
				: formatTime(end);
		this.secondaryItems.add(new ICCOneDevice.TimeSlot(startTime, endTime));
		// Same flow as addPrimaryRecord, for the second list.
		this.finishLoading();
	}

	/**
	 * 补齐四位数字并插入冒号，如 930 -> 09:30
	 */
	private String formatTime(long time) {
		// Values over four digits are split after the first two, e.g. 12345 gives 12:345.
		String formatString = String.valueOf(time);

		while (formatString.length() < 4) {
			formatString = "0" + formatString;
		}
		return formatString.substring(0, 2) + ":" + formatString.substring(2);
	}

	/**
	 * 画表头线水平线
	 */
	private void drawHeader(float offsetMost, Canvas canvas) {
		// The header follows contentTop but never goes above topLimit.
		float herderTop = this.contentTop > topLimit ? this.contentTop
				: this.topLimit;

		float headerBottom = herderTop + this.rowHeight;
		// 表头文字的基线
		float headerTextY = herderTop + 0.8f * this.rowHeight;
		// Half the header height; the shade band runs from this far above the header top to a
		// quarter of the header height below it.
		float i = 0.5f * this.headerHeight;
		// 画表头矩形
		canvas.drawRect(0.0f, herderTop, this.viewWidth, herderTop
				+ this.rowHeight, this.headerPaint);
		// 阴影
		canvas.drawRect(0.0f, herderTop - i, this.viewWidth, herderTop + i
				/ 2.0f, this.evenRowPaint);
		// 当前一屏绘制
		if (offsetMost > 0.0f) {
			// When shifted right, the page to the left is drawn one view width left, with the
			// right-hand texts; when 0 < offsetMost < viewWidth both pages are drawn.
			float ol = offsetMost - this.viewWidth/* 一屏的距离 */;
			// 上面表头文字
			canvas.drawText(this.onlineLabel, offsetMost - 0.75f
					* this.viewWidth, headerTextY, labelPaint);
			canvas.drawText(this.offlineLabel, offsetMost - 0.25f
					* this.viewWidth, headerTextY, labelPaint);
			// The baseline is the header top, so duration and flow sit just above the header
			// strip.
			canvas.drawText(durationRight + totalFlowRight,
					this.viewWidth / 2.0f + ol, herderTop, this.labelPaint);
			// 一屏的水平线
			canvas.drawLine(ol, headerBottom, offsetMost, headerBottom,
					this.markerPaint);
			// Short tick at the "~" column, a fifth of the header height tall.
			float off = offsetMost - this.textOffset2;
			// 表头 ~
			canvas.drawLine(off, headerBottom - this.rowHeight / 5.0f, off,
					headerBottom, this.markerPaint);
		}
		// The current page, starting at offsetMost, with the left-hand duration and flow.
		if (offsetMost < this.viewWidth) {
			float ol = offsetMost + this.viewWidth/* 下一屏的距离 */;
			// 上面表头文字
			canvas.drawText(this.onlineLabel, offsetMost + 0.25f
					* this.viewWidth, headerTextY, this.labelPaint);
			canvas.drawText(this.offlineLabel, offsetMost + 0.75f
					* this.viewWidth, headerTextY, this.labelPaint);
			canvas.drawText(durationLeft + totalFlowLeft, this.viewWidth / 2
					+ offsetMost, herderTop, this.labelPaint);
			// 一屏的水平线
			canvas.drawLine(offsetMost, headerBottom, ol, headerBottom,
					this.markerPaint);
			float off = offsetMost + this.textOffset2;
			// 表头 ~
			canvas.drawLine(off, headerBottom - this.rowHeight / 5.0f, off,
					headerBottom, this.markerPaint);
		}
	}

	/**
	 * Targets equal positions at the bottom edge, so rows stay still until settle frames give them
	 * targets.
	 */
	private void resetItems(ArrayList<TimeSlot> items) {
		for (TimeSlot ts : items) {
			ts.offsetY = this.viewHeight;
			ts.targetY = this.viewHeight;
			ts.offsetX = 0.0f;
			ts.targetX = 0.0f;
		}
	}

	/**
	 * If the list changes during the walk, this frame's step ends early and the next frame
	 * continues.
	 */
	private void updateLabels() {
		try {
			for (TimeSlot ts : this.visibleItems) {
				ts.moveX();
				ts.moveY();
			}

			return;
		} catch (ConcurrentModificationException e) {
		}
	}

	/**
	 * 是否还有条目未到达目标位置
	 */
	private boolean updateNowTime() {
		// True if any row differs from its target on either axis.
		boolean hasChange = false;

		for (TimeSlot ts : this.visibleItems) {
			if (ts.offsetY != ts.targetY) {
				hasChange = true;
				break;
			}
			if (ts.offsetX == ts.targetX) {
				continue;
			}
			hasChange = true;
			break;
		}

		return hasChange;
	}

	/**
	 * 将条目放到静止位置，返回是否有变动
	 */
	private boolean startLoading() {
		// Recomputed because scrolling may have changed getTotalHeight.
		this.contentTop = (this.getTotalHeight() + this.headerHeight);
		// Example: contentTop 100, rowHeight 50, itemHeight 80 puts rows at 150, 230, 310 and sets
		// contentHeight to 390.
		float contentTop = this.contentTop + this.rowHeight;
		boolean hasChange = false;
		for (TimeSlot ts : this.visibleItems) {
			// Only rows out of place are moved, and only the y position is compared.
			if (ts.offsetY != contentTop) {
				hasChange = true;
				ts.offsetX = 0f;
				ts.targetX = 0f;
				ts.offsetY = contentTop;
				ts.targetY = contentTop;
			}
			contentTop += this.itemHeight;
		}

		// Bottom of the last row; updateScroll and onTouchMove compare it with the view height to
		// decide on bounce.
		this.contentHeight = contentTop;
		return hasChange;
	}

	private void finishLoading() {
		// Restarting the count makes row 0 start on the next settle frame.
		if (this.autoReturn) {
			this.settleCount = 0;
			this.animating = true;
		}
	}

	/**
	 * 这是一个记录条目。一行
	 */
	public class TimeSlot {
		/**
		 * Positions are in view pixels: offset is where the row is drawn, target where it is
		 * heading; moveX and moveY close the gap.
		 */
		public float targetX;
		public float targetY;
		protected String startLabel;
		protected String endLabel;
		public float offsetX;
		public float offsetY;
		/**
		 * When a step would move less than this, the row snaps to its target.
		 */
		private float threshold = 1f;
		/**
		 * Each step covers a fifth of the remaining gap.
		 */
		private float damping = 5f;

		public TimeSlot(String startLabel, String endLabel) {
			this.startLabel = startLabel;
			this.endLabel = endLabel;
			this.offsetX = 0f;
			// New rows start at the bottom edge of the view with matching targets.
			this.offsetY = ICCOneDevice.this.viewHeight;
			this.targetX = 0f;
			this.targetY = ICCOneDevice.this.viewHeight;
		}

		/**
		 * True when any one of the four tests holds; moveX and moveY snap a row that fails all of
		 * them.
		 */
		public boolean isVisible() {
			return ((this.offsetY <= ICCOneDevice.this.viewHeight)
					|| (this.offsetY >= ICCOneDevice.this.contentTop
							- ICCOneDevice.this.itemHeight)
					|| (this.offsetX > ICCOneDevice.this.viewWidth)
					|| (this.offsetX < -ICCOneDevice.this.viewWidth));
		}

		public void moveX() {
			// Example: from 500 toward 0 the row goes 400, 320, 256, and so on, and snaps once the
			// gap is 5px or less.
			float diff = (this.offsetX - this.targetX) / this.damping;
			if ((this.isVisible())
					&& ((diff > this.threshold) || (diff < -this.threshold))) {
				this.offsetX -= diff;
			} else {
				this.offsetX = this.targetX;
			}
		}

		public void moveY() {
			// Same stepping as moveX, on the vertical axis.
			float diff = (this.offsetY - this.targetY) / this.damping;
			if ((this.isVisible())
					&& ((diff > this.threshold) || (diff < -this.threshold))) {
				this.offsetY -= diff;
			} else {
				this.offsetY = this.targetY;
			}
		}
	}
}
