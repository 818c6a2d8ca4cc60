/*
 * Checks three behaviours that BaseActivity gives its subclasses, using a small ClickActivity on
 * the toast_center layout: a private method annotated with @ViewOnClick runs when its view is
 * clicked, a rightward swipe from the left edge closes the activity only past some distance, and
 * the loading dialog ignores back until hideLoading closes it.
 */
package com.solvefen.reader.base;

import com.solvefen.reader.TestServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solvefen.reader.R;
import com.solvefen.reader.annotations.ViewOnClick;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /**
     * The abstract hooks are left empty. The layout is chosen because it contains tv_msg, the view
     * the annotated method is bound to.
     */
    public static class ClickActivity extends BaseActivity {
        View clicked;

        @Override
        protected int getLayoutId() {
            return R.layout.toast_center;
        }

        @Override
        protected void initViews() {
            // Binding happens in initViews; the handler is private, so it is found through the
            // annotation and not by a normal listener call.
            injectClickListeners();
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void initListeners() {
        }

        @Override
        public void onClick(View v) {
        }

        @ViewOnClick(R.id.tv_msg)
        private void onMessageClick(View v) {
            clicked = v;
        }
    }

    @Test
    public void annotatedMethodRunsOnClick() {
        ClickActivity activity = Robolectric.buildActivity(ClickActivity.class).setup().get();
        View view = activity.findViewById(R.id.tv_msg);
        view.performClick();
        assertSame(view, activity.clicked);
    }

    @Test
    public void swipeToTheRightClosesTheActivity() {
        ClickActivity activity = Robolectric.buildActivity(ClickActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // The width is read after setup, once layout has given the decor view its real size.
        int width = decor.getWidth();
        long t = SystemClock.uptimeMillis();
        // Both swipes start at x = 5, at the left edge. The first ends at 20% of the width and
        // must not close the activity; the second ends at 60% and must close it. The closing
        // distance therefore lies between those two points.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 200, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 202, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, width * 0.2f, 204, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, width * 0.2f, 204, 0));
        assertFalse(activity.isFinishing());

        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_DOWN, 5, 200, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 202, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, width * 0.6f, 204, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, width * 0.6f, 204, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingSpinnerIgnoresBackAndClosesOnHide() {
        ClickActivity activity = Robolectric.buildActivity(ClickActivity.class).setup().get();
        activity.showLoading();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The back press is sent straight to the dialog, which must stay showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        activity.hideLoading();
        // The looper is idled because hiding the spinner may be posted instead of done at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
