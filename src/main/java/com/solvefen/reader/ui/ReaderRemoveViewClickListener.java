/*
 * Dismisses the menu guide overlay. On click it records the guide as dismissed in the reader
 * settings, then removes the given view from its layout.
 */
package com.solvefen.reader.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.solvefen.reader.core.ReaderSettings;

class ReaderRemoveViewClickListener implements View.OnClickListener {
    final ReaderActivity activity;
    final RelativeLayout layout;
    final View view;

    ReaderRemoveViewClickListener(ReaderActivity activity, RelativeLayout layout, View view) {
        this.activity = activity;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        ReaderSettings.getInstance().dismissMenuGuide();
        layout.removeView(view);
    }
}
