package com.solvefen.reader.ui;

import static org.robolectric.Shadows.shadowOf;
import com.solvefen.reader.TestServer;
import com.solvefen.reader.UiWait;
import com.solvefen.reader.compress.AppSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbgTest {
    @Test
    public void dbg() throws Exception {
        TestServer.start();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 4; i++) {
            UiWait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
            System.err.println("DBG " + i + " logged=" + AppSettings.getInstance().isLoggedIn() + " next=" + shadowOf(splash).peekNextStartedActivity() + " finishing=" + splash.isFinishing());
            for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                if (e.getKey().getName().startsWith("Thread-")) { System.err.println("DBG thread " + e.getKey()); for (StackTraceElement el : e.getValue()) System.err.println("   " + el); }
            }
        }
    }
}
