/*
 * Callback that receives the view whose drawing animation has finished, as WrongDiaView sends it.
 */
package com.solvefen.reader.loadingdialog.view;

import android.view.View;

public interface FinishListener {
    void onFinished(View view);
}
