/*
 * Application entry point that sets up crash logging, screen size, image loading, request
 * parameters and push notifications when the process starts. onCreate runs these in order and ends
 * with initServices, which builds a shared query string of device and app details plus the login
 * token and hands it to the request interceptor. The token is always the last pair in that string,
 * so updateToken can rewrite just that tail and pass the result on again. The class also reports
 * the push registration id to the server until one report succeeds.
 */
package com.solvefen.reader.base;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solvefen.reader.R;
import com.solvefen.reader.compress.ApiConfig;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.compress.CacheDirs;
import com.solvefen.reader.compress.ClickThrottle;
import com.solvefen.reader.compress.Logger;
import com.solvefen.reader.compress.ScreenMetrics;
import com.solvefen.reader.network.HttpClientFactory;
import com.solvefen.reader.network.ParamsInterceptor;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.ResponseMappers;
import com.solvefen.reader.network.SecondaryApiClient;
import com.solvefen.reader.ui.ReaderActivity;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReaderApplication extends Application {

    protected static ReaderApplication instance;

    public static int screenWidth;
    public static int screenHeight;
    public static int adShow;

    private static String commonParams;
    private static final String appTag = "ReaderApplication";

    /**
     * Held weakly so the application object does not keep the activity alive; both the reference
     * and its target may be null.
     */
    private WeakReference<ReaderActivity> activityRef;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        CrashHandler crashHandler = CrashHandler.getInstance();
        // Installed before the rest of setup, so a crash during it is logged too.
        crashHandler.init(getApplicationContext());

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        ImageLoaderConfiguration.Builder configuration = new ImageLoaderConfiguration.Builder(this);
        configuration.threadPriority(3);
        configuration.denyCacheImageMultipleSizesInMemory();
        configuration.diskCacheFileNameGenerator(new Md5FileNameGenerator());

        // Images are cached on disk with no size limit under the image cache folder and named
        // through Md5FileNameGenerator; the default display options cache in both memory and disk.
        configuration.diskCache(new UnlimitedDiskCache(new File(CacheDirs.getImageCacheDir())));
        DisplayImageOptions.Builder opts = new DisplayImageOptions.Builder();
        opts.cacheInMemory(true);
        opts.cacheOnDisk(true);
        configuration.defaultDisplayImageOptions(opts.build());

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(configuration.build());

        initServices();
    }

    public static ReaderApplication getInstance() {
        return instance;
    }

    public void initServices() {
        // ScreenMetrics is initialized first because buildCommonParams reads its width and height
        // for the resolution pair.
        ScreenMetrics.getInstance().init(this);
        buildCommonParams(this, null);
        ParamsInterceptor.setExtraParams(commonParams);
        HttpClientFactory.baseUrl = ApiConfig.getBaseUrl();
        initPush();
    }

    public WeakReference<ReaderActivity> getActivityRef() {
        return activityRef;
    }

    public void setActivityRef(ReaderActivity readerActivity) {
        activityRef = new WeakReference<>(readerActivity);
    }

    private void initPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        CustomPushNotificationBuilder jPushNotificationBuilder = new CustomPushNotificationBuilder(this, R.layout.customer_notitfication_layout, R.id.icon, R.id.title, R.id.text);
        // Notifications close when tapped and may show lights; they use the default sound,
        // vibration and lights.
        jPushNotificationBuilder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        jPushNotificationBuilder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        jPushNotificationBuilder.statusBarDrawable = R.drawable.ic_launcher;
        jPushNotificationBuilder.layoutIconDrawable = R.drawable.ic_launcher;

        JPushInterface.setPushNotificationBuilder(1, jPushNotificationBuilder);

        JPushInterface.getRegistrationID(this);
    }

    public void exitApp() {
        onAppExit();
        System.exit(0);
    }

    public void shutdown(boolean isExit) {
        onAppExit();
        // Runs the same hook as exitApp, but the process ends only when isExit is true.
        if (isExit) {
            System.exit(0);
        }
    }

    /**
     * Synchronized on the class, so concurrent token updates cannot interleave their rewrites of
     * the shared string.
     */
    public static synchronized void buildCommonParams(Context context, HashMap<String, String> params) {
        AppSettings appSettings = AppSettings.getInstance();
        String token = appSettings.getLoginToken();

        // The string is built once per process, so later calls keep every device field as first
        // built and change only the token.
        if (TextUtils.isEmpty(commonParams)) {
            String deviceType = ApiConfig.getPlatformName();
            String version = ClickThrottle.urlEncode(ClickThrottle.getVersionName(context));

            // Each value except deviceType and token is URL-encoded, and each pair starts with
            // "&". The token must stay last, because the log line and the code below cut the
            // string at "&token=".
            commonParams = "&deviceType=" + deviceType
                    + "&channel=" + ClickThrottle.urlEncode(AnalyticsConfig.getChannel(context))
                    + "&version=" + version
                    + "&deviceSerialNo=" + ClickThrottle.urlEncode(appSettings.getDeviceId())
                    + "&macAddr=" + ClickThrottle.urlEncode(appSettings.getMacAddress())
                    + "&resolution=" + ClickThrottle.urlEncode(ScreenMetrics.getInstance().getWidth() + "*" + ScreenMetrics.getInstance().getHeight())
                    + "&clientOs=" + ClickThrottle.urlEncode(ClickThrottle.getOsVersion())
                    + "&model=" + ClickThrottle.urlEncode(ClickThrottle.getDeviceModel())
                    + "&modelNo=" + ClickThrottle.urlEncode(ClickThrottle.getModelNumber())
                    + "&packname=" + ClickThrottle.urlEncode(ClickThrottle.getPackageName(context))
                    + "&token=" + token;
        }

        // the login token is left out of the log
        Logger.debugWithTag(appTag, commonParams.substring(0, commonParams.indexOf("&token=")));

        // All three branches replace the tail with "&token=" plus the passed token, since in the
        // second branch the stored token equals it; for example, "...&model=X&token=abc" with
        // token "def" becomes "...&model=X&token=def".
        if (params != null && params.containsKey("token")) {
            String newToken = params.get("token");
            if (!token.equals(newToken)) {
                newToken = params.get("token");
                commonParams = commonParams.substring(0, commonParams.indexOf("&token="));
                commonParams += "&token=" + newToken;
            } else if (commonParams.indexOf("&token=" + token) < 0) {
                commonParams = commonParams.substring(0, commonParams.indexOf("&token="));
                commonParams += "&token=" + token;
            } else {
                newToken = params.get("token");
                commonParams = commonParams.substring(0, commonParams.indexOf("&token="));
                commonParams += "&token=" + newToken;

            }
        }
    }

    public void updateToken(String newToken) {

        // An empty or null token is not stored, but it is still passed below and written into the
        // query string.
        if (!TextUtils.isEmpty(newToken)) {
            AppSettings.getInstance().setLoginToken(newToken);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("token", newToken);
        buildCommonParams(this, params);
        ParamsInterceptor.setExtraParams(commonParams);
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the platform's internal resource id for the status bar height by reflection
            // and converts it to pixels; any failure leaves the result at 0.
            Class clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(
                    height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static void reportDevice(String registrationId) {

        // Reports only when there is a registration id and a login token, and only until a report
        // succeeds, because ResultSubscriber sets the bound flag on a success code.
        if (TextUtils.isEmpty(registrationId)) {
            return;
        }

        if (TextUtils.isEmpty(AppSettings.getInstance().getLoginToken())) {
            return;
        }

        if (AppSettings.getInstance().isJpushBound()) {
            return;
        }

        SecondaryApiClient client = SecondaryApiClient.getInstance();

        // The request runs on the IO scheduler and is delivered on the main thread after
        // ResponseMappers.mapper transforms it.
        client.getRetrofit().create(ReaderApi.class)
                .uploadRegistrationId("reportUserDevice", registrationId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper)
                .subscribe(new ResultSubscriber());
    }

    /**
     * Empty hook that both exit methods run before any process exit.
     */
    protected void onAppExit() {

    }

    public Typeface getDefaultTypeface() {
        // Returns null, so callers must cope with no default typeface.
        return null;
    }
}
