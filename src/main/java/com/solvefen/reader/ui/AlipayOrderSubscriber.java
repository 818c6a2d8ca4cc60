/*
 * Rx subscriber for the Alipay order request. Each outcome first hides the activity's loading
 * view. An error then shows a toast with the HttpClientFactory message, and a reply with an order
 * string goes on to payWithAlipay.
 */
package com.solvefen.reader.ui;

import android.text.TextUtils;

import com.solvefen.reader.compress.ToastUtils;
import com.solvefen.reader.domain.AliPayInfo;
import com.solvefen.reader.network.HttpClientFactory;
import com.solvefen.reader.network.RequestResult;

import rx.Subscriber;

/**
 * Receives the Alipay order and hands its order string to the Alipay payment.
 */
class AlipayOrderSubscriber extends Subscriber {
    final RechargeActivity activity;

    AlipayOrderSubscriber(RechargeActivity activity) {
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
        activity.hideLoading();
        // The raw Subscriber type makes both casts needed; a reply of another type throws
        // ClassCastException.
        AliPayInfo info = (AliPayInfo) ((RequestResult) o).data;
        if (info == null || TextUtils.isEmpty(info.orderString)) {
            ToastUtils.showShort("充值信息为空");
            return;
        }
        activity.payWithAlipay(info.orderString);
    }
}
