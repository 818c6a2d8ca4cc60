package com.solvefen.reader.ui.fragment;

import com.solvefen.reader.compress.ClickThrottle;
import com.solvefen.reader.compress.IntentNavigator;

/**
 * Opens the search page for the category. A fast repeated click is ignored.
 */
class SearchCategoryRunnable implements Runnable{
    final BaseHtmlFragment fragment;
    final String category;

    SearchCategoryRunnable(BaseHtmlFragment fragment, String category) {
        this.fragment = fragment;
        this.category = category;
    }

    @Override
    public void run() {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        IntentNavigator.openSearch(fragment.getActivity(), category, true);
    }
}
