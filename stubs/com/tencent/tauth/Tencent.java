package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent QQ SDK's Tencent (members in the short names the app calls them by).
 * No QQ app is here: login signs in the account named by the system property stub.signin.account
 * (open id = that name) and answers as a user who cancelled when it is unset.
 */
public class Tencent {
	private final QQToken token = new QQToken();

	/** createInstance */
	public static Tencent a(String appId, Context context) {
		return new Tencent();
	}

	/** isSessionValid */
	public boolean a() {
		return token.accessToken != null && token.openId != null && System.currentTimeMillis() < token.expiresAt;
	}

	/** logout */
	public void a(Context context) {
		token.accessToken = null;
		token.openId = null;
	}

	/** login */
	public int a(Activity activity, String scope, IUiListener listener) {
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

	/** setAccessToken */
	public void a(String accessToken, String expiresIn) {
		token.accessToken = accessToken;
		token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	/** setOpenId */
	public void a(String openId) {
		token.openId = openId;
	}

	/** getOpenId */
	public String c() {
		return token.openId;
	}

	/** getQQToken */
	public QQToken d() {
		return token;
	}
}
