/*
 * Handles the reply to a password login. onNext casts the item to RequestResult, and
 * handleLoginResult checks the outer status, then the LoginInfo payload. A full account saves its
 * token, opens MainActivity2 and clears the cached books. A tourist account gets the bind dialog
 * with its token. A failure shows a toast.
 */
package com.solvefen.reader.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.compress.NetworkUtil;
import com.solvefen.reader.compress.SingleToast;
import com.solvefen.reader.domain.LoginInfo;
import com.solvefen.reader.network.RequestResult;

import rx.Subscriber;

class LoginPswResultSubscriber extends Subscriber {

    final LoginPswActivity activity;

    LoginPswResultSubscriber(LoginPswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        //网络未连接状态下
        if (!NetworkUtil.isNetworkAvailable()){
            // Both branches show the same toast; only the network check tells them apart.
            SingleToast.show(activity.activity,"");
        }else {
            SingleToast.show(activity.activity,"");
        }
    }

    @Override
    public void onNext(Object o) {
        handleLoginResult((RequestResult) o);
    }

    public void handleLoginResult(RequestResult result) {
        // With no result or no status there is nothing to read, so a toast is shown and nothing
        // else happens.
        if (result == null || result.status == null) {
            activity.showToast("");
            return;
        }
        // The cast happens before the status code is checked. A null payload sends the result to
        // the last branch, which shows status.message.
        LoginInfo loginInfo = (LoginInfo) result.data;
        if (result.status.code == 0 && loginInfo != null) {
            // A negative LoginInfo.status is a login refusal, and the server's message is shown to
            // the user.
            if (loginInfo.status < 0) {
                activity.showToast(loginInfo.message);
            } else {
                // With an empty token the method returns with no toast and no navigation.
                if (TextUtils.isEmpty(loginInfo.token)) {
                    return;
                }
                // Tourist 0 is a full account and takes the saved-token path; any other value
                // opens the bind dialog with the token, for example tourist 1.
                if (loginInfo.tourist == 0) {
                    ReaderApplication.getInstance().updateToken(loginInfo.token);
                    activity.showToast("");
                    activity.startActivity(new Intent(activity, MainActivity2.class));
                    //清除缓存章节数据
                    LoginPswActivity.clearCachedBooks(activity.getApplicationContext());
                } else {
                    activity.showBindDialog(loginInfo.token);
                }
            }
        } else {
            activity.showToast(result.status.message);
        }
    }
}
