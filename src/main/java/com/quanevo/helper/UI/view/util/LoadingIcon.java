/*
 * Draws an animated loading emblem whose strokes appear in a fixed order as a progress value rises
 * from 0 to 630, then spins three concentric 120-degree bands around the finished emblem. The base
 * view's refresh loop calls refreshData, then drawChart. refreshData steps currentProgress, either
 * easing toward a target set by setProgress or ramping by 20 per tick while starting or winding
 * down. drawChart renders the emblem with drawSymbol and, in the spinning states, the bands with
 * drawRings. State goes 0, then 1 (startSpinning), then 2 once drawSymbol sees progress past 630;
 * stopSpinning sets -2, drawRings closes the bands and sets -1, and the emblem winds down until
 * progress drops below 0, which returns it to 0.
 */
package com.quanevo.helper.UI.view.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quanevo.helper.UI.view.DiyViewBase;

/**
 * 狼之心加载图标
 */

public class LoadingIcon extends DiyViewBase {
    /**
     * -1 means no target; setProgress sets a value of 0 or more, and refreshData clears it back to
     * -1 once currentProgress reaches it.
     */
    private float targetProgress = -1; // 目标动画完成百分比
    /**
     * Drives drawSymbol: 0 draws nothing, and anything above 630 draws the whole emblem.
     */
    private float currentProgress = 0; // 当前动画完成百分比
    /**
     * Frames the bands have spent opening, from 0 to 24. drawRings raises it by 1 per frame in
     * state 2 and lowers it by 1 in state -2, and the band spacing grows with it.
     */
    private float closeProgress = 0; // 圆齿关闭百分比
    /**
     * Each band's start angle in degrees. The rest angles 0, 120 and 240 place the three
     * 120-degree arcs end to end, and setProgress restores them.
     */
    private float ringAngle1 = 0; // 内圈圆齿角度
    private float ringAngle2 = 120; // 中圈圆齿角度
    private float ringAngle3 = 240; // 外圈圆齿角度
    /**
     * Degrees per frame. While spinning they are redrawn at random every half second; while
     * closing they come from each band's distance to its rest angle.
     */
    private float ringSpeed1 = 0; // 内圈圆齿速度
    private float ringSpeed2 = 0; // 中圈圆齿速度
    private float ringSpeed3 = 0; // 外圈圆齿速度

    /**
     * Frames left before drawRings picks new random speeds. It is zeroed while the bands open or
     * close, so a fresh pick happens on the first spinning frame.
     */
    private float frameCounter = 0; // 帧计数器
    private Paint paint; // 画笔
    private RectF innerRect, outerRect; // 内外区域
    private Path path; // 路径
    /**
     * startSpinning sets 1 and stopSpinning sets -2. Only drawSymbol moves 1 to 2 and -1 to 0,
     * only drawRings moves -2 to -1, and setProgress forces 0 from any state.
     */
    private int state; // 当前状态，0为启动状态，1为加速准备状态，2为加速状态,-1为减速准备状态,-2为减速状态
    /**
     * Fraction of the view width used as the emblem's diameter; every drawing method takes radius
     * as width * sizeRatio / 2.
     */
    private float sizeRatio = 0.2f; // 尺寸比例
    private StateChecker stateChecker;

    public LoadingIcon(Context context) {
        super(context);
        outerRect = new RectF();
        innerRect = new RectF();
        path = new Path();
        state = 0;
    }

    public LoadingIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        outerRect = new RectF();
        innerRect = new RectF();
        path = new Path();
        state = 0;
    }

    public LoadingIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        outerRect = new RectF();
        innerRect = new RectF();
        path = new Path();
        state = 0;
    }

    /**
     * 开始旋转
     */
    public void startSpinning() {
        // Dropping the target keeps refreshData out of its easing branch, so the state-1 branch
        // ramps progress up by 20 per tick.
        targetProgress = -1;
        state = 1;
    }

    /**
     * 停止旋转
     */
    public void stopSpinning() {
        // In state -2 drawChart calls drawRings, which closes the bands one frame at a time, or at
        // once if they never opened. It then hands over to -1, where refreshData winds progress
        // down by 20 per tick.
        state = -2;
    }

    /**
     * 设置动画完成百分比，当progress为负数时按0处理
     *
     * @param progress 完成百分比
     */
    public void setProgress(float progress) {
        // Returning to state 0 cancels spinning or closing. With the angles and closeProgress
        // reset, the next spin opens the bands from scratch.
        state = 0;
        closeProgress = 0;
        if (progress < 0) {
            targetProgress = 0;
        } else {
            targetProgress = progress;
        }
        ringAngle1 = 0;
        ringAngle2 = 120;
        ringAngle3 = 240;
        // A negative currentProgress left by the state -1 wind-down is lifted to 0, so easing
        // starts from an empty emblem.
        if (currentProgress < 0) {
            currentProgress = 0;
        }
    }

    /**
     * 设置状态检查器，同时作为绘画准备开关
     */
    public void setStateChecker(StateChecker stateChecker) {
        this.stateChecker = stateChecker;
    }

    @Override
    public float getRatio() {
        // Always 0; PullToRefreshView.canPull treats a DiyViewBase child that reports 0 as being
        // at its top.
        return 0;
    }

    public void setSizeRatio(float ratio) {
        sizeRatio = ratio;
    }

    @Override
    public boolean refreshData() {
        // isReady runs on every call, before any branch, so a checker with side effects runs once
        // per tick; PullToRefreshView slides its header here. Its answer is returned only by the
        // easing and ramp branches.
        boolean flag = stateChecker != null && stateChecker.isReady(state);
        if (targetProgress >= 0 && state != 2 && state != -2) { // 设置了目标百分比且当前状态不是加速或减速状态
            // Moves a fifth of the remaining gap per tick, capped at 20. From 0 toward 630 the
            // first step is 20 (126 capped); from 90 toward 100 it is 2.
            float delta = (targetProgress - currentProgress) / 5;
            if (targetProgress > currentProgress + 0.1) {
                currentProgress += (delta > 20 ? 20 : delta);
                flag = true;
            } else if (targetProgress < currentProgress - 0.1) {
                currentProgress += (delta < -20 ? -20 : delta);
                flag = true;
            } else if (currentProgress != targetProgress) {
                currentProgress = targetProgress;
                targetProgress = -1;
                flag = true;
            }
        } else if (state == 1) {
            // From a wound-down negative value, the first tick only lifts progress to 0. Each
            // later tick adds 20, so a full emblem takes 32 ticks (reaching 640) before drawSymbol
            // switches to state 2.
            if (currentProgress < 0) {
                currentProgress = 0;
            } else {
                currentProgress += 20;
            }
            flag = true;
        } else if (state == -1) {
            // Winds the emblem back by 20 per tick until drawSymbol sees a negative progress and
            // returns to state 0.
            currentProgress -= 20;
            flag = true;
        } else {
            // State 0 with no target, state 2 and state -2 leave progress unchanged and always
            // report true.
            return true;
        }
        return flag;
    }

    @Override
    protected void onLayoutChanged(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    public void drawBackground(Canvas canvas) {

    }

    @Override
    public void initResources() {
        // Every emblem stroke and every band is filled with this single opaque paint.
        paint = createPaint(true, Color.argb(255, 32, 173, 229), Paint.Style.FILL);
        // drawRings reads refreshRate to time its random speed changes, so it is set before the
        // refresh starts.
        refreshRate = 60;
        startRefresh(refreshRate, 1500);
    }

    @Override
    public void drawChart(Canvas canvas) {
        // The symbol is drawn first because drawSymbol may switch state 1 to 2, which lets the
        // bands appear on that same frame.
        drawSymbol(canvas, currentProgress);
        if (state == 2 || state == -2) {
            // Clearing the target here keeps refreshData out of its easing branch once drawRings
            // hands over to state -1, so the wind-down branch runs instead.
            targetProgress = -1;
            drawRings(canvas, closeProgress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so no gesture on the icon bubbles up to its parents.
        return true;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * 绘制圆齿
     *
     * @param canvas   画布
     * @param progress 完成百分比
     */
    private void drawRings(Canvas canvas, float progress) {
        float centerX = width / 2f, centerY = height / 2f;
        float radius = width * sizeRatio / 2;
        // Band thickness is a fourteenth of the emblem radius; for example, width 200 with
        // sizeRatio 0.7 gives radius 70 and thickness 5.
        float symbolStepLength = radius / 14;
        float stepLength;
        // Band spacing grows linearly with closeProgress, so in that example, at 12 of 24 frames,
        // each band sits 2.5 further out than the one inside it.
        if (closeProgress < 24) {
            stepLength = (closeProgress / 24) * symbolStepLength;
        } else {
            stepLength = symbolStepLength;
        }
        // Opening: counts up to 24 frames. frameCounter stays 0 so that spinning picks its first
        // speeds right afterwards.
        if (closeProgress < 24 && state == 2) {
            closeProgress += 1;
            frameCounter = 0;
        } else if (state == -2) {
            closeProgress -= 1;
            // Fully closed: hand over to state -1 and stop the bands; the early return draws
            // nothing on this frame.
            if (closeProgress < 0) {
                state = -1;
                ringSpeed1 = ringSpeed2 = ringSpeed3 = 0;
                frameCounter = 0;
                return;
            }
            // Each speed is a fifth of the band's offset from its rest angle (0, 120, -120),
            // capped at 15 degrees per frame, and is subtracted so the band turns back toward
            // rest. For example, ringAngle1 at 100 gives 20, capped to 15, leaving 85.
            ringSpeed1 = ringAngle1 / 5;
            ringSpeed2 = (ringAngle2 - 120) / 5;
            ringSpeed3 = (ringAngle3 + 120) / 5;
            if (ringSpeed1 > 15) {
                ringSpeed1 = 15;
            } else if (ringSpeed1 < -15) {
                ringSpeed1 = -15;
            }
            if (ringSpeed2 > 15) {
                ringSpeed2 = 15;
            } else if (ringSpeed2 < -15) {
                ringSpeed2 = -15;
            }
            if (ringSpeed3 > 15) {
                ringSpeed3 = 15;
            } else if (ringSpeed3 < -15) {
                ringSpeed3 = -15;
            }
            ringAngle1 -= ringSpeed1;
            ringAngle2 -= ringSpeed2;
            ringAngle3 -= ringSpeed3;
        } else {
            // Spinning: every refreshRate * 0.5 frames (30 at a rate of 60), new speeds are drawn,
            // from 0 up to 2 degrees for the inner band and from 1 up to 3 for the other two.
            frameCounter -= 1;
            if (frameCounter < 0) {
                frameCounter = refreshRate * 0.5f;
                ringSpeed1 = (float) ((Math.random() - 0.5) * 2 + 1);
                ringSpeed2 = (float) ((Math.random() - 0.5) * 2 + 2);
                ringSpeed3 = (float) ((Math.random() - 0.5) * 2 + 2);
            }
            if (ringSpeed1 > 3) {
                ringSpeed1 = 3;
            } else if (ringSpeed1 < -3) {
                ringSpeed1 = -3;
            }
            if (ringSpeed2 > 3) {
                ringSpeed2 = 3;
            } else if (ringSpeed2 < -3) {
                ringSpeed2 = -3;
            }
            if (ringSpeed3 > 3) {
                ringSpeed3 = 3;
            } else if (ringSpeed3 < -3) {
                ringSpeed3 = -3;
            }
            // The middle band turns the opposite way from the inner and outer bands.
            ringAngle1 -= ringSpeed1;
            ringAngle2 += ringSpeed2;
            ringAngle3 -= ringSpeed3;
            // Wraps each angle into a 360-degree window centred on its rest angle (-180..180,
            // -60..300, -300..60), so the closing branch turns each band back the short way.
            if (ringAngle1 > 180) {
                ringAngle1 -= 360;
            }
            if (ringAngle1 < -180) {
                ringAngle1 += 360;
            }
            if (ringAngle2 > 300) {
                ringAngle2 -= 360;
            }
            if (ringAngle2 < -60) {
                ringAngle2 += 360;
            }
            if (ringAngle3 > 60) {
                ringAngle3 -= 360;
            }
            if (ringAngle3 < -300) {
                ringAngle3 += 360;
            }

        }
        // Each band's outer radius steps out by stepLength from the previous one, and its inner
        // radius is symbolStepLength smaller, which keeps the thickness fixed.
        float tempLength = radius + stepLength;
        outerRect.set(centerX - tempLength, centerY - tempLength, centerX + tempLength,
                centerY + tempLength);
        innerRect.set(centerX - tempLength + symbolStepLength, centerY - tempLength + symbolStepLength,
                centerX + tempLength - symbolStepLength, centerY + tempLength - symbolStepLength);
        // A 120-degree outer arc, then the inner arc traced back the other way, joined by straight
        // edges when closed, gives one filled annular sector. The path is reset after each draw
        // because drawSymbol shares it.
        path.arcTo(outerRect, ringAngle1, 120);
        path.arcTo(innerRect, ringAngle1 + 120, -120);
        path.close();
        canvas.drawPath(path, paint);
        path.reset();

        tempLength += stepLength;
        outerRect.set(centerX - tempLength, centerY - tempLength, centerX + tempLength,
                centerY + tempLength);
        innerRect.set(centerX - tempLength + symbolStepLength, centerY - tempLength + symbolStepLength,
                centerX + tempLength - symbolStepLength, centerY + tempLength - symbolStepLength);
        path.arcTo(outerRect, ringAngle2, 120);
        path.arcTo(innerRect, ringAngle2 + 120, -120);
        path.close();
        canvas.drawPath(path, paint);
        path.reset();

        tempLength += stepLength;
        outerRect.set(centerX - tempLength, centerY - tempLength, centerX + tempLength,
                centerY + tempLength);
        innerRect.set(centerX - tempLength + symbolStepLength, centerY - tempLength + symbolStepLength,
                centerX + tempLength - symbolStepLength, centerY + tempLength - symbolStepLength);
        path.arcTo(outerRect, ringAngle3, 120);
        path.arcTo(innerRect, ringAngle3 + 120, -120);
        path.close();
        canvas.drawPath(path, paint);
        path.reset();
    }

    /**
     * 绘制加载图标
     *
     * @param canvas   画布
     * @param progress 完成百分比
     */
    private void drawSymbol(Canvas canvas, float progress) {
        float centerX = width / 2f, centerY = height / 2f;
        float radius = width * sizeRatio / 2;
        // The first ring's inner radius is 6/7 of the radius, so the ring is one seventh of the
        // radius thick.
        float symbolStepLength = (float) (radius / 7.0 * 6);
        float leftEdge = centerX - radius, topEdge = centerY - radius;

        // 加载动画顺序：
        // 1、椭圆
        double angle1 = progress * 2;
        // Progress 0 to 90 maps to 0 to 180 degrees. Two mirrored sectors grow from the top (-90)
        // in both directions, so progress 45 gives a half ring and 90 a full one.
        if (angle1 > 180) {
            angle1 = 180;
        }
        if (angle1 > 0) {
            double angleRatio = angle1 * (180f / 180);
            innerRect.set(centerX - symbolStepLength, centerY - symbolStepLength,
                    centerX + symbolStepLength, centerY + symbolStepLength);
            float outerRadius = radius;
            // While the bands are shown, the outer edge pulls in to 6.5/7 of the radius, halving
            // the ring's thickness.
            if (state == 2 || state == -2) {
                outerRadius = (float) (radius / 7.0 * 6.5);
            }
            outerRect.set(centerX - outerRadius, centerY - outerRadius, centerX + outerRadius, centerY + outerRadius);
            path.arcTo(outerRect, -90, (float) angleRatio);
            path.arcTo(innerRect, (float) (-90 + angleRatio), (float) -angleRatio);
            path.close();
            canvas.drawPath(path, paint);
            path.reset();
            path.arcTo(outerRect, -90, (float) -angleRatio);
            path.arcTo(innerRect, (float) (-90 - angleRatio), (float) (angleRatio));
            path.close();
            canvas.drawPath(path, paint);
            path.reset();
        }

        // 2、右上方勾
        double angle2 = progress - 90;
        // Each later stroke takes its own slice of progress (this one 90 to 180) and scales its
        // moving vertices by the fraction completed, so it lengthens from a fixed edge.
        if (angle2 > 90) {
            angle2 = 90;
        }
        if (angle2 > 0) {
            double angleRatio = angle2 / 90;
            path.moveTo(leftEdge + 0.35f * radius, topEdge + 0.40f * radius);
            path.lineTo(leftEdge + 0.35f * radius + (float) (0.04f * radius * angleRatio),
                    topEdge + 0.40f * radius + (float) (1.23f * radius * angleRatio));
            path.lineTo(leftEdge + 0.48f * radius - (float) (0.04f * radius * angleRatio),
                    topEdge + 0.29f * radius + (float) (1.39f * radius * angleRatio));
            path.lineTo(leftEdge + 0.48f * radius, topEdge + 0.29f * radius);
            path.close();
            canvas.drawPath(path, paint);
            path.reset();
        }

        // 3、下方横条
        double angle3 = progress - 180;
        if (angle3 > 90) {
            angle3 = 90;
        }
        if (angle3 > 0) {
            double angleRatio = angle3 / 90;
            path.moveTo(leftEdge + 0.23f * radius, topEdge + 0.56f * radius);
            path.lineTo(leftEdge + 0.23f * radius + (float) (0.49f * radius * angleRatio),
                    topEdge + 0.56f * radius);
            path.lineTo(leftEdge + 0.17f * radius + (float) (0.55f * radius * angleRatio),
                    topEdge + 0.71f * radius);
            path.lineTo(leftEdge + 0.17f * radius, topEdge + 0.71f * radius);
            path.close();
            canvas.drawPath(path, paint);
            path.reset();
        }

        // 4、左下方弧
        double angle4 = progress - 270;
        // Progress 270 to 360. angleRatio reaches 75, so the arc spreads up to 75 degrees on each
        // side of its top, 150 degrees in all.
        if (angle4 > 90) {
            angle4 = 90;
        }
        if (angle4 > 0) {
            double angleRatio = angle4 * (75f / 90);
            outerRect.set(leftEdge + 0.11f * radius, topEdge + 0.64f * radius,
                    leftEdge + 0.71f * radius, topEdge + 2.24f * radius);
            innerRect.set(leftEdge + 0.14f * radius, topEdge + 0.78f * radius,
                    leftEdge + 0.68f * radius, topEdge + 2.11f * radius);
            path.arcTo(outerRect, (float) (-90 - angleRatio), (float) (2 * angleRatio));
            path.arcTo(innerRect, (float) (-90 + angleRatio), (float) (-2 * angleRatio));
            path.close();
            canvas.drawPath(path, paint);
            path.reset();
        }

        // 5、右方斜竖线
        double angle5 = progress - 315.0;
        // Progress 315 to 495 overlaps the neighbouring slices, so several strokes grow at once.
        if (angle5 > 180) {
            angle5 = 180;
        }
        if (angle5 > 0) {
            double angleRatio = angle5 / 180;
            path.moveTo(leftEdge + 0.93f * radius, topEdge + 0.26f * radius); // 不要删哈，要保证画笔在起点
            path.lineTo(leftEdge + 0.93f * radius - (float) (0.36f * radius * angleRatio),
                    topEdge + 0.26f * radius + (float) (1.41f * radius * angleRatio));
            path.lineTo(leftEdge + 1.10f * radius - (float) (0.47f * radius * angleRatio),
                    topEdge + 0.28f * radius + (float) (1.41f * radius * angleRatio));
            path.lineTo(leftEdge + 1.10f * radius, topEdge + 0.28f * radius);
            path.close();
            canvas.drawPath(path, paint);
            path.reset();
        }

        // 6、右方弧
        double angle6 = progress - 270;
        if (angle6 > 90) {
            angle6 = 90;
        }
        if (angle6 > 0) {
            // Progress 270 to 360 maps to a sweep of up to about 94.7 degrees (90 * 2 * 0.526)
            // starting at -114.55.
            double angleRatio = angle6 * (180f / 90) * 0.526f;
            outerRect.set(centerX - 0.83f * radius, centerY - 0.83f * radius, centerX + 0.83f * radius,
                    centerY + 0.83f * radius);
            innerRect.set(centerX - 1.05f * (0.7f * radius), centerY - radius * 0.7f, centerX + radius * 0.7f,
                    centerY + radius * 0.7f * 1.08f);
            path.arcTo(outerRect, (float) (-114.55), (float) angleRatio);
            path.arcTo(innerRect, (float) (-119.9 + angleRatio), (float) (-angleRatio + 2.84));
            path.close();
            canvas.drawPath(path, paint);
            path.reset();
        }

        // 7、右上方斜横线
        double angle7 = progress - 360;
        if (angle7 > 45) {
            angle7 = 45;
        }
        if (angle7 > 0) {
            double angleRatio = angle7 / 45;
            path.moveTo(leftEdge + 1.60f * radius, topEdge + 0.61f * radius);
            path.lineTo(leftEdge + 1.60f * radius - (float) (0.42 * radius * angleRatio),
                    topEdge + 0.61f * radius);
            path.lineTo(leftEdge + 1.77f * radius - (float) (0.64 * radius * angleRatio),
                    topEdge + 0.72f * radius);
            path.lineTo(leftEdge + 1.77f * radius, topEdge + 0.72f * radius);
            path.close();
            canvas.drawPath(path, paint);
            path.reset();
        }

        // 8、右上方斜短横线
        double angle8 = progress - 405;
        if (angle8 > 45) {
            angle8 = 45;
        }
        if (angle8 > 0) {
            double angleRatio = angle8 / 45;
            path.moveTo(leftEdge + 1.46f * radius, topEdge + 0.71f * radius);
            path.lineTo(leftEdge + 1.46f * radius + (float) (0.35f * radius * angleRatio),
                    topEdge + 0.71f * radius + (float) (0.122f * radius * angleRatio));
            path.lineTo(leftEdge + 1.13f * radius + (float) (0.60f * radius * angleRatio),
                    topEdge + 0.72f * radius + (float) (0.23f * radius * angleRatio));
            path.lineTo(leftEdge + 1.13f * radius, topEdge + 0.72f * radius);
            path.close();
            canvas.drawPath(path, paint);
            path.reset();
        }

        // 9、斜圆环
        double angle9 = progress - 450;
        if (angle9 > 180) {
            angle9 = 180;
        }
        if (angle9 > 0) {
            // Progress 450 to 630 maps to a sweep of up to about 123.3 degrees (180 * 0.685).
            double angleRatio = angle9 * (180f / 180) * 0.685f;
            outerRect.set(centerX - 0.83f * radius, centerY - 0.83f * radius, centerX + 0.83f * radius,
                    centerY + 0.83f * radius);
            innerRect.set(centerX - 1.13f * (0.7f * radius), centerY - radius * 0.7f, centerX + radius * 0.7f,
                    centerY + radius * 0.7f * 1.10f);
            path.arcTo(outerRect, -11.7f, (float) angleRatio);
            path.arcTo(innerRect, (float) (angleRatio - 14.18), (float) (-angleRatio * 0.95));
            path.close();
            canvas.drawPath(path, paint);
            path.reset();
        }

        // 10、云
        double angle10 = progress - 450;
        if (angle10 > 180) {
            angle10 = 180;
        }
        if (angle10 > 0) {
            // Shares stroke 9's 450 to 630 slice. The outline follows one quadratic rightward in
            // steps of 0.05 radius up to x = 0.87 + 0.80 * fraction, then returns along a second
            // quadratic; at fraction 1 it spans x from 0.80 to 1.67 of the radius.
            double angleRatio = angle10 / 180;
            path.moveTo(leftEdge + 0.80f * radius, topEdge + 1.12f * radius);
            for (float i = 0.86f; i < 0.87 + 0.80f * angleRatio; i += 0.05f) {
                path.lineTo(leftEdge + i * radius, topEdge + (0.2041f * i * i + 0.2112f * i + 0.6467f) * radius);
            }
            float x = (float) (0.87 + 0.80f * angleRatio);
            path.lineTo(leftEdge + x * radius, topEdge + (0.2041f * x * x + 0.2112f * x + 0.6467f) * radius);
            for (float i = (float) (0.82f + 0.81f * angleRatio); i > 0.82; i -= 0.05f) {
                path.lineTo(leftEdge + i * radius, topEdge + (0.236f * i * i + 0.0176f * i + 0.9509f) * radius);
            }
            path.close();
            canvas.drawPath(path, paint);
            path.reset();
        }
        // Two state changes happen here: a full emblem (over 630) while starting begins spinning,
        // and a negative progress while winding down returns to idle.
        if (state == 1 && progress > 630) {
            state = 2;
            progress = 631;
            targetProgress = -1;
        } else if (state == -1 && progress < 0) {
            state = 0;
        }
    }

    /**
     * 当狼之心用于ListView的加载状态判断,使用相应规则
     */
    public static interface StateChecker {
        /**
         * Receives the icon's current state on every refreshData tick; a true answer is passed
         * back from refreshData only in the easing and ramp branches.
         */
        public boolean isReady(int state);
    }
}
