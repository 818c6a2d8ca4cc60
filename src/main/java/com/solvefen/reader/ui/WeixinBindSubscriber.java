/*
 * Handles the reply to a WeChat bind request from BindThirdActivity; the Weixin row changes only
 * when the reply has data and a status of 0 or more.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.compress.ToastUtils;
import com.solvefen.reader.domain.LoginInfo;
import com.solvefen.reader.network.HttpClientFactory;
import com.solvefen.reader.network.RequestResult;

import rx.Subscriber;

/**
 * Marks the WeChat row bound; a negative status shows the server's message.
 */
class WeixinBindSubscriber extends Subscriber {
    final BindThirdActivity activity;

    WeixinBindSubscriber(BindThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Request failures only toast the error text.
        ToastUtils.showShort(HttpClientFactory.getErrorMessage(e));
    }

    @Override
    public void onNext(Object o) {
        LoginInfo loginInfo = (LoginInfo) ((RequestResult) o).data;
        // A reply without data is dropped without a message.
        if (loginInfo == null) {
            return;
        }
        if (loginInfo.status < 0) {
            activity.showToast(loginInfo.message);
            return;
        }
        // Only the bound flag is set; no account details are passed.
        activity.updateWeixinState(true);
    }
}
