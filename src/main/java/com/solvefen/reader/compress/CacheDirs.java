/*
 * Resolves named subfolders of the app cache, preferring external storage, and creates them when
 * needed; the three getters only choose the folder name.
 */
package com.solvefen.reader.compress;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.solvefen.reader.base.ReaderApplication;

import java.io.File;

public class CacheDirs {
    public static String getImageCacheDir(){
        return getNamedDir("ImageCache");
    }

    public static String getCrashDir(){
        return getNamedDir("crash");
    }

    public static String getBookDir(){
        return getNamedDir("Book");
    }

    public static String getNamedDir(String name){
        String path = buildCachePath(ReaderApplication.getInstance(),name);
        ensureDirectory(path);
        return path;
    }

    public static String buildCachePath(Context context, String uniqueName) {
        String cachePath = null;
        // The external cache is used only while storage is mounted and the platform returns a
        // folder; otherwise the internal cache folder is tried, and only if it exists.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = context.getExternalCacheDir();
            if (file != null) {
                cachePath = file.getPath();
            }
        }
        if (cachePath == null) {
            File file = context.getCacheDir();
            if (file != null && file.exists()) {
                cachePath = file.getPath();
            }
        }
        return cachePath + File.separator + uniqueName;
    }

    public static void ensureDirectory(String path) {
        if(TextUtils.isEmpty(path)){
            return;
        }
        File file = new File(path);
        if(!file.exists()){
            file.mkdirs();
        }
        // A regular file already at the path is deleted and replaced by a directory, e.g. a file
        // named crash becomes the crash folder.
        if (file.isFile()) {
            file.delete();
            file.mkdirs();
        }
    }
}
