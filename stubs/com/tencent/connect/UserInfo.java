package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent QQ SDK's UserInfo: answers the signed-in account's user info
 * (its open id as nickname) in place of QQ's get_user_info service.
 */
public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		try {
			listener.onComplete(new JSONObject().put("ret", 0).put("nickname", token.openId));
		} catch (JSONException e) {
			listener.onError(new UiError(e.getMessage()));
		}
	}
}
