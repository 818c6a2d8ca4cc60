/*
 * Receives the QQ user-info reply and forwards it to the activity's handler as a message with what
 * 0, so handleUserInfo runs on the handler's thread rather than inside this callback. Cancel and
 * error finish the activity.
 */
package com.solvefen.reader.third;

import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QQLoginUiListener implements IUiListener {
    final QQLoginActivity activity;

    QQLoginUiListener(QQLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.finishOnFailure();
    }

    @Override
    public void onError(UiError e) {
        activity.finishOnFailure();
    }

    @Override
    public void onComplete(Object message) {
        Message msg = new Message();
        msg.obj = message;
        msg.what = 0;
        activity.handler.sendMessage(msg);
    }
}
