/*
 * Caches the screen width, height and density in one shared instance; init must run first, or the
 * getters return 0.
 */
package com.solvefen.reader.compress;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 设备屏幕尺寸相关
 */
public class ScreenMetrics {

	private int width = 0;
	private int height = 0;
	private float density = 0 ;

	private Context context = null;

    private static ScreenMetrics instance = null;
    private ScreenMetrics(){}
    public static synchronized ScreenMetrics getInstance() {
        if (instance == null) {
            instance = new ScreenMetrics();
        }
        return instance;
    }

    /**
     * 初始化
     */
	public void init(Context context) {
		// The values are read once here and do not follow later rotation; calling init again
		// refreshes them.
		this.context = context.getApplicationContext();
		DisplayMetrics dispMetrics = this.context.getResources().getDisplayMetrics();
		this.width = dispMetrics.widthPixels;
		this.height = dispMetrics.heightPixels;
		this.density = dispMetrics.density;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}
}
