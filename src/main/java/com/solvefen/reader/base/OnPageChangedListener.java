/*
 * Told the new index each time GroupPageChangeListener sees a page selected.
 */
package com.solvefen.reader.base;

public interface OnPageChangedListener {
    void onPageChanged(int currentIndex);
}
