/*
 * Lets an activity show its layout on top of a SlidingMenu. onCreate must run first, because every
 * other method reads the menu it builds. setBehindContentView and setAboveContentView then record
 * the two layers before onPostCreate puts them together. The menu's open state is written under
 * the "slidingMenu" key and replayed in onPostCreate.
 */
package com.solvefen.reader.base.sliding;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

/**
 * Puts an activity's content above a SlidingMenu: once the activity is created, the content view
 * is moved into the menu, which takes its place in the window.
 */
public class SlidingDelegate {
    private final Activity activity;
    private SlidingMenu slidingMenu;
    private View aboveView;

    public SlidingDelegate(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        slidingMenu = new SlidingMenu(activity);
    }

    public void onPostCreate(Bundle savedInstanceState) {
        // Without both layers nothing is moved, and the activity keeps its plain content view.
        if (aboveView == null || slidingMenu.getMenu() == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) aboveView.getParent();
        // A view not yet attached is only handed to the menu, and the menu itself is not added
        // anywhere here.
        if (parent != null) {
            parent.removeView(aboveView);
            parent.addView(slidingMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        slidingMenu.setContent(aboveView);
        // Restore runs after setContent, so toggling open can move the content view that is now
        // inside the menu.
        if (savedInstanceState != null && savedInstanceState.getParcelable("slidingMenu") != null) {
            slidingMenu.onRestoreInstanceState(savedInstanceState.getParcelable("slidingMenu"));
        }
    }

    public View findViewById(int id) {
        // Searches only the behind menu, not the content, and returns null before
        // setBehindContentView.
        return slidingMenu.getMenu() == null ? null : slidingMenu.getMenu().findViewById(id);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("slidingMenu", slidingMenu.onSaveInstanceState());
    }

    /**
     * params is not used; the view gets MATCH_PARENT when onPostCreate hands it to the menu.
     */
    public void setAboveContentView(View view, LayoutParams params) {
        aboveView = view;
    }

    public void setBehindContentView(View view, LayoutParams params) {
        slidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /**
     * Back while the menu shows closes it and consumes the key.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
            return true;
        }
        return false;
    }
}
