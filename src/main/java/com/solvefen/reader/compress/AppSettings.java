/*
 * Keeps the app's saved settings in one private preferences file, reached through a single
 * instance that is created on first use. Login state depends on the stored token: isLoggedIn and
 * getUserInfo both read it. saveUserInfo stores the profile fields but not the token, so
 * setLoginToken must also be called before getUserInfo returns a user. Every setter writes with
 * commit, so it blocks until the value is on disk. getDeviceId works out an identifier once and
 * then reuses the stored value.
 */
package com.solvefen.reader.compress;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.domain.UserInfo;
import com.solvefen.reader.model.VersionInfo;

import java.util.UUID;

public class AppSettings {
    private Context context;
    private SharedPreferences prefs = null;
    private String firstRunKey = "is_everyday_first_run";//是否是每天首次进入应用
    private String currentDayKey = "current_day";//当前时间(天)
    private String currentDayTimeKey = "current_day_time";//当前时间

    static AppSettings instance;

    private AppSettings() {
        context = ReaderApplication.getInstance();
        prefs = context.getSharedPreferences("reader_config", Context.MODE_PRIVATE);

    }

    /**
     * Creation happens under the class lock. The constructor needs ReaderApplication.getInstance()
     * to already return a context, because the preferences file is opened there.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public void setJpushBound(boolean isJpushBound) {
        edit().putBoolean("JpushBind", isJpushBound).commit();
    }

    public boolean isJpushBound() {
        return prefs.getBoolean("JpushBind", false);
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public void saveUserInfo(UserInfo userInfo) {
        SharedPreferences.Editor editor = edit();
        // A null user logs out: besides the four profile keys, it also removes login_token, which
        // makes isLoggedIn false and getUserInfo return null. A non-null user only writes the
        // profile fields and leaves the token as it is.
        if (userInfo != null) {
            editor.putString("login_userId", userInfo.userId);
            editor.putString("login_name", userInfo.name);
            editor.putString("login_nickName", userInfo.nickName);
            editor.putString("login_logo", userInfo.logo);
            editor.commit();
        } else {
            editor.remove("login_userId");
            editor.remove("login_name");
            editor.remove("login_nickName");
            editor.remove("login_logo");
            editor.remove("login_token");
            editor.commit();
        }
    }

    public void setTourist(int type) {
        edit().putInt("Tourist", type).commit();
    }

    public boolean isTourist() {
        // A type that was never saved counts as tourist, because the default is 1; any other
        // stored value means not a tourist.
        return prefs.getInt("Tourist", 1) == 1;
    }

    public void setLoginNickName(String nickName) {
        SharedPreferences.Editor editor = edit();
        editor.putString("login_nickName", nickName);
        editor.commit();
    }

    public void setJpushId(String jpushId) {
        SharedPreferences.Editor editor = edit();
        editor.putString("JpushId", jpushId);
        editor.commit();
    }

    public String getJpushId() {
        return prefs.getString("JpushId", "");
    }

    /**
     * 是否已登录
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(prefs.getString("login_token", ""));
    }

    public String getLoginToken() {
        return prefs.getString("login_token", "");
    }

    public void setLoginToken(String token) {
        edit().putString("login_token", token).commit();
    }

    public UserInfo getUserInfo() {
        // Without a token no user is built, even if profile fields are still stored; with a token,
        // any missing fields come back as empty strings.
        String token = prefs.getString("login_token", "");
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        String userId = prefs.getString("login_userId", "");
        String name = prefs.getString("login_name", "");
        String nickName = prefs.getString("login_nickName", "");
        String logo = prefs.getString("login_logo", "");

        UserInfo info = new UserInfo();
        info.name = name;
        info.nickName = nickName;
        info.userId = userId;
        info.token = token;
        info.logo = logo;

        return info;
    }

    /**
     * 是否今天第一次启动
     */
    public boolean isEverydayFirstRun() {
        // Defaults to true, so a fresh install reads as the first run of the day until
        // setEverydayFirstRun(false) is stored.
        return prefs.getBoolean(firstRunKey, true);
    }

    public void setEverydayFirstRun(boolean b) {
        SharedPreferences.Editor editor = edit();
        editor.putBoolean(firstRunKey, b);
        editor.commit();
    }

    public long getCurrentDayTime() {
        // Returns 0 when no time has been stored yet.
        return prefs.getLong(currentDayTimeKey, 0);
    }

    public void setCurrentDayTime(long time) {
        SharedPreferences.Editor editor = edit();
        editor.putLong(currentDayTimeKey, time);
        editor.commit();
    }

    public String getDeviceId() {
        // A stored id is returned as it is; the steps below run only when none is saved or it is
        // empty.
        String device_id = prefs.getString("device_id", null);
        if (TextUtils.isEmpty(device_id)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The literal text "null" marks a failed or empty telephony lookup, so the fallbacks
            // below run.
            device_id = "null";
            try {
                // A null result or any exception, including a missing TelephonyManager, leaves the
                // text "null", because String.valueOf turns a null string into that text.
                device_id = String.valueOf(tm.getDeviceId());
            } catch (Exception e) {
            }
            // The same String.valueOf conversion makes a missing serial or Android ID compare
            // equal to "null".
            String serial = String.valueOf(getSerial());
            String android_id = String.valueOf(getAndroidId());
            // Fallback order: telephony id, then the Android ID unless it is null or the one fixed
            // value rejected here, then the serial, then "reader" plus a random UUID. All
            // comparisons ignore case.
            if ("null".equalsIgnoreCase(device_id)) {
                if ("null".equalsIgnoreCase(android_id) || "9774d56d682e549c".equalsIgnoreCase(android_id)) {
                    if ("null".equalsIgnoreCase(serial)) {
                        device_id = "reader" + UUID.randomUUID().toString();
                    } else {
                        device_id = serial;
                    }
                } else {
                    device_id = android_id;
                }
            }
            // The result is saved even when it came from telephony, so later calls skip the
            // lookup; a random UUID therefore stays fixed until app data is cleared.
            SharedPreferences.Editor editor = edit();
            editor.putString("device_id", device_id);
            editor.commit();
        }
        return device_id;
    }

    public String getMacAddress() {
        // Stays null when any step of the Wi-Fi lookup throws; the exception is only printed.
        String mac = null;
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            mac = wifiInf.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    public String getAndroidId() {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

    }

    public String getSerial() {
        return android.os.Build.SERIAL;
    }

    public String getSearchKeys() {
        return prefs.getString("search_keys", "");
    }

    public void setSearchKeys(String keys) {
        prefs.edit().putString("search_keys", keys).commit();
    }

    /**
     * body is stored under version_content and comes back in VersionInfo.content.
     */
    public void saveVersionInfo(int status, String title, String body, String url) {
        prefs.edit().putInt("version_status", status)
                .putString("version_title", title)
                .putString("version_content", body)
                .putString("version_url", url)
                .commit();
    }

    public VersionInfo getVersionInfo() {
        // Without a saved version the result has status 0 and an empty title, url and content, and
        // is never null.
        VersionInfo info = new VersionInfo();
        info.status = prefs.getInt("version_status", 0);
        info.title = prefs.getString("version_title", "");
        info.url = prefs.getString("version_url", "");
        info.content = prefs.getString("version_content", "");
        return info;
    }
}
