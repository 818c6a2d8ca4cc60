/*
 * Signs the user in either with a phone number and SMS verification code, or through WeChat, QQ or
 * Weibo. Each third-party flow starts from a click and finishes when the matching success event
 * arrives over EventBus on the main thread, which then sends the login request. Every request uses
 * the same Retrofit chain with LoginResultSubscriber or SendMessageSubscriber, and its
 * Subscription is kept in subscriptions until onDestroy cancels it. An OnLoginEvent closes the
 * screen, and showBindDialog offers a bottom sheet that carries a token.
 */
package com.solvefen.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvefen.reader.R;
import com.solvefen.reader.annotations.ViewFindById;
import com.solvefen.reader.annotations.ViewOnClick;
import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.compress.ClickThrottle;
import com.solvefen.reader.compress.DensityUtils;
import com.solvefen.reader.compress.IntentNavigator;
import com.solvefen.reader.eventbus.OnLoginEvent;
import com.solvefen.reader.eventbus.OnThirdQQLoginSuccess;
import com.solvefen.reader.eventbus.OnThirdWBLoginSuccess;
import com.solvefen.reader.eventbus.OnThirdWXLoginSuccess;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.ResponseMappers;
import com.solvefen.reader.network.SecondaryApiClient;
import com.solvefen.reader.third.WeChatLoginHelper;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LoginActivity extends BaseActivity {

	@ViewFindById(R.id.et_phone_number)
	EditText phoneInput;

	@ViewFindById(R.id.et_phone_code)
	EditText codeInput;

	@ViewFindById(R.id.tv_get_phone_code)
	TextView getCodeButton;

	/**
	 * Replaced by a new dialog on each showBindDialog call.
	 */
	AlertDialog bindDialog;

	/**
	 * Created on the first WeChat tap and reused afterwards. onDestroy releases it if it was ever
	 * created.
	 */
	WeChatLoginHelper thirdLoginHelper;

	/**
	 * Every request's Subscription is added here. onDestroy unsubscribes each one and clears the
	 * list.
	 */
	private List<Subscription> subscriptions = new LinkedList<>();

	@Override
	protected void initViews() {
		// Paired with EventBus.getDefault().unregister(this) in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initData() {
		// Must come before showBindDialog, which converts 192 dp with dp2px.
		DensityUtils.ScreenUtils.init(activity);
		((TextView)findViewById(R.id.common_title)).setText("登录");
		injectClickListeners();
	}

	@Override
	@ViewOnClick({R.id.tv_login_btn, R.id.qq_layout, R.id.common_back, R.id.qq_layout,
		R.id.weibo_layout, R.id.weixin_layout, R.id.tv_get_phone_code, R.id.nomarl_layout})
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.common_back:
				finish();
				break;
			// Opens LoginPswActivity for account-and-password login. This screen stays open
			// underneath it.
			case R.id.nomarl_layout:
				LoginPswActivity.launch(LoginActivity.this);
				break;
			case R.id.tv_get_phone_code:
				sendPhoneCode();
				break;
			case R.id.tv_login_btn:
				loginWithPhone();
				break;
			case R.id.weixin_layout:
				startWeixinLogin();
				break;
			case R.id.qq_layout:
				startQqLogin();
				break;
			case R.id.weibo_layout:
				startWeiboLogin();
				break;
		}
	}

	private void startWeixinLogin() {
		if (thirdLoginHelper==null){
			thirdLoginHelper = new WeChatLoginHelper(this);
		}

		thirdLoginHelper.startWeChatLogin();
	}

	/**
	 * Delivered on the main thread, and only while this activity is registered. It forwards the
	 * payload to loginWithWeixin.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onThirdWXLoginSuccess(OnThirdWXLoginSuccess event){
		loginWithWeixin(event);
	}

	private void startQqLogin() {
		IntentNavigator.openQqLogin(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onThirdQQLoginSuccess(OnThirdQQLoginSuccess event){
		loginWithQq(event);
	}

	private void startWeiboLogin() {
		IntentNavigator.openWbLogin(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onThirdWBLoginSuccess(OnThirdWBLoginSuccess event){
		loginWithWeibo(event);
	}

	/**
	 * Sends the QQ payload together with the openId from the event. The Weibo and WeChat calls
	 * send only the json.
	 */
	private void loginWithQq(OnThirdQQLoginSuccess event) {
		Subscription subscription = SecondaryApiClient.getInstance().getRetrofit()
				.create(ReaderApi.class)
				.loginWithJsonAndOpenId("qqLoginOrBind", event.json, event.openId, 1)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(ResponseMappers.mapper)
				.subscribe(new LoginResultSubscriber(this));

		subscriptions.add(subscription);
	}

	private void loginWithWeibo(OnThirdWBLoginSuccess event) {
		Subscription subscription = SecondaryApiClient.getInstance().getRetrofit()
				.create(ReaderApi.class)
				.loginWithJson("wbLoginOrBind", event.json, 1)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(ResponseMappers.mapper)
				.subscribe(new LoginResultSubscriber(this));

		subscriptions.add(subscription);
	}

	private void loginWithWeixin(OnThirdWXLoginSuccess event) {
		Subscription subscription = SecondaryApiClient.getInstance().getRetrofit()
				.create(ReaderApi.class)
				.postLoginJson("wxLoginOrBind", event.json, 1)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(ResponseMappers.mapper)
				.subscribe(new LoginResultSubscriber(this));

		subscriptions.add(subscription);
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void onDestroy() {
		// Removes the queued messages with what 2, the kind tickCountdown sends, so none is
		// handled after destruction. It then drops the handler.
		if (handler!=null){
			handler.removeMessages(2);
			handler = null;
		}
		super.onDestroy();
		// Unsubscribing stops results from reaching subscribers that hold this destroyed activity.
		for (Subscription sub: subscriptions) {
			sub.unsubscribe();
		}
		subscriptions.clear();

		if (thirdLoginHelper!=null){
			thirdLoginHelper.release();
		}

		EventBus.getDefault().unregister(this);
	}

	/////////Phone login/////////////////
	private void sendPhoneCode() {
		String phone = phoneInput.getText().toString();
		if (!ClickThrottle.isPhoneNumber(phone)){
			Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return;
		}

		//disable input
		getCodeButton.setEnabled(false);
		codeInput.requestFocus();
		codeInput.setFocusable(true);
		codeInput.setFocusableInTouchMode(true);
		//send phone code
		Subscription subscription = SecondaryApiClient.getInstance().getRetrofit()
				.create(ReaderApi.class)
				.sendVerifyCode("sendMessage", phone)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(ResponseMappers.mapper)
				.subscribe(new SendMessageSubscriber(this));

		subscriptions.add(subscription);
	}

	int countdownSeconds = 60;
	/**
	 * Posts an empty message with what 2 to handler. onDestroy removes pending messages of that
	 * kind.
	 */
	final void tickCountdown(){
		handler.sendEmptyMessage(2);
	}
	/**
	 * Built with a reference to this activity. onDestroy clears its queued countdown messages and
	 * sets it to null.
	 */
	Handler handler = new CountdownHandler(this);

	/**
	 * With no thread mode given, EventBus calls this on the posting thread. Any OnLoginEvent
	 * closes the screen.
	 */
	@Subscribe
	public void onLoginSuccess(OnLoginEvent event){
		finish();
	}
	/**
	 * An empty phone is reported before an empty code. Neither value is format-checked here before
	 * the verification-code login request.
	 */
	private void loginWithPhone() {
		String phone = phoneInput.getText().toString();
		String code = codeInput.getText().toString();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)){
			if (TextUtils.isEmpty(phone)){
				showToast("请输入手机号码");
			}else {
				showToast("请输入验证码");
			}
			return;
		}

		Subscription subscription = SecondaryApiClient.getInstance().getRetrofit()
				.create(ReaderApi.class)
				.loginByVerifyCode("moblieLoginOrBind", phone, code, 1)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(ResponseMappers.mapper)
				.subscribe(new LoginResultSubscriber(this));

		subscriptions.add(subscription);

	}

	/**
	 * Shows the dialog first and then changes its window: full width, 192 dp tall, anchored to the
	 * bottom, with dialog_go_binding as its content and a bottom animation.
	 */
	public void showBindDialog(String token) {
		bindDialog = new AlertDialog.Builder(activity, R.style.mydialog).create();
		bindDialog.show();
		bindDialog.setCanceledOnTouchOutside(true);  //点击外部取消
		Window window = bindDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = DensityUtils.ScreenUtils.dp2px(192);  //dp
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		window.setContentView(R.layout.dialog_go_binding);
		window.setWindowAnimations(R.style.style_bottom_dialog);

		TextView tvOk = window.findViewById(R.id.tv_ok);
		TextView tvBind = window.findViewById(R.id.tv_bind);

		// The confirm button carries the token to TouristConfirmListener; the bind button goes to
		// BindLoginClickListener.
		tvOk.setOnClickListener(new TouristConfirmListener(this, token));

		tvBind.setOnClickListener(new BindLoginClickListener(this));
		bindDialog.show();
	}


	/**
	 * Starts the screen from the given activity with no extras.
	 */
	public static void launch(Activity activity){
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}
}
