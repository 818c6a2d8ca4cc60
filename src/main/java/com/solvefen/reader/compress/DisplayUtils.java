/*
 * Reads the screen size and density from the system on every call through the application context,
 * so the results reflect the current state rather than a cached one.
 */
package com.solvefen.reader.compress;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.solvefen.reader.base.ReaderApplication;

public class DisplayUtils {

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) ReaderApplication
                .getInstance().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        Display display = wm.getDefaultDisplay();
        // getSize reports the size in the current rotation, so width and height swap when the
        // device turns.
        display.getSize(outSize);
        return outSize.x;
    }


    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) ReaderApplication
                .getInstance().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        Display display = wm.getDefaultDisplay();
        display.getSize(outSize);
        return outSize.y;
    }

    public static float getDensity(){
        DisplayMetrics dm = ReaderApplication.getInstance().getResources().getDisplayMetrics();
        // Density is the scale factor from dp to pixels, e.g. 2.0 on a screen where 1dp spans 2
        // pixels.
        return dm.density;

    }


}
