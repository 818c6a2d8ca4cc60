/*
 * On the UI thread, stores the received Weibo token on the activity. If the session is valid, it
 * persists the token with AccessTokenKeeper and starts the user-info fetch; otherwise it finishes
 * the activity.
 */
package com.solvefen.reader.third;

import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

class WeiboTokenSaveTask implements Runnable {
    final WeiboAuthListener listener;
    final Oauth2AccessToken token;

    WeiboTokenSaveTask(WeiboAuthListener listener, Oauth2AccessToken token) {
        this.listener = listener;
        this.token = token;
    }

    @Override
    public void run() {
        // Set on the activity first because the calls below read the token back from that field.
        listener.activity.accessToken = token;
        if (listener.activity.accessToken.isSessionValid()) {
            AccessTokenKeeper.writeAccessToken(listener.activity, listener.activity.accessToken);
            listener.activity.fetchWeiboUserInfo(listener.activity.accessToken.getToken(),
                    listener.activity.accessToken.getUid());
        } else {
            listener.activity.finishOnFailure();
        }
    }
}
