/*
 * Base for the app's fragments. Subclasses must build and assign their root view in initViews,
 * which runs during onCreate; onCreateView only detaches that stored view and returns it. onCreate
 * then sizes an optional status-bar placeholder and calls initListeners. onResume and onPause
 * report page start and end to analytics without touching the session. onDetach clears the support
 * Fragment's private child fragment manager by reflection.
 */
package com.solvefen.reader.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.solvefen.reader.R;
import com.solvefen.reader.third.AnalyticsUtil;
import com.solvefen.reader.ui.LoadingHelper;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, LifecycleCallback {
	/**
	 * Static, so every fragment shares it and it holds the simple name of whichever fragment was
	 * created last.
	 */
	public static String tag = "TAG";
	public Context activity;
	protected View view;
	protected LoadingHelper loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		tag = getClass().getSimpleName();
		initViews();
		adjustStatusBar();
		initListeners();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		if (view == null) {
			throw new RuntimeException("please init mView in initView");
		}
		ViewParent vp = view.getParent();
		// A view kept across onCreateView calls may still sit in its old container, and a view can
		// have only one parent, so it is removed first.
		if (vp != null) {
			((ViewGroup) vp).removeView(view);
		}
		if (shouldFitSystemWindows()) {
			view.setFitsSystemWindows(true);
		}
		return view;
	}

	protected abstract void initViews();

	protected abstract void initListeners();

	protected boolean shouldFitSystemWindows() {
		return false;
	}

	protected View findView(int id) {
		if (view == null) {
			throw new RuntimeException("please init mView in initView");
		}
		return view.findViewById(id);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The field is looked up by name; if the Fragment class has no such field, onDetach throws
		// a RuntimeException.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 *track page only, does not end session.
	 */
	@Override
	public void onPause() {
		super.onPause();
		AnalyticsUtil.endPage(getClass().getSimpleName());
	}



	/**
	 * track page only, does not start session.
	 */
	@Override
	public void onResume() {
		super.onResume();
		AnalyticsUtil.startPage(getClass().getSimpleName());
	}

	/**
	 * 调整状态栏，在BaseFragment onCreate 时被调用
     */
	public void adjustStatusBar() {
		if (view == null) {
			return;
		}

		// From KitKat the status_bar placeholder is shown and given the status bar's height when
		// that height is positive; below KitKat it is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View v = view.findViewById(R.id.status_bar);
			if(v != null){
				v.setVisibility(View.VISIBLE);
				int h = ReaderApplication.getStatusBarHeight(getActivity());
				if(h > 0){
					ViewGroup.LayoutParams param = v.getLayoutParams();
					param.height = h;
				}
			}
		} else {
			View v = view.findViewById(R.id.status_bar);
			if(v != null){
				v.setVisibility(View.GONE);
			}
		}
	}

	public void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	@Override
	public void onFragmentStart() {

	}

	@Override
	public void onFragmentStop() {

	}


}
