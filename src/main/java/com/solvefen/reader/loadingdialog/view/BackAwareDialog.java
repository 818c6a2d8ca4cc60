/*
 * A Dialog whose back button dismisses the owning LoadingDialog through dismissDialog, unless that
 * LoadingDialog's backDisabled flag is set.
 */
package com.solvefen.reader.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;

class BackAwareDialog extends Dialog {
    final LoadingDialog dialog;

    BackAwareDialog(LoadingDialog dialog, Context context, int theme) {
        super(context, theme);
        this.dialog = dialog;
    }

    @Override
    public void onBackPressed() {
        if (dialog.backDisabled)
            return;
        dialog.dismissDialog();
    }
}
