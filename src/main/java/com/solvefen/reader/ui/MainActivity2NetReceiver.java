package com.solvefen.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registers a tourist only when the connectivity broadcast reports wifi or mobile data and
 * isLoggedIn() is false. A missing extra counts as false.
 */
class MainActivity2NetReceiver extends BroadcastReceiver {
    final MainActivity2 activity;

    MainActivity2NetReceiver(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("broadcast_net_change".equals(intent.getAction())) {
            boolean wifi = intent.getBooleanExtra("wifi", false);
            boolean mobile = intent.getBooleanExtra("mobile", false);
            if (wifi || mobile) {
                if (!activity.isLoggedIn()) {
                    activity.registerTourist();
                }
            }
        }
    }
}
