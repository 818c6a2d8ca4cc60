/*
 * Single no-argument callback, onStateChanged, that carries no details of the new state.
 */
package com.solvefen.reader.base.sliding;

/**
 * 打开或者关闭抽屉监听接口
 */
public interface StateListener {
    void onStateChanged();
}
