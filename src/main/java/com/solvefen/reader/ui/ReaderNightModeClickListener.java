package com.solvefen.reader.ui;

import android.view.View;
import android.view.WindowManager;

class ReaderNightModeClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ReaderNightModeClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean nightMode = activity.readerController.isNightMode();
        activity.readerController.setNightMode(!nightMode);
        activity.updateModeIcon();

        // nightMode holds the state before the toggle, so this branch leaves night mode. It
        // restores default colors and brightness: BRIGHTNESS_OVERRIDE_NONE when system brightness
        // is on, otherwise the saved value. The other branch enters night mode and hides the menu.
        if (nightMode) {
            boolean systemBrightness = activity.readerController.isSystemBrightness();
            activity.readerController.applyDefaultColor();
            activity.readerController.refreshPage();

            if (systemBrightness) {
                activity.setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
            } else {
                activity.setScreenBrightness(activity.readerController.getBrightness());
            }
        } else {
            activity.readerController.applyThemeColor();
            activity.readerController.refreshPage();
            activity.toggleMenu();
        }
    }
}
