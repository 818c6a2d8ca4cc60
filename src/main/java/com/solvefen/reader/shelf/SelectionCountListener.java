/*
 * Receives the number of selected shelf books each time the selection changes.
 */
package com.solvefen.reader.shelf;

/**
 * 选择数量监听接口
 */
public interface SelectionCountListener {
    void onCountChanged(int count);
}
