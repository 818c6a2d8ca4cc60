/*
 * Forwards the battery level from a broadcast to the reader presenter, using the static
 * ReaderActivity.batteryLevel as a cache so a repeated level is skipped.
 */
package com.solvefen.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvefen.reader.ReadTools.ReaderPresenter;

class BatteryLevelReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing level extra reads as 0.
        int level = intent.getIntExtra("level", 0);
        if (ReaderActivity.batteryLevel != level) {
            ReaderPresenter.getInstance().setBatteryLevel(level);
            ReaderActivity.batteryLevel = level;
        }
    }
}
