package com.solvefen.reader.compress;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * Repeat-click guard, phone number check and the device values of the common request parameters.
 */
public class ClickThrottle {

    /** Clicks closer than this to the last accepted one are dropped. */
    private static final long MIN_CLICK_INTERVAL = 500;

    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");

    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    /**
     * True when the last accepted click was less than MIN_CLICK_INTERVAL ago; otherwise this click
     * is accepted.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * An 11-digit mainland mobile number.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isPhoneNumber(String phone) {
        return isValidPhone(phone);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * UTF-8 URL encoding; null becomes "".
     */
    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getModelNumber() {
        return Build.DEVICE;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
