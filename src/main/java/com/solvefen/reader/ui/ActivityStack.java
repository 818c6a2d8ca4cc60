/*
 * Keeps one static map from activity class to the last activity registered for it, so other code
 * can find an activity by class or check whether it is still running; registering a class again
 * replaces the earlier entry.
 */
package com.solvefen.reader.ui;

import android.annotation.TargetApi;
import android.app.Activity;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * activity维护-用于记录APP中是否存在某个activity
 */
public class ActivityStack {
    public static HashMap<Class<?>, Activity> activityMap = new LinkedHashMap<>();

    public static void register(Activity activity, Class<?> cls) {
        activityMap.put(cls, activity);
    }

    /**
     * isDestroyed exists only from API 17, which is why the annotation is here; a class with no
     * entry counts as not alive.
     */
    @TargetApi(17)
    public static <T extends Activity> boolean isAlive(Class<T> cls) {
        Activity activity = getActivity(cls);
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static <T extends Activity> T getActivity(Class<T> cls) {
        return (T) activityMap.get(cls);
    }

    /**
     * The entry is removed by the activity's own runtime class, and only while the map still holds
     * this activity.
     */
    public static void unregister(Activity activity) {
        if (activityMap.containsValue(activity)) {
            Class<?> cls = activity.getClass();
            activityMap.remove(cls);
        }
    }
}
