/*
 * Builds the home screen: initViews makes the window draw under a transparent status bar,
 * registers with EventBus and two broadcast receivers, and installs a BaseGroupFragment that holds
 * a shelf page and three HtmlFragment pages. initParams sets up the sliding menu, which selectTab
 * lets slide only on tab 0. Account requests for welfare, sidebar info and tourist registration
 * are RxJava chains that run on the io scheduler and are observed on the main thread, and each one
 * is added to subscriptions. Back closes the menu, returns to tab 0, or, when pressed twice within
 * two seconds on tab 0, releases everything and exits the app.
 */
package com.solvefen.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvefen.reader.R;
import com.solvefen.reader.base.BaseFragment;
import com.solvefen.reader.base.BaseGroupFragment;
import com.solvefen.reader.base.BaseSlidingActivity;
import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.base.sliding.SlidingMenu;
import com.solvefen.reader.broadcast.NetworkReceiver;
import com.solvefen.reader.core.ReaderSettings;
import com.solvefen.reader.db.BookShelfManager;
import com.solvefen.reader.eventbus.OnLoginEvent;
import com.solvefen.reader.eventbus.OnModifyNickEvent;
import com.solvefen.reader.eventbus.OnTabToRecommendEvent;
import com.solvefen.reader.network.ApiClient;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.ResponseMappers;
import com.solvefen.reader.ui.fragment.HtmlFragment;
import com.solvefen.reader.ui.fragment.MenuFragment;
import com.solvefen.reader.ui.fragment.ShelfFragment;
import com.solvefen.reader.compress.ApiConfig;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.widget.DrawerArrowDrawable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Home screen with four tabs hosted by one BaseGroupFragment and a sliding menu behind it. Every
 * request started here is kept in subscriptions so the double-back exit, or any other destroy,
 * can cancel them all together.
 */
public class MainActivity extends BaseSlidingActivity {

    static final String TAG = "MainActivity";

    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press is always far outside the two-second window.
     */
    private long lastBackPressTime = 0;

    private BaseGroupFragment groupFragment;
    /**
     * Every request started here is appended. Entries leave only when releaseRequestsAndReceivers
     * unsubscribes them all and clears the list, so each loadUserInfo call from onResume adds one
     * more.
     */
    private List<Subscription> subscriptions = new LinkedList<Subscription>();

    MenuFragment menuFragment;
    DrawerArrowDrawable drawerArrow;
    float offset;
    boolean flipped;
    SlidingMenu slidingMenu;
    TextView searchView;
    ImageView headView;
    ImageView headRedDot;
    int days;
    private NetworkReceiver networkReceiver;

    /**
     * Index given to groupFragment as its starting page. Only resetTab writes it, and it writes 0,
     * so this screen always opens on the shelf page.
     */
    private int currentTab;

    @Override
    protected void initViews() {
        Window window = getWindow();
        // From KitKat the layout extends under the status bar, and from Lollipop that bar is also
        // made transparent, so content shows through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_main);
        // This registration is what onDestroy later checks to tell whether requests and receivers
        // are still held.
        EventBus.getDefault().register(this);
        registerNetworkReceiver();
        registerNetChangeReceiver();

        // Slots 0 to 3 match the indices used by switchTab and selectTab, and selectTab needs all
        // four filled before it runs.
        tabViews[0] = findViewById(R.id.tab_shelf);
        tabViews[1] = findViewById(R.id.tab_recommand);
        tabViews[2] = findViewById(R.id.tab_free);
        tabViews[3] = findViewById(R.id.tab_store);
        findViewById(R.id.tab_shelf_rl).setOnClickListener(this);
        findViewById(R.id.tab_recommand_rl).setOnClickListener(this);
        findViewById(R.id.tab_free_rl).setOnClickListener(this);
        findViewById(R.id.tab_store_rl).setOnClickListener(this);

        headRedDot = (ImageView)findViewById(R.id.head_red_dot);

        searchView = (TextView)findViewById(R.id.search);
        searchView.setOnClickListener(this);
        headView = (ImageView)findViewById(R.id.head);
        headView.setOnClickListener(this);

        // List order sets the page index: the shelf is 0, and the pages for portalIndexUrl,
        // rankListUrl and categoryIndexUrl are 1, 2 and 3.
        List<BaseFragment> fragmentList = new ArrayList<>();

        ShelfFragment shelfFragment = ShelfFragment.newInstance("1");
        HtmlFragment freeFragment = HtmlFragment.newInstance(ApiConfig.portalIndexUrl);
        HtmlFragment rankFragment = HtmlFragment.newInstance(ApiConfig.rankListUrl);
        HtmlFragment storeFragment = HtmlFragment.newInstance(ApiConfig.categoryIndexUrl);

        fragmentList.add(shelfFragment);
        fragmentList.add(freeFragment);
        fragmentList.add(rankFragment);
        fragmentList.add(storeFragment);
        // resetTab runs before setCurrentIndex, so the group opens at index 0.
        resetTab();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        groupFragment = new BaseGroupFragment();
        groupFragment.setFragments(fragmentList);
        groupFragment.setCurrentIndex(getCurrentTab());
        ft.replace(R.id.activity_main_content_fl, groupFragment);
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // was saved, at the cost of the change not being kept in that saved state.
        ft.commitAllowingStateLoss();
        groupFragment.setListener(new MainPageCallback(MainActivity.this));
    }

    @Override
    protected void initListeners() {}

    @Override
    protected void initParams() {
        setBehindLayout(R.layout.menu_layout);
        menuFragment = new MenuFragment();
        fragmentManager.beginTransaction().replace(R.id.menu_layout_fl, menuFragment).commit();

        Resources res = getResources();
        drawerArrow = new DrawerArrowDrawable(res, true);
        drawerArrow.setStrokeColor(res.getColor(R.color.black));

        // selectTab and onKeyDown both use slidingMenu, so neither may run before this method has
        // assigned it.
        slidingMenu = getSlidingMenu();
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setBehindScrollScale(0.25f);
        slidingMenu.setFadeEnabled(true);
        slidingMenu.setFadeDegree(0.25f);
        slidingMenu.setTouchModeAbove(1);
        slidingMenu.setOnClickListener(new SlidingToggleClickListener(this));
        slidingMenu.setOnOpenedListener(new SlidingOpenListener(this));
        slidingMenu.setOnScrollListener(new SlidingFlipListener(this));
        slidingMenu.setOnClosedListener(new SlidingSettleListener(this));
        slidingMenu.setMenu(R.layout.menu_layout);
    }

    @Override
    protected void loadData() {
        // Highlights the start tab and, because it is 0, lets the menu slide. slidingMenu and
        // tabViews must already be set by initParams and initViews.
        selectTab(getCurrentTab());
        loadWelfare();
    }
    /**
     * Logged-out users get no request. Otherwise the mapped response reaches
     * MainActivityNewUserVipSubscriber on the main thread.
     */
    private void loadWelfare() {
        if (!isLoggedIn()) {
            return;
        }
        Subscription subscription = ApiClient.getInstance().getRetrofit().create(ReaderApi.class).getNewUserVipInfo()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper).subscribe(new MainActivityNewUserVipSubscriber(this));
        subscriptions.add(subscription);
    }

    /**
     * With sticky set, a login event posted before this activity registered is still delivered at
     * registration. The push-bound flag is cleared before the device id is reported again.
     */
    @Subscribe(sticky = true)
    public void onLoginSuccess(OnLoginEvent event){
        loadUserInfo();
        AppSettings.getInstance().setJpushBound(false);
        ReaderApplication.reportDevice(AppSettings.getInstance().getJpushId());
    }

    /**
     * Lets other screens move the group to index 1. switchTab only asks groupFragment to show that
     * page.
     */
    @Subscribe
    public void onTabToRecommandEvent(OnTabToRecommendEvent event){
        switchTab(1);
    }

    @Subscribe
    public void onModifyNick(OnModifyNickEvent event){
        menuFragment.refreshUserInfo();
    }

    /**
     * Listens for the system connectivity broadcast. The receiver is kept in a field so that the
     * same instance can be unregistered later.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, filter);
    }

    private void registerNetChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_net_change");
        registerReceiver(netChangeReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }
    private void unregisterNetChangeReceiver() {
        unregisterReceiver(netChangeReceiver);
    }
    final void registerTourist() {
        Subscription subscription = ApiClient.getInstance().getRetrofit().create(ReaderApi.class).register()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper).subscribe(new MainActivityUserInfoSubscriber(this));
        subscriptions.add(subscription);
    }

    /**
     * Created with the activity object, so it already exists when initViews registers it.
     */
    private BroadcastReceiver netChangeReceiver = new MainActivityNetReceiver(this);

    /**
     * Returns at once when logged out. It is called from onResume and onLoginSuccess, so the
     * sidebar info is fetched again each time this screen comes back.
     */
    final void loadUserInfo() {
        if (!isLoggedIn()) {
            return;
        }
        Subscription subscription = ApiClient.getInstance().getRetrofit().create(ReaderApi.class).getSidebarInfo()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper).subscribe(new MainActivitySidebarSubscriber(this));
        subscriptions.add(subscription);
    }

    final boolean isLoggedIn() {
        return AppSettings.getInstance().isLoggedIn();
    }

    private void handleRetry() {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode != RESULT_OK) {
                handleRetry();
            }
        }
    }

    private View[] tabViews = new View[4];
    /**
     * Last index passed to selectTab. It decides what back does and whether the menu can slide.
     */
    int selectedTab = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tab click only asks groupFragment to show the page. selectedTab and the highlight
            // change in selectTab.
            case R.id.tab_shelf_rl:
                switchTab(0);
                break;
            case R.id.tab_recommand_rl:
                switchTab(1);
                break;
            case R.id.tab_free_rl:
                switchTab(2);
                break;
            case R.id.tab_store_rl:
                switchTab(3);
                break;
            case R.id.head:
                slidingMenu.toggle();
                break;
        }
    }

    /**
     * Example: index 2 disables sliding and marks only tabViews[2] as selected, clearing the other
     * three. An index outside 0 to 3 throws ArrayIndexOutOfBoundsException at tabViews[index].
     */
    public void selectTab(int index) {
        selectedTab = index;
        if (selectedTab == 0) {
            slidingMenu.setSlidingEnabled(true);
        } else {
            slidingMenu.setSlidingEnabled(false);
        }
        for (View tab : tabViews) {
            tab.setSelected(tab.getId() == tabViews[index].getId());
        }
    }

    /**  切换Tab */
    private void switchTab(int index) {
        groupFragment.showFragment(index);
    }
    private int getCurrentTab() {
        return currentTab;
    }

    private void resetTab() {
        currentTab = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Auto-repeat back events are consumed, so holding back acts as a single press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() > 0) return true;

        // Back is always consumed. An open menu is closed first, any other tab returns to the
        // shelf, and only on the shelf does the press count toward exiting.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getSlidingMenu().isMenuShowing()) {
                getSlidingMenu().toggle();
                return true;
            } else {
                if (selectedTab == 0) {
                    handleBackPress();
                } else {
                    switchTab(0);
                }
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 重写androidbackkey
     */
    private void handleBackPress() {
        // Example: a press at 10000 ms stores that time and shows the toast. A second press at
        // 11500 ms is 1500 ms later and exits, while one at 12500 ms is 2500 ms later and only
        // restarts the window.
        long t = System.currentTimeMillis();
        if (t - lastBackPressTime < 2000) {
            // Requests are cancelled and the receivers are dropped before the database is closed,
            // so no pending callback reaches a closed resource.
            releaseRequestsAndReceivers();
            BookShelfManager.getInstance(this).release();

            finish();
            ReaderApplication.getInstance().exitApp();
        } else {
            lastBackPressTime = t;
            Toast.makeText(appContext, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brightness and user info are refreshed on every resume, not only at creation.
        applyBrightness();
        loadUserInfo();
    }

    /**
     * Only night mode changes the window, dimming it to 0.1 of full brightness. Otherwise the
     * method returns without touching the window attributes.
     */
    private void applyBrightness() {
        ReaderSettings settings = ReaderSettings.getInstance();
        settings.init(this);
        if (!settings.isNightMode()) {
            return;
        }
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = 0.1f;
        window.setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any destroy but the double-back exit, which has released these already.
        if (EventBus.getDefault().isRegistered(this)) {
            releaseRequestsAndReceivers();
        }
    }

    /**
     * Runs at most once per registration. unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered, and that is why onDestroy checks the EventBus registration
     * first.
     */
    private void releaseRequestsAndReceivers() {
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
        EventBus.getDefault().unregister(this);
        unregisterNetworkReceiver();
        unregisterNetChangeReceiver();
    }

}
