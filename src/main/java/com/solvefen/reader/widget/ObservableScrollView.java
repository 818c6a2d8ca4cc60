/*
 * Scroll view that reports each scroll-position change to one optional listener, after the base
 * class has handled it.
 */
package com.solvefen.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView
{

    /**
     * Gets the view that scrolled, the new horizontal and vertical offsets (l, t) and the previous
     * ones (oldl, oldt), in pixels.
     */
    public interface OnScrollChangedListener
    {
        public void onScrollChanged(ObservableScrollView v, int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener onScrollChangedListener = null;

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

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener onScrollListener)
    {
        this.onScrollChangedListener = onScrollListener;
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null)
        {
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

}
