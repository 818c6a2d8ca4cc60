/*
 * Turns drags on the brightness slider into a manual screen brightness for the reader.
 */
package com.solvefen.reader.ui;

import android.widget.SeekBar;

class ReaderBrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderActivity activity;

    ReaderBrightnessSeekListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags count, so setting progress from code does not switch off system
        // brightness. Progress 50 gives 0.5.
        if (fromUser) {
            activity.readerController.setSystemBrightness(false);
            activity.setScreenBrightness(progress / 100.0f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
