/*
 * A Handler that, on any message, dismisses the owning LoadingDialog and then calls its
 * dismissListener if one is set.
 */
package com.solvefen.reader.loadingdialog.view;

import android.os.Handler;
import android.os.Message;

class DialogHandler extends Handler {
    final LoadingDialog dialog;

    DialogHandler(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        dialog.dismissDialog();
        if (dialog.dismissListener != null)
            dialog.dismissListener.onDismissed();
    }
}
