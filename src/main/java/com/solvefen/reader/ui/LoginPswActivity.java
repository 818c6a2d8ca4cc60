/*
 * Signs the user in with an account name and password. initViews registers with EventBus, sets the
 * title and wires the back and login buttons. loginWithPassword validates the two fields and sends
 * a loginByName request whose result goes to LoginPswResultSubscriber, keeping the Subscription so
 * onDestroy can cancel it. An OnLoginEvent closes the screen, showBindDialog presents a bottom
 * sheet carrying a token, and clearCachedBooks is a static helper that deletes the chapter cache
 * file of each shelf book.
 */
package com.solvefen.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solvefen.reader.R;
import com.solvefen.reader.annotations.ViewFindById;
import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.compress.ChapterCache;
import com.solvefen.reader.compress.DensityUtils;
import com.solvefen.reader.db.BookShelfManager;
import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.eventbus.OnLoginEvent;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.ResponseMappers;
import com.solvefen.reader.network.SecondaryApiClient;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LoginPswActivity extends BaseActivity {

	@ViewFindById(R.id.common_title)
	TextView titleView;

	@ViewFindById(R.id.common_back)
	View backView;

	@ViewFindById(R.id.tv_login_btn)
	View loginButton;

	@ViewFindById(R.id.et_user_account)
	EditText accountInput;

	@ViewFindById(R.id.et_user_password)
	EditText passwordInput;

	AlertDialog bindDialog;

	/**
	 * Holds each request's Subscription. onDestroy unsubscribes all of them and clears the list.
	 */
	private List<Subscription> subscriptions = new LinkedList<>();

	@Override
	protected void initViews() {
		// Needed before showBindDialog converts 192 dp with dp2px.
		DensityUtils.ScreenUtils.init(activity);
		EventBus.getDefault().register(this);

		titleView.setText("切换账号");
		backView.setOnClickListener(new CloseClickListener(this));
		// This activity's onClick reacts only to the login button id.
		loginButton.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_account;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_login_btn)
			loginWithPassword();
	}

	private void loginWithPassword() {
		String account = accountInput.getText().toString();
		String password = passwordInput.getText().toString();
		// An empty account is reported before an empty password. Otherwise both values are sent as
		// typed, without trimming.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)){
			if (TextUtils.isEmpty(account)){
				showToast("请输入账号");
			}else {
				showToast("请输入密码");
			}
			return;
		}

		Subscription subscription = SecondaryApiClient.getInstance().getRetrofit()
				.create(ReaderApi.class)
				.loginByPassword("loginByName", account, password)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(ResponseMappers.mapper)
				.subscribe(new LoginPswResultSubscriber(this));

		subscriptions.add(subscription);
	}

	public static void launch(Activity activity){
		activity.startActivity(new Intent(activity, LoginPswActivity.class));
	}

	@Override
	protected void onDestroy() {
		// Matches EventBus.getDefault().register(this) in initViews.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		// Stops pending login results from reaching a subscriber bound to this destroyed activity.
		for (Subscription sub: subscriptions) {
			sub.unsubscribe();
		}
		subscriptions.clear();
	}

	/**
	 * Same bottom-sheet layout as LoginActivity.showBindDialog. Here the confirm button passes the
	 * token to LoginPswConfirmListener, and the bind button uses LoginPswBindListener.
	 */
	public void showBindDialog(String token) {
		bindDialog = new AlertDialog.Builder(activity, R.style.mydialog).create();
		bindDialog.show();
		bindDialog.setCanceledOnTouchOutside(true);
		Window window = bindDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = DensityUtils.ScreenUtils.dp2px(192);
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		window.setContentView(R.layout.dialog_go_binding);
		window.setWindowAnimations(R.style.style_bottom_dialog);

		TextView tvOk = window.findViewById(R.id.tv_ok);
		TextView tvBind = window.findViewById(R.id.tv_bind);

		tvOk.setOnClickListener(new LoginPswConfirmListener(this, token));

		tvBind.setOnClickListener(new LoginPswBindListener(this));

		bindDialog.show();
	}

	/**
	 * 删除书架上各书的章节缓存文件
	 * @param context
	 */
	public static void clearCachedBooks(Context context){
		BookShelfManager manager = BookShelfManager.getInstance(context);
		List<ShelfBook> books = manager.getShelfBooks();
		File f;
		for (ShelfBook book:books) {
			// ChapterCache gives each shelf book's chapter file by book id. Absent files are
			// skipped, and the shelf records themselves are not touched.
			f = ChapterCache.getChaptersFile(book.getBookId());
			if (f.exists()) f.delete();
		}
	}

	/**
	 * Registered in initViews. Any OnLoginEvent, delivered on the posting thread, finishes this
	 * screen.
	 */
	@Subscribe
	public void onLoginSuccess(OnLoginEvent event){
		finish();
	}
}
