/*
 * Shared IUiListener for QQ callbacks. Cancel and error finish the activity, and error also shows
 * the SDK's error detail as a toast. onComplete filters out null or empty responses before handing
 * a JSONObject to onJsonResult, which subclasses override.
 */
package com.solvefen.reader.third;

import com.solvefen.reader.compress.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QQLoginBaseListener implements IUiListener {
    final QQLoginActivity activity;

    QQLoginBaseListener(QQLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.finishOnFailure();
    }

    @Override
    public void onError(UiError e) {
        ToastUtils.showShort(e.errorDetail);
        activity.finishOnFailure();
    }

    @Override
    public void onComplete(Object response) {
        if (response == null) {
            activity.finishOnFailure();
            return;
        }
        // The cast relies on the SDK delivering a JSONObject.
        JSONObject jsonResponse = (JSONObject) response;
        if (jsonResponse.length() == 0) {
            activity.finishOnFailure();
            return;
        }
        onJsonResult(jsonResponse);
    }

    protected void onJsonResult(JSONObject response) {

    }
}
