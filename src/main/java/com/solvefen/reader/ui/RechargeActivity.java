/*
 * Recharge screen: it shows the user's balance and a grid of recharge tiers fetched from the
 * server, and lets the user pick WeChat or Alipay. It then asks the server for an order for the
 * chosen tier and hands that order to the matching payment SDK. Each network call runs on the io
 * scheduler, is observed on the main thread, passes through ResponseMappers.mapper and ends in its
 * own subscriber; its Subscription is kept in subscriptions until onDestroy. Payment results come
 * back by two routes: Alipay results as a Message in onMessage, and WeChat results as EventBus
 * events. A success on either route reloads the balance with autoBuy set to true.
 */
package com.solvefen.reader.ui;

import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.EnvUtils;
import com.solvefen.reader.R;
import com.solvefen.reader.annotations.ViewFindById;
import com.solvefen.reader.annotations.ViewOnClick;
import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.compress.ApiConfig;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.compress.DensityUtils.ScreenUtils;
import com.solvefen.reader.compress.Logger;
import com.solvefen.reader.compress.NetworkUtil;
import com.solvefen.reader.compress.ToastUtils;
import com.solvefen.reader.domain.RechargeMoneyDomain;
import com.solvefen.reader.domain.WXPayInfo;
import com.solvefen.reader.eventbus.OnAliPayRechargeFail;
import com.solvefen.reader.eventbus.OnAliPayRechargeSuccess;
import com.solvefen.reader.eventbus.OnWXRechargeFail;
import com.solvefen.reader.eventbus.OnWXRechargeSuccess;
import com.solvefen.reader.network.ApiClient;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.ResponseMappers;
import com.solvefen.reader.shelf.RechargeMoneyAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值中心
 */

public class RechargeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = RechargeActivity.class.getSimpleName();

    @ViewFindById(R.id.weixin_layout)
    private RelativeLayout weixinLayout;
    @ViewFindById(R.id.zhifubao_layout)
    private RelativeLayout zhifubaoLayout;


    @ViewFindById(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @ViewFindById(R.id.recharge_value_grid)
    private GridView rechargeValueGrid;

    RechargeMoneyAdapter adapter;

    @ViewFindById(R.id.tv_user_money)
    TextView userMoneyText;

    @ViewFindById(R.id.error_layout)
    private View errorLayout;

    private IWXAPI wxApi;

    boolean needClosePage;//是否需要关闭当前页面

    int type;

    /**
     * -1 means no tier is chosen, and submitRecharge shows a toast and stops while it holds this
     * value; any other value is sent as-is to the order APIs.
     */
    public int selectedIndex = -1;

    // 1：微信支付 2：支付宝支付
    public int payType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    /**
     * Every request started here adds its Subscription, and onDestroy unsubscribes them all so no
     * result reaches a finished activity.
     */
    private List<rx.Subscription> subscriptions = new LinkedList<rx.Subscription>();

    @Override
    protected void initViews() {
        Logger.debugWithTag(TAG, "initView");
        // In debug builds the Alipay SDK is switched to its sandbox environment before any payment
        // can start.
        if (ApiConfig.debug) {
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        }
        ScreenUtils.applyStatusBar(this);

        // The same app id string is used for registration here and as PayReq.appId in
        // sendWxPayRequest, so the two must match.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // Registration is needed for the @Subscribe WeChat result handlers below; onDestroy undoes
        // it.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.accout)).setText(AppSettings.getInstance().getUserInfo().name);

        injectClickListeners();

        swipeRefreshLayout.setOnRefreshListener(this);

        //充值档位列表
        adapter = new RechargeMoneyAdapter(this, moneyList);
        rechargeValueGrid.setAdapter(adapter);
        rechargeValueGrid.setOnItemClickListener(new RechargeItemClickListener(this));

        //默认选择 微信
        selectWeixinPay();

        // This check only reveals the error panel; retry() hides it again once the network is
        // back.
        if (!NetworkUtil.isNetworkAvailable()) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the loading indicator and fetches the sidebar info, which RechargeBalanceSubscriber
     * receives together with autoBuy. Plain loads pass false, and the handlers for a reported
     * payment success pass true.
     */
    private void loadBalance(boolean autoBuy) {
        showLoading();
        ReaderApi api = ApiClient.getInstance().getRetrofit().create(ReaderApi.class);

        rx.Subscription sub = api.getSidebarInfo().subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper)
                .subscribe(new RechargeBalanceSubscriber(this, autoBuy));
        subscriptions.add(sub);
    }

    /**
     * Fetches the recharge tiers without showing the loading indicator; RechargeMoneySubscriber
     * receives the result.
     */
    private void loadRechargeList() {
        ReaderApi api = ApiClient.getInstance().getRetrofit().create(ReaderApi.class);
        rx.Subscription sub = api.getPayItems().subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper)
                .subscribe(new RechargeMoneySubscriber(this));
        subscriptions.add(sub);
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.common_title)).setText("充值");
    }

    @Override
    protected void initListeners() {
        // bNeedClosePage arrives as a string, not a boolean extra. Boolean.parseBoolean gives true
        // only for "true" in any letter case, and false for null or any other text, so "yes"
        // becomes false.
        String needClosePageString = getIntent().getStringExtra("bNeedClosePage");
        type = getIntent().getIntExtra("type", 0);
        try {
            needClosePage = Boolean.parseBoolean(needClosePageString);
        } catch (Exception localException) {
            localException.printStackTrace();
            needClosePage = false;
        }

        // Balance and tier list load side by side, and onRefresh repeats the same pair.
        loadBalance(false);
        loadRechargeList();
    }

    @Override
    public void onRefresh() {
        loadBalance(false);
        loadRechargeList();
    }


    /**
     * payType and the two row backgrounds change together, so the highlighted row matches the
     * method submitRecharge will use.
     */
    private void selectWeixinPay() {
        payType = 1;
        weixinLayout.setBackgroundResource(R.drawable.pay_selected_bg);
        zhifubaoLayout.setBackgroundResource(R.drawable.bg_rect_white_with_gray_d9d9d9_stroke);
    }

    private void selectZhifubaoPay() {
        payType = 2;
        weixinLayout.setBackgroundResource(R.drawable.bg_rect_white_with_gray_d9d9d9_stroke);
        zhifubaoLayout.setBackgroundResource(R.drawable.pay_selected_bg);
    }

    List<RechargeMoneyDomain> moneyList = new ArrayList<>();


    /**
     * Creates a server order for the selected tier under the current payType; WxPaySubscriber or
     * AlipayOrderSubscriber receives the result. A payType other than 1 or 2 does nothing.
     */
    final void submitRecharge() {
        if (selectedIndex == -1) {
            ToastUtils.showShort("请选择一个充值档位");
            return;
        }

        if (payType == 1) {
            //微信支付
            showLoading();

            ReaderApi api = ApiClient.getInstance().getRetrofit().create(ReaderApi.class);
            rx.Subscription sub = api.createWxOrder(selectedIndex).subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMap(ResponseMappers.mapper)
                    .subscribe(new WxPaySubscriber(this));
            subscriptions.add(sub);
        } else if (payType == 2) {
            //支付宝支付
            showLoading();

            ReaderApi api = ApiClient.getInstance().getRetrofit().create(ReaderApi.class);
            rx.Subscription sub = api.createAliPayOrder(selectedIndex).subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMap(ResponseMappers.mapper)
                    .subscribe(new AlipayOrderSubscriber(this));
            subscriptions.add(sub);
        }
    }


    /**
     * Builds a WeChat PayReq from the server's prepay data. The server computed the signature over
     * these fields, so they are copied unchanged, next to the fixed package value "Sign=WXPay".
     */
    void sendWxPayRequest(WXPayInfo payInfo) {
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = payInfo.partnerid;
        req.prepayId = payInfo.prepayid;
        req.nonceStr = payInfo.noncestr;
        req.timeStamp = payInfo.timestamp;
        req.packageValue = "Sign=WXPay";
        req.sign = payInfo.sign;

        wxApi.sendReq(req);
    }

    /**
     * The Alipay payment runs on a new worker thread through AlipayPayRunnable, which keeps that
     * work off the main thread.
     */
    final void payWithAlipay(String orderInfo) {
        AlipayPayRunnable payRunnable = new AlipayPayRunnable(this, orderInfo);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // Only messages with what 1 are handled here, and their obj must be a Map of result fields
        // that holds resultStatus.
        if (msg.what != 1) {
            return;
        }
        Map<String, String> resultObj = (Map) msg.obj;
        String resultStatus = resultObj.get("resultStatus");
        // resultStatus "9000" is the one value treated as success: it posts the success event and
        // reloads the balance with autoBuy true. Any other status posts the failure event.
        if (resultStatus.equals("9000")) {
            ToastUtils.showShort("充值成功");
            org.greenrobot.eventbus.EventBus.getDefault().post(new OnAliPayRechargeSuccess());
            loadBalance(true);
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(new OnAliPayRechargeFail());
            String memo = resultObj.get("memo");
            ToastUtils.showShort("充值失败");
        }
    }

    /**
     * WeChat payment results arrive as EventBus events on the main thread. Success reloads the
     * balance with autoBuy true, mirroring the Alipay path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXRechargeSuccess(OnWXRechargeSuccess event) {
        ToastUtils.showShort("充值成功");
        loadBalance(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXRechargeFail(OnWXRechargeFail event) {
        ToastUtils.showShort("充值失败");
    }

    @ViewOnClick({R.id.common_back,
            R.id.zhifubao_layout,
            R.id.weixin_layout,
            R.id.error_retry_btn,
            R.id.error_network_setting_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back: //关闭
                finish();
                break;
            case R.id.weixin_layout: // 微信
                selectWeixinPay();
                break;
            case R.id.zhifubao_layout: // 支付宝
                selectZhifubaoPay();
                break;
            case R.id.error_network_setting_btn: // 设置网络
                openNetworkSettings();
                break;
            case R.id.error_retry_btn: // 点击重试
                retry();
                break;
            default:
                break;
        }
    }

    private void openNetworkSettings() {
        startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
    }

    /**
     * The retry runs only when the network is up. It hides the error panel and shows the spinner
     * by hand, because setRefreshing does not call the listener, then calls onRefresh directly.
     */
    private void retry() {
        if (NetworkUtil.isNetworkAvailable()) {
            errorLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        } else {
            ToastUtils.showShort("无网络，请检查网络状态");
        }
    }

    /**
     * Unsubscribes every pending request, then unregisters from EventBus to match the register
     * call in initViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (rx.Subscription sub : subscriptions) {
            sub.unsubscribe();
        }
        subscriptions.clear();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
}
