/*
 * Forwards page-change events to MainActivity2.selectTab, so the selected tab follows the page
 * index.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.base.OnPageChangedListener;

class MainActivity2IndexListener implements OnPageChangedListener {
    final MainActivity2 activity;

    MainActivity2IndexListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int index) {
        activity.selectTab(index);
    }
}
