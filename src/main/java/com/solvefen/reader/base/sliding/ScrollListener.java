/*
 * Two-callback contract: onScroll passes a float offset, and onScrollEnd takes no arguments.
 */
package com.solvefen.reader.base.sliding;

/**
 * 菜单滑动监听接口
 */
public interface ScrollListener {
    void onScroll(float offset);

    void onScrollEnd();
}
