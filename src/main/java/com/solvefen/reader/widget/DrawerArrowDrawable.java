/*
 * Draws a middle bar and two outer bars that swing toward it. Each outer bar runs from the tip end
 * to endX: its tip end closes in on the middle line, and its far end slides toward the centre as
 * the parameter grows. The setters store a value and invalidate, and draw recomputes every point
 * from the current bounds.
 */
package com.solvefen.reader.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Three bars that turn into an arrow as the parameter goes from 0 to 1. Flipped, the arrow points
 * the other way.
 */
public class DrawerArrowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float parameter;
    private boolean flip;

    public DrawerArrowDrawable(Resources resources, boolean rounded) {
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp wide, at any screen density.
        paint.setStrokeWidth(2 * resources.getDisplayMetrics().density);
        paint.setStrokeCap(rounded ? Paint.Cap.ROUND : Paint.Cap.BUTT);
    }

    public void setStrokeColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
        invalidateSelf();
    }

    public void setParameter(float parameter) {
        this.parameter = Math.max(0f, Math.min(1f, parameter));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width();
        float h = b.height();
        float left = b.left + w * 0.2f;
        float right = b.right - w * 0.2f;
        // flip swaps the side the tip is on.
        float tip = flip ? right : left;
        float back = flip ? left : right;
        float midY = b.top + h / 2;
        float gap = h * 0.25f;
        // The far end moves from back toward the midpoint of tip and back. For bounds 0 to 100
        // unflipped, tip is 20 and back is 80, so at parameter 1 endX is 50.
        float endX = back + ((tip + back) / 2 - back) * parameter;
        canvas.drawLine(left, midY, right, midY, paint);
        // At 0 the bar is horizontal at midY - gap; at 1 it starts at midY, forming one side of
        // the arrowhead.
        canvas.drawLine(tip, midY - gap * (1 - parameter), endX, midY - gap, paint);
        canvas.drawLine(tip, midY + gap * (1 - parameter), endX, midY + gap, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
