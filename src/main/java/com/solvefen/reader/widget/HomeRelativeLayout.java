/*
 * Container that, while the linked DragLayout is in any status but Close, takes every touch so its
 * children get none, and closes that DragLayout when the finger lifts.
 */
package com.solvefen.reader.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class HomeRelativeLayout extends RelativeLayout {
    private DragLayout mDragLayout;

    public HomeRelativeLayout(Context context) {
        super(context);
    }

    public HomeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before any touch arrives, as both touch handlers read mDragLayout without a
     * null check.
     */
    public void setDragLayout(DragLayout dragLayout) {
        mDragLayout = dragLayout;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragLayout.getStatus() == DragLayout.Status.Close) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDragLayout.getStatus() == DragLayout.Status.Close) {
            return super.onTouchEvent(event);
        } else {
            // Masking strips pointer-index bits; DOWN and MOVE are consumed with no effect, and
            // only UP closes the layout.
            int action = MotionEventCompat.getActionMasked(event);
            switch (action) {
                case MotionEvent.ACTION_UP:
                    mDragLayout.close();
                    break;
            }
            return true;
        }
    }
}
