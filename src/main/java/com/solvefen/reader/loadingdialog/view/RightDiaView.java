/*
 * Draws a white success mark: a ring that sweeps in from 235 degrees, then a tick drawn leg by
 * leg, advancing one step per frame because drawProgress ends every pass with invalidate(). When
 * the tick is complete the animation replays delay more times, then stops redrawing and calls the
 * FinishListener once. reset() restores the geometry between plays but keeps delay and notified.
 */
package com.solvefen.reader.loadingdialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solvefen.reader.compress.DensityUtils;

public class RightDiaView extends View {

    private final String className = getClass().getSimpleName();
    private int size = 0;//自定义View的大小
    private float strokeInset = 0;//圆环距离View边缘的内缩距离
    private Paint paint;
    private Context context;
    private RectF arcBounds;
    private FinishListener listener;

    private int delay = 0;

    /* 为true时播放圆环和钩的绘制动画，否则直接绘制完整的圆环和钩
     */
    private boolean drawProgress = true;

    // progress 绘制的步长（步进）值
    private int step = 1;

    // 百分比初始值
    int progress = 0;

    /**
     * tickOffset and tickEndOffset are the x and y offsets of the left leg's end from (start,
     * half); tickDiagX and tickDiagY are the right leg's end point.
     */
    private int tickOffset, tickEndOffset, tickDiagX, tickDiagY;

    // 确保只通知一次的标志
    private int notified = 0;

    public RightDiaView(Context context) {
        this(context, null);
    }

    public RightDiaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightDiaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);//取出宽度的测量模式
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);//取出宽度的确切数值
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);//取出高度的测量模式
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);//取出高度的确切数值
        if (specModeWidth != MeasureSpec.AT_MOST && specModeHeight != MeasureSpec.AT_MOST)  //如果宽和高的测量模式都不是AT_MOST
        {
            size = (specSizeWidth < specSizeHeight) ? specSizeWidth : specSizeHeight;    //则取出宽和高中更小的一个值作为View的大小
        } else if (specModeWidth == MeasureSpec.AT_MOST && specModeHeight != MeasureSpec.AT_MOST)  //如果宽的测量模式是AT_MOST，而高不是
        {
            size = specSizeHeight;   //则将高的数值作为View的大小
        } else if (specModeWidth != MeasureSpec.AT_MOST) //宽的测量模式不是AT_MOST
        {
            size = specSizeWidth;   //将宽的数值作为View的大小
        } else    //宽和高都是AT_MOST，使用默认大小
        {
            size = DensityUtils.dp2px(context, 80.0F);
        }
        setMeasuredDimension(size, size);//设置View的大小

        // An inset of 8 with stroke width 8 keeps the ring's stroke inside the view; arcBounds is
        // rebuilt on every measure.
        strokeInset = 8.0f;
        //设置将要绘制弧线的外接正方形的大小
        arcBounds = new RectF(strokeInset, strokeInset, size - strokeInset, size - strokeInset);
    }

    //在自定义View类中添加一个新的方法initPaint, 用于初始化自定义中使用的画笔对象
    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(8.0f);//设置画笔的宽(粗细),环与钩粗细相同

        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawProgress) {
            drawProgress(canvas);
        } else {
            drawCheck(canvas);
            // In this branch onFinished runs on every draw, not once.
            if (listener != null) {
                listener.onFinished(this);
            }
        }
    }

    /**
     * 逐帧绘制外圈圆环和钩钩
     * @param canvas
     */
    private void drawProgress(Canvas canvas){

        // One step per frame, so the ring is full after 100 draws; the integer sweep below gives
        // 180 degrees at progress 50.
        if (progress < 100) {
            //每次重绘progress增加一个步长，即增加3.6度
            progress = progress + step;
        }

        /*
        从235度开始，按百分比扫过相应的角度
         */
        canvas.drawArc(arcBounds, 235f, 360 * progress / 100, false, paint);

        // For size 200: half 100, start 60, length 92, length/3 30; the left leg grows from
        // (60,100) to (90,130).
        int half = size/2;
        int start = half - size/5;//低点x轴坐标
        int length = size/2 - 8;//半径

        // 圆环画满后开始绘制钩钩
        if (progress == 100) {

            /*
            钩钩分为2段，先画左半段。
             */
            if (tickOffset < length/3) {
                tickOffset += step;
                tickEndOffset += step;
            }

            canvas.drawLine(start, half, start + tickOffset, half + tickEndOffset, paint);

            // Runs once per play, when the left leg is complete: it saves the leg's end as the
            // right leg's start and pushes tickOffset past length/3 so this block does not run
            // again.
            if (tickOffset == length/3) {
                tickDiagX = tickOffset; //保存关键点位置
                tickDiagY = tickEndOffset;
                tickOffset += step;
                tickEndOffset += step;
            }

            // The right leg climbs one pixel up and right per frame until tickDiagX passes length;
            // for size 200 it ends near (153,67).
            if (tickOffset >= length/3 && tickDiagX <= length && tickDiagY <= half - length/3) {
                tickDiagX += step;
                tickDiagY -= step;
            }

            canvas.drawLine(start + tickOffset - 1, half + tickEndOffset, start + tickDiagX, half + tickDiagY, paint);
        }


        // 钩钩绘制结束后通知监听，并按delay次数重新播放动画
        if (tickDiagX > length && progress >= 100 && tickOffset != length/3) {

            // Notifies only on the final play, when delay has counted down to 0; with delay 2 the
            // listener fires at the end of the third play.
            if (notified == 0 && delay == 0 && listener != null) {
                listener.onFinished(this);
                notified++;
            }

            delay--;

            // Returning here skips invalidate(), so redrawing stops on the finished frame; later
            // redraws land here again without notifying, as delay is already below 0.
            if (delay < 0) {
                return;
            }

            reset();

            invalidate();
        }

        //持续重绘以推进动画
        invalidate();
    }

    /**
     * 绘制钩钩
     * @param canvas
     */
    private void drawCheck(Canvas canvas) {
        // Static final frame: a full circle and the tick at its end geometry, (start+length/3,
        // half+length/3) then (start+length, half-length/3).
        canvas.drawArc(arcBounds, 0f, 360f, false, paint);
        int half = size/2;
        int start = half - size/5;//低点x轴坐标
        int length = size/2 - 8;
        canvas.drawLine(start, half, start + length/3, half + length/3, paint);
        canvas.drawLine(start + length/3 - 1, half + length/3, start + length, half - length/3, paint);
    }

    /**
     * 重置
     */
    private void reset() {
        tickOffset = 0;
        tickDiagX = 0;
        tickEndOffset = 0;
        tickDiagY = 0;
        progress = 0;
    }

    /**
     * Ignored unless drawProgress is true; it has to be set before the first finish, since delay
     * is read there.
     */
    protected void setDelay(int delay) {
        if (this.drawProgress) {
            this.delay = delay;
        }
    }

    public void setListener(FinishListener listener) {
        this.listener = listener;
    }
}
