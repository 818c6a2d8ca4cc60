/*
 * Writes debug and error messages to logcat, can be switched off globally through enabled, and
 * tags each message with the calling class, method and line.
 */
package com.solvefen.reader.compress;

import android.util.Log;

import java.util.Locale;

/**
 * 打印日志
 */
public class Logger {

    public static boolean enabled = true;

    public static void debug(Object msg) {
        log(Log.DEBUG, callerTag(),msg.toString());
    }

    public static void debugWithTag(String tag,String msg) {
        if (enabled) {
            if (tag == null) {
                tag = callerTag();
            }
            if (msg == null) {
                msg ="";
            }
            Log.d(tag, msg);
        }
    }

    public static void error(Object msg) {
        log(Log.ERROR, callerTag(),msg.toString());
    }
    private static void log(int priority, String tag, Object m) {
        if (enabled) {
            // Only DEBUG, INFO and ERROR are written; any other priority is dropped silently.
            if (priority == Log.DEBUG) {
                Log.d(tag, m.toString());
            } else if (priority == Log.INFO) {
                Log.i(tag, m.toString());
            } else if (priority == Log.ERROR) {
                Log.e(tag, m.toString());
            }
        }
    }
    private static String callerTag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String classname = caller.getClassName();
        classname = classname.substring(classname.lastIndexOf(".") + 1);
        String methodname = caller.getMethodName();
        int linenum = caller.getLineNumber();
        return "Control_" + String.format(Locale.getDefault(), "%s.%s(L:%d)",
                classname, methodname, linenum);
    }


}
