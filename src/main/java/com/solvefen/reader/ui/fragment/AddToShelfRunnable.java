/*
 * Adds one book to the shelf through BookShelfManager, using the id, name, cover and last index
 * captured at construction, and then shows a short toast.
 */
package com.solvefen.reader.ui.fragment;

import android.widget.Toast;

import com.solvefen.reader.compress.ClickThrottle;
import com.solvefen.reader.db.BookShelfManager;

class AddToShelfRunnable implements Runnable {
    final BaseHtmlFragment fragment;
    final String bookId;
    final String bookName;
    final String bookCover;
    final int lastIndex;

    AddToShelfRunnable(BaseHtmlFragment fragment, String bookId, String bookName, String bookCover, int lastIndex) {
        this.fragment = fragment;
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookCover = bookCover;
        this.lastIndex = lastIndex;
    }

    @Override
    public void run() {
        // Nothing is stored or shown when ClickThrottle.isFastClick() returns true.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        // getActivity() supplies the context for both the shelf manager and the toast.
        BookShelfManager.getInstance(fragment.getActivity()).addBook(bookId, bookName, bookCover, lastIndex);
        Toast.makeText(fragment.getActivity(), "已收藏至书架", Toast.LENGTH_SHORT).show();
    }
}
