package com.solvefen.reader.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * On a connectivity change, sends the app's "broadcast_net_change" with boolean extras "wifi"
 * and "mobile": whether the active network is connected and of that type.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        context.sendBroadcast(new Intent("broadcast_net_change")
                .putExtra("wifi", connected && info.getType() == ConnectivityManager.TYPE_WIFI)
                .putExtra("mobile", connected && info.getType() == ConnectivityManager.TYPE_MOBILE));
    }
}
