/*
 * Installs itself as the process-wide handler for uncaught exceptions, writes a crash log, and
 * then hands the exception to the handler that was set before. On each crash it gathers the app's
 * version and every field of Build into a shared map. It then writes those pairs, followed by the
 * stack traces, to a time-stamped file in the crash folder, but only while external storage is
 * mounted. A single instance exists, and init must run before a crash so that the context and the
 * previous handler are set.
 */
package com.solvefen.reader.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.solvefen.reader.compress.CacheDirs;
import com.solvefen.reader.compress.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private Map<String, String> deviceInfo = new HashMap<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The previous handler is kept so each crash still reaches it after logging.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is written before the previous handler runs, since that handler may end the
        // process.
        handleException(ex);
        defaultHandler.uncaughtException(thread, ex);
    }

    /**
     * @param ex 异常
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (null == ex) return false;
        collectDeviceInfo(context);
        saveCrashLog(ex);
        return true;
    }

    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (null != pi) {
                // A null versionName is stored as the text "null", so the map holds no null value
                // for it.
                String versionName = (null == pi.versionName) ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.error(e);
        }
        // Build's fields are static, so each is read with a null receiver; a field that fails,
        // such as one holding null, is logged and skipped without stopping the others.
        Field[] declaredFields = Build.class.getDeclaredFields();
        for (Field field : declaredFields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(e);
            }
        }
    }

    /**
     * 保存错误信息到文件中
     *
     * @param ex 异常
     * @return 返回文件名称
     */
    private String saveCrashLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Each entry becomes one key=value line, in the HashMap's unspecified order.
            sb.append(key + "=" + value + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // 异常错误
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Walks the cause chain until getCause returns null, printing each cause's trace after the
        // top exception's.
        while (null != cause) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        try {
            String timeStr = dateFormat.format(new Date());
            // 生成文件名称
            String fileName = "crash-" + timeStr + ".log";
            // 保存文件
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String crashFolderPath = CacheDirs.getCrashDir();
                FileOutputStream fos = new FileOutputStream(crashFolderPath + File.separator + fileName);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
            }

            // The name is returned whether or not storage was mounted and the file written; null
            // comes back only when building or writing the file threw.
            return fileName;

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e);
        }
        return null;
    }
}
