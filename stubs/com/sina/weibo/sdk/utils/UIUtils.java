package com.sina.weibo.sdk.utils;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's UIUtils: dp to pixels.
 */
public class UIUtils {
	public static int dip2px(int dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
