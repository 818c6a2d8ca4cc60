package com.solvefen.reader.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's window content. A swipe to the right drags the content along, and a release
 * past a third of the width closes the activity; a shorter swipe puts the content back.
 */
public class SwipeCloseLayout extends FrameLayout {
    private final Activity activity;
    private final int touchSlop;
    private View content;
    private float downX, downY;
    private boolean dragging;
    private boolean finishing;

    public SwipeCloseLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * Moves the window's content into this layout. Call it once the content view is set.
     */
    public void injectWindow() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    /**
     * The activity is finishing: later swipes are ignored.
     */
    public void finish() {
        finishing = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getRawX() - downX;
            dragging = !finishing && dx > touchSlop && dx > Math.abs(ev.getRawY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content == null || finishing) {
            return false;
        }
        float dx = Math.max(0, ev.getRawX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
                if (dx > getWidth() / 3) {
                    activity.finish();
                    break;
                }
                content.animate().translationX(0);
                break;
            case MotionEvent.ACTION_CANCEL:
                content.animate().translationX(0);
                break;
        }
        return true;
    }
}
