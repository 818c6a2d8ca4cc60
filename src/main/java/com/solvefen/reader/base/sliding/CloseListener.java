/*
 * Single-method callback interface; implementers receive onClose with no arguments or result.
 */
package com.solvefen.reader.base.sliding;

/**
 * 关闭菜单监听
 */
public interface CloseListener {

    void onClose();
}
