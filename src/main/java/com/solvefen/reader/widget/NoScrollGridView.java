/*
 * Grid that measures to the full height of all its rows instead of a bounded height.
 */
package com.solvefen.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Case : 重写MeasureSpec
 */

public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 只要重写这一个方法就可以了
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 fits in the 30 size bits of a MeasureSpec; AT_MOST with it lets
        // every row count.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
