/*
 * Handles the reply to a QQ bind request from BindThirdActivity, updating the QQ row only when the
 * reply has a non-negative status.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.compress.ToastUtils;
import com.solvefen.reader.domain.LoginInfo;
import com.solvefen.reader.network.HttpClientFactory;
import com.solvefen.reader.network.RequestResult;

import rx.Subscriber;

/**
 * Marks the QQ row bound, which also shows the normal layout; a negative status shows the
 * server's message.
 */
class QqBindSubscriber extends Subscriber {
    final BindThirdActivity activity;

    QqBindSubscriber(BindThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Transport errors toast the text from HttpClientFactory and leave the row unchanged.
        ToastUtils.showShort(HttpClientFactory.getErrorMessage(e));
    }

    @Override
    public void onNext(Object o) {
        LoginInfo loginInfo = (LoginInfo) ((RequestResult) o).data;
        // A reply without data is ignored silently.
        if (loginInfo == null) {
            return;
        }
        if (loginInfo.status < 0) {
            activity.showToast(loginInfo.message);
            return;
        }
        // Status 0 counts as success here.
        activity.updateQqState(true);
    }
}
