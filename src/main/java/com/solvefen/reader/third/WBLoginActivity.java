/*
 * Runs a Weibo login with no layout. initViews installs the SDK with the app key, redirect URL and
 * scopes, then starts SSO authorization. The SDK reports back through onActivityResult, which is
 * forwarded to the SsoHandler. WeiboAuthListener then saves the token and calls
 * fetchWeiboUserInfo, which loads the profile on a background thread. postLoginSuccess posts
 * OnThirdWBLoginSuccess and finishes, while failures end the activity through finishOnFailure.
 */
package com.solvefen.reader.third;

import android.content.Intent;
import android.view.View;

import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.eventbus.OnThirdWBLoginSuccess;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class WBLoginActivity extends BaseActivity {

    SsoHandler ssoHandler;
    /**
     * Set by WeiboTokenSaveTask on the UI thread before the user-info fetch starts.
     */
    Oauth2AccessToken accessToken;
    protected Thread loginThread;
    private List<Subscription> subscriptions = new LinkedList<>();

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://read.example", "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog," + "invitation_write"));
        ssoHandler = new SsoHandler(this);
        startSsoLogin();
    }

    private void startSsoLogin() {
        ssoHandler.authorize(new WeiboAuthListener(this));
    }

    final void fetchWeiboUserInfo(String token, String uid) {
        // Each call replaces loginThread, so onDestroy interrupts only the latest thread.
        loginThread = new Thread(new WeiboUserInfoTask(this, token, uid));
        loginThread.start();
    }

    final void postLoginSuccess(String userInfoJson) {
        EventBus.getDefault().post(new OnThirdWBLoginSuccess(userInfoJson));
        finish();
    }

    final void finishOnFailure() {
        finish();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result is what lets the SDK deliver its authorization outcome to
        // WeiboAuthListener.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Subscription sub : subscriptions) {
            sub.unsubscribe();
        }
        subscriptions.clear();
        if (loginThread != null) {
            loginThread.interrupt();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
