/*
 * Singleton store of long values in the "download_sp" preferences file, created from the
 * application context on first use. saveLong writes with apply, which does not wait for the disk,
 * and returns this for chaining.
 */
package com.solvefen.reader.download;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadPreferences {
    private SharedPreferences preferences;
    private static DownloadPreferences instance;

    private DownloadPreferences(Context context) {
        preferences = context.getSharedPreferences("download_sp", Context.MODE_PRIVATE);
    }

    public static synchronized DownloadPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public DownloadPreferences saveLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
        return this;
    }

    public long getLong(String key, Long defValue) {
        return preferences.getLong(key, defValue);
    }
}
