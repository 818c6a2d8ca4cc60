/*
 * Forwards a tapped hot word in SearchMainActivity to IntentNavigator.openSearch.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.compress.IntentNavigator;
import com.solvefen.reader.widget.AutoLineFeedTextLayout;

/**
 * A hot word runs a search for itself.
 */
class HotWordClickListener implements AutoLineFeedTextLayout.OnTextClickListener {
    final SearchMainActivity activity;

    HotWordClickListener(SearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextClick(String str) {
        // The word is the query and true the flag, as the history and book-tag taps pass.
        IntentNavigator.openSearch(activity, str, true);
    }
}
