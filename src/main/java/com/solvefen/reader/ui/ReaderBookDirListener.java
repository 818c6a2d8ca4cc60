package com.solvefen.reader.ui;

import com.solvefen.reader.ReadTools.ReaderPageRenderer;
import com.solvefen.reader.widget.dialog.BookDirDialog;

class ReaderBookDirListener implements BookDirDialog.BookDirItemListener {
    final ReaderActivity activity;

    ReaderBookDirListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        if(null != activity.readerController) {
            // autoBuyState is set to 1 before the jump. The dialog is dismissed even when
            // readerController is null.
            ReaderPageRenderer.getInstance().autoBuyState = 1;
            activity.readerController.openChapter(position);
        }

        activity.bookDirDialog.dismiss();
    }
}
