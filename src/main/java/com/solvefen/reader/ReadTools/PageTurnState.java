/*
 * Enumerates four page-turn states: kWaiting, kMoveToLeft, kMoveToRight and kNone.
 */
package com.solvefen.reader.ReadTools;

/**
 * 页面翻转动画枚举
 *
 */

enum PageTurnState {
    kWaiting,
    kMoveToLeft,
    kMoveToRight,
    kNone
}
