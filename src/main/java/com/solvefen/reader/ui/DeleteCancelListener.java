package com.solvefen.reader.ui;

import android.view.View;

/**
 * Closes the delete confirmation and keeps the selection.
 */
class DeleteCancelListener implements View.OnClickListener {
    final ShelfEditActivity activity;

    DeleteCancelListener(ShelfEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteDialog.dismiss();
    }
}
