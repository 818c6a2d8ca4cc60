/*
 * Forwards a tapped history tag in SearchMainActivity to IntentNavigator.openSearch.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.compress.IntentNavigator;
import com.solvefen.reader.widget.AutoLineFeedTextLayout;

/**
 * A history key runs a search for itself.
 */
class HistoryClickListener implements AutoLineFeedTextLayout.OnTextClickListener {
    final SearchMainActivity activity;

    HistoryClickListener(SearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextClick(String str) {
        // Same call as the hot-word and book-tag taps: the text is the query, the flag true.
        IntentNavigator.openSearch(activity, str, true);
    }
}
