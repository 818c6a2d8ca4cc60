/*
 * Account-binding screen that shows which of QQ, Weibo, WeChat and mobile are bound to the
 * logged-in user and starts a bind for each. Third-party logins begin through WeChatLoginHelper or
 * IntentNavigator. Their results come back as EventBus events, handled on the main thread, which
 * post the login data to a LoginOrBind endpoint. The phone can be bound inline with a texted code,
 * or through BindPhoneActivity, whose result returns through onActivityResult. Every request
 * subscribes on the io scheduler, is observed on the main thread and is stored in subscriptions.
 * onDestroy releases the WeChat helper, clears the countdown handler, cancels the requests and
 * unregisters from EventBus. A tourist flag picks which of two layouts is visible.
 */
package com.solvefen.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvefen.reader.R;
import com.solvefen.reader.annotations.ViewFindById;
import com.solvefen.reader.annotations.ViewOnClick;
import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.eventbus.OnThirdQQLoginSuccess;
import com.solvefen.reader.eventbus.OnThirdWBLoginSuccess;
import com.solvefen.reader.eventbus.OnThirdWXLoginSuccess;
import com.solvefen.reader.network.SecondaryApiClient;
import com.solvefen.reader.network.ApiClient;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.ResponseMappers;
import com.solvefen.reader.third.WeChatLoginHelper;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.compress.ClickThrottle;
import com.solvefen.reader.compress.IntentNavigator;
import com.solvefen.reader.compress.DensityUtils.ScreenUtils;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindThirdActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewFindById(R.id.tv_qq_state)
    TextView qqStateView;
    @ViewFindById(R.id.tv_weibo_state)
    TextView weiboStateView;
    @ViewFindById(R.id.tv_weixin_state)
    TextView weixinStateView;
    @ViewFindById(R.id.tv_mobile_state)
    TextView mobileStateView;
    @ViewFindById(R.id.tv_qq_state_red)
    TextView qqRedView;
    @ViewFindById(R.id.tv_weibo_state_red)
    TextView weiboRedView;
    @ViewFindById(R.id.tv_weixin_state_red)
    TextView weixinRedView;
    @ViewFindById(R.id.tv_mobile_state_red)
    TextView mobileRedView;
    @ViewFindById(R.id.et_phone_number)
    EditText phoneEdit;
    @ViewFindById(R.id.et_phone_code)
    EditText codeEdit;
    @ViewFindById(R.id.tv_get_phone_code)
    TextView getCodeButton;
    @ViewFindById(R.id.rl_tishi)
    RelativeLayout tipLayout;
    @ViewFindById(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refreshLayout;
    @ViewFindById(R.id.ll_bind_not_tourist)
    LinearLayout notTouristLayout;
    @ViewFindById(R.id.ll_bind_tourist)
    LinearLayout touristLayout;

    WeChatLoginHelper wxLoginHelper;
    /**
     * Holds every request subscription; entries stay until onDestroy unsubscribes and clears them.
     */
    private List<rx.Subscription> subscriptions = new LinkedList<>();
    /**
     * Gets message 0 two seconds after each pull-to-refresh.
     */
    private Handler refreshHandler = new BindThirdRefreshHandler(this);
    /**
     * Read once from the "tourist" extra, false when the extra is absent, and used by
     * updateTouristLayout.
     */
    boolean isTourist;
    int countdownSeconds = 60;
    /**
     * Set to null in onDestroy, after its pending message 2 is removed.
     */
    Handler handler = new BindThirdCountdownHandler(this);
    String phoneNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void initViews() {
        ScreenUtils.setTranslucentStatus(activity);
        // Pairs with the unregister in onDestroy; without it the three @Subscribe login handlers
        // never run.
        EventBus.getDefault().register(this);
        isTourist = getIntent().getBooleanExtra("tourist", false);
        injectClickListeners();
        // Must come after isTourist is read, so the right layout shows from the start.
        updateTouristLayout();
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Exactly one of the two layouts is visible: the tourist one when isTourist is true, the other
     * one otherwise.
     */
    final void updateTouristLayout() {
        if (isTourist) {
            touristLayout.setVisibility(View.VISIBLE);
            notTouristLayout.setVisibility(View.GONE);
        } else {
            touristLayout.setVisibility(View.GONE);
            notTouristLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the sidebar info through ApiClient, while every other request here uses
     * SecondaryApiClient; BindStateSubscriber gets the result on the main thread.
     */
    private void loadBindState() {
        rx.Subscription subscription = ApiClient.getInstance().getRetrofit().create(ReaderApi.class)
                .getSidebarInfo()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper)
                .subscribe(new BindStateSubscriber(this));
        subscriptions.add(subscription);
    }

    @Override
    protected void initData() {
        TextView titleView = (TextView) findViewById(R.id.common_title);
        titleView.setText("绑定账号");

        findViewById(R.id.common_back).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // The bind state is requested each time listeners are set up, so the labels follow the
        // server rather than local state.
        loadBindState();
    }

    /**
     * A bound account reads "换绑" with its red marker shown, and an unbound one reads "立刻绑定" with
     * the marker hidden; the QQ, WeChat and mobile updaters follow the same pattern.
     */
    void updateWeiboState(boolean isBind) {
        if (isBind) {
            weiboStateView.setText("换绑");
            weiboRedView.setVisibility(View.VISIBLE);
        } else {
            weiboStateView.setText("立刻绑定");
            weiboRedView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other updaters, a bound QQ account also switches to the non-tourist layout,
     * whatever isTourist holds.
     */
    final void updateQqState(boolean isBind) {
        if (isBind) {
            qqStateView.setText("换绑");
            qqRedView.setVisibility(View.VISIBLE);
            touristLayout.setVisibility(View.GONE);
            notTouristLayout.setVisibility(View.VISIBLE);
        } else {
            qqStateView.setText("立刻绑定");
            qqRedView.setVisibility(View.GONE);
        }
    }

    /**
     * A bound state with an empty number returns early and leaves the previous label and marker.
     * Otherwise the marker shows the number masked by maskPhone, from index 3 up to two characters
     * before the end.
     */
    void updateMobileState(boolean isBind, String phoneNumber) {
        if (isBind) {
            if (TextUtils.isEmpty(phoneNumber)) {
                return ;
            }
            mobileStateView.setText("换绑");
            mobileRedView.setVisibility(View.VISIBLE);
            mobileRedView.setText(maskPhone(phoneNumber, 3, phoneNumber.length() - 2));
        } else {
            mobileStateView.setText("立刻绑定");
            mobileRedView.setVisibility(View.GONE);
        }
    }

    final void updateWeixinState(boolean isBind) {
        if (isBind) {
            weixinStateView.setText("换绑");
            weixinRedView.setVisibility(View.VISIBLE);
        } else {
            weixinStateView.setText("立刻绑定");
            weixinRedView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper exists only after a WeChat bind was started, hence the null check.
        if (wxLoginHelper != null) {
            wxLoginHelper.release();
        }
        // Removing message 2 drops a queued countdown tick, and nulling the field detaches the
        // handler from this activity.
        if (handler != null) {
            handler.removeMessages(2);
            handler = null;
        }
        for (rx.Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
        // Unregistering stops later login events from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @ViewOnClick({
            R.id.common_back, R.id.mobile_layout, R.id.qq_layout, R.id.weibo_layout, R.id.weixin_layout,
            R.id.qq_layout_tourist, R.id.weibo_layout_tourist, R.id.weixin_layout_tourist, R.id.tv_bind,
            R.id.tv_get_phone_code, R.id.iv_tishi_close
    })
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.common_back:
                finish();
                break;
            case R.id.weixin_layout:
            case R.id.weixin_layout_tourist:
                startWeixinLogin();
                break;
            case R.id.qq_layout:
            case R.id.qq_layout_tourist:
                startQqLogin();
                break;
            case R.id.weibo_layout:
            case R.id.weibo_layout_tourist:
                startWeiboLogin();
                break;
            // Request code 2 is the one onActivityResult matches to pick up the newly bound
            // number.
            case R.id.mobile_layout:
                BindPhoneActivity.start(activity, 2);
                break;
            case R.id.iv_tishi_close:
                // INVISIBLE hides the tip but keeps its space in the layout.
                tipLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_get_phone_code:
                requestPhoneCode();
                break;
            case R.id.tv_bind:
                submitPhoneBind();
                break;
        }
    }

    /**
     * 提交手机号和验证码进行绑定
     */
    private void submitPhoneBind() {
        // Same flow as BindPhoneActivity.submitBind: the phone is kept in the field, an empty
        // phone is reported before an empty code, and the result goes to BindThirdPhoneSubscriber.
        phoneNumber = phoneEdit.getText().toString();
        String codeStr = codeEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(codeStr)) {
            if (TextUtils.isEmpty(phoneNumber)) {
                showToast("请输入手机号码");
            } else {
                showToast("请输入验证码");
            }
            return ;
        }
        rx.Subscription subscription = SecondaryApiClient.getInstance().getRetrofit().create(ReaderApi.class)
                .loginByVerifyCode("moblieLoginOrBind", phoneNumber, codeStr, 2)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper)
                .subscribe(new BindThirdPhoneSubscriber(this));
        subscriptions.add(subscription);
    }

    /**
     * 发起获取验证码的网络请求
     */
    private void requestPhoneCode() {
        final String phone = phoneEdit.getText().toString();
        // An invalid number returns before the button is disabled, so the user can retry at once.
        if (!ClickThrottle.isValidPhone(phone)) {
            Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return ;
        }

        //倒计时按钮不可用
        getCodeButton.setEnabled(false);

        //验证码输入框获取焦点
        codeEdit.requestFocus();
        codeEdit.setFocusable(true);
        codeEdit.setFocusableInTouchMode(true);

        //请求网络
        rx.Subscription subscription = SecondaryApiClient.getInstance().getRetrofit().create(ReaderApi.class)
                .sendVerifyCode("sendMessage", phone)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper)
                .subscribe(new BindThirdSendCodeSubscriber(this));
        subscriptions.add(subscription);
    }

    /**
     * Posts message 2 to the countdown handler; onDestroy removes messages with the same what.
     */
    final void notifyCountdown() {
        handler.sendEmptyMessage(2);
    }

    private void startWeixinLogin() {
        // Created on the first WeChat tap and reused afterwards, so one helper serves the screen
        // and onDestroy releases it.
        if (wxLoginHelper == null) {
            wxLoginHelper = new WeChatLoginHelper(this);
        }
        wxLoginHelper.startWeChatLogin();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onThirdWXLoginSuccess(OnThirdWXLoginSuccess onThirdWXLoginSuccess) {
        // Logs the name of the delivering thread, which ThreadMode.MAIN makes the main thread.
        Log.d("jdoe", "jdoe ===" + Thread.currentThread().getName());
        bindWeixinAccount(onThirdWXLoginSuccess);
    }

    private void startQqLogin() {
        // The result arrives later as an OnThirdQQLoginSuccess event, handled by
        // onThirdQQLoginSuccess.
        IntentNavigator.openQqLogin(this);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onThirdQQLoginSuccess(OnThirdQQLoginSuccess onThirdQQLoginSuccess) {
        bindQqAccount(onThirdQQLoginSuccess);
    }

    private void startWeiboLogin() {
        // The result arrives later as an OnThirdWBLoginSuccess event, handled by
        // onThirdWBLoginSuccess.
        IntentNavigator.openWbLogin(this);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onThirdWBLoginSuccess(OnThirdWBLoginSuccess onThirdWBLoginSuccess) {
        bindWeiboAccount(onThirdWBLoginSuccess);
    }

    /**
     * Sends both the event's json and its openId, while the Weibo and WeChat binds send only json.
     */
    private void bindQqAccount(OnThirdQQLoginSuccess onThirdQQLoginSuccess) {
        rx.Subscription subscription = SecondaryApiClient.getInstance().getRetrofit().create(ReaderApi.class)
                .loginWithJsonAndOpenId("qqLoginOrBind", onThirdQQLoginSuccess.json, onThirdQQLoginSuccess.openId, 2)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper)
                .subscribe(new QqBindSubscriber(this));
        subscriptions.add(subscription);
    }

    private void bindWeiboAccount(OnThirdWBLoginSuccess onThirdWBLoginSuccess) {
        rx.Subscription subscription = SecondaryApiClient.getInstance().getRetrofit().create(ReaderApi.class)
                .loginWithJson("wbLoginOrBind", onThirdWBLoginSuccess.json, 2)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper)
                .subscribe(new WeiboBindSubscriber(this));
        subscriptions.add(subscription);
    }

    private void bindWeixinAccount(OnThirdWXLoginSuccess onThirdWXLoginSuccess) {
        rx.Subscription subscription = SecondaryApiClient.getInstance().getRetrofit().create(ReaderApi.class)
                .postLoginJson("wxLoginOrBind", onThirdWXLoginSuccess.json, 2)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper)
                .subscribe(new WeixinBindSubscriber(this));
        subscriptions.add(subscription);
    }

    @Override
    public void onRefresh() {
        // Only schedules message 0 for two seconds later; refreshHandler does the refresh work
        // itself.
        refreshHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Does nothing when no user is logged in, so this screen only opens for a logged-in account.
     */
    public static void start(Activity activity, boolean isTourist) {
        AppSettings appSettings = AppSettings.getInstance();
        if (!appSettings.isLoggedIn()) {
            return ;
        }
        Intent intent = new Intent(activity, BindThirdActivity.class);
        intent.putExtra("tourist", isTourist);
        activity.startActivity(intent);
    }

    /**
     * Keeps the first start characters and everything from index end on, and writes one star for
     * each index from start+1 through end, which is end-start stars when end lies after start and
     * before the length. For "13812345678" with start 3 and end 9 it gives "(" + "138" + six stars
     * + "78" + ")" = "(138******78)". phoneNum must hold at least start characters and end must
     * not exceed its length, or substring throws.
     */
    public static String maskPhone(String phoneNum, int start, int end) {
        StringBuilder sb = new StringBuilder("(");
        sb.append(phoneNum.substring(0, start));

        for (int i = start + 1, len = phoneNum.length(); i < len; i++) {
            sb.append("*");
            if (i == end) {
                break;
            }
        }
        sb.append(phoneNum.substring(end, phoneNum.length()));
        sb.append(")");
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the BindPhoneActivity result (request code 2) that carries RESULT_OK and
        // data; an empty "phone" extra leaves the mobile row unchanged.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            String phoneNumber = data.getStringExtra("phone");
            if (!TextUtils.isEmpty(phoneNumber)) {
                updateMobileState(true, phoneNumber);
            }
        }
    }
}
