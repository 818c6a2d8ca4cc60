/*
 * Passes each page change to MainActivity.selectTab, so the selected tab follows the current page.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.base.OnPageChangedListener;

class MainPageCallback implements OnPageChangedListener {

    final MainActivity activity;

    MainPageCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int page) {
        activity.selectTab(page);
    }
}
