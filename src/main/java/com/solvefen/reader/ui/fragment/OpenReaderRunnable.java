/*
 * Starts ReaderActivity for one book by wrapping the captured id, name, cover and last index in a
 * new ShelfBook, with the current time as its last time. Nothing starts while
 * ClickThrottle.isFastClick() returns true.
 */
package com.solvefen.reader.ui.fragment;

import com.solvefen.reader.compress.ClickThrottle;
import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.ui.ReaderActivity;

class OpenReaderRunnable implements Runnable {
    final BaseHtmlFragment fragment;
    final String bookId;
    final String bookName;
    final String bookCover;
    final int lastIndex;

    OpenReaderRunnable(BaseHtmlFragment fragment, String bookId, String bookName, String bookCover, int lastIndex) {
        this.fragment = fragment;
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookCover = bookCover;
        this.lastIndex = lastIndex;
    }

    @Override
    public void run() {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        // The ShelfBook is built here only to carry the values into ReaderActivity.start, and this
        // class does not add it to the shelf.
        ShelfBook book = new ShelfBook();
        book.setBookId(bookId);
        book.setBookName(bookName);
        book.setBookCover(bookCover);
        book.setLocalLastIndex(lastIndex);
        book.setLastTime(System.currentTimeMillis());
        ReaderActivity.start(fragment.getActivity(), book);
    }
}
