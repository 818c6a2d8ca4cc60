/*
 * Starts the app's screens through explicit Intents and passes each screen its parameters as
 * extras. Most methods return quietly on a null context. Recharge, nickname editing and HTML pages
 * that need login first check AppSettings.isLoggedIn, which depends on a stored login token, and
 * open the login screen instead when it is false. The NewTask variants set FLAG_ACTIVITY_NEW_TASK
 * with FLAG_ACTIVITY_CLEAR_TOP, which allows starting from a non-Activity context and clears any
 * screens above an existing instance of the target.
 */
package com.solvefen.reader.compress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solvefen.reader.third.QQLoginActivity;
import com.solvefen.reader.third.WBLoginActivity;
import com.solvefen.reader.ui.AboutActivity;
import com.solvefen.reader.ui.DetailDirectoryActivity;
import com.solvefen.reader.ui.HtmlActivity;
import com.solvefen.reader.ui.LoginActivity;
import com.solvefen.reader.ui.ModifyNickActivity;
import com.solvefen.reader.ui.NewUserVipActivity;
import com.solvefen.reader.ui.RechargeActivity;
import com.solvefen.reader.ui.SearchActivity;
import com.solvefen.reader.ui.ShelfEditActivity;

/**
 * 页面跳转工具
 */

public class IntentNavigator {

    /**
     * This plain start sets no task flags; from a non-Activity context, startActivity needs
     * FLAG_ACTIVITY_NEW_TASK, which only the NewTask variants set.
     */
    public static void openRecharge(Context context,boolean needclose) {
        if (context == null) {
            return;
        }
        // Not logged in means no token is stored; the user is sent to login, and this method does
        // not open recharge afterwards.
        if (!AppSettings.getInstance().isLoggedIn()) {
            openLogin(context);
            return;
        }
        Intent intent = new Intent(context, RechargeActivity.class);
        // The flag travels as the text "true" or "false" rather than as a boolean extra, so it has
        // to be read as a string extra.
        intent.putExtra("bNeedClosePage",needclose+"");
        context.startActivity(intent);
    }

    public static void openRechargeNewTask(Context context,boolean needclose) {
        if (context == null) {
            return;
        }
        if (!AppSettings.getInstance().isLoggedIn()) {
            openLogin(context);
            return;
        }
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bNeedClosePage",needclose+"");
        context.startActivity(intent);
    }

    public static void openRechargeOfType(Context context,boolean needclose,int type){
        if (context == null) {
            return;
        }
        if (!AppSettings.getInstance().isLoggedIn()) {
            openLogin(context);
            return;
        }
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bNeedClosePage",needclose+"");
        // type is an int extra, unlike the close flag above, which is a string.
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    public static  void openAbout(Activity context){
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    public static void openModifyNick(Activity context) {
        if (context == null) {
            return;
        }
        // Same gate as recharge: without a stored token, the login screen opens instead.
        if (!AppSettings.getInstance().isLoggedIn()) {
            openLogin(context);
            return;
        }
        Intent intent = new Intent(context, ModifyNickActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens login without checking the login state; callers decide when it is needed. From a
     * non-Activity context it starts in a new task.
     */
    public static void openLogin(Context context) {
        if (context == null) {
            return;
        }
            Intent intent = new Intent(context, LoginActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);

    }

    public static void openHtml(Context context,String title, String url, int state,int typeAndroid) {
        if (context == null) {
            return;
        }
        // An empty or null URL opens nothing, and this check comes before the login check, so no
        // login screen appears for it.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only state 1 requires login; any other value opens the page for everyone.
        if (state == 1//需要登录
                && !AppSettings.getInstance().isLoggedIn()) {
            openLogin(context);
            return;
        }
        Intent intent = new Intent(context, HtmlActivity.class);
        intent.putExtra("title",title);
        String urlNew = url;
        // A URL without a query mark gets one appended, e.g. page.html becomes page.html?, while
        // page.html?id=3 is passed unchanged.
        if(url.indexOf("?") == -1){
            urlNew += "?";
        }
        intent.putExtra("htmlPath", urlNew);
        context.startActivity(intent);
    }

    public static void openHtmlNewTask(Context context,String title, String url, int state,int typeAndroid) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Same login rule and URL handling as openHtml; only the task flags differ.
        if (state == 1//需要登录
                && !AppSettings.getInstance().isLoggedIn()) {
            openLogin(context);
            return;
        }
        Intent intent = new Intent(context, HtmlActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("title",title);
        String urlNew = url;
        if(url.indexOf("?") == -1){
            urlNew += "?";
        }
        intent.putExtra("htmlPath", urlNew);
        context.startActivity(intent);
    }
    public static void openSearch(Activity context,String key,boolean showResult) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("searchKeyWord",key);
        // bShowResult is a real boolean extra, unlike the close flag passed to recharge.
        intent.putExtra("bShowResult",showResult);
        context.startActivity(intent);
    }

    /**
     * The reply arrives in the caller's onActivityResult under requestCode.
     */
    public static void openNewUserVip(Activity context,int days,String message,int requestCode) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NewUserVipActivity.class);
        intent.putExtra("days",days);
        intent.putExtra("message",message);
        context.startActivityForResult(intent,requestCode);
    }

    public static void openShelfEdit(Activity context,String bookId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ShelfEditActivity.class);
        intent.putExtra("bookId",bookId);
        context.startActivity(intent);
    }

    public static void openDetailDirectory(Activity context,String bookid,String bookName,String coverUrl,int maxIndex){
        // maxIndex travels as an int under maxChapterIndex, alongside the book id, name and cover
        // URL as strings.
        Intent intent = new Intent(context, DetailDirectoryActivity.class);
        intent.putExtra("bookId", bookid);
        intent.putExtra("bookName", bookName);
        intent.putExtra("coverUrl", coverUrl);
        intent.putExtra("maxChapterIndex", maxIndex);
        context.startActivity(intent);
    }

    public static void openQqLogin(Activity context) {
        if (context == null) {
            return;
        }
        // No login-state check here or in openWbLogin; the third-party login screens open
        // directly.
        Intent intent = new Intent(context, QQLoginActivity.class);
        context.startActivity(intent);
    }

    public static void openWbLogin(Activity context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WBLoginActivity.class);
        context.startActivity(intent);
    }
}
