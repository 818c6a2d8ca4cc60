/*
 * Click handler that toggles MainActivity's sliding menu on every tap of the view it is set on.
 */
package com.solvefen.reader.ui;

import android.view.View;

class SlidingToggleClickListener implements View.OnClickListener {

    final MainActivity activity;

    SlidingToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.slidingMenu.toggle();
    }
}
