/*
 * Base activity that wraps its content in a sliding menu through a delegate. It forwards
 * lifecycle, content and key events to the delegate and plays slide or fade transitions on enter
 * and exit. onCreate fixes the order: the enter transition, the delegate, the fragment manager,
 * and then the subclass hooks initViews, initParams, initListeners and loadData. Each
 * setContentView form ends in one that sets the view on the activity and also hands it to the
 * delegate as the view above the menu, while behind content goes only to the delegate. Analytics
 * sessions are resumed and paused with the activity.
 */
package com.solvefen.reader.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.solvefen.reader.R;
import com.solvefen.reader.base.sliding.SlidingDelegate;
import com.solvefen.reader.base.sliding.SlidingMenu;
import com.solvefen.reader.third.AnalyticsUtil;

public abstract class BaseSlidingActivity extends FragmentActivity implements
        View.OnClickListener {

    /**
     * Static, so all subclasses share it and it holds the simple class name of the most recently
     * created one.
     */
    public static String logTag = "TAG";

    protected Context appContext;

    protected SlidingDelegate slidingDelegate;
    protected FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overrideEnterAnimation();
        appContext = this.getApplicationContext();
        logTag = this.getClass().getSimpleName();

        // The delegate must exist before initViews runs, because setContentView and findViewById
        // forward to it.
        slidingDelegate = new SlidingDelegate(this);
        slidingDelegate.onCreate(savedInstanceState);

        fragmentManager = getSupportFragmentManager();

        initViews();
        initParams();
        initListeners();
        loadData();
    }

    protected void overrideEnterAnimation() {
        if (isSlideEnabled()) {
            overridePendingTransition(R.anim.anim_trans_in_r2l,
                    R.anim.anim_alpha_none);
        } else {
            overridePendingTransition(R.anim.anim_alpha_in,
                    R.anim.anim_alpha_none);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        slidingDelegate.onPostCreate(savedInstanceState);
    }

    @Override
    public View findViewById(int id) {
        // Looks in the activity's own views first and then in the delegate, so views inside the
        // behind menu are found too.
        View v = super.findViewById(id);
        if (v != null)
            return v;
        return slidingDelegate.findViewById(id);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        slidingDelegate.onSaveInstanceState(outState);
    }

    @Override
    public void setContentView(int id) {
        // Inflated with no parent, so the root's layout attributes from XML are not applied and
        // the view is given MATCH_PARENT in both directions instead.
        setContentView(getLayoutInflater().inflate(id, null));
    }

    @Override
    public void setContentView(View v) {
        setContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View v, LayoutParams params) {
        super.setContentView(v, params);
        slidingDelegate.setAboveContentView(v, params);
    }

    public void setBehindLayout(int layoutResId) {
        this.setBehindContentView(getLayoutInflater().inflate(layoutResId,
                null));
    }

    public void setBehindContentView(View v) {
        attachBehindView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void attachBehindView(View v, LayoutParams params) {
        slidingDelegate.setBehindContentView(v, params);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingDelegate.getSlidingMenu();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The delegate gets the key first, and the activity's own handling runs only when the
        // delegate did not consume it.
        boolean b = slidingDelegate.onKeyUp(keyCode, event);
        if (b)
            return b;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackResume();
    }

    protected void trackResume() {
        AnalyticsUtil.resumeSession(this);
    }

    protected void trackPause() {
        AnalyticsUtil.pauseSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        trackPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after super.finish so the exit transition applies to this closing activity.
        overrideExitAnimation();
    }

    protected void overrideExitAnimation() {
        if (isSlideEnabled()) {
            overridePendingTransition(R.anim.anim_alpha_none,
                    R.anim.anim_trans_out_l2r);
        } else {
            overridePendingTransition(R.anim.anim_alpha_none,
                    R.anim.anim_alpha_out);
        }
    }

    /**
     * Returning true picks the right-to-left slide in and the left-to-right slide out; a subclass
     * returns false to get fades instead.
     */
    protected boolean isSlideEnabled() {
        return true;
    }

    protected abstract void initViews();

    protected abstract void initParams();

    protected abstract void initListeners();

    protected abstract void loadData();

}
