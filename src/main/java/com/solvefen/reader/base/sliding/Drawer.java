package com.solvefen.reader.base.sliding;

import android.graphics.Canvas;

/**
 * 抽屉接口，绘制时调用
 */
public interface Drawer {
    /**
     * 绘制到画布
     * @param canvas 画布
     * @param offset 位移量
     */
    void draw(Canvas canvas, float offset);
}
