/*
 * Handles the reply to a login from LoginActivity. A full account's token is saved and
 * MainActivity2 is opened, a tourist account gets the bind dialog, and a failure shows a toast.
 * Network errors show the message that HttpClientFactory builds from the throwable.
 */
package com.solvefen.reader.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.compress.ToastUtils;
import com.solvefen.reader.domain.LoginInfo;
import com.solvefen.reader.network.HttpClientFactory;
import com.solvefen.reader.network.RequestResult;

import rx.Subscriber;

class LoginResultSubscriber extends Subscriber {

    final LoginActivity activity;

    LoginResultSubscriber(LoginActivity activity) {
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
        handleLoginResult((RequestResult) o);
    }

    public void handleLoginResult(RequestResult result) {
        // Unlike the password-login handler, a null payload is also rejected here, so the later
        // cast and field reads never see null data.
        if (result == null || result.status == null
                || result.data == null) {
            activity.showToast("");
            return;
        }

        if (result.status.code == 0) {
            LoginInfo loginInfo = (LoginInfo) result.data;
            // A negative status means the login was refused, and the server's message is shown.
            if (loginInfo.status < 0) {
                activity.showToast(loginInfo.message);
                return;
            }
            // An empty token ends handling with no feedback.
            if (TextUtils.isEmpty(loginInfo.token)) {
                return;
            }
            // Only tourist 0 counts as a full account; any other value goes to binding. Unlike the
            // password flow, no cached books are cleared here.
            if (loginInfo.tourist == 0) {
                ReaderApplication.getInstance().updateToken(loginInfo.token);
                activity.showToast("");
                activity.startActivity(new Intent(activity, MainActivity2.class));
            } else {
                activity.showBindDialog(loginInfo.token);
            }
        } else {
            // A non-zero status code shows a fixed toast instead of the server's status message.
            activity.showToast("");
        }
    }
}
