/*
 * Lazily created singleton that gives the reader's layout sizes, colours, brightness and flags.
 * Stored values live in the SharedPreferences named after the app package, so init must run before
 * any getter that reads them, and getBackgroundBitmap also needs the stored context. Margins, line
 * spacing and a 70 dp reserve are fixed dp values converted to pixels. Content size and lines per
 * page are recomputed from the screen size and font size on each call.
 */
package com.solvefen.reader.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.solvefen.reader.R;
import com.solvefen.reader.compress.DisplayUtils;
import com.solvefen.reader.compress.DensityUtils.ScreenUtils;

/**
 * 阅读器设置管理器
 */
public class ReaderSettings {

    private Context context;
    private SharedPreferences preferences;
    private static ReaderSettings instance;
    private Bitmap backgroundBitmap;
    private float brightness = 0.0f;

    private ReaderSettings() {
    }

    public static synchronized ReaderSettings getInstance() {
        if (instance == null) {
            instance = new ReaderSettings();
        }
        return instance;
    }

    /**
     * The application context is kept, not the one passed in, so the singleton never holds on to
     * an activity.
     */
    public void init(Context dstContext) {
        this.context = dstContext.getApplicationContext();
        preferences = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
    }

    public int getFontSizePx() {
        return ScreenUtils.dpToPx(getFontSizeDp());
    }

    public int getFontSizeDp() {
        // Defaults to 18 dp. The setter stores any value, and the 6 and 30 dp limits below are not
        // enforced here.
        return preferences.getInt("key_fontsizedp", 18);
    }

    public void setFontSizeDp(int fontSizeDp) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("key_fontsizedp", fontSizeDp);
        editor.apply();
    }

    public int getContentWidth() {
        // Example: if dpToPx(10) is 30 px, a 1080 px wide screen gives 1080 - 30 - 30 = 1020 px.
        return DisplayUtils.getScreenWidth() - getMarginLeft() - getMarginRight();
    }

    public int getMarginLeft() {
        return ScreenUtils.dpToPx(10.0F);
    }

    public int getMarginRight() {
        return ScreenUtils.dpToPx(10.0F);
    }

    public int getContentHeight() {
        // Screen height minus the top and bottom margins and a further 70 dp.
        return DisplayUtils.getScreenHeight() - getMarginTop() - getMarginBottom() - ScreenUtils.dpToPx(70.0F);
    }

    public int getMarginTop() {
        return ScreenUtils.dpToPx(10.0F);
    }

    public int getMarginBottom() {
        return ScreenUtils.dpToPx(10.0F);
    }

    public int getMaxFontSizeDp() {
        return 30;
    }

    public int getLinesPerPage() {
        // Integer division rounds down, then one line is dropped. Example: a content height of
        // 1500 px, a 54 px font and 30 px spacing give 1500 / 84 = 17, minus 1, so 16 lines.
        return getContentHeight() / (getFontSizePx() + getLineSpacing()) - 1;
    }

    public int getLineSpacing() {
        return ScreenUtils.dpToPx(10.0F);
    }

    public int getMinFontSizeDp() {
        return 6;
    }

    /**
     * Day and night brightness are stored under separate keys and both default to 0.5. This class
     * only reads them.
     */
    public float getBrightness() {
        if (isNightMode()) {
            return preferences.getFloat("key_light_night", 0.5f);
        } else {
            return preferences.getFloat("key_light_day", 0.5f);
        }
    }

    public boolean isUseSystemBrightness() {
        // Defaults to true until the key is stored as false.
        return preferences.getBoolean("key_use_system_light", true);
    }

    public int getBackgroundColor() {
        if (isNightMode()) {
            return 0xff161616;
        }
        return Color.WHITE;
    }

    public int getTextColor() {
        if (isNightMode()) {
            return 0xd2a6a6a6;
        } else {
            return 0xff333333;
        }
    }

    public void setNightMode(boolean nightMode) {
        SharedPreferences.Editor editor = preferences.edit();
        // Only the persisted flag changes; ReaderManager's in-memory night flag is left untouched.
        editor.putBoolean("k_night", nightMode);
        editor.apply();
    }

    public boolean isNightMode() {
        return preferences.getBoolean("k_night", false);
    }

    /**
     * Night mode uses no bitmap. Otherwise a screen-sized scaled copy is cached and rebuilt only
     * when missing or recycled. The unscaled source is recycled right after scaling, unless
     * scaling returned it unchanged, and any decoding error returns null.
     */
    public Bitmap getBackgroundBitmap() {
        if (isNightMode()) {
            return null;
        }
        if (!isValidBitmap(backgroundBitmap)) {
            backgroundBitmap = null;
            try {
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_reader);
                // If decoding yields null, the scaling call throws and the catch returns null,
                // leaving the cache empty for the next call to retry.
                backgroundBitmap = Bitmap.createScaledBitmap(bmp, DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight(), true);
                if (backgroundBitmap != bmp) {
                    bmp.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return backgroundBitmap;
    }

    private boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public boolean isMenuGuideShown() {
        // Reads true until dismissMenuGuide has stored false.
        return preferences.getBoolean("key_menu_guide", true);
    }

    public void dismissMenuGuide() {
        preferences.edit().putBoolean("key_menu_guide", false).apply();
    }

}
