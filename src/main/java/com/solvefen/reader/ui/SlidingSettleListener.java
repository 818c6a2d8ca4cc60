/*
 * When the menu closes, it resets the drawer arrow to 0 and leaves sliding on only when the first
 * tab is selected, so swiping opens the menu only from that tab.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.base.sliding.CloseListener;

class SlidingSettleListener implements CloseListener {

    final MainActivity activity;

    SlidingSettleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        activity.drawerArrow.setParameter(0f);
        if (activity.selectedTab == 0) {
            activity.slidingMenu.setSlidingEnabled(true);
        } else {
            activity.slidingMenu.setSlidingEnabled(false);
        }
    }
}
