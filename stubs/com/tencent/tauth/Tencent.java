package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent QQ SDK's Tencent.
 * No QQ app is here: login signs in the account named by the system property stub.signin.account
 * (open id = that name) and answers as a user who cancelled when it is unset.
 */
public class Tencent {
	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return token.accessToken != null && token.openId != null && System.currentTimeMillis() < token.expiresAt;
	}

	public void logout(Context context) {
		token.accessToken = null;
		token.openId = null;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		String account = System.getProperty("stub.signin.account");
		if (account == null) {
			listener.onCancel();
			return 0;
		}
		try {
			listener.onComplete(new JSONObject().put("access_token", "qq-" + account)
					.put("expires_in", "7776000").put("openid", account));
		} catch (JSONException e) {
			listener.onError(new UiError(e.getMessage()));
		}
		return 0;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.accessToken = accessToken;
		token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		token.openId = openId;
	}

	public String getOpenId() {
		return token.openId;
	}

	public QQToken getQQToken() {
		return token;
	}
}
