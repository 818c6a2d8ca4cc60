/*
 * Custom View that animates a circle being drawn, then two diagonal strokes that form an X, and
 * then either stops or replays. onMeasure fixes a square size, and onDraw calls drawSpinner while
 * spinning is true. drawSpinner advances progress and the line offsets by step on each frame and
 * calls invalidate to request the next frame. When the second stroke completes, delay decides
 * whether reset restarts the pass or the animation stops, and the FinishListener is told once, on
 * the last pass.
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

public class WrongDiaView extends View {

    private final String tag = getClass().getSimpleName(); // 类名

    private Context context;
    private int size = 0; // 外圆的直径
    private float padding = 0; // 画圆的时候要用到内边距

    private Paint paint;
    private RectF bounds; // gives bounds for arc to be drawn

    /**
     * Counts the replays left. drawSpinner decrements it at each finished pass and stops drawing
     * once it drops below zero; for example, 2 gives three passes.
     */
    private int delay = 0;

    private boolean spinning = true;

    private int step = 1;
    /**
     * tickX and tickY are the end offset of the first stroke, measured from (start, start); reset
     * sets both back to 0 between passes.
     */
    private int tickX;
    private int tickY;
    /**
     * crossX and crossY are the end offset of the second stroke, measured from (end, start);
     * crossX goes negative, so that stroke runs down and to the left.
     */
    private int crossX;
    private int crossY;
    private int finishedCount = 0;
    private FinishListener listener;

    public WrongDiaView(Context context) {
        this(context, null);
    }

    public WrongDiaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrongDiaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 重写onMeasure()，得到view的size
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // If neither side is AT_MOST, the smaller spec wins, so 300x200 gives 200. If exactly one
        // side is AT_MOST, the other side's size is used.
        if (widthSpecMode != MeasureSpec.AT_MOST && heightSpecMode != MeasureSpec.AT_MOST) {
            size = widthSpecSize < heightSpecSize ? widthSpecSize : heightSpecSize;
        } else if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode != MeasureSpec.AT_MOST) {
            size = heightSpecSize;
        } else if (widthSpecMode != MeasureSpec.AT_MOST) {
            size = widthSpecSize;
        } else {
            //如果设置了wrap_content事件
            size = DensityUtils.dpToPx(context, 80);

        }
        setMeasuredDimension(size, size);
        // An 8 px inset equals the stroke width, so the stroke, which is centred on the arc, stays
        // inside the view; size 200 gives bounds from 8 to 192.
        padding = 8;
        bounds = new RectF(padding, padding, size - padding, size - padding);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(8);
    }

    @Override
    protected void onDraw(Canvas canvas) {


        // In this branch the listener is called on every redraw, unlike the single call in
        // drawSpinner.
        if (spinning) {
            drawSpinner(canvas);
        } else {
            drawCross(canvas);
            if (listener != null) {
                listener.onFinished(this);
            }
        }
    }

    int progress = 0;

    /**
     * 画线
     *
     * @param canvas
     */
    private void drawSpinner(Canvas canvas) {
        //    画弧线
        if (progress < 100)
            progress += step;
        // The sweep uses integer math: progress 50 gives 360*50/100 = 180 degrees, drawn from 235
        // degrees.
        canvas.drawArc(bounds, 235, 360 * progress / 100, false, paint);//画弧(图、起点、角度、、画笔)
        // For size 200 both strokes span 60 to 140 px. tickX grows by 1 per frame until tickX + 60
        // would pass 140.
        int start = size * 3 / 10;
        int end = size * 7 / 10;

        //  提交的时候画打钩的线
        if (progress == 100) {
            if (tickX + start <= end) {
                tickX += step;
                tickY += step;
            }

            canvas.drawLine(start, start, tickX + start, tickY + start, paint);//画直线(x1,y1,x2,y2,画笔)
            // When tickX lands exactly on 2*size/5 (80 for size 200), both offsets get one extra
            // pixel, which meets the check below in the same frame and starts the second stroke.
            if (tickX == 2 * size / 5) {
                tickX += 1;
                tickY += 1;
            }
            // 当上面打钩的线条画完的时候开始画取消的线
            if (tickX >= 2 * size / 5) {
                if (end - crossY >= start) {
                    crossX -= step;
                    crossY += step;
                }
            }
            canvas.drawLine(end, start, crossX + end, crossY + start, paint);
            if (end - crossY < start) {
                // 绘制结束了
                if (finishedCount == 0 && delay == 0 && listener != null) {
                    listener.onFinished(WrongDiaView.this);
                    finishedCount++;
                }
                // Once delay goes below zero, the return skips the invalidate at the end, so no
                // further frame is requested and the finished mark stays drawn.
                delay--;
                if (delay < 0) {
                    return;
                }
                reset();
                invalidate();
            }
        }

        invalidate();

    }

    /**
     * 画圆
     *
     * @param canvas
     */
    private void drawCross(Canvas canvas) {
        canvas.drawArc(bounds, 0, 360, false, paint);
        int start = size * 3 / 10;
        int end = size * 7 / 10;
        canvas.drawLine(start, start, start + 2 * size / 5, start + 2 * size / 5, paint);
        canvas.drawLine(start + 2 * size / 5, start, start, start + 2 * size / 5, paint);
    }

    /**
     * 全部变量置零，继续下一轮动画
     */
    private void reset() {
        tickX = 0;
        crossX = 0;
        tickY = 0;
        crossY = 0;

        progress = 0;
    }

    /**
     * 设置延时
     */

    protected void setDelay(int delay) {
        // Has an effect only while spinning is true; otherwise the call does nothing.
        if (spinning)
            this.delay = delay;
    }

    public void setListener(FinishListener finishListener) {
        listener = finishListener;
    }
}
