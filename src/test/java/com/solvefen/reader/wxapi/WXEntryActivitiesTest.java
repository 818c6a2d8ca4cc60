package com.solvefen.reader.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.solvefen.reader.TestServer;
import com.solvefen.reader.eventbus.OnGetWXCodeSuccess;
import com.solvefen.reader.eventbus.OnWXRechargeFail;
import com.solvefen.reader.eventbus.OnWXRechargeSuccess;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** WeChat's answer reaches the wxapi activities, which post the event its errCode calls for. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivitiesTest {
    /**
     * The subscribers below fill this list in posting order. It starts empty for every test
     * because JUnit creates a new instance for each test method.
     */
    private final List<Object> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
        WXAPIFactory.setPaid(false);
        System.clearProperty("stub.signin.account");
    }

    @Subscribe
    public void onCode(OnGetWXCodeSuccess e) {
        events.add(e.code);
    }

    @Subscribe
    public void onPaid(OnWXRechargeSuccess e) {
        events.add(e);
    }

    @Subscribe
    public void onFail(OnWXRechargeFail e) {
        events.add(e);
    }

    /** Sends the request as the app does and runs the activity WeChat answers with. */
    private void answer(BaseReq req, Class<? extends Activity> entry) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        WXAPIFactory.createWXAPI(app, "YOUR_WECHAT_APP_ID").sendReq(req);
        Intent intent = null;
        // The loop makes up to 100 tries, 50 ms apart, or about five seconds. The paid path starts
        // the activity from a background thread through the main looper, so each try idles the
        // looper and then checks for a started intent.
        for (int i = 0; i < 100 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) Thread.sleep(50);
        }
        assertNotNull(intent);
        // This checks that the answer went to the expected wxapi activity before that activity is
        // created.
        assertEquals(entry.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(entry, intent).create();
    }

    @Test
    public void signInPostsTheCodeOnlyWhenNotCancelled() throws Exception {
        answer(new SendAuth.Req(), WXEntryActivity.class);
        assertTrue(events.isEmpty());

        System.setProperty("stub.signin.account", "wx-user");
        answer(new SendAuth.Req(), WXEntryActivity.class);
        // The account "wx-user" becomes the auth code "code-wx-user".
        assertEquals("code-wx-user", events.get(0));
    }

    @Test
    public void payPostsFailUnlessPaid() throws Exception {
        answer(new PayReq(), WXPayEntryActivity.class);
        // Paid is off, so the answer carries errCode -2 and the fail event comes first.
        assertTrue(events.get(0) instanceof OnWXRechargeFail);

        WXAPIFactory.setPaid(true);
        PayReq req = new PayReq();
        req.prepayId = "none";
        answer(req, WXPayEntryActivity.class);
        // The fail event from the first step stays at index 0, so the success event is at index 1.
        assertTrue(events.get(1) instanceof OnWXRechargeSuccess);
    }
}
