package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's AccessTokenKeeper: keeps the token in the app's preferences.
 */
public class AccessTokenKeeper {
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).edit()
				.putString("access_token", token.getToken()).putString("uid", token.getUid()).apply();
	}
}
