/*
 * Routes a click on the reader's back control to onBackPressed, so it acts like the system back
 * key.
 */
package com.solvefen.reader.ui;

import android.view.View;

class ReaderBackClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ReaderBackClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
