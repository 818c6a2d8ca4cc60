/*
 * When clicked, it finishes the LoginPswActivity it was built with.
 */
package com.solvefen.reader.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final LoginPswActivity activity;

    CloseClickListener(LoginPswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
