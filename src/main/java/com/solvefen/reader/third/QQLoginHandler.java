/*
 * Delivers user-info results to QQLoginActivity on the handler's thread: a message with what 0
 * carries the JSONObject in obj and goes to handleUserInfo. The weak reference lets a finished
 * activity be collected, and messages that arrive after that are dropped.
 */
package com.solvefen.reader.third;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

class QQLoginHandler extends Handler {
    private final WeakReference<QQLoginActivity> activityRef;

    QQLoginHandler(QQLoginActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        QQLoginActivity activity = activityRef.get();
        if (activity == null) return;
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case 0:
                    JSONObject response = (JSONObject) msg.obj;
                    activity.handleUserInfo(response);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
