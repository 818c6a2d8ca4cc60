/*
 * Answers the two buttons of the add-to-shelf dialog. The left one closes the reader at once. The
 * right one saves the book to the shelf, shows a confirmation toast, then closes.
 */
package com.solvefen.reader.ui;

import android.widget.Toast;

import com.solvefen.reader.widget.dialog.AddShelfDialog.IAddShelfListener;

class AddShelfListener implements IAddShelfListener {
    final ReaderActivity activity;

    AddShelfListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeft() {
        activity.finish();
    }

    @Override
    public void onRight() {
        activity.addBookToShelf();
        Toast.makeText(activity, "已收藏至书架", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
