/*
 * Draws a loading spinner: a translucent white ring with a 100-degree white arc on top that begins
 * at startAngle. start() replaces any running animator with a new one that runs from 0 to 1 each
 * second, repeating forever, and hands this view to RingUpdateListener and RingAnimatorListener.
 * onDraw reads only startAngle and the measured size, and stop() cancels the animator.
 */
package com.solvefen.reader.loadingdialog.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class LVCircularRing extends View {
    public final String className = getClass().getSimpleName();

    private float size = 0;//自定义View的大小 取自定义的View的高度和宽度的较小的那个值
    private float strokeInset = 0;//圆环距离View边缘的内缩距离

    private Paint arcPaint, ringPaint;
    private int trackColor = Color.argb(100,255,255,255);

    /*
    旋转弧线的起始角度
     */
    float startAngle = 0.0f;
    /**
     * Null until the first start(); stop() does nothing while it is null.
     */
    ValueAnimator animator;

    public LVCircularRing(Context context) {
        this(context, null);
    }

    public LVCircularRing(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVCircularRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Picks the smaller measured side. Drawing is anchored at the top-left, so a 200x120 view
        // gets size 120 and a ring centred at (60,60) with radius 55.
        if (this.getMeasuredWidth() > this.getMeasuredHeight()) {
            size = this.getMeasuredHeight();
        } else {
            size = this.getMeasuredWidth();
        }

        // With stroke width 8, half the stroke (4) fits inside this inset of 5, so the ring's
        // outer edge stays inside the square.
        strokeInset = 5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ringPaint.setColor(trackColor);
        canvas.drawCircle(size / 2, size / 2, size / 2 - strokeInset, ringPaint);
        arcPaint.setColor(Color.WHITE);

        RectF rect = new RectF(strokeInset, strokeInset, size - strokeInset, size - strokeInset);
        // The arc's bounds match the ring's circle, so the arc lies on the track; its 100-degree
        // sweep runs clockwise from startAngle.
        canvas.drawArc(rect, (startAngle) , 100f, false, arcPaint);
    }


    private void initPaints() {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(trackColor);
        arcPaint.setStrokeWidth(8.0f);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8.0f);
        ringPaint.setColor(trackColor);
    }

    public void start() {
        // Stopping first keeps only one animator alive; otherwise the old infinite one would keep
        // running alongside the new one.
        stop();
        startAnimation(0.0f, 1.0f, 1000);
    }

    public void stop() {
        if (null != animator) {
            clearAnimation();
            animator.setRepeatCount(1);
            animator.cancel();
            animator.end();
        }
    }

    private ValueAnimator startAnimation(float s, float e, long duration) {
        animator = ValueAnimator.ofFloat(s, e);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new RingUpdateListener(this));
        animator.addListener(new RingAnimatorListener(this));
        if (!animator.isRunning()) {
            animator.start();
        }
        return animator;
    }
}
