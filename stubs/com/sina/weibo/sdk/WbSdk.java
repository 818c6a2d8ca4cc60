package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Stand-in for the Weibo SDK's WbSdk: no Weibo service is here, so installing the app key does nothing.
 */
public class WbSdk {
	public static void install(Context context, AuthInfo authInfo) {
	}
}
