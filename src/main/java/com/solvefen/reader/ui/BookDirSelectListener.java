/*
 * Handles a tap in BookDirDialog for IntroductionActivity.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.widget.dialog.BookDirDialog;

/**
 * Opens the reader at the chapter picked in the directory.
 */
class BookDirSelectListener implements BookDirDialog.BookDirItemListener {
    final IntroductionActivity activity;

    BookDirSelectListener(IntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        // position indexes activity.chapterList, so the dialog must list it in the same order; the
        // shared shelfBook is changed in place.
        activity.shelfBook.setTargetChapterId(activity.chapterList.get(position).getChapterId());
        ReaderActivity.start(activity, activity.shelfBook);
        activity.bookDirDialog.dismiss();
    }
}
