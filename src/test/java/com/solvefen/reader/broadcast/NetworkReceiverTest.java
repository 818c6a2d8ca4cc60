/*
 * Checks that NetworkReceiver turns a connectivity change into a "broadcast_net_change" broadcast
 * whose "wifi" and "mobile" extras describe the active network. The receive helper first sets the
 * active network on the shadow ConnectivityManager, then calls onReceive directly and returns the
 * latest sent broadcast. Each call in the test therefore reads only the broadcast its own network
 * state produced.
 */
package com.solvefen.reader.broadcast;

import com.solvefen.reader.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    private Intent receive(NetworkInfo active) {
        Application app = RuntimeEnvironment.getApplication();
        // The active network must be set before onReceive runs. Passing null means there is no
        // active network at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
        new NetworkReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Sent broadcasts pile up across calls within one test, so only the last one belongs to
        // this call. An empty list would throw here.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("broadcast_net_change", last.getAction());
        return last;
    }

    @Test
    public void connectivityChangeReportsWifiAndMobile() {
        Intent wifi = receive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Each default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing extra fails instead of passing by chance.
        assertTrue(wifi.getBooleanExtra("wifi", false));
        assertFalse(wifi.getBooleanExtra("mobile", true));

        Intent mobile = receive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(mobile.getBooleanExtra("mobile", false));

        // With no active network, both flags must come back false.
        Intent none = receive(null);
        assertFalse(none.getBooleanExtra("wifi", true));
        assertFalse(none.getBooleanExtra("mobile", true));
    }
}
