/*
 * Exercises account flows against the ApiServer that TestServer starts: SMS and password logins,
 * third-party logins, binding a phone and QQ, nickname edits, the new-user VIP gift and recharge.
 * Before each test, saved user info is cleared, the splash registers a tourist and the home screen
 * opens. Every activity built goes into opened, so closeAll can end them newest first and reset
 * the sign-in property and both payment flags. Screens started by another screen are built from
 * the intent AppSteps.started returns. Waits for server replies go through UiWait.until.
 */
package com.solvefen.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solvefen.reader.AppSteps;
import com.solvefen.reader.R;
import com.solvefen.reader.TestServer;
import com.solvefen.reader.UiWait;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.third.QQLoginActivity;
import com.solvefen.reader.third.WBLoginActivity;
import com.solvefen.reader.wxapi.WXEntryActivity;
import com.solvefen.reader.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** Logins, binding, nickname, the new-user gift and recharge, from the home screen of a tourist. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static ApiServer server;
    /**
     * Controllers of every activity this test built, in the order they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private MainActivity2 home;

    @BeforeClass
    public static void startServer() {
        server = TestServer.start();
    }

    /** A fresh install: the splash registers a tourist, then the home screen opens. */
    @Before
    public void startAsTourist() throws Exception {
        AppSteps.freshEventBus();
        // With no saved user, the splash registers a new tourist, so each test starts from its own
        // tourist token.
        AppSettings.getInstance().saveUserInfo(null);
        open(SplashActivity.class, null);
        home = openStarted(MainActivity2.class);
        // Tests begin only once the home screen has set sidebarDomain.
        UiWait.until(() -> home.sidebarDomain != null);
    }

    @After
    public void closeAll() {
        // Walks the list backwards, so the newest screen is paused, stopped and destroyed first.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        // Reset after every test so one test's third-party account or paid flag cannot carry into
        // the next.
        System.clearProperty("stub.signin.account");
        PayTask.setPaid(false);
        WXAPIFactory.setPaid(false);
    }

    /**
     * Builds and sets up the activity and records its controller so closeAll ends it. A null
     * intent builds with the default.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Waits for the next started intent of that class, then builds the screen from it, so the
     * screen sees the extras its opener set.
     */
    private <T extends Activity> T openStarted(Class<T> cls) throws Exception {
        return open(cls, AppSteps.started(cls));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The latest toast: a plain one, or BaseActivity's centred one. */
    private static String toast() {
        // A centred toast carries its text in a custom view instead, so an empty plain text falls
        // back to that view's tv_msg.
        String text = ShadowToast.getTextOfLatestToast();
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        if ((text == null || text.isEmpty()) && view != null && view.findViewById(R.id.tv_msg) != null) {
            return ((TextView) view.findViewById(R.id.tv_msg)).getText().toString();
        }
        return text;
    }

    private static void waitForToast(String text) throws Exception {
        UiWait.until(() -> text.equals(toast()));
        // Checks again after the wait so a timeout reports the toast that was actually shown.
        assertEquals(text, toast());
    }

    private static String token() {
        return AppSettings.getInstance().getLoginToken();
    }

    /**
     * Returns only after the server has recorded a code for this number, so the caller can read it
     * with lastSmsCode.
     */
    private static void sendCode(Activity activity, TextView phone, String number) throws Exception {
        phone.setText(number);
        click(activity, R.id.tv_get_phone_code);
        UiWait.until(() -> server.lastSmsCode(number) != null);
    }

    @Test
    public void smsLoginRefusesAWrongCodeAndTheRightOneOffersTheBindDialog() throws Exception {
        String tourist = token();
        LoginActivity login = open(LoginActivity.class, null);
        // The ten-digit number fails the local phone check before any request is sent. A login tap
        // with no code then fails the code check.
        login.phoneInput.setText("1380013800");
        click(login, R.id.tv_get_phone_code);
        assertEquals("请输入正确的手机号码", toast());
        click(login, R.id.tv_login_btn);
        assertEquals("请输入验证码", toast());

        sendCode(login, login.phoneInput, "13800138000");
        // Once the code is sent, the button counts down from 60 and stays disabled while it does.
        UiWait.until(() -> "60".equals(login.getCodeButton.getText().toString()));
        assertFalse(login.getCodeButton.isEnabled());
        login.codeInput.setText("wrong");
        click(login, R.id.tv_login_btn);
        waitForToast("验证码错误");
        // A wrong code must leave the tourist token in place.
        assertEquals(tourist, token());

        // a new phone from a tourist: switch to its account, or bind it to the tourist's
        login.codeInput.setText(server.lastSmsCode("13800138000"));
        click(login, R.id.tv_login_btn);
        UiWait.until(() -> login.bindDialog != null);
        assertTrue(login.bindDialog.isShowing());
        // tv_ok takes the switch path, which replaces the tourist token with the phone account's.
        login.bindDialog.findViewById(R.id.tv_ok).performClick();
        assertNotEquals(tourist, token());
        AppSteps.started(MainActivity2.class);

        // that phone now has an account: the next login goes straight home with it
        String phoneUser = token();
        // Logging out first shows that the second login goes straight home with no bind dialog and
        // lands on the same account token.
        AppSettings.getInstance().saveUserInfo(null);
        LoginActivity again = open(LoginActivity.class, null);
        sendCode(again, again.phoneInput, "13800138000");
        again.codeInput.setText(server.lastSmsCode("13800138000"));
        click(again, R.id.tv_login_btn);
        AppSteps.started(MainActivity2.class);
        assertEquals(phoneUser, token());
    }

    @Test
    public void bindDialogGoesBindingAndClosesTheLogin() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        sendCode(login, login.phoneInput, "13800138001");
        login.codeInput.setText(server.lastSmsCode("13800138001"));
        click(login, R.id.tv_login_btn);
        UiWait.until(() -> login.bindDialog != null);
        // tv_bind takes the binding path instead: the login screen finishes and BindThirdActivity
        // opens with its tourist layout visible.
        login.bindDialog.findViewById(R.id.tv_bind).performClick();
        assertTrue(login.isFinishing());
        BindThirdActivity bind = openStarted(BindThirdActivity.class);
        assertEquals(View.VISIBLE, bind.touristLayout.getVisibility());
    }

    @Test
    public void passwordLoginRefusesAWrongPassword() throws Exception {
        String tourist = token();
        click(home, R.id.menu_change_account);
        // Change account on the home screen shows a dialog, and its right button leads to the
        // password login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        LoginPswActivity login = openStarted(LoginPswActivity.class);
        click(login, R.id.tv_login_btn);
        assertEquals("请输入账号", toast());
        login.accountInput.setText("reader");
        login.passwordInput.setText("wrong");
        click(login, R.id.tv_login_btn);
        waitForToast("用户名或密码错误");
        assertEquals(tourist, token());

        login.passwordInput.setText("reader2026");
        click(login, R.id.tv_login_btn);
        AppSteps.started(MainActivity2.class);
        assertNotEquals(tourist, token());
    }

    /** Signs in through a stand-in and waits for the server login to switch the account. */
    private void thirdPartyLogin(LoginActivity login, int button, Class<? extends Activity> signIn) throws Exception {
        // Each call compares against the token left by the previous call. So several calls in a
        // row each have to switch the account again, either directly or through the bind dialog's
        // tv_ok.
        String before = token();
        click(login, button);
        openStarted(signIn);
        UiWait.until(() -> !before.equals(token()) || login.bindDialog != null && login.bindDialog.isShowing());
        if (login.bindDialog != null && login.bindDialog.isShowing()) {
            login.bindDialog.findViewById(R.id.tv_ok).performClick();
        }
        assertNotEquals(before, token());
    }

    @Test
    public void qqWechatAndWeiboLoginsLogIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        String tourist = token();
        // Without stub.signin.account set, the QQ sign-in screen finishes at once and the tourist
        // token stays.
        click(login, R.id.qq_layout);
        assertTrue(openStarted(QQLoginActivity.class).isFinishing());
        assertEquals(tourist, token());

        // With the property set, each of the three sign-ins below returns an account and the login
        // has to switch to it.
        System.setProperty("stub.signin.account", "reader-fan");
        thirdPartyLogin(login, R.id.qq_layout, QQLoginActivity.class);
        thirdPartyLogin(login, R.id.weixin_layout, WXEntryActivity.class);
        thirdPartyLogin(login, R.id.weibo_layout, WBLoginActivity.class);
    }

    @Test
    public void bindingPhoneAndQqShowsThemBoundAndThePhoneScreenChangesIt() throws Exception {
        click(home, R.id.menu_bind);
        BindThirdActivity bind = openStarted(BindThirdActivity.class);
        // Waiting for the QQ state to show its unbound label means the bind state has loaded
        // before anything is tapped.
        UiWait.until(() -> "立刻绑定".equals(bind.qqStateView.getText().toString()));

        sendCode(bind, bind.phoneEdit, "13900000001");
        bind.codeEdit.setText("wrong");
        click(bind, R.id.tv_bind);
        waitForToast("验证码错误");
        bind.codeEdit.setText(server.lastSmsCode("13900000001"));
        click(bind, R.id.tv_bind);
        UiWait.until(() -> "换绑".equals(bind.mobileStateView.getText().toString()));
        // The masked number keeps the first three and last two digits: 13900000001 shows as
        // 139******01.
        assertEquals("(139******01)", bind.mobileRedView.getText().toString());

        System.setProperty("stub.signin.account", "bound-qq");
        click(bind, R.id.qq_layout_tourist);
        openStarted(QQLoginActivity.class);
        UiWait.until(() -> "换绑".equals(bind.qqStateView.getText().toString()));
        // Once QQ is bound, the not-tourist layout replaces the tourist one.
        assertEquals(View.VISIBLE, bind.notTouristLayout.getVisibility());
        assertEquals(View.GONE, bind.touristLayout.getVisibility());

        // the bind-phone screen changes the phone and hands it back
        click(bind, R.id.mobile_layout);
        BindPhoneActivity phone = openStarted(BindPhoneActivity.class);
        phone.phoneEdit.setText("123");
        click(phone, R.id.tv_get_phone_code);
        assertEquals("请输入正确的手机号码", toast());
        sendCode(phone, phone.phoneEdit, "13700000002");
        phone.codeEdit.setText(server.lastSmsCode("13700000002"));
        click(phone, R.id.bind);
        UiWait.until(phone::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
        // The result is handed to bind by hand through receiveResult. bind then shows the new
        // number masked as 137******02.
        shadowOf(bind).receiveResult(new Intent(bind, BindPhoneActivity.class), Activity.RESULT_OK,
                shadowOf(phone).getResultIntent());
        assertEquals("(137******02)", bind.mobileRedView.getText().toString());
    }

    @Test
    public void nicknameOfNineIsRefusedAndAGoodOneIsSavedAndShown() throws Exception {
        click(home, R.id.menu_nick_edit);
        ModifyNickActivity nick = openStarted(ModifyNickActivity.class);
        // Nine characters exceed the eight-character limit. Tapping close and saving again gives
        // the empty-name tip, so close empties the field.
        nick.editNick.setText("九个字的昵称太长了");
        click(nick, R.id.save);
        assertEquals("昵称不能超过8个字", nick.tipView.getText().toString());
        click(nick, R.id.close);
        click(nick, R.id.save);
        assertEquals("昵称不能为空", nick.tipView.getText().toString());

        // The surrounding spaces are trimmed: the saved and shown name is the eight characters
        // without them.
        nick.editNick.setText(" 八个字的好昵称 ");
        click(nick, R.id.save);
        UiWait.until(nick::isFinishing);
        assertEquals("昵称保存成功", toast());
        assertEquals("八个字的好昵称", AppSettings.getInstance().getUserInfo().nickName);
        assertEquals("八个字的好昵称", ((TextView) home.findViewById(R.id.menu_nick)).getText().toString());
    }

    @Test
    public void newUserGiftIsClaimedOnce() throws Exception {
        // The home screen started this gift screen for the new tourist. The same intent is reused
        // below to try a second claim.
        NewUserVipActivity vip = openStarted(NewUserVipActivity.class);
        assertEquals("新用户专享7天VIP，全站免费畅读", ((TextView) vip.findViewById(R.id.tv_vip_des)).getText().toString());
        click(vip, R.id.submit);
        UiWait.until(vip::isFinishing);
        assertEquals("领取成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());

        NewUserVipActivity again = open(NewUserVipActivity.class, vip.getIntent());
        click(again, R.id.submit);
        waitForToast("领取礼包失败");
        // A refused second claim keeps the screen open.
        assertFalse(again.isFinishing());
    }

    private RechargeActivity openRecharge() throws Exception {
        click(home, R.id.menu_recharge);
        RechargeActivity recharge = openStarted(RechargeActivity.class);
        // Waits until all four tiers are listed and the balance text is filled. The balance starts
        // at zero.
        UiWait.until(() -> recharge.moneyList.size() == 4 && recharge.userMoneyText.getText().length() > 0);
        assertEquals("0钻石", recharge.userMoneyText.getText().toString());
        return recharge;
    }

    private static void tapTier(RechargeActivity recharge, int position) {
        GridView grid = recharge.findViewById(R.id.recharge_value_grid);
        // Clicks by position with no view, passing the position as the item id too.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void rechargeListsTiersAndUnpaidPaymentsFail() throws Exception {
        RechargeActivity recharge = openRecharge();
        // The second tier is selected before any tap.
        assertEquals(1, recharge.selectedIndex);

        // Tapping a tier with the default payment method starts WXPayEntryActivity. Unpaid, it
        // ends with the failure toast.
        tapTier(recharge, 1);
        openStarted(WXPayEntryActivity.class);
        waitForToast("充值失败");

        // Clearing toasts keeps the next wait from matching the earlier failure toast.
        ShadowToast.reset();
        // The zhifubao layout switches payment to the PayTask path.
        click(recharge, R.id.zhifubao_layout);
        tapTier(recharge, 1);
        waitForToast("充值失败");
        assertEquals("0钻石", recharge.userMoneyText.getText().toString());
    }

    @Test
    public void paidRechargeGrowsTheBalance() throws Exception {
        RechargeActivity recharge = openRecharge();
        WXAPIFactory.setPaid(true);
        tapTier(recharge, 0);
        openStarted(WXPayEntryActivity.class);
        // Tier 0 adds 600. Then tier 1 brings the balance to 3900, so tier 1 adds 3300.
        UiWait.until(() -> "600钻石".equals(recharge.userMoneyText.getText().toString()));
        assertEquals("600钻石", recharge.userMoneyText.getText().toString());

        PayTask.setPaid(true);
        click(recharge, R.id.zhifubao_layout);
        tapTier(recharge, 1);
        UiWait.until(() -> "3900钻石".equals(recharge.userMoneyText.getText().toString()));
        assertEquals("3900钻石", recharge.userMoneyText.getText().toString());
    }
}
