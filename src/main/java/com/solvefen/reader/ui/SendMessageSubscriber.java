/*
 * Handles the reply to a request for a verification code. A failure at any level re-enables the
 * get-code button so the user can try again. The countdown starts only when the inner code is 200.
 */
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
        // The button is re-enabled so a failed request does not leave it disabled.
        activity.getCodeButton.setEnabled(true);
        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(Object o) {
        handleSendMessageResult((RequestResult) o);
    }

    public void handleSendMessageResult(RequestResult result) {
        // Four checks must pass first: a result is present, it has a status, the status code is 0,
        // and there is data. The toast shows the server's message only when a status exists.
        if (result == null || result.status == null
                || result.status.code != 0
                || result.data == null) {
            activity.getCodeButton.setEnabled(true);
            if (result == null || result.status == null) {
                activity.showToast("");
            } else {
                activity.showToast(result.status.message);
            }
            return;
        }

        SendMessageDomain domain = (SendMessageDomain) result.data;
        if (domain != null && domain.data != null) {
            activity.showToast(domain.data.msg);
            // There are two status levels: the outer code must be 0, and the inner code must be
            // 200. Any other inner code, for example 500, shows its message and re-enables the
            // button.
            if (domain.data.code != 200) {
                activity.getCodeButton.setEnabled(true);
            } else {
                // tickCountdown is reached only on full success, and the button stays disabled
                // while the countdown runs.
                activity.tickCountdown();
            }
        } else {
            activity.getCodeButton.setEnabled(true);
        }
    }
}
