/*
 * Turns the sliding menu's drag offset into the drawer arrow's state: it negates the offset, sets
 * the flip when near fully open or near closed, and feeds the arrow's parameter while the offset
 * is in (0, 1].
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.base.sliding.ScrollListener;

class SlidingFlipListener implements ScrollListener {

    final MainActivity activity;

    SlidingFlipListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(float dragOffset) {
        activity.offset = -dragOffset;

        // The two thresholds leave a gap where the flip state is kept. An offset of 0.998 sets
        // flipped, 0.003 clears it, and 0.5 changes nothing; exactly 0 is excluded from clearing.
        if (activity.offset >= 0.995) {
            activity.flipped = true;
            activity.drawerArrow.setFlip(activity.flipped);


        } else if (activity.offset != 0 && activity.offset <= 0.005) {
            activity.flipped = false;
            activity.drawerArrow.setFlip(activity.flipped);
        }

        // The parameter is only set inside (0, 1], so a drag of -0.4 sets it to 0.4, while an
        // offset of 0 or above 1 leaves it as it was.
        if (activity.offset <= 1.0 && activity.offset > 0) {
            activity.drawerArrow.setParameter(activity.offset);
        }
    }

    @Override
    public void onScrollEnd() {

    }
}
