/*
 * On any menu state change, it turns sliding on for the activity's sliding menu.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.base.sliding.StateListener;

class SlidingOpenListener implements StateListener {

    final MainActivity activity;

    SlidingOpenListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged() {
        activity.slidingMenu.setSlidingEnabled(true);
    }
}
