package com.solvefen.reader.ui;

import android.view.View;

class MainRefreshClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainRefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.slidingMenu.toggle();
    }
}
