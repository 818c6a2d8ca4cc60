package com.sina.weibo.sdk.utils;

import android.util.Log;

/**
 * Stand-in for the Weibo SDK's LogUtil: debug log lines.
 */
public class LogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
