package com.solvefen.reader.ui;

import android.view.View;

class ReaderNightModeClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ReaderNightModeClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean nightMode = activity.presenter.isNightMode();
        activity.presenter.setNightMode(!nightMode);
        activity.refreshNightMode();

        // nightMode holds the state before the toggle, so this branch leaves night mode. It
        // restores default colors and brightness: -1 when system brightness is on, otherwise the
        // saved value. The other branch enters night mode and hides the menu.
        if (nightMode) {
            boolean systemBrightness = activity.presenter.isSystemBrightness();
            activity.presenter.applyDefaultColor();
            activity.presenter.nextPage();

            if (systemBrightness) {
                activity.setBrightness(-1.0f);
            } else {
                activity.setBrightness(activity.presenter.getBrightness());
            }
        } else {
            activity.presenter.applyThemeColor();
            activity.presenter.nextPage();
            activity.hideMenuPanel();
        }
    }
}
