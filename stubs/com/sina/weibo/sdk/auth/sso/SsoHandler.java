package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

/**
 * Stand-in for the Weibo SDK's SsoHandler. No Weibo app is here: authorize signs in the account
 * named by the system property stub.signin.account (uid = that name) and answers as a user who
 * cancelled when it is unset. It answers at once, so authorizeCallBack has nothing left to do.
 */
public class SsoHandler {
	public SsoHandler(Activity activity) {
	}

	public void authorize(WbAuthListener listener) {
		String account = System.getProperty("stub.signin.account");
		if (account == null) {
			listener.cancel();
		} else {
			listener.onSuccess(new Oauth2AccessToken("wb-" + account, account));
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
