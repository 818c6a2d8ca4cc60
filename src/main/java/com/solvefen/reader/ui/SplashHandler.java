package com.solvefen.reader.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Message 1 leaves the splash for the home screen. The activity is held weakly, and onDestroy
 * clears the reference, so a late message does nothing.
 */
class SplashHandler extends Handler {
    final WeakReference<SplashActivity> activityRef;

    SplashHandler(SplashActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        SplashActivity activity = activityRef.get();
        if (activity != null && msg.what == 1) {
            activity.goToMain();
        }
    }
}
