/*
 * Receives the Weibo SSO outcome. Success hands the token to WeiboTokenSaveTask on the UI thread,
 * while cancel and failure show a toast and finish the activity.
 */
package com.solvefen.reader.third;

import com.solvefen.reader.compress.ToastUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

class WeiboAuthListener implements WbAuthListener {
    final WBLoginActivity activity;

    WeiboAuthListener(WBLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Oauth2AccessToken accessToken) {
        // Posting keeps the token save and the thread start on the UI thread, whichever thread the
        // SDK calls back on.
        activity.runOnUiThread(new WeiboTokenSaveTask(this, accessToken));
    }

    @Override
    public void cancel() {
        ToastUtils.showShort("取消授权");
        activity.finishOnFailure();
    }

    @Override
    public void onFailure(WbConnectErrorMessage errorMessage) {
        ToastUtils.showShort(errorMessage.getErrorMessage());
        activity.finishOnFailure();
    }
}
