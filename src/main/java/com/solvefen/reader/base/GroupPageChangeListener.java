/*
 * Tracks a view pager's selected page and scroll state for a group fragment, passing each
 * selection on and reporting a page switch once scrolling settles. A switch counts when a drag
 * moves at least 10% of a page or when the fragment requests one, and it is reported at idle with
 * the last selected page.
 */
package com.solvefen.reader.base;

import android.support.v4.view.ViewPager;

class GroupPageChangeListener implements ViewPager.OnPageChangeListener {
    final BaseGroupFragment fragment;

    private final float slideThreshold;

    private int currentPage;
    private int scrollState;
    private boolean pendingSwitch;

    GroupPageChangeListener(BaseGroupFragment fragment) {
        this.fragment = fragment;

        slideThreshold = 0.10f;

        currentPage = 0;
        scrollState = ViewPager.SCROLL_STATE_IDLE;
        pendingSwitch = false;
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        fragment.onPageSelected(position);
        if (fragment.pageChangedListener != null) {
            fragment.pageChangedListener.onPageChanged(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only user drags count. Example: from page 2, position 2 with offset 0.15 flags a forward
        // switch, and position 1 with offset 0.85 gives 1 - 0.85 = 0.15 and flags a backward one.
        if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            if (position >= currentPage) {
                if (positionOffset >= slideThreshold) {
                    pendingSwitch = true;
                }
            } else {
                if (1 - positionOffset >= slideThreshold) {
                    pendingSwitch = true;
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Both flags are cleared before the callback, so one settle reports at most one
            // switch; a drag past 10% that snaps back still reports the unchanged page.
            if (pendingSwitch || fragment.switchRequested) {
                pendingSwitch = false;
                fragment.switchRequested = false;

                fragment.onPageSwitched(currentPage);
            }
        }
    }
}
