/*
 * Builds the drawer's views, fills the user row from saved settings, and later shows the sidebar
 * data that updateSidebar receives from outside. initListeners needs the layout that initViews
 * inflates, since it looks the entries up in it, while refreshUserInfo and updateSidebar return
 * early until that layout exists. Every entry's click goes to onClick, which opens a page or
 * dialog. The sign-in entry first loads the welfare info on an io thread and hands it, on the main
 * thread, to MenuWelfareSubscriber; onDestroy cancels that subscription.
 */
package com.solvefen.reader.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvefen.reader.R;
import com.solvefen.reader.base.BaseFragment;
import com.solvefen.reader.compress.ApiConfig;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.compress.IntentNavigator;
import com.solvefen.reader.domain.SidebarDomain;
import com.solvefen.reader.domain.UserInfo;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.ResponseMappers;
import com.solvefen.reader.network.SecondaryApiClient;
import com.solvefen.reader.ui.BindThirdActivity;
import com.solvefen.reader.widget.dialog.ChangeAccountDialog;
import com.solvefen.reader.widget.dialog.CustomerServiceDialog;
import com.solvefen.reader.widget.dialog.UpdateDialog;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The home screen's drawer: the user (a tourist is marked, and a tap on it opens the login), the
 * balance and recharge offer from the sidebar data, and one entry for each account page and dialog.
 */
public class MenuFragment extends BaseFragment {
    ImageView avatarView;
    TextView nickView;
    TextView touristView;
    TextView balanceView;
    TextView rechargeView;
    /**
     * Kept so onDestroy can cancel a welfare request still running; each tap on the sign-in entry
     * overwrites it, so only the latest request is cancelled there.
     */
    private Subscription welfareSubscription;

    @Override
    protected void initViews() {
        view = View.inflate(activity, R.layout.fragment_menu, null);
        avatarView = (ImageView) view.findViewById(R.id.menu_avatar);
        nickView = (TextView) view.findViewById(R.id.menu_nick);
        touristView = (TextView) view.findViewById(R.id.menu_tourist);
        balanceView = (TextView) view.findViewById(R.id.menu_balance);
        rechargeView = (TextView) view.findViewById(R.id.menu_recharge_content);
        // The saved user is shown straight away, before any sidebar data arrives.
        refreshUserInfo();
    }

    @Override
    protected void initListeners() {
        // Each id must exist in fragment_menu, because the result of findViewById is used without
        // a null check; a new entry needs its id here and a case in onClick.
        int[] entries = {R.id.menu_recharge, R.id.menu_sign, R.id.menu_log_recharge, R.id.menu_log_consume,
                R.id.menu_nick_edit, R.id.menu_bind, R.id.menu_service, R.id.menu_update, R.id.menu_change_account,
                R.id.menu_about, R.id.menu_avatar, R.id.menu_nick};
        for (int id : entries) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Shows the saved user. Before the views exist (a sticky login event can come first) it does
     * nothing, since initViews shows the user anyway.
     */
    public void refreshUserInfo() {
        showUser(AppSettings.getInstance().getUserInfo());
    }

    /** The sidebar answer carries the account's own user, saved only after it is shown. */
    private void showUser(UserInfo user) {
        if (view == null) {
            return;
        }
        // The default head is set first, so a null user does not keep the previous user's picture.
        avatarView.setImageResource(R.drawable.icon_head_default);
        // Without a user the nick shows the logged-out text and the tourist mark is hidden.
        if (user == null) {
            nickView.setText("未登录");
            touristView.setVisibility(View.GONE);
            return;
        }
        ImageLoader.getInstance().displayImage(user.logo, avatarView);
        nickView.setText(user.nickName);
        // The tourist flag comes from the saved settings, not from the user passed in, so a
        // sidebar user is marked by the stored account state.
        touristView.setVisibility(AppSettings.getInstance().isTourist() ? View.VISIBLE : View.GONE);
    }

    public void updateSidebar(SidebarDomain domain) {
        if (view == null) {
            return;
        }
        // Without userAccount the balance line keeps whatever text it had before.
        if (domain.userAccount != null) {
            balanceView.setText("余额：" + (domain.userAccount.money + domain.userAccount.virtualMoney) + "钻石");
        }
        rechargeView.setText(domain.rechargeContent);
        // The user is shown after the balance and recharge text, and only once the view check
        // above has passed.
        showUser(domain.user);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_recharge:
                IntentNavigator.openRecharge(getActivity(), false);
                break;
            case R.id.menu_sign:
                loadWelfare();
                break;
            case R.id.menu_log_recharge:
                IntentNavigator.openHtml(getActivity(), "充值记录", ApiConfig.accountLogTypeOneUrl, 1, 0);
                break;
            case R.id.menu_log_consume:
                IntentNavigator.openHtml(getActivity(), "消费记录", ApiConfig.accountLogTypeTwoUrl, 1, 0);
                break;
            case R.id.menu_nick_edit:
                IntentNavigator.openModifyNick(getActivity());
                break;
            case R.id.menu_bind:
                // The bind page is told whether the current account is a tourist.
                BindThirdActivity.start(getActivity(), AppSettings.getInstance().isTourist());
                break;
            case R.id.menu_service:
                new CustomerServiceDialog(getActivity()).show();
                break;
            case R.id.menu_update:
                UpdateDialog updateDialog = new UpdateDialog(getActivity());
                // The dialog shows the version info already saved in settings; no request is made
                // here.
                updateDialog.showData(AppSettings.getInstance().getVersionInfo());
                updateDialog.show();
                break;
            case R.id.menu_change_account:
                ChangeAccountDialog changeAccountDialog = new ChangeAccountDialog(getActivity());
                changeAccountDialog.setChangeAccountListener(new MenuChangeAccountListener(this));
                changeAccountDialog.show();
                break;
            case R.id.menu_about:
                IntentNavigator.openAbout(getActivity());
                break;
            case R.id.menu_avatar:
            case R.id.menu_nick:
                // Only a tourist, or someone not logged in, is sent to the login; a tap by a full
                // account does nothing.
                if (AppSettings.getInstance().isTourist() || !AppSettings.getInstance().isLoggedIn()) {
                    IntentNavigator.openLogin(getActivity());
                }
                break;
        }
    }

    /**
     * The sign-in dialog shows the welfare info, so it opens once that has loaded.
     */
    private void loadWelfare() {
        // flatMap comes after observeOn, so the mapper runs on the main thread. A second tap while
        // a request is still running starts another one.
        welfareSubscription = SecondaryApiClient.getInstance().getRetrofit().create(ReaderApi.class).getUserWelfareInfo("getUserWelfare")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper)
                .subscribe(new MenuWelfareSubscriber(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null until the sign-in entry has been tapped once.
        if (welfareSubscription != null) {
            welfareSubscription.unsubscribe();
        }
    }
}
