/*
 * Lets IntroductionActivity's tag layout forward a tapped tag to IntentNavigator.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.compress.IntentNavigator;
import com.solvefen.reader.widget.AutoLineFeedTextLayout;

/**
 * A book's tag runs a search for itself.
 */
class BookTagClickListener implements AutoLineFeedTextLayout.OnTextClickListener {
    final IntroductionActivity activity;

    BookTagClickListener(IntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextClick(String str) {
        // The tapped text is the query; true matches what the history and hot-word taps pass.
        IntentNavigator.openSearch(activity, str, true);
    }
}
