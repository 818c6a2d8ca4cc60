package com.solvefen.reader.ui;

import com.solvefen.reader.base.sliding.ScrollListener;

class SlidingFlipListener implements ScrollListener {

    final MainActivity activity;

    SlidingFlipListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(float dragOffset) {
        activity.dragOffset = -dragOffset;

        if (activity.dragOffset >= 0.995) {
            activity.isSlidingOpen = true;
            activity.drawerArrow.setFlip(activity.isSlidingOpen);


        } else if (activity.dragOffset != 0 && activity.dragOffset <= 0.005) {
            activity.isSlidingOpen = false;
            activity.drawerArrow.setFlip(activity.isSlidingOpen);
        }

        if (activity.dragOffset <= 1.0 && activity.dragOffset > 0) {
            activity.drawerArrow.setParameter(activity.dragOffset);
        }
    }

    @Override
    public void onScrollEnd() {

    }
}
