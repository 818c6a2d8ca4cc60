/*
 * Lazily created singleton over the application's private "BookConfig" preferences. It stores font
 * size, the curl-or-slide flag and a per-book auto flag. Text colour, font limits and the
 * background resource are fixed values.
 */
package com.solvefen.reader.ReadTools;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvefen.reader.R;
import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.compress.DensityUtils.ScreenUtils;

public class ReadConfig {
    private static ReadConfig instance;
    private int backgroundRes = R.drawable.bg_reader;

    /**
     * Opened when the singleton is built, so ReaderApplication.getInstance() must already return
     * the application.
     */
    private SharedPreferences preferences = ReaderApplication.getInstance().getSharedPreferences("BookConfig", Context.MODE_PRIVATE);

    private ReadConfig() {
    }

    public static ReadConfig getInstance() {
        if(instance == null){
            instance = new ReadConfig();
        }
        return instance;
    }

    public void setFontSize(int size) {
        preferences.edit().putInt("font_size", size).apply();
    }

    public int getFontSize() {
        int defaultSize = ScreenUtils.dpToPx(18.0F);
        return preferences.getInt("font_size", defaultSize);
    }

    public int getMaxFontSize() {
        return 30;
    }

    public int getMinFontSize() {
        return 6;
    }

    public int getTextColor() {
        return 0xFF333333;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setScrollType(boolean isCurl) {
        // commit writes synchronously, unlike the apply in setFontSize, so the mode is stored
        // before this returns.
        preferences.edit().putBoolean("key_scroll_type", isCurl).commit();
    }

    public boolean getScrollType() {
        // Defaults to true, which CurlPageWidget treats as curl mode.
        return preferences.getBoolean("key_scroll_type", true);
    }

    public void setAutoOn(String bookId) {
        preferences.edit().putInt(bookId+"isAuto", 1).commit();
    }

    public void setAutoOff(String bookId) {
        preferences.edit().putInt(bookId+"isAuto", 0).commit();
    }

    public int getAutoState(String bookId) {
        // The key is bookId followed by "isAuto"; -1 means never set, 1 on and 0 off.
        return preferences.getInt(bookId+"isAuto", -1);
    }

}
