/*
 * Delivers push-notification opens through JPushInterface and checks which screen each payload
 * type starts. Each test begins as a tourist with an empty ActivityStack. After delivery, the main
 * looper is idled so posted work runs, and started() then polls for the expected activity. With a
 * home screen running, that activity starts directly over it. Without one, the push first starts
 * the splash, and the test builds the splash and then the home screen from the intents they start
 * before the target screen appears.
 */
package com.solvefen.reader.broadcast;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.solvefen.reader.AppSteps;
import com.solvefen.reader.TestServer;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.ui.ActivityStack;
import com.solvefen.reader.ui.HtmlActivity;
import com.solvefen.reader.ui.IntroductionActivity;
import com.solvefen.reader.ui.LoginActivity;
import com.solvefen.reader.ui.MainActivity2;
import com.solvefen.reader.ui.ReaderActivity;
import com.solvefen.reader.ui.RechargeActivity;
import com.solvefen.reader.ui.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * PUSHES and SCREENS are parallel: the payload at index i must start the screen at the same
     * index, so adding a payload needs a matching screen.
     */
    static final String[] PUSHES = {
            "{\"type\":1,\"NeedClosePage\":false}",
            "{\"type\":2,\"bookName\":\"雾港灯塔\",\"bookId\":\"43257\",\"bookCover\":\"\"}",
            "{\"type\":3,\"bookId\":\"43257\"}",
            "{\"type\":4,\"title\":\"排行\",\"url\":\"/portal/rankList.go?type=9\"}"};
    static final Class<?>[] SCREENS = {RechargeActivity.class, ReaderActivity.class, IntroductionActivity.class, HtmlActivity.class};

    Application app;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // Clearing activityMap before each test keeps screens recorded by an earlier test from
        // changing which path a push takes.
        ActivityStack.activityMap.clear();
        AppSteps.logInAsTourist();
    }

    private void deliver(String json) {
        JPushInterface.deliverNotificationOpened(app, json);
        // Idling runs whatever the delivery posted to the main thread before anything looks for
        // started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the first started screen of the given class, skipping others, such as the new
     * user offer that a home screen opens when its network reply comes.
     */
    private Intent started(Class<?> cls) throws InterruptedException {
        // Polls up to 100 rounds. Each round drains every intent started so far, sleeps 50 ms so
        // background threads can answer, and advances the main looper 100 ms. That is about 5 s of
        // real time in all, after which it returns null and the caller's assertion fails.
        for (int wait = 0; wait < 100; wait++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (cls.getName().equals(intent.getComponent().getClassName())) {
                    return intent;
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return null;
    }

    @Test
    public void eachTypeOpensItsScreenOverTheRunningHomeScreen() throws Exception {
        Robolectric.buildActivity(MainActivity2.class).setup();
        // Drops what the home screen started during setup, so started() sees only what the pushes
        // start.
        shadowOf(app).clearNextStartedActivities();
        for (int i = 0; i < PUSHES.length; i++) {
            deliver(PUSHES[i]);
            assertNotNull(started(SCREENS[i]));
        }
    }

    /** The receiver's context is no Activity, so a phone starts the login only in a new task. */
    @Test
    public void rechargeAndLoginPagesOpenTheLoginInANewTaskForALoggedOutUser() throws Exception {
        Robolectric.buildActivity(MainActivity2.class).setup();
        // Saving null user info logs the user out after the home screen is already up.
        AppSettings.getInstance().saveUserInfo(null);
        shadowOf(app).clearNextStartedActivities();
        deliver(PUSHES[0]);
        assertTrue((started(LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A type 4 payload with NeedLogin set must also send a logged-out user to login, just as
        // the type 1 payload does.
        deliver("{\"type\":4,\"title\":\"排行\",\"url\":\"/portal/rankList.go?type=9\",\"NeedLogin\":1}");
        assertTrue((started(LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void eachTypeOpensItsScreenThroughTheSplashWhenTheHomeScreenIsNotRunning() throws Exception {
        for (int i = 0; i < PUSHES.length; i++) {
            deliver(PUSHES[i]);
            // Builds the splash from the intent the push started, then the home screen from the
            // intent the splash started, so the push carries through to its target. The home
            // screen is destroyed before the next payload, which the loop again expects to go
            // through the splash.
            Robolectric.buildActivity(SplashActivity.class, started(SplashActivity.class)).setup();
            Robolectric.buildActivity(MainActivity2.class, started(MainActivity2.class)).setup().destroy();
            assertNotNull(started(SCREENS[i]));
        }
    }
}
