/*
 * Draws twelve spokes around the centre, four consecutive ones gray and the rest white, and moves
 * the gray block one spoke forward on each draw. onDraw schedules its own redraw 50 ms later, so
 * the view animates for as long as it keeps being drawn, making one full turn every 12 frames,
 * about 600 ms.
 */
package com.solvefen.reader.loadingdialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solvefen.reader.compress.DensityUtils;

public class LoadCircleView extends View {

    public final String className = getClass().getSimpleName();

    private float strokeWidth = 0;//自定义画笔的宽度
    private int size = 0;//自定义View的大小
    /**
     * Index of the first gray spoke, 0 to 11; wrapped back to 0 at the start of onDraw.
     */
    private int frame = 0;
    private Context context;
    private Paint paint;//自定义View的画笔对象

    public LoadCircleView(Context context) {
        this(context, null);
    }

    public LoadCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    //在自定义View类中添加一个新的方法initPaint, 用于初始化自定义中使用的画笔对象
    public void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8.0f);//设置画笔的宽
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);//取出宽度的测量模式
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);//取出宽度的确切数值
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);//取出高度的测量模式
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);//取出高度的确切数值
        if (specModeWidth != MeasureSpec.AT_MOST && specModeHeight != MeasureSpec.AT_MOST)   //如果宽和高的测量模式都不是AT_MOST
        {
            // The view is forced square, so exact specs of 100x60 give 100x100, larger than the 60
            // offered.
            size = (specSizeWidth < specSizeHeight) ? specSizeHeight : specSizeWidth;    //则取出宽和高中更大的一个值作为View的大小
        } else if (specModeWidth == MeasureSpec.AT_MOST && specModeHeight != MeasureSpec.AT_MOST)//如果宽的测量模式是AT_MOST，而高不是
        {
            size = specSizeHeight;    //则将高的数值作为View的大小
        } else if (specModeWidth != MeasureSpec.AT_MOST)   //宽的测量模式不是AT_MOST
        {
            size = specSizeWidth;    //将宽的数值作为View的大小
        } else     //宽和高都是AT_MOST，使用默认大小
        {
            size = DensityUtils.dp2px(context, 50.0F);
        }
        setMeasuredDimension(size, size);//设置View的大小
        strokeWidth = 8.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For size 100: half 50, length 42, so before rotation each spoke runs from y=71 to y=84
        // straight below the centre.
        int half = size >> 1;
        int start = half;
        int length = half - 8;
        if (frame >= 12) {
            frame = 0;
        }
        for (int i = 0; i < 12; i++) {

            if (i < frame + 4 && i >= frame) {
                paint.setColor(Color.GRAY);
            } else {
                // Wraps the gray block past spoke 11: frame 10 grays spokes 10 and 11 in the test
                // above and spokes 0 and 1 here.
                if (frame > 8 && i < frame + 4 - 12) {
                    paint.setColor(Color.GRAY);
                } else {
                    paint.setColor(Color.WHITE);
                }
            }
            canvas.drawLine(start, (float) (start + length * 0.5), start, 2 * length, paint);
            // Twelve 30-degree turns add up to 360 degrees, leaving the canvas unrotated without
            // save/restore.
            canvas.rotate(30.0f, start, start);
        }
        frame++;
        postInvalidateDelayed(50);
    }
}
