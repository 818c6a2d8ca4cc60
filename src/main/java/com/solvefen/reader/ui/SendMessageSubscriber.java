package com.solvefen.reader.ui;

import android.widget.Toast;

import com.solvefen.reader.domain.SendMessageDomain;
import com.solvefen.reader.network.RequestResult;

import rx.Subscriber;

class SendMessageSubscriber extends Subscriber {

    final LoginActivity activity;

    SendMessageSubscriber(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.getCodeButton.setEnabled(true);
        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(Object o) {
        handleSendMessageResult((RequestResult) o);
    }

    public void handleSendMessageResult(RequestResult objectRequestResult) {
        if (objectRequestResult == null || objectRequestResult.status == null
                || objectRequestResult.status.code != 0
                || objectRequestResult.data == null) {
            activity.getCodeButton.setEnabled(true);
            if (objectRequestResult == null || objectRequestResult.status == null) {
                activity.showToast("");
            } else {
                activity.showToast(objectRequestResult.status.message);
            }
            return;
        }

        SendMessageDomain caeSendMessage = (SendMessageDomain) objectRequestResult.data;
        if (caeSendMessage != null && caeSendMessage.data != null) {
            activity.showToast(caeSendMessage.data.msg);
            if (caeSendMessage.data.code != 200) {
                activity.getCodeButton.setEnabled(true);
            } else {
                activity.tickCountdown();
            }
        } else {
            activity.getCodeButton.setEnabled(true);
        }
    }
}
