/*
 * Checks that a link opened through the JavaScript bridge of an HtmlActivity page that needs a
 * login first starts the login screen. After a tourist login the same call opens a new
 * HtmlActivity, and its WebView loads the base URL, the path and the common parameters. The
 * helpers open and started each idle the main looper for a second, so queued work and activity
 * starts run before they read the result.
 */
package com.solvefen.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.solvefen.reader.AppSteps;
import com.solvefen.reader.R;
import com.solvefen.reader.TestServer;
import com.solvefen.reader.compress.ApiConfig;
import com.solvefen.reader.html.JSHandle;
import com.solvefen.reader.network.ParamsInterceptor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /**
     * Builds the activity through its whole start-up, then idles for a second so the WebView has
     * been given its URL before the caller reads it.
     */
    private static WebView open(Intent intent) {
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (WebView) page.findViewById(R.id.webview);
    }

    /**
     * The idle lets a start that the bridge posted run first. getNextStartedActivity then takes
     * that intent off the queue, so each call returns the next intent, or null if nothing started.
     */
    private static Intent started() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aLinkThatNeedsLoginOpensTheLoginFirstThenThePageWithTheCommonParams() throws Exception {
        WebView store = open(new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class)
                .putExtra("htmlPath", ApiConfig.rankListUrl));
        JSHandle js = (JSHandle) shadowOf(store).getJavascriptInterface("JSHandle");
        js.goToHtml("/user/findUserAccountLog.go", "记录", 1, 0);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        AppSteps.logInAsTourist();
        // This is the same call as before the login; the only change is that the account is now
        // logged in.
        js.goToHtml("/user/findUserAccountLog.go", "记录", 1, 0);
        WebView page = open(started());
        assertEquals(ApiConfig.getBaseUrl() + "/user/findUserAccountLog.go?" + ParamsInterceptor.getExtraParams(),
                shadowOf(page).getLastLoadedUrl());
    }
}
