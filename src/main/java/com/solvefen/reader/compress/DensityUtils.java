/*
 * Converts between dp and pixels by multiplying or dividing by a screen density and rounding to
 * the nearest pixel, and sets window flags for full screen or a see-through status bar. The outer
 * methods take the density from DisplayUtils or from a given Context. ScreenUtils keeps a density
 * once init has run and falls back to DisplayUtils until then. ScreenUtils.bind also fills
 * annotated view fields by reflection.
 */
package com.solvefen.reader.compress;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solvefen.reader.annotations.ViewFindById;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * dp/px conversion and status bar helper. Without a Context the density of the application
 * resources is used.
 */
public class DensityUtils {

    public static DensityUtils instance = new DensityUtils();

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds halves up for positive values: 10 dp at density
        // 2.75 gives 27.5 + 0.5, which is 28 px.
        return (int) (dp * DisplayUtils.getDensity() + 0.5f);
    }

    public static int pxToDp(int px) {
        // Example: 28 px at density 2.75 is 10.18, plus 0.5 is 10.68, which is cast to 10 dp.
        return (int) (px / DisplayUtils.getDensity() + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static class ScreenUtils {

        private static float density;

        /**
         * Takes the density of the given context for later conversions.
         */
        public static void init(Context context) {
            density = context.getResources().getDisplayMetrics().density;
        }

        public static int dp2px(float dp) {
            // A density of 0 means init has not run, so the application density is used.
            return density > 0 ? (int) (dp * density + 0.5f) : DensityUtils.dpToPx(dp);
        }

        public static int dpToPx(float dp) {
            return dp2px(dp);
        }

        /**
         * Lays the content out under a transparent status bar, as BaseActivity does.
         */
        public static void applyStatusBar(Activity activity) {
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Clearing the translucent flag and letting the window draw the bar background
                // allows setStatusBarColor to take effect. The layout flags place the content
                // under the bar.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }

        public static void setTranslucentStatus(Activity activity) {
            applyStatusBar(activity);
        }

        /**
         * Fills the @ViewFindById fields declared on target's class from the views under root.
         */
        public static void bind(Object target, View root) {
            for (Field field : target.getClass().getDeclaredFields()) {
                ViewFindById annotation = field.getAnnotation(ViewFindById.class);
                // Fields without the annotation, with the value -1, or marked final are skipped.
                // getDeclaredFields sees only the exact class, not inherited fields.
                if (annotation == null || annotation.value() == -1
                        || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // An id that isn't found under root leaves the field null.
                    field.set(target, root.findViewById(annotation.value()));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
