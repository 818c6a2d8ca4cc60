/*
 * Tests the side menu of the home screen. openDrawer starts the app, opens the drawer and waits
 * for the balance and the recharge text. click taps a menu entry, idles the main looper and
 * returns the activity that entry started, or null. The tests cover the account name and balance,
 * a login that renames the account, each entry's screen or dialog, the seven-day sign-in and the
 * version dialog. Several tests first change AppSettings, or the server through a direct API call,
 * to reach another branch of the menu.
 */
package com.solvefen.reader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.solvefen.reader.AppSteps;
import com.solvefen.reader.R;
import com.solvefen.reader.TestServer;
import com.solvefen.reader.UiWait;
import com.solvefen.reader.compress.ApiConfig;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.network.ParamsInterceptor;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.SecondaryApiClient;
import com.solvefen.reader.ui.AboutActivity;
import com.solvefen.reader.ui.BindThirdActivity;
import com.solvefen.reader.ui.HomeTest;
import com.solvefen.reader.ui.HtmlActivity;
import com.solvefen.reader.ui.LoginActivity;
import com.solvefen.reader.ui.LoginPswActivity;
import com.solvefen.reader.ui.MainActivity2;
import com.solvefen.reader.ui.ModifyNickActivity;
import com.solvefen.reader.ui.NewUserVipActivity;
import com.solvefen.reader.ui.RechargeActivity;
import com.solvefen.reader.widget.DragLayout;
import com.solvefen.reader.widget.dialog.ChangeAccountDialog;
import com.solvefen.reader.widget.dialog.CustomerServiceDialog;
import com.solvefen.reader.widget.dialog.SevenSignDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {
    /**
     * Set by openDrawer and used by click and by every test.
     */
    MainActivity2 home;
    MenuFragment menu;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /** Starts the app and opens the drawer, which loads the sidebar into the menu. */
    private void openDrawer() throws Exception {
        home = HomeTest.startApp();
        // The menu fragment sits in R.id.rl_menu, and the tests read its views directly.
        menu = (MenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.rl_menu);
        home.findViewById(R.id.head).performClick();
        // The wait ends when the balance text ends with 钻石 and the recharge view has text, that
        // is, once the sidebar reply is shown. It gives up after about five seconds, so a missing
        // reply surfaces in the test's own assertions.
        UiWait.until(() -> menu.balanceView.getText().toString().endsWith("钻石") && menu.rechargeView.length() > 0);
    }

    private Intent click(int entry) {
        menu.getView().findViewById(entry).performClick();
        // Idling runs anything the click posted before nextStarted is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the entry started no activity, for example when it only shows a
        // dialog.
        return HomeTest.nextStarted(home);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theDrawerShowsTheTouristAndTheBalance() throws Exception {
        openDrawer();
        assertEquals(AppSettings.getInstance().getUserInfo().nickName, menu.nickView.getText().toString());
        assertEquals(View.VISIBLE, menu.touristView.getVisibility());
        // This account's balance line reads 余额：0钻石.
        assertEquals("余额：0钻石", menu.balanceView.getText().toString());
        // The tap on the head must also have opened the drag layout.
        assertEquals(DragLayout.Status.Open, ((DragLayout) home.findViewById(R.id.dl)).getStatus());
    }

    @Test
    public void afterALoginTheDrawerNamesTheNewAccount() throws Exception {
        AppSteps.freshEventBus();
        openDrawer();
        LoginPswActivity login = Robolectric.buildActivity(LoginPswActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_user_account)).setText("reader");
        ((TextView) login.findViewById(R.id.et_user_password)).setText("reader2026");
        // Logs in with an account name and password through the password login screen.
        login.findViewById(R.id.tv_login_btn).performClick();
        // the home screen is singleTask: the login's start of it comes to it as a new intent
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, AppSteps.started(MainActivity2.class));
        // The wait polls AppSettings until the new account's nickname arrives. The menu's nick
        // view must show that name without the drawer being reopened.
        UiWait.until(() -> "老书虫".equals(AppSettings.getInstance().getUserInfo().nickName));
        assertEquals("老书虫", menu.nickView.getText().toString());
    }

    @Test
    public void aTapOnTheTouristOpensTheLoginAndOnABoundAccountNothing() throws Exception {
        openDrawer();
        // While the account is a tourist, both the avatar and the nickname lead to the login.
        assertEquals(LoginActivity.class.getName(), click(R.id.menu_avatar).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), click(R.id.menu_nick).getComponent().getClassName());
        // what the sidebar sets once a phone or a third-party account is bound
        AppSettings.getInstance().setTourist(0);
        // With tourist set to 0, the same tap on the nickname starts nothing.
        assertNull(click(R.id.menu_nick));
    }

    @Test
    public void signInBeforeTheGiftIsTakenOffersTheGift() throws Exception {
        AppSettings.getInstance().saveUserInfo(null);
        openDrawer();
        AppSteps.started(NewUserVipActivity.class); // the home screen's own offer
        menu.getView().findViewById(R.id.menu_sign).performClick();
        // Sign-in starts NewUserVipActivity with 7 days instead of the seven-day dialog.
        assertEquals(7, AppSteps.started(NewUserVipActivity.class).getIntExtra("days", 0));
        assertFalse(ShadowDialog.getLatestDialog() instanceof SevenSignDialog);
    }

    @Test
    public void aboutShowsVersionChannelAndAccount() throws Exception {
        openDrawer();
        Intent about = click(R.id.menu_about);
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The page shows the version and channel of the running app, expected here to be 1.0.0 and
        // official, and the account name saved in AppSettings.
        assertEquals("1.0.0", text(page.getWindow().getDecorView(), R.id.version));
        assertEquals("official", text(page.getWindow().getDecorView(), R.id.channel));
        assertEquals(AppSettings.getInstance().getUserInfo().name, text(page.getWindow().getDecorView(), R.id.accout));
    }

    @Test
    public void theRecordsPagesLoadTheirUrls() throws Exception {
        openDrawer();
        // The recharge record entry passes accountLogTypeOneUrl unchanged as htmlPath.
        assertEquals(ApiConfig.accountLogTypeOneUrl, click(R.id.menu_log_recharge).getStringExtra("htmlPath"));
        Intent consume = click(R.id.menu_log_consume);
        // The consume record is opened as a real HtmlActivity. After an idle, its WebView has
        // loaded accountLogTypeTwoUrl with the common parameters appended directly.
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, consume).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(ApiConfig.accountLogTypeTwoUrl + ParamsInterceptor.getExtraParams(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void signInShowsTheSevenDaysAndClaimsTodayOnce() throws Exception {
        openDrawer();
        // the welfare turns into the sign-in once the new-user gift is taken
        SecondaryApiClient.getInstance().getRetrofit().create(ReaderApi.class)
                .updateNoticeWithDays("receiveUserWelfare", 1, 0, 7).toBlocking().first();
        menu.getView().findViewById(R.id.menu_sign).performClick();
        // The dialog appears only after a network reply, hence the wait.
        UiWait.until(() -> ShadowDialog.getLatestDialog() instanceof SevenSignDialog);
        final Dialog sign = ShadowDialog.getLatestDialog();
        // The first day's slot reads 20钻 and the seventh reads 3天免费.
        assertEquals("20钻", text(sign.findViewById(R.id.esv_sign_0), R.id.tv_zuanshi_num));
        assertEquals("3天免费", text(sign.findViewById(R.id.esv_sign_6), R.id.tv_zuanshi_num));

        sign.findViewById(R.id.iv_serven_sign_get).performClick();
        // A successful claim closes the dialog and shows 签到成功.
        UiWait.until(() -> !sign.isShowing());
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // Resetting the toasts ensures that the next toast read comes from the second tap.
        ShadowToast.reset();
        sign.findViewById(R.id.iv_serven_sign_get).performClick();
        // A condition that is never true makes the wait run all 100 rounds of 50 ms and idle the
        // looper each time, about five seconds in all, so the reply to the second claim has time
        // to arrive.
        UiWait.until(() -> false);
        // A second claim on the same day is refused with 今天已经签到.
        assertEquals("今天已经签到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theVersionCheckShowsTheSavedVersionInfo() throws Exception {
        openDrawer();
        // A saved version code of 0 with empty texts gives the dialog that says the app is already
        // up to date.
        AppSettings.getInstance().saveVersionInfo(0, "", "", "");
        menu.getView().findViewById(R.id.menu_update).performClick();
        assertEquals("已经是最新版本啦", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_desc));

        AppSettings.getInstance().saveVersionInfo(1, "新版本上线", "更顺滑", "http://x/app.apk");
        menu.getView().findViewById(R.id.menu_update).performClick();
        // With code 1 and a download address saved, the dialog's button offers 立即更新 instead.
        assertEquals("立即更新", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_btn));
    }

    @Test
    public void theOtherEntriesOpenTheirScreensAndDialogs() throws Exception {
        openDrawer();
        assertEquals(ModifyNickActivity.class.getName(), click(R.id.menu_nick_edit).getComponent().getClassName());
        assertEquals(RechargeActivity.class.getName(), click(R.id.menu_recharge).getComponent().getClassName());
        Intent bind = click(R.id.menu_bind);
        assertEquals(BindThirdActivity.class.getName(), bind.getComponent().getClassName());
        // The bind screen is told that the account is a tourist.
        assertTrue(bind.getBooleanExtra("tourist", false));

        click(R.id.menu_service);
        Dialog service = ShadowDialog.getLatestDialog();
        assertTrue(service instanceof CustomerServiceDialog);
        // The close button dismisses the customer service dialog.
        service.findViewById(R.id.dialog_close).performClick();
        assertFalse(service.isShowing());

        click(R.id.menu_change_account);
        Dialog change = ShadowDialog.getLatestDialog();
        assertTrue(change instanceof ChangeAccountDialog);
        // The left button only closes the change-account dialog and starts nothing. The dialog is
        // then opened again, and its right button leads to LoginPswActivity.
        change.findViewById(R.id.left_tv).performClick();
        assertNull(HomeTest.nextStarted(home));
        click(R.id.menu_change_account);
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        assertEquals(LoginPswActivity.class.getName(), HomeTest.nextStarted(home).getComponent().getClassName());
    }
}
