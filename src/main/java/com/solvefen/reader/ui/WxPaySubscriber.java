/*
 * Takes the WeChat Pay order response and passes its params to the recharge screen to start the
 * payment.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.domain.WXPayInfoHolder;
import com.solvefen.reader.network.HttpClientFactory;
import com.solvefen.reader.network.RequestResult;
import com.solvefen.reader.compress.ToastUtils;

import rx.Subscriber;

class WxPaySubscriber extends Subscriber {
    final RechargeActivity activity;

    WxPaySubscriber(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.hideLoading();
        ToastUtils.showShort(HttpClientFactory.getErrorMessage(e));
    }

    @Override
    public void onNext(Object o) {
        handleWxPay((RequestResult)o);
    }

    public void handleWxPay(RequestResult result) {
        // Loading is hidden on every path, including errors and empty responses. A null holder or
        // null params shows a toast, and no payment request is sent.
        activity.hideLoading();
        WXPayInfoHolder wxPayInfoHolder = (WXPayInfoHolder)result.data;
        if(wxPayInfoHolder == null || wxPayInfoHolder.params == null) {
            ToastUtils.showShort("充值信息为空");
            return;
        }

        activity.sendWxPayRequest(wxPayInfoHolder.params);
    }
}
