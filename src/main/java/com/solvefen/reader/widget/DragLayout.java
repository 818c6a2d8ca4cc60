/*
 * Lays out both children normally, then shifts the main view sideways by mainLeft, which stays
 * between 0 and range, the menu's measured width. Drags go through ViewDragHelper, whose moves,
 * including the settle after a release, arrive in onViewPositionChanged. open and close instead
 * offset the view directly. Both paths end in dispatchDrag, which derives the status and tells the
 * listener. onLayout reapplies the offset, so the position survives a relayout.
 */
package com.solvefen.reader.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Drawer of the home screen. The first child is the menu and the second the main content, which
 * slides right by the menu's width to show the menu. It can be dragged only while setDrag(true);
 * open and close move it at once. The listener hears every move and each arrival at open or close.
 */
public class DragLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;
    private View menuView;
    private View mainView;
    /**
     * Set at each layout. It is zero before the first layout, so open() called earlier moves
     * nothing and dispatchDrag reports Close.
     */
    private int range;
    /**
     * Kept here because a relayout puts the child back at its laid-out position; onLayout applies
     * it again.
     */
    private int mainLeft;
    private boolean drag = true;
    private Status status = Status.Close;
    private OnLayoutDraggingListener listener;

    /**
     * Where the drawer is: fully open, closed, or between the two while dragged.
     */
    public enum Status {
        Open, Close, Drag
    }

    public interface OnLayoutDraggingListener {
        void onDragging(float percent);

        void onOpen();

        void onClose();
    }

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the main view can be grabbed; the menu itself never moves.
                return drag && child == mainView;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return range;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the main view between closed (0) and fully open (range).
                return Math.max(0, Math.min(left, range));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                mainLeft = left;
                dispatchDrag();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A fling right opens and a fling left closes. With no velocity the nearer end
                // wins, e.g. with range 300 a release at 160 opens, while one at 150 closes
                // because it is not above 150.
                boolean open = xvel > 0 || (xvel == 0 && mainLeft > range / 2);
                dragHelper.settleCapturedViewAt(open ? range : 0, 0);
                // Starts the animation frames in which computeScroll keeps settling.
                ViewCompat.postInvalidateOnAnimation(DragLayout.this);
            }
        });
    }

    public void setOnLayoutDraggingListener(OnLayoutDraggingListener listener) {
        this.listener = listener;
    }

    public void setDrag(boolean drag) {
        this.drag = drag;
    }

    public Status getStatus() {
        return status;
    }

    public void open() {
        moveTo(range);
    }

    public void close() {
        moveTo(0);
    }

    private void moveTo(int left) {
        mainView.offsetLeftAndRight(left - mainView.getLeft());
        mainLeft = left;
        dispatchDrag();
    }

    private void dispatchDrag() {
        // Fraction open, e.g. mainLeft 75 of range 300 gives 0.25; a zero range gives 0.
        float percent = range == 0 ? 0 : mainLeft / (float) range;
        Status last = status;
        // The status is updated even without a listener, so getStatus stays correct.
        status = mainLeft == 0 ? Status.Close : mainLeft == range ? Status.Open : Status.Drag;
        if (listener == null) {
            return;
        }
        listener.onDragging(percent);
        // onOpen and onClose fire only when the status changes, so moves that stay at an end don't
        // repeat them.
        if (status != last && status == Status.Open) {
            listener.onOpen();
        } else if (status != last && status == Status.Close) {
            listener.onClose();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menuView = getChildAt(0);
        mainView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        range = menuView.getMeasuredWidth();
        // An open drawer follows a changed menu width; otherwise the kept offset is reused.
        if (status == Status.Open) {
            mainLeft = range;
        }
        mainView.offsetLeftAndRight(mainLeft - mainView.getLeft());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With dragging off, every touch goes to the children.
        return drag && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drag) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Moves the settling view one step each frame until ViewDragHelper reports the settle
        // finished.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
