/*
 * Starts the app through SplashActivity and checks the home screen. The tests cover a new
 * install's books and chapters, push-id reporting, a splash destroyed while loading, listener
 * release on destroy, store-tab URLs and the day's first tab. startApp builds the splash and
 * advances the looper clock until the splash starts an activity, then builds MainActivity2 from
 * that intent. nextStarted and tabs are public helpers for reading the home screen's started
 * intents and its tab fragment.
 */
package com.solvefen.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.solvefen.reader.AppSteps;
import com.solvefen.reader.R;
import com.solvefen.reader.base.BaseGroupFragment;
import com.solvefen.reader.compress.ApiConfig;
import com.solvefen.reader.TestServer;
import com.solvefen.reader.UiWait;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.compress.ChapterCache;
import com.solvefen.reader.db.BookShelfManager;
import com.solvefen.reader.network.ParamsInterceptor;
import com.solvefen.reader.ui.fragment.HtmlFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /**
     * Starts the app as the launcher does (on this test's fresh shelf database) and opens the home
     * screen the splash asks for; the clock runs on, since a logged-in splash waits two seconds.
     */
    public static MainActivity2 startApp() throws Exception {
        BookShelfManager.getInstance(RuntimeEnvironment.getApplication()).release();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each poll advances the clock 100 ms, so a two-second splash delay passes after about 20
        // polls.
        UiWait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), main.getComponent().getClassName());
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class, main).setup().get();
        // Runs what the home screen posted during setup before callers inspect it.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void aNewInstallGetsTheBooksRegistersAndOpensTheHome() throws Exception {
        AppSettings.getInstance().saveUserInfo(null);
        MainActivity2 home = startApp();
        assertTrue(AppSettings.getInstance().isLoggedIn());
        // A new install ends with six shelf books, twelve chapters of book 32132 and the text of
        // chapter 32132001 in the cache.
        assertEquals(6, BookShelfManager.getInstance(home).getShelfBooks().size());
        assertEquals(12, ChapterCache.loadChapters("32132").size());
        assertTrue(ChapterCache.isTextCached("32132", "32132001"));
    }

    @Test
    public void aNewInstallReportsThePushIdOfItsTourist() throws Exception {
        AppSteps.freshEventBus();
        AppSettings.getInstance().saveUserInfo(null);
        AppSettings.getInstance().setJpushBound(false);
        startApp();
        // Waits for the bound flag. The server must then hold the app's registration id under the
        // new tourist's token.
        UiWait.until(() -> AppSettings.getInstance().isJpushBound());
        assertEquals(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()),
                TestServer.start().registrationId(AppSettings.getInstance().getLoginToken()));
    }

    @Test
    public void aSplashClosedWhileItLoadsLeavesTheAppRunning() throws Exception {
        Throwable[] crash = new Throwable[1];
        // Catches any exception that escapes a thread with no handler of its own into crash[0].
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        AppSteps.logInAsTourist();
        // Day time 0 is replaced once the splash's load finishes. Waiting for a non-zero value
        // plus 200 ms more lets late callbacks run after the splash is gone.
        AppSettings.getInstance().setCurrentDayTime(0);
        // Destroys the splash right after create, while its load is still running.
        Robolectric.buildActivity(SplashActivity.class).create().destroy();
        UiWait.until(() -> AppSettings.getInstance().getCurrentDayTime() != 0);
        Thread.sleep(200);
        assertNull(crash[0]);
    }

    @Test
    public void aHomeScreenDestroyedOtherwiseThanByExitReleasesItsListeners() throws Exception {
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().pause().stop().destroy().get();
        // Destroying without exit must unregister the screen from EventBus and remove its
        // "broadcast_net_change" receiver.
        assertFalse(EventBus.getDefault().isRegistered(home));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("broadcast_net_change")).isEmpty());
    }

    /** The next screen that the home screen starts, past the VIP gift that a new user's welfare answer opens at any time. */
    public static Intent nextStarted(Activity home) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Skips NewUserVipActivity intents, which can arrive at any point, and returns null once
        // none are left.
        while (intent != null && NewUserVipActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(home).getNextStartedActivity();
        }
        return intent;
    }

    public static BaseGroupFragment tabs(MainActivity2 home) {
        return (BaseGroupFragment) home.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fl);
    }

    @Test
    public void theStoreTabsLoadTheirPagesWithTheCommonParameters() throws Exception {
        MainActivity2 home = startApp();
        String[] pages = {ApiConfig.portalIndexUrl, ApiConfig.rankListUrl, ApiConfig.categoryIndexUrl};
        // Fragments 1 to 3 hold the store pages, so pages[i - 1] is fragment i's page. Each loaded
        // URL must be that page followed by the extra params, which include the current token.
        for (int i = 1; i <= 3; i++) {
            WebView web = (WebView) tabs(home).getFragment(i).getView().findViewById(R.id.webview);
            assertEquals(pages[i - 1] + ParamsInterceptor.getExtraParams(), shadowOf(web).getLastLoadedUrl());
        }
        assertTrue(ParamsInterceptor.getExtraParams().contains("&token=" + AppSettings.getInstance().getLoginToken()));

        home.findViewById(R.id.tab_store_rl).performClick();
        // The store tab selects page 3 and highlights only its own icon.
        assertEquals(3, ((ViewPager) tabs(home).getView()).getCurrentItem());
        assertTrue(home.findViewById(R.id.tab_store).isSelected());
        assertFalse(home.findViewById(R.id.tab_shelf).isSelected());
    }

    @Test
    public void theDaysFirstRunShowsAndHighlightsTheSameTab() throws Exception {
        // Day time 0 makes this the day's first run: page 1 shows and the recommend tab is
        // highlighted.
        AppSettings.getInstance().setCurrentDayTime(0);
        MainActivity2 home = startApp();
        assertEquals(1, ((ViewPager) tabs(home).getView()).getCurrentItem());
        assertTrue(home.findViewById(R.id.tab_recommand).isSelected());
        assertFalse(home.findViewById(R.id.tab_shelf).isSelected());
    }
}
