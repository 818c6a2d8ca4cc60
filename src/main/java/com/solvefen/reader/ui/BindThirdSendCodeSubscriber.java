/*
 * Handles the reply to an SMS code request from BindThirdActivity; every path except code 200
 * enables the get-code button again.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.compress.ToastUtils;
import com.solvefen.reader.domain.SendMessageDomain;
import com.solvefen.reader.network.HttpClientFactory;
import com.solvefen.reader.network.RequestResult;

import rx.Subscriber;

/**
 * Shows the SMS reply; code 200 starts the countdown, anything else enables the button again.
 */
class BindThirdSendCodeSubscriber extends Subscriber {
    final BindThirdActivity activity;

    BindThirdSendCodeSubscriber(BindThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // An error enables the button so the user can ask again.
        activity.getCodeButton.setEnabled(true);
        ToastUtils.showShort(HttpClientFactory.getErrorMessage(e));
    }

    @Override
    public void onNext(Object o) {
        SendMessageDomain domain = (SendMessageDomain) ((RequestResult) o).data;
        // A missing body counts as a failure and shows no message.
        if (domain == null || domain.data == null) {
            activity.getCodeButton.setEnabled(true);
            return;
        }
        activity.showToast(domain.data.msg);
        // Only code 200 skips enabling the button, leaving it to the countdown started by
        // notifyCountdown.
        if (domain.data.code == 200) {
            activity.notifyCountdown();
        } else {
            activity.getCodeButton.setEnabled(true);
        }
    }
}
