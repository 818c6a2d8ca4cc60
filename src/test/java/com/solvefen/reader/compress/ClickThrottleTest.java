/*
 * Checks two static helpers of ClickThrottle. The phone check accepts the 11-digit samples and
 * rejects null, 10 and 12 digits, a 12 prefix and a trailing letter. The fast-click check is
 * tested by advancing the Robolectric main-looper clock between calls.
 */
package com.solvefen.reader.compress;

import com.solvefen.reader.TestServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClickThrottleTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void phoneCheckTakesOnlyElevenDigitMobileNumbers() {
        assertTrue(ClickThrottle.isValidPhone("13812345678"));
        assertTrue(ClickThrottle.isPhoneNumber("19912345678"));
        assertFalse(ClickThrottle.isValidPhone(null));
        assertFalse(ClickThrottle.isValidPhone("1381234567"));
        assertFalse(ClickThrottle.isValidPhone("138123456789"));
        assertFalse(ClickThrottle.isPhoneNumber("12812345678"));
        assertFalse(ClickThrottle.isPhoneNumber("1381234567a"));
    }

    @Test
    public void repeatClickWithinTheWindowIsDropped() {
        // Advancing a year first puts any earlier click far outside the window, so the first call
        // counts as slow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(365));
        assertFalse(ClickThrottle.isFastClick());
        assertTrue(ClickThrottle.isFastClick());
        // Results at 0, 300 and 600 ms after the accepted click are true, true, false. If every
        // call restarted the window, the 300 ms gap before the last call would also be fast. So
        // the window counts from the last accepted click and lies above 300 ms and at most 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ClickThrottle.isFastClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(ClickThrottle.isFastClick());
    }
}
