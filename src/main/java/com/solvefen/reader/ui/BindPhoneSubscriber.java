package com.solvefen.reader.ui;

import android.app.Activity;
import android.content.Intent;

import com.solvefen.reader.compress.ToastUtils;
import com.solvefen.reader.domain.LoginInfo;
import com.solvefen.reader.network.HttpClientFactory;
import com.solvefen.reader.network.RequestResult;

import rx.Subscriber;

/**
 * On success returns RESULT_OK with the bound number in the "phone" extra and closes the screen;
 * a negative status shows the server's message.
 */
class BindPhoneSubscriber extends Subscriber {
    final BindPhoneActivity activity;

    BindPhoneSubscriber(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.showShort(HttpClientFactory.getErrorMessage(e));
    }

    @Override
    public void onNext(Object o) {
        LoginInfo loginInfo = (LoginInfo) ((RequestResult) o).data;
        if (loginInfo == null) {
            return;
        }
        if (loginInfo.status < 0) {
            activity.showToast(loginInfo.message);
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("phone", activity.phoneNumber));
        activity.finish();
    }
}
