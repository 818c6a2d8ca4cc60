/*
 * Static wrappers around Umeng's MobclickAgent. resumeSession and pauseSession follow an
 * activity's lifecycle, and startPage and endPage mark the start and end of a named page view.
 */
package com.solvefen.reader.third;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsUtil {
	private static boolean enabled = true;

	public static void resumeSession(Context context) {
		MobclickAgent.onResume(context);
	}
	
	public static void pauseSession(Context context) {
		MobclickAgent.onPause(context);
	}
	
	public static void startPage(String page) {
		MobclickAgent.onPageStart(page);
	}
	
	public static void endPage(String page) {
		MobclickAgent.onPageEnd(page);
	}
	
}
