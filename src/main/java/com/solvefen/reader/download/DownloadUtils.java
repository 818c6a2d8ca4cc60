/*
 * Static helpers around the platform download provider and APK install. isDownloadManagerEnabled
 * tells whether the provider can be used, and onDownloadManagerDisabled sends the user to its
 * settings page. The id of a download is kept through DownloadPreferences under one key.
 * isApkValid checks a file, and installApk hands it to the installer.
 */
package com.solvefen.reader.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * The system downloader's state, the saved download id and the APK install.
 */
class DownloadUtils {
    private static final String DOWNLOADS_PACKAGE = "com.android.providers.downloads";
    private static final String KEY_DOWNLOAD_ID = "downloadId";

    /**
     * False only when the system downloader has been disabled.
     */
    static boolean isDownloadManagerEnabled(Context context) {
        int state;
        try {
            // A missing provider package throws IllegalArgumentException, which counts as enabled,
            // so a download is still tried.
            state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOADS_PACKAGE);
        } catch (IllegalArgumentException e) {
            return true;
        }
        // The default and enabled states both pass; only the three disabled states fail.
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
    }

    /**
     * Opens the system downloader's settings page so the user can enable it again.
     */
    static void onDownloadManagerDisabled(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + DOWNLOADS_PACKAGE));
        // NEW_TASK lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * -1 when no download was saved.
     */
    static long getDownloadId(Context context) {
        return DownloadPreferences.getInstance(context).getLong(KEY_DOWNLOAD_ID, -1L);
    }

    static void saveDownloadId(Context context, long id) {
        DownloadPreferences.getInstance(context).saveLong(KEY_DOWNLOAD_ID, id);
    }

    static boolean isApkValid(Context context, String path) {
        // The package manager returns null for a file it can't parse as a package archive.
        return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    static void installApk(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open a URI that belongs to this app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
