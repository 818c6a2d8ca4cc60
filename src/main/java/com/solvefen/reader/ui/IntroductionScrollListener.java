package com.solvefen.reader.ui;

import com.solvefen.reader.widget.ObservableScrollView;

/**
 * Fades the title bar in while the content scrolls from topOffset to bottomOffset: transparent
 * above, opaque below.
 */
class IntroductionScrollListener implements ObservableScrollView.OnScrollChangedListener {
    final IntroductionActivity activity;

    IntroductionScrollListener(IntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(ObservableScrollView v, int l, int t, int oldl, int oldt) {
        float alpha = (float) (t - activity.topOffset) / (activity.bottomOffset - activity.topOffset);
        alpha = Math.max(0, Math.min(1, alpha));
        activity.bookTitleLayout.setAlpha(alpha);
        activity.titleStatusBar.setAlpha(alpha);
        activity.commonTitle.setAlpha(alpha);
    }
}
