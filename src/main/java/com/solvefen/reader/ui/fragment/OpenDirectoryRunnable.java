/*
 * Opens the page that IntentNavigator.openDetailDirectory leads to, passing the book id, name,
 * cover and last index captured at construction.
 */
package com.solvefen.reader.ui.fragment;

import com.solvefen.reader.compress.ClickThrottle;
import com.solvefen.reader.compress.IntentNavigator;

class OpenDirectoryRunnable implements Runnable{
    final BaseHtmlFragment fragment;
    final String bookId;
    final String bookName;
    final String bookCover;
    final int lastIndex;

    OpenDirectoryRunnable(BaseHtmlFragment fragment, String bookId, String bookName, String bookCover, int lastIndex) {
        this.fragment = fragment;
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookCover = bookCover;
        this.lastIndex = lastIndex;
    }

    @Override
    public void run() {
        // A call for which ClickThrottle.isFastClick() returns true opens nothing.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        IntentNavigator.openDetailDirectory(fragment.getActivity(), bookId, bookName, bookCover, lastIndex);
    }
}
