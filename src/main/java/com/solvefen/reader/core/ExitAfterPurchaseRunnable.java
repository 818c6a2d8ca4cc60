/*
 * Runs 500 ms after the user pages past the end of the last chapter. If the reader menu reports
 * reading complete, it opens the read-through page for the current book, switches night mode on
 * and backs out of the activity; otherwise it does nothing.
 */
package com.solvefen.reader.core;

import com.solvefen.reader.compress.ApiConfig;
import com.solvefen.reader.compress.IntentNavigator;

class ExitAfterPurchaseRunnable implements Runnable {
    final PageLoader loader;

    ExitAfterPurchaseRunnable(PageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        boolean readingComplete = ReaderMenuPopup.getInstance().isReadingComplete();
        if (readingComplete) {
            // The book id is appended directly to the configured base URL.
            IntentNavigator.openHtml(loader.activity, "", ApiConfig.readThroughUrl + ReaderSession.getInstance().getBookId(), 0, 0);
            ReaderManager.getInstance().setNightMode(true);
            loader.activity.onBackPressed();
        }
    }
}
