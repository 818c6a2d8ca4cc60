/*
 * Single-method callback interface; implementers receive onOpen with no arguments or result.
 */
package com.solvefen.reader.base.sliding;

/**
 * 打开菜单监听
 */
public interface OpenListener {
    void onOpen();
}
