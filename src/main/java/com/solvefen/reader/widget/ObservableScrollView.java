package com.solvefen.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll change to a single listener. Setting a new listener
 * replaces the old one, and null stops the callbacks.
 */
public class ObservableScrollView extends ScrollView
{

    private ObservableScrollView$OnScollChangedListener onScollChangedListener = null;

    public ObservableScrollView(Context context)
    {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setOnScollChangedListener(ObservableScrollView$OnScollChangedListener onScollListener)
    {
        this.onScollChangedListener = onScollListener;
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // The listener gets the platform's own values: the new offsets (l, t) and the previous
        // ones (oldl, oldt).
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScollChangedListener != null)
        {
            onScollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

}
