/*
 * Binds a phone number to the current account in two steps: requestPhoneCode checks the number and
 * asks the server to text a code, then submitBind sends the number and the code. Each request runs
 * on the io scheduler and delivers its result on the main thread to a subscriber built with this
 * activity. Each request is also kept in subscriptions so onDestroy can cancel it. The countdown
 * handler gets message 2 through notifyCountdown, and onDestroy removes any pending one. Callers
 * open it with start and wait for a result.
 */
package com.solvefen.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvefen.reader.R;
import com.solvefen.reader.annotations.ViewFindById;
import com.solvefen.reader.annotations.ViewOnClick;
import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.network.SecondaryApiClient;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.ResponseMappers;
import com.solvefen.reader.compress.ClickThrottle;
import com.solvefen.reader.compress.DensityUtils.ScreenUtils;

import java.util.LinkedList;
import java.util.List;

public class BindPhoneActivity extends BaseActivity {
    @ViewFindById(R.id.common_title)
    TextView titleView;
    @ViewFindById(R.id.et_phone_number)
    EditText phoneEdit;
    @ViewFindById(R.id.et_phone_code)
    EditText codeEdit;
    @ViewFindById(R.id.tv_get_phone_code)
    TextView getCodeButton;

    /**
     * Every request subscription is added here, and none is removed until onDestroy unsubscribes
     * and clears them all.
     */
    private List<rx.Subscription> subscriptions = new LinkedList<>();
    int countdownSeconds = 60;
    Handler handler = new BindPhoneCountdownHandler(this);
    String phoneNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initViews() {
        ScreenUtils.setTranslucentStatus(activity);
        titleView.setText("绑定账号");
        injectClickListeners();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @ViewOnClick({R.id.tv_get_phone_code, R.id.bind, R.id.common_back})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.common_back:
                finish();
                break;
            case R.id.tv_get_phone_code:
                requestPhoneCode();
                break;
            case R.id.bind:
                submitBind();
                break;
        }
    }

    /**
     * Uses startActivityForResult, so the caller's onActivityResult gets requestCode back;
     * BindThirdActivity passes 2 and reads a "phone" extra from the result.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private void submitBind() {
        // Kept in a field rather than a local, so the number outlives this call.
        phoneNumber = phoneEdit.getText().toString();
        String codeStr = codeEdit.getText().toString();
        // An empty phone is reported before an empty code, so with both empty the user sees only
        // the phone prompt, and nothing is sent.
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
                .subscribe(new BindPhoneSubscriber(this));
        subscriptions.add(subscription);
    }


    /**
     * 发起获取验证码的网络请求
     */
    private void requestPhoneCode() {
        final String phone = phoneEdit.getText().toString();
        // An invalid number returns before the button is disabled, so the user can correct it and
        // tap again at once.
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
                .subscribe(new BindPhoneSendCodeSubscriber(this));
        subscriptions.add(subscription);
    }

    /**
     * Sends message 2 to the countdown handler; onDestroy removes that same message, so a queued
     * tick is dropped.
     */
    final void notifyCountdown() {
        handler.sendEmptyMessage(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No countdown tick or request answer reaches this screen after destroy.
        handler.removeMessages(2);
        for (rx.Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
    }
}
