package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the JPush push SDK's JPushInterface (no push service can be reached here).
 * init registers the device under a registration id kept in the app's preferences and sends the
 * app the registration broadcast; a delivered notification comes only from deliverNotificationOpened,
 * which tests and tries call in the push server's place.
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String PREFS = "jpush_stub";
	private static final String KEY_ID = "registration_id";

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getString(KEY_ID, null) == null) {
			prefs.edit().putString(KEY_ID, UUID.randomUUID().toString().replace("-", "")).commit();
		}
		context.sendBroadcast(appIntent(context, ACTION_REGISTRATION_ID));
	}

	public static void setPushNotificationBuilder(Integer id, CustomPushNotificationBuilder builder) {
	}

	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
	}

	/** The push server's part: the user opened a notification carrying the given extras JSON. */
	public static void deliverNotificationOpened(Context context, String extraJson) {
		context.sendBroadcast(appIntent(context, ACTION_NOTIFICATION_OPENED).putExtra(EXTRA_EXTRA, extraJson));
	}

	private static Intent appIntent(Context context, String action) {
		return new Intent(action).addCategory(context.getPackageName()).setPackage(context.getPackageName());
	}
}
