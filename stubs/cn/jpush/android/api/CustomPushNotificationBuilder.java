package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK's CustomPushNotificationBuilder: holds the notification layout and
 * settings the app gives; no push service shows notifications here.
 */
public class CustomPushNotificationBuilder {
	public int notificationFlags;
	public int notificationDefaults;
	public int statusBarDrawable;
	public int layoutIconDrawable;

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
	}
}
