/*
 * Opens the reader from DetailDirectoryActivity without a shelf entry, by building a fresh
 * ShelfBook from the page's own fields.
 */
package com.solvefen.reader.ui;

import android.view.View;
import android.widget.AdapterView;

import com.solvefen.reader.db.ShelfBook;

/**
 * Opens the reader at the tapped chapter of the directory page.
 */
class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final DetailDirectoryActivity activity;

    ChapterItemClickListener(DetailDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShelfBook book = new ShelfBook();
        book.setBookId(activity.bookId);
        book.setBookName(activity.bookName);
        book.setBookCover(activity.coverUrl);
        book.setLocalLastIndex(activity.maxChapterIndex);
        // position indexes activity.chapters, the list the page's adapter is filled from, so the
        // tapped row maps straight to its chapter.
        book.setTargetChapterId(activity.chapters.get(position).getChapterId());
        ReaderActivity.start(activity, book);
    }
}
