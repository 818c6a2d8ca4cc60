/*
 * Handles JPush broadcasts. On registration it stores the registration id in AppSettings and
 * passes it to ReaderApplication.reportDevice. On an opened notification it parses the JSON extra
 * and routes on its "type" field to recharge, reader, book detail or web page. Each route checks
 * whether MainActivity2 is alive in ActivityStack. If it is, the target opens directly in a new
 * task; if not, SplashActivity is started with the parsed fields as extras. Other actions are only
 * logged.
 */
package com.solvefen.reader.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.compress.IntentNavigator;
import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.ui.ActivityStack;
import com.solvefen.reader.ui.IntroductionActivity;
import com.solvefen.reader.ui.MainActivity2;
import com.solvefen.reader.ui.ReaderActivity;
import com.solvefen.reader.ui.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JPush 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {
    /**
     * Log tag for every message in this receiver; it is an instance field, not a static one.
     */
    String TAG = "222222";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras are read for every action but used only on the notification-opened path.
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.i(TAG, "JPush用户注册成功");
            // The id is read back from the SDK, not from the intent, then saved to AppSettings
            // before being passed to ReaderApplication.reportDevice.
            String id = JPushInterface.getRegistrationID(context);
            AppSettings.getInstance().setJpushId(id);
            ReaderApplication.reportDevice(id);
            Log.i("111111", id);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // Custom messages and received notifications are only logged; no UI or state change
            // follows.
            Log.i(TAG, "接受到推送下来的自定义消息");
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.i(TAG, "接受到推送下来的通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.i(TAG, "用户点击打开了通知");
            // Only the opened-notification path acts on the payload.
            handleNotificationOpened(context, bundle);
        } else {
            Log.i(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Dispatches on the integer type in the EXTRA_EXTRA JSON; types other than 1 to 4 do nothing.
     * Any exception inside the try, such as malformed JSON, a missing required field or a failed
     * activity start, is caught at the end and only logged, so one bad payload drops only that
     * notification.
     */
    private void handleNotificationOpened(Context context, Bundle bundle) {
        String jpushExtra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.i(TAG, jpushExtra);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jpushExtra);
            // getInt throws if "type" is missing or not numeric; the outer catch then logs it and
            // drops the notification.
            int type = jsonObject.getInt("type");
            // Example: the extra {"type":3,"bookId":"42"} reaches case 3 and opens the detail page
            // for book id 42.
            switch (type) {
                case 1:
                    // 跳转充值页面
                    boolean needClosePage = jsonObject.getBoolean("NeedClosePage");
                    // The same check picks between a direct launch and the splash route in every
                    // case.
                    if (ActivityStack.isAlive(MainActivity2.class)) {
                        // 已经启动，无需启动闪屏页
                        IntentNavigator.openRechargeNewTask(context, needClosePage);
                    } else {
                        // 不存在，需要简单处理后再进入App
                        Intent intent = new Intent(context, SplashActivity.class);
                        // NEW_TASK is needed because a receiver's context is not an activity. The
                        // type and flag extras let the splash screen tell which route to continue.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("type", type);
                        intent.putExtra("needClosePage", needClosePage);
                        context.startActivity(intent);
                    }
                    break;
                case 2:
                    // 跳转阅读器
                    final String bookName = jsonObject.getString("bookName");
                    final String bookId = jsonObject.getString("bookId");
                    final String bookCover = jsonObject.getString("bookCover");
                    String chapterId = null;
                    // A missing chapterId is logged with its stack trace and stays null, and that
                    // null is stored as the target chapter id.
                    try {
                        chapterId = jsonObject.getString("chapterId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The ShelfBook only carries these four fields. It is passed whole to the
                    // reader or put into the intent as an extra, which compiles only because it is
                    // Parcelable or Serializable.
                    ShelfBook shelfBook = new ShelfBook();
                    shelfBook.setTargetChapterId(chapterId);
                    shelfBook.setBookName(bookName);
                    shelfBook.setBookCover(bookCover);
                    shelfBook.setBookId(bookId);
                    if (ActivityStack.isAlive(MainActivity2.class)) {
                        // 已经启动，无需启动闪屏页
                        ReaderActivity.startNewTask(context, shelfBook);
                    } else {
                        // 不存在，需要简单处理后再进入App
                        Intent intent = new Intent(context, SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("type", type);
                        intent.putExtra("shelfBook", shelfBook);
                        context.startActivity(intent);
                    }
                    break;
                case 3:
                    // 打开书籍详情
                    String bookId1 = jsonObject.getString("bookId");
                    if (ActivityStack.isAlive(MainActivity2.class)) {
                        // 已经启动，无需启动闪屏页
                        IntroductionActivity.launchNewTask(context, bookId1);
                    } else {
                        // 不存在，需要简单处理后再进入App
                        Intent intent = new Intent(context, SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("type", type);
                        intent.putExtra("bookId", bookId1);
                        context.startActivity(intent);
                    }
                    break;
                case 4:
                    // 打开网页
                    String title = jsonObject.getString("title");
                    String url = jsonObject.getString("url");
                    // NeedLogin is optional and stays 0 when it is absent or not an int. That
                    // exception is swallowed without logging.
                    int needLogin = 0;
                    try {
                        needLogin = jsonObject.getInt("NeedLogin");
                    } catch (JSONException e) {
                    }
                    if (ActivityStack.isAlive(MainActivity2.class)) {
                        // 已经启动，无需启动闪屏页
                        IntentNavigator.openHtmlNewTask(context, title, url, needLogin, 0);
                    } else {
                        // 不存在，需要简单处理后再进入App
                        Intent intent = new Intent(context, SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("type", type);
                        intent.putExtra("title", title);
                        intent.putExtra("url", url);
                        // The splash intent uses the same capitalized NeedLogin key as the
                        // payload.
                        intent.putExtra("NeedLogin", needLogin);
                        context.startActivity(intent);
                    }
                    break;
                // Unknown types are ignored without logging.
                default:
                    break;
            }
        } catch (Exception e) {
            // Covers the JSONExceptions from required fields and any runtime error during routing,
            // and logs each with its stack trace.
            Log.e(TAG, "通知处理失败", e);
        }
    }

}
