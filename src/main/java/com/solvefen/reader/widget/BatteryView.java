/*
 * Draws a battery gauge scaled to the view's current size. setBatteryValue clamps the charge and
 * invalidates, and onDraw paints the outline, the cap and the fill from that stored fraction.
 */
package com.solvefen.reader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery outline with a cap on the right, filled to the charge level.
 */
public class BatteryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float value;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF8C8C8C);
    }

    /**
     * @param value charge as a fraction, 0 to 1
     */
    public void setBatteryValue(float value) {
        // Out-of-range input is clamped, e.g. 1.3 draws full and -0.2 draws empty.
        this.value = Math.max(0f, Math.min(1f, value));
        invalidate();
    }

    /**
     * @param level charge in percent, 0 to 100
     */
    public void setBatteryValue(int level) {
        // Float division keeps the fraction, e.g. 45 becomes 0.45.
        setBatteryValue(level / 100f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // The stroke is a tenth of the height, but at least one pixel.
        float stroke = Math.max(1f, h / 10f);
        float cap = w / 12f;
        float body = w - cap;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Inset by half a stroke, so the outline stays inside the view.
        canvas.drawRect(stroke / 2, stroke / 2, body - stroke / 2, h - stroke / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(body, h / 3, w, h * 2 / 3, paint);
        float inset = stroke * 2;
        // The fill starts two strokes in, leaving a gap inside the outline. With body 110 and
        // inset 4 at value 0.5, it runs from 4 to 4 + 102 * 0.5 = 55.
        canvas.drawRect(inset, inset, inset + (body - 2 * inset) * value, h - inset, paint);
    }
}
