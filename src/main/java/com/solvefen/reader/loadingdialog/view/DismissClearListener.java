/*
 * When the dialog it is attached to is dismissed, it clears the owning LoadingDialog's
 * currentDialog reference to null.
 */
package com.solvefen.reader.loadingdialog.view;

import android.content.DialogInterface;

class DismissClearListener implements DialogInterface.OnDismissListener {
    final LoadingDialog dialog;

    DismissClearListener(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.dialog.currentDialog = null;
    }
}
