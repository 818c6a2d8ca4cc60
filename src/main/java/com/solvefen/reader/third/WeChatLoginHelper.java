/*
 * Drives WeChat login for a host activity. startWeChatLogin registers the app and sends a SendAuth
 * request; if WeChat is not installed, it shows a toast and opens the download page instead. The
 * authorization code comes back as an OnGetWXCodeSuccess event on the EventBus, which the
 * constructor subscribes to. A worker thread then exchanges the code for a token and fetches the
 * profile over HttpURLConnection, posting OnThirdWXLoginSuccess with the raw profile JSON or
 * showing a failure toast. release unregisters from the bus and interrupts the worker.
 */
package com.solvefen.reader.third;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.solvefen.reader.compress.ToastUtils;
import com.solvefen.reader.eventbus.OnGetWXCodeSuccess;
import com.solvefen.reader.eventbus.OnThirdWXLoginSuccess;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;

public class WeChatLoginHelper {

    private String tag;
    private Activity activity;
    private IWXAPI api;
    /**
     * Holds the most recent worker; each new code replaces it, and release interrupts only this
     * one.
     */
    Thread loginThread;
    private List<Subscription> subscriptions = new LinkedList<>();

    public WeChatLoginHelper(Activity activity) {
        this.activity = activity;
        this.tag = this.getClass().getName();
        EventBus.getDefault().register(this);
    }

    public void release() {
        for (Subscription s : subscriptions) {
            s.unsubscribe();
        }
        subscriptions.clear();
        EventBus.getDefault().unregister(this);
        if (loginThread != null) {
            loginThread.interrupt();
        }
    }


    /**
     * Returns true once the request is sent; the login result arrives later through
     * onGetWXCodeSuccess, not through this value.
     */
    public boolean startWeChatLogin() {
        registerApp();
        if (api.isWXAppInstalled()) {
            sendAuthRequest();
            return true;
        } else {
            ToastUtils.showShort("微信尚未安装，请安装微信");
            openDownloadPage();
            return false;
        }
    }

    private void openDownloadPage() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com/"));
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShort("您没有安装浏览器");
        }
    }

    /**
     * The API object is created once and reused, but registerApp runs on every login attempt.
     */
    private void registerApp() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        }
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = activity.getPackageName();
        api.sendReq(req);
    }

    @Subscribe
    public void onGetWXCodeSuccess(OnGetWXCodeSuccess event) {
        requestAccessTokenAsync(event.code);
    }

    /**
     * Blocking, so it runs on the worker thread. It reads the whole body only on HTTP 200, then
     * chains straight into fetchUserInfo on the same thread. A non-200 status or any exception
     * shows the failure toast.
     */
    final void requestAccessToken(String code) {
        // The base URL can be overridden through the reader.wechatApiUrl system property.
        String url =
                System.getProperty("reader.wechatApiUrl", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
                        + code + "&grant_type=authorization_code";
        try {
            URL httpUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
            // Only the connect timeout is set; reading the body uses the connection's default read
            // timeout.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            int responseCode = conn.getResponseCode();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                int len;
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                is.close();
                JSONObject json = JSONObject.parseObject(new String(baos.toByteArray()));
                String accessToken = json.getString("access_token");
                String openId = json.getString("openid");
                String unionId = json.getString("unionid");
                fetchUserInfo(accessToken, openId, unionId);
            } else {
                notifyLoginFailed();
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            notifyLoginFailed();
        }

    }

    /**
     * Returns immediately; the whole token-and-profile chain runs on the new thread.
     */
    public void requestAccessTokenAsync(final String code) {

        loginThread = new Thread(new WeChatAccessTokenTask(this, code));
        loginThread.start();
    }

    /**
     * Runs on the worker thread right after the token exchange and uses its token and openId.
     */
    private void fetchUserInfo(String accessToken, String openId, String unionId) {
        String userInfoUrl =
                System.getProperty("reader.wechatApiUrl", "https://api.weixin.qq.com") + "/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
        try {
            URL httpUrl = new URL(userInfoUrl);
            HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            int responseCode = conn.getResponseCode();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                int len;
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                is.close();
                String json = new String(baos.toByteArray());
                // The parse result is discarded. Malformed JSON throws into the catch and reports
                // failure, and otherwise the unparsed string is posted.
                JSONObject.parseObject(json);
                postLoginSuccess(json);
            } else {
                notifyLoginFailed();
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            notifyLoginFailed();
        }
    }

    /**
     * EventBus delivers this on the worker thread unless the subscriber requests another thread
     * mode.
     */
    private void postLoginSuccess(String json) {
        EventBus.getDefault().post(new OnThirdWXLoginSuccess(json));
    }

    /**
     * The toast has to appear on the UI thread, so the task is posted to the activity.
     */
    private void notifyLoginFailed() {

        activity.runOnUiThread(new WeChatLoginFailedTask(this));

    }

}
