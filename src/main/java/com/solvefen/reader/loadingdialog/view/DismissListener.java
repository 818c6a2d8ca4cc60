/*
 * DialogHandler calls this back after it dismisses the LoadingDialog.
 */
package com.solvefen.reader.loadingdialog.view;

public interface DismissListener {
    void onDismissed();
}
