/*
 * A RelativeLayout that stacks a menu view under a content view and shows the menu by shifting the
 * content sideways. toggle flips menuShowing, moves the content, then tells the scroll listener
 * and either the opened or the closed listener. The open state survives recreation through
 * SavedState, and restore replays it with toggle, so the same listeners fire.
 */
package com.solvefen.reader.base.sliding;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A menu behind the content: toggle slides the content right, leaving the behind offset of it in
 * view, and back. The fade and touch settings are kept but not drawn.
 */
public class SlidingMenu extends RelativeLayout {
    private View menu;
    private View content;
    /**
     * Pixels of content that stay visible at the right edge while the menu is open, read from a
     * dimension resource.
     */
    private int behindOffset;
    private float scrollScale;
    private boolean fadeEnabled;
    private float fadeDegree;
    private int touchModeAbove;
    /**
     * Starts true, so toggle can open the menu until sliding is turned off.
     */
    private boolean slidingEnabled = true;
    private boolean menuShowing;
    private StateListener openedListener;
    private ScrollListener scrollListener;
    private CloseListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setBehindScrollScale(float scale) {
        scrollScale = scale;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setOnOpenedListener(StateListener listener) {
        openedListener = listener;
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnClosedListener(CloseListener listener) {
        closedListener = listener;
    }

    public void setMenu(int layoutRes) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, null));
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        // Index 0 keeps the menu beneath a content view that was added earlier.
        addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getMenu() {
        return menu;
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        // Added without an index, so it lands on top of the menu.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /**
     * Opens a closed menu and closes an open one. While sliding is off only a close is allowed.
     */
    public void toggle() {
        if (!menuShowing && !slidingEnabled) {
            return;
        }
        menuShowing = !menuShowing;
        if (content != null) {
            // Example: a width of 1080 and a behindOffset of 200 move the content 880 pixels
            // right, leaving 200 showing.
            content.setTranslationX(menuShowing ? getWidth() - behindOffset : 0);
        }
        if (scrollListener != null) {
            // Reports -1 for open and 0 for closed, then ends the scroll at once, since the move
            // is not animated.
            scrollListener.onScroll(menuShowing ? -1f : 0f);
            scrollListener.onScrollEnd();
        }
        if (menuShowing && openedListener != null) {
            openedListener.onStateChanged();
        } else if (!menuShowing && closedListener != null) {
            closedListener.onClose();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), menuShowing);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // Toggling only on a difference runs the listeners and moves the content as a user toggle
        // would. While sliding is off, a saved open state is not restored, because toggle refuses
        // to open.
        if (saved.menuShowing != menuShowing) {
            toggle();
        }
    }

    public static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
        final boolean menuShowing;

        SavedState(Parcelable superState, boolean menuShowing) {
            super(superState);
            this.menuShowing = menuShowing;
        }

        SavedState(Parcel in) {
            super(in);
            // Reads the flag back in the same order writeToParcel wrote it, after the superclass
            // state.
            menuShowing = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(menuShowing ? 1 : 0);
        }
    }
}
