/*
 * Radio button that, from every constructor, applies the application's default typeface when one
 * is set.
 */
package com.solvefen.reader.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.solvefen.reader.base.ReaderApplication;

/**
 * Usage：统一修改应用RadioButton 为改变字体
 */

public class LRadioButton extends RadioButton {

    public LRadioButton(Context context) {
        super(context);
        init(context);
    }

    public LRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * If the application object is not a ReaderApplication the cast throws, the error is printed
     * and the button keeps its normal typeface; a null typeface also leaves it unchanged.
     */
    protected void init(Context context) {
        try {
            ReaderApplication app = (ReaderApplication) context.getApplicationContext();
            Typeface tf = app.getDefaultTypeface();
            if (tf != null) {
                setTypeface(tf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
