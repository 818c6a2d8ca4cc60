/*
 * Base for the app's activities. onCreate registers the activity, prepares swipe-to-close, makes
 * the status bar transparent, sets the layout and builds a centred toast. It then calls
 * injectViews, initViews, applyEnterTransition, initData and initListeners, in that order. Fields
 * marked with ViewFindById are filled by reflection and cached in viewCache, which
 * injectClickListeners reuses when it binds ViewOnClick methods. onResume and onPause report page
 * start and end to analytics, and onResume dims the window in night mode unless brightness control
 * is turned off.
 */
package com.solvefen.reader.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.solvefen.reader.R;
import com.solvefen.reader.annotations.ViewFindById;
import com.solvefen.reader.annotations.ViewOnClick;
import com.solvefen.reader.core.ReaderSettings;
import com.solvefen.reader.third.AnalyticsUtil;
import com.solvefen.reader.ui.ActivityStack;
import com.solvefen.reader.ui.LoadingHelper;
import com.solvefen.reader.widget.SwipeCloseLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, MessageListener {
	public String tag = "TAG";
	public Activity activity;
	protected View contentView;
	protected LoadingHelper loadingDialog;
	protected SwipeCloseLayout swipeLayout;
	// handler类
	public WeakHandler helper;
	/** 居中 Toast 显示的文字 */
	protected TextView messageView;
	/**
	 * Maps layout ids to the views found by injectViews and injectClickListeners, so a click
	 * binding can reuse a view; a view missing from the layout may be stored as null, and the map
	 * is cleared in onDestroy.
	 */
	protected HashMap<Integer, View> viewCache = new HashMap<>();

	/**
	 * One toast is built in onCreate and reused by every showToast call; only the text of
	 * messageView changes between calls.
	 */
	protected Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.register(this, getClass());
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.getDecorView().setBackgroundDrawable(null);

		// 先包装window再做其他事
		if (shouldUseSwipeClose()) {
			// swipeLayout is created only when shouldUseSwipeClose returns true, and onPostCreate
			// and finish use it under the same check, so an override must return the same value on
			// every call.
			swipeLayout = new SwipeCloseLayout(this);
		}
		activity = this;
		helper = new WeakHandler(this);
		tag = getClass().getSimpleName();
		// A getLayoutId of 0 skips both the status bar setup and setContentView, leaving
		// contentView null until the subclass sets one.
		if (getLayoutId() != 0) {

			// From KitKat the layout is drawn under the status bar while the system bars stay
			// drawn; from Lollipop the bar is made transparent so the content shows through it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				window.setStatusBarColor(Color.TRANSPARENT);
			}
			setContentView(getLayoutId());
		}
		// The toast view is built before the init hooks, so showToast already works inside
		// initViews, initData and initListeners.
		View view = View.inflate(activity, R.layout.toast_center, null);
		messageView = (TextView) view.findViewById(R.id.tv_msg);
		messageView.setText("");

		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(view);
		injectViews();
		initViews();

		applyEnterTransition();

		initData();

		initListeners();

	}

	public void injectViews() {
		Class<?> clazz = getClass();
		Field[] fields = clazz.getDeclaredFields();

		for (Field field : fields) {
			Class<?> type = field.getType();
			// Only fields declared on the concrete class are scanned, so annotated fields in an
			// intermediate superclass stay unset; final, primitive and array fields are skipped
			// before the annotation is read.
			if (Modifier.isFinal(field.getModifiers()) || type.isPrimitive() || type.isArray()) {
				continue;
			}

			ViewFindById annotation = field.getAnnotation(ViewFindById.class);
			if (annotation != null) {
				int id = annotation.value();
				// An id of -1 leaves the field untouched, and a view absent from the layout is
				// assigned and cached as null; only IllegalAccessException is caught, and it is
				// just printed.
				if (id != -1) {
					try {
						field.setAccessible(true);
						View view = findViewById(id);
						viewCache.put(id, view);
						field.set(this, view);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 注入点击事件的处理方法
	 */
	public void injectClickListeners() {
		// For each id listed in a ViewOnClick annotation, takes the view from viewCache or else
		// from findViewById, and skips ids with no view. onCreate does not call this, so a
		// subclass calls it once its views exist. Only methods declared on the concrete class are
		// seen.
		Class<?> clazz = getClass();
		Method[] methods = clazz.getDeclaredMethods();
		for (Method method : methods) {

			ViewOnClick annotation = method.getAnnotation(ViewOnClick.class);
			method.setAccessible(true);
			if (annotation != null) {
				int[] ids = annotation.value();
				for (int id : ids) {
					View view = viewCache.get(id);
					if (view == null) {
						view = findViewById(id);
					}
					if (view != null) {
						viewCache.put(id, view);
						view.setOnClickListener(new DeclaredOnClickListener(this, method, view));
					}
				}

			}
		}
	}

	@Override
	protected void onDestroy() {
		viewCache.clear();
		super.onDestroy();
		ActivityStack.unregister(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (shouldUseSwipeClose()) {
			swipeLayout.injectWindow();
		}
	}

	protected void applyEnterTransition() {
		if (isSlideAnimation()) {
			overridePendingTransition(R.anim.anim_trans_in_r2l, R.anim.anim_alpha_none);
		} else {
			overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_none);
		}
	}

	/**
	 * Override it if you want to disable brightness control.
	 */
	protected boolean isBrightnessEnabled() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		trackPageStart();
		if (!isBrightnessEnabled()) {
			return;
		}
		applyScreenBrightness();
	}

	/**
	 * 设置窗口亮度
	 */
	public void applyScreenBrightness() {
		ReaderSettings settings = ReaderSettings.getInstance();
		settings.init(this);
		// Outside night mode the brightness is left as it is; in night mode it is fixed at 0.1 on
		// the 0-to-1 screenBrightness scale.
		if (!settings.isNightMode()) {
			return;
		}
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.screenBrightness = 0.1f;
		window.setAttributes(params);
	}

	/**
	 * Track page start and resume the session.
	 */
	protected void trackPageStart() {
		AnalyticsUtil.startPage(this.getClass().getSimpleName());
		AnalyticsUtil.resumeSession(this);
	}

	/**
	 * Track page end and pause the session.
	 */
	protected void trackPageEnd() {
		AnalyticsUtil.endPage(this.getClass().getSimpleName());
		AnalyticsUtil.pauseSession(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		trackPageEnd();
	}

	@Override
	public void finish() {
		if (shouldUseSwipeClose()) {
			swipeLayout.finish();
		}
		super.finish();
		// The exit transition is set right after super.finish, where overridePendingTransition
		// applies to this activity's closing animation.
		applyExitTransition();
	}

	protected void applyExitTransition() {
		if (isSlideAnimation()) {
			overridePendingTransition(R.anim.anim_alpha_none, R.anim.anim_trans_out_l2r);
		} else {
			overridePendingTransition(R.anim.anim_alpha_none, R.anim.anim_alpha_out);
		}
	}

	/**
	 * Whether enable swipe-to-close feature. It would always return true until
	 * overridden by subclass.
	 */
	public boolean shouldUseSwipeClose() {
		return true;
	}

	/**
	 * Return true for decorating Activity with slide animation, false for alpha
	 * animation.
	 */
	protected boolean isSlideAnimation() {
		return true;
	}

	@LayoutRes
	protected abstract int getLayoutId();

	protected abstract void initViews();

	protected abstract void initData();

	protected abstract void initListeners();

	public void showLoading() {
		// A dialog still held in loadingDialog is dismissed before the new one replaces it, so
		// repeated calls do not leave an older dialog showing unreferenced.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = new LoadingHelper();
		loadingDialog.show(activity);
	}

	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Layout ids are inflated and routed through setContentView(View), so contentView holds
		// the root view for both overloads.
		setContentView(inflateLayout(layoutResID));
	}

	@Override
	public void setContentView(View contentView) {
		this.contentView = contentView;
		super.setContentView(this.contentView);
	}

	private View inflateLayout(int layoutResID) {
		return LayoutInflater.from(this).inflate(layoutResID, null);
	}

	public void showToast(String string) {
		messageView.setText(string);
		toast.show();
	}

	/**
	 * 处理 Handler消息
	 * 
	 * @param msg
	 */
	@Override
	public void onMessage(Message msg) {

	}

}
