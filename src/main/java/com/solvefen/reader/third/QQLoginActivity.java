/*
 * Runs a QQ login with no layout of its own: initViews creates the Tencent client and the handler,
 * then starts login at once. The auth listener passes the token response to handleLoginResponse
 * and then calls requestUserInfo. The user-info listener forwards its reply through the handler to
 * handleUserInfo, which posts an OnThirdQQLoginSuccess event and finishes. Cancels, SDK errors and
 * null or empty responses end the activity through finishOnFailure, without any result event.
 */
package com.solvefen.reader.third;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.eventbus.OnThirdQQLoginSuccess;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QQLoginActivity extends BaseActivity {

    private Tencent tencentApi;
    Handler handler;
    /**
     * Created during field initialization, before tencentApi exists; it touches the activity only
     * once SDK callbacks arrive.
     */
    IUiListener uiListener = new QQLoginAuthListener(this);

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        handler = new QQLoginHandler(this);
        startLogin();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {

    }

    private void startLogin() {
        try {
            // Logging out an existing session first makes login start from a fresh authorization
            // instead of reusing the stored one.
            if (tencentApi.isSessionValid()) {
                tencentApi.logout(this);
            }
            tencentApi.login(this, "all", uiListener);
        } catch (Throwable e) {
            e.printStackTrace();
            finishOnFailure();
        }
    }

    final void finishOnFailure() {
        finish();
    }

    public void handleLoginResponse(JSONObject response) {
        try {
            // getString throws if a key is missing, which lands in the catch and finishes the
            // activity.
            String token = response.getString("access_token");
            String expires = response.getString("expires_in");
            String openId = response.getString("openid");
            // Hand the received token and open id over to the SDK
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                tencentApi.setAccessToken(token, expires);
                tencentApi.setOpenId(openId);
            }
        } catch (Exception e) {
            finishOnFailure();
        }
    }

    final void requestUserInfo() {
        // If the session is not valid, nothing is requested and the activity stays open.
        if (tencentApi != null && tencentApi.isSessionValid()) {
            IUiListener listener = new QQLoginUiListener(this);
            new UserInfo(this, tencentApi.getQQToken())
                    .getUserInfo(listener);
        }
    }

    final void handleUserInfo(JSONObject response) {
        try {
            String openId = tencentApi.getOpenId();
            String json = response.toString();
            postLoginSuccess(openId, json);
        } catch (Exception e) {
            e.printStackTrace();
            finishOnFailure();
        }
    }

    private void postLoginSuccess(String openId, String json) {
        EventBus.getDefault().post(new OnThirdQQLoginSuccess(openId, json));
        finish();
    }
}
