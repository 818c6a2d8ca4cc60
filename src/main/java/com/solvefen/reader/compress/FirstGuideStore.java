/*
 * Tracks two one-time guide flags in a preferences file of its own, separate from the main
 * settings. Every instance opens the same file, so the flags persist across instances and
 * launches.
 */
package com.solvefen.reader.compress;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstGuideStore {
    private SharedPreferences prefs = null;
    private Context context = null;

    public FirstGuideStore(Context context) {
        this.context = context.getApplicationContext();
        prefs = context.getSharedPreferences("reader_first_guide_config", Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    public boolean isPresentResource() {
        // Both flags default to false until a setter commits true.
        return prefs.getBoolean("is_present_resource", false);
    }

    public void setPresentResource(boolean value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("is_present_resource", value);
        editor.commit();
    }

    public boolean isPresentResourceChapterlist() {
        return prefs.getBoolean("is_present_resource_chapterlist", false);
    }

    public void setPresentResourceChapterlist(boolean value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("is_present_resource_chapterlist", value);
        editor.commit();
    }
}
