package com.solvefen.reader.ui.fragment;

import com.solvefen.reader.compress.ClickThrottle;
import com.solvefen.reader.compress.IntentNavigator;

/**
 * Opens the search page for bookId. A fast repeated click is ignored.
 */
class LoadBookRunnable implements Runnable{
    final BaseHtmlFragment fragment;
    final String bookId;

    LoadBookRunnable(BaseHtmlFragment fragment, String bookId) {
        this.fragment = fragment;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        IntentNavigator.openSearch(fragment.getActivity(), bookId, true);
    }
}
