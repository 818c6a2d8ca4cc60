package com.solvefen.reader.widget;

public interface ObservableScrollView$OnScollChangedListener
{
    /**
     * Called on every scroll offset change with the new left and top and the previous left and
     * top, in pixels.
     */
    public void onScrollChanged(ObservableScrollView v, int l, int t, int oldl, int oldt);
}
