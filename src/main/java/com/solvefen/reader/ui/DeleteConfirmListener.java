package com.solvefen.reader.ui;

import android.view.View;

import com.solvefen.reader.db.BookShelfManager;

/**
 * Deletes the selected books from the shelf (BookShelfManager.removeBooks, which asks the shelf to
 * refresh), then clears the selection, reloads this list and closes the dialog.
 */
class DeleteConfirmListener implements View.OnClickListener {
    final ShelfEditActivity activity;

    DeleteConfirmListener(ShelfEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BookShelfManager.getInstance(activity).removeBooks(activity.shelfAdapter.getSelectedBooks());
        activity.shelfAdapter.clearSelection();
        activity.onRefresh();
        activity.deleteDialog.dismiss();
    }
}
