/*
 * Checks what ReaderApplication sets up when Robolectric creates it: the singleton instance, the
 * crash handler, the image loader, push registration and the query string that ParamsInterceptor
 * adds to requests. It also checks that the token at the end of that string can be replaced, that
 * the device id is stored, and that push binding follows the registration broadcast.
 */
package com.solvefen.reader.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvefen.reader.AppSteps;
import com.solvefen.reader.TestServer;
import com.solvefen.reader.UiWait;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.network.ParamsInterceptor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class ReaderApplicationTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void onCreateSetsUpImagesPushAndTheCommonRequestParams() {
        ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
        assertSame(app, ReaderApplication.getInstance());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(ImageLoader.getInstance().isInited());
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());

        String params = ParamsInterceptor.getExtraParams();
        // The expected order is deviceType and channel first, then resolution as width followed by
        // '*', then packname, and the token last.
        assertTrue(params, params.startsWith("&deviceType=Android&channel="));
        assertTrue(params, params.contains("&resolution=" + ReaderApplication.screenWidth + "*"));
        assertTrue(params, params.contains("&packname=com.solvefen.reader&token="));
    }

    /** A device without telephony answers no device id; a fallback is stored in its place. */
    @Test
    public void theDeviceIdFallsBackAndStaysWhenTelephonyHasNone() {
        AppSettings settings = AppSettings.getInstance();
        // The stored id is removed and committed at once, so the next getDeviceId has to produce a
        // new one.
        settings.edit().remove("device_id").commit();
        String id = settings.getDeviceId();
        assertNotNull(id);
        // A second call returns the same id, which shows the fallback was stored and not made
        // again.
        assertEquals(id, settings.getDeviceId());
    }

    @Test
    public void updateTokenRewritesOnlyTheTokenAtTheEnd() {
        ReaderApplication app = ReaderApplication.getInstance();
        String before = ParamsInterceptor.getExtraParams();
        // head is everything before "&token=", so the check below shows that only the tail
        // changed.
        String head = before.substring(0, before.indexOf("&token="));

        app.updateToken("tok1");
        // The second update replaces the first token instead of adding another, and it is also
        // saved as the login token.
        app.updateToken("tok2");

        assertEquals(head + "&token=tok2", ParamsInterceptor.getExtraParams());
        assertEquals("tok2", AppSettings.getInstance().getLoginToken());
    }

    @Test
    public void theRegistrationBroadcastBindsThePushIdOfALoggedInUser() throws Exception {
        ReaderApplication app = ReaderApplication.getInstance();
        AppSteps.logInAsTourist();
        // The bound flag is cleared first, so only the registration that init sets off can set it
        // again.
        AppSettings.getInstance().setJpushBound(false);

        JPushInterface.init(app);
        UiWait.until(() -> AppSettings.getInstance().isJpushBound());

        assertTrue(AppSettings.getInstance().isJpushBound());
    }
}
