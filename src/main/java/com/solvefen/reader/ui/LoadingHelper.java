/*
 * Shows a loading dialog with no text, using the configured cancelable flag and style, and closes
 * it on request.
 */
package com.solvefen.reader.ui;

import android.content.Context;
import android.graphics.Color;

import com.solvefen.reader.loadingdialog.view.LoadingDialog;

public class LoadingHelper {

    private LoadingDialog loadingDialog;
    private boolean cancelable = false;//设置loading是否可以取消
    private int backgroundColor = Color.argb(255, 255, 255, 255);//loading的颜色
    private int loadingStyle = 1;//样式

    public void show(Context context) {

        // With no context no dialog can be built, so the call does nothing.
        if (context == null) return;

        // An earlier dialog is closed first, so at most one dialog from this helper is on screen.
        dismiss();
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(cancelable)
                .setLoadingText("")
                .setLoadStyle(loadingStyle)
                .show();
    }

    public void dismiss() {
        // If show has never built a dialog, there is nothing to close and the call does nothing.
        if (loadingDialog != null) {
            loadingDialog.close();
        }
    }
}
