/*
 * Builds the home screen around a DragLayout drawer. onCreate makes the status bar transparent,
 * sizes a spacer view to it, wires the drawer, builds a BaseGroupFragment with a shelf page and
 * three HtmlFragment pages, and starts the sidebar and welfare requests. It then may open a
 * recharge, reader, book introduction or web page, chosen by the intent's "type" extra. Requests
 * go into subscriptions and are released, together with the EventBus registration and two
 * broadcast receivers, either by a double back press on the shelf tab or in onDestroy. The drawer
 * can be dragged only while tab 0 is selected.
 */
package com.solvefen.reader.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvefen.reader.R;
import com.solvefen.reader.base.BaseFragment;
import com.solvefen.reader.base.BaseGroupFragment;
import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.broadcast.NetworkReceiver;
import com.solvefen.reader.core.ReaderSettings;
import com.solvefen.reader.db.BookShelfManager;
import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.domain.SidebarDomain;
import com.solvefen.reader.eventbus.OnLoginEvent;
import com.solvefen.reader.eventbus.OnModifyNickEvent;
import com.solvefen.reader.eventbus.OnTabToRecommendEvent;
import com.solvefen.reader.network.ApiClient;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.ResponseMappers;
import com.solvefen.reader.network.SecondaryApiClient;
import com.solvefen.reader.ui.fragment.HtmlFragment;
import com.solvefen.reader.ui.fragment.MenuFragment;
import com.solvefen.reader.ui.fragment.ShelfFragment;
import com.solvefen.reader.compress.ApiConfig;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.compress.IntentNavigator;
import com.solvefen.reader.compress.Logger;
import com.solvefen.reader.compress.NetworkUtil;
import com.solvefen.reader.widget.DragLayout;
import com.solvefen.reader.widget.HomeRelativeLayout;
import com.solvefen.reader.widget.dialog.VersionUpdateDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Clicks on the four tabs, the head image and the search box all arrive at onClick.
 */
public class MainActivity2 extends FragmentActivity implements View.OnClickListener {

    static final String TAG = "MainActivity2";

    /**
     * The same object as this, used where an Activity is passed: the toast, the search launch and
     * the status bar height lookup.
     */
    Activity activity;
    BaseGroupFragment groupFragment;

    /**
     * Passed unchanged to the search screen and null until assigned.
     */
    public SidebarDomain sidebarDomain;

    /**
     * Requests are appended here and stay until releaseRequestsAndReceivers unsubscribes and
     * clears them all.
     */
    private List<Subscription> subscriptions = new LinkedList<>();

    MenuFragment menuFragment;
    TextView searchView;
    ImageView headView;
    ImageView headRedDot;
    private NetworkReceiver networkReceiver;
    private VersionUpdateDialog updateDialog;
    protected FragmentManager fragmentManager;
    private View statusBarView;
    private int days;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with ActivityStack.unregister in onDestroy.
        ActivityStack.register(this, getClass());

        activity = this;
        Window window = getWindow();
        // From KitKat the layout runs under the status bar, and from Lollipop the bar is also
        // transparent. initStatusBar then fills that space with a spacer view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_main2);
        // initDragLayout must run before initViews, because initViews calls selectTab, which uses
        // dragLayout. initStatusBar needs the activity field that was set above.
        initDragLayout();
         initStatusBar();
        initViews();

        // The "type" extra picks a page to open on top: 1 opens recharge, 2 opens the reader with
        // a ShelfBook, 3 opens a book introduction by bookId, and 4 opens a web page with title,
        // url and NeedLogin. A missing extra reads as -1 and opens nothing.
        Intent intent = getIntent();
        if (intent != null) {
            int type = intent.getIntExtra("type", -1);
            if (type == 1) {
                IntentNavigator.openRecharge(this, intent.getBooleanExtra("needClosePage",false));
            } else if (type == 2) {
                ReaderActivity.start(this, (ShelfBook) intent.getSerializableExtra("shelfBook"));
            } else if (type == 3) {
                IntroductionActivity.launch(this, intent.getStringExtra("bookId"));
            } else if (type == 4){
                IntentNavigator.openHtml(this, intent.getStringExtra("title"),intent.getStringExtra("url"), intent.getIntExtra("NeedLogin",0),0);
            }
        }
    }

    /**
     * hintIndex counts calls to rotateHint. isDrawerOpen is what onKeyDown reads to decide whether
     * back closes the drawer.
     */
    int  hintIndex;
    boolean sidebarLoaded = true;
    boolean isDrawerOpen;

    private void  initViews(){
        fragmentManager = getSupportFragmentManager();

        RelativeLayout rl_menu = (RelativeLayout)findViewById(R.id.rl_menu);
        // The menu pane is 0.8 of the screen width and the full screen height. On a 1080 px wide
        // screen that gives 864 px, with the cast dropping any fraction.
        rl_menu.getLayoutParams().width = (int) (ReaderApplication.screenWidth *0.8f);
        rl_menu.getLayoutParams().height = ReaderApplication.screenHeight;
        menuFragment = new MenuFragment();
        fragmentManager.beginTransaction().add(R.id.rl_menu, menuFragment).commit();// 显示动态菜单栏

        headRedDot = (ImageView)findViewById(R.id.head_red_dot);

        searchView = (TextView)findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);
        headView = (ImageView)findViewById(R.id.head);
        headView.setOnClickListener(this);
        // Registered here and released together in releaseRequestsAndReceivers.
        EventBus.getDefault().register(this);
        registerNetworkReceiver();
        registerNetChangeReceiver();
        tabViews[0] = findViewById(R.id.tab_shelf);
        tabViews[1] = findViewById(R.id.tab_recommand);
        tabViews[2] = findViewById(R.id.tab_free);
        tabViews[3] = findViewById(R.id.tab_store);
        findViewById(R.id.tab_shelf_rl).setOnClickListener(this);
        findViewById(R.id.tab_recommand_rl).setOnClickListener(this);
        findViewById(R.id.tab_free_rl).setOnClickListener(this);
        findViewById(R.id.tab_store_rl).setOnClickListener(this);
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
        // computeDefaultTab overwrites this value. The same result then goes to both
        // setCurrentIndex and selectTab, which keeps the shown page and the highlight in step.
        defaultTab = 0;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        groupFragment = new BaseGroupFragment();
        groupFragment.setFragments(fragmentList);
        groupFragment.setCurrentIndex(computeDefaultTab());
        ft.replace(R.id.activity_main_content_fl, groupFragment);
        ft.commitAllowingStateLoss();
        groupFragment.setListener(new MainActivity2IndexListener(this));
        selectTab(defaultTab);
        Logger.debugWithTag(TAG,"initview reqSideBarInfo() is call");
        // Both requests return at once when logged out.
        loadSidebar();
        loadWelfare();
    }

    private int defaultTab;

    /**
     * Has a side effect: choosing tab 1 clears the everyday-first-run flag, so a second call
     * returns 0. Example: the first run with a network gives 1, while without a network it gives 0
     * and the flag stays set for a later launch.
     */
    private int computeDefaultTab() {
        boolean isEveryDayFirstRun = AppSettings.getInstance().isEverydayFirstRun();
        Logger.debugWithTag(TAG,"isEveryDayFirstRun = " + isEveryDayFirstRun);
        if (isEveryDayFirstRun && NetworkUtil.isNetworkAvailable()) {
            defaultTab = 1;
            AppSettings.getInstance().setEverydayFirstRun(false);

        } else {
            defaultTab = 0;
        }

        return defaultTab;
    }

    /**
     * HomeRelativeLayout is given the same DragLayout, so both work on one drawer instance.
     */
    private void initDragLayout() {
         dragLayout = (DragLayout) findViewById(R.id.dl);
        dragLayout.setOnLayoutDraggingListener(new MainActivity2DragListener(this));
        ((HomeRelativeLayout) findViewById(R.id.mainView)).setDragLayout(dragLayout);
    }

    DragLayout dragLayout;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head:
                dragLayout.open();
                break;
            case R.id.tv_search:
                // The search screen gets the sidebar data and the trimmed text of the hint now
                // shown in the box.
                SearchMainActivity.launch(activity, sidebarDomain,searchView.getText().toString().trim());
                break;
            // Tapping the shelf tab while on it does nothing. Tapping the recommend or store tab
            // while on it passes currentTab to that page's onTabClick instead of switching.
            case R.id.tab_shelf_rl:
                if (currentTab == 0){
                    return;
                }
                switchTab(0);
                break;
            case R.id.tab_recommand_rl:
                if (currentTab == 1) {
                    BaseFragment fragment = groupFragment.getFragment(1);
                    if (fragment instanceof HtmlFragment) {
                        ((HtmlFragment) fragment).onTabClick(currentTab);
                    }
                    return;
                } else {
                    switchTab(1);
                }
                break;
            case R.id.tab_free_rl:
                // The free tab always switches and then forwards the tap, whether or not it was
                // already selected.
                switchTab(2);
                BaseFragment fragment = groupFragment.getFragment(2);
                if (fragment instanceof HtmlFragment) {
                    ((HtmlFragment) fragment).onTabClick(currentTab);
                }
                break;
            case R.id.tab_store_rl:
                if (currentTab == 3) {
                    BaseFragment storeFragment = groupFragment.getFragment(3);
                    if (storeFragment instanceof HtmlFragment) {
                        ((HtmlFragment) storeFragment).onTabClick(currentTab);
                    }
                    return;
                } else {
                    switchTab(3);
                }
                break;
        }
    }
    /**  切换Tab */
    private void switchTab(int index) {
        groupFragment.showFragment(index);
    }
    private View[] tabViews = new View[4];
    /**
     * Written only by selectTab, and read by onClick and onKeyDown.
     */
    private int currentTab = 0;
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Example: index 3 turns off dragging and marks only tabViews[3] as selected. An index outside
     * 0 to 3 throws at tabViews[index].
     */
    public void selectTab(int index) {
        currentTab = index;
        if (currentTab == 0) {
            dragLayout.setDrag(true);
        } else {
            dragLayout.setDrag(false);
        }
        for (View tab : tabViews) {
            tab.setSelected(tab.getId() == tabViews[index].getId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // days is read only when request 100 ends without RESULT_OK and carries data, and a
        // missing extra gives 0.
        if(requestCode == 100){
            if (resultCode != RESULT_OK) {
                if (data != null) {
                    days = data.getIntExtra("days", 0);
                }
                handleResultDone();
            }
        }
    }
    private void handleResultDone() {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Auto-repeat back events are consumed, so holding back counts once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() > 0) return true;
        // Back is always consumed. An open drawer is closed first, any other tab returns to the
        // shelf, and only on the shelf does the press count toward exiting.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDrawerOpen) {
                dragLayout.close();
                return true;
            } else {
                if (currentTab == 0) {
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

    private long lastBackPressTime = 0;

    /**
     * 重写androidbackkey
     */
    private void handleBackPress() {
        // Example: a press at 10000 ms shows the toast. The next press at 11900 ms exits, while
        // one at 12100 ms shows the toast again and restarts the two-second window.
        long t = System.currentTimeMillis();
        if (t - lastBackPressTime < 2000) {
            // Requests are cancelled and the receivers go before the database closes, so no
            // callback reaches a closed resource.
            releaseRequestsAndReceivers();
            BookShelfManager.getInstance(this).release();

            finish();
            ReaderApplication.getInstance().shutdown(false);
        } else {
            lastBackPressTime = t;
            Toast.makeText(activity, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyBrightness();
        Logger.debugWithTag(TAG,"onResume reqSideBarInfo() is call");
        rotateHint();
    }

    /**
     * The index is raised before use, so with three hints the first call shows hints[1], then
     * hints[2], then hints[0]. When hints is null or empty the search text stays as it is.
     */
    public void rotateHint(){
        if(hints!=null && hints.length>0){
            hintIndex++;
            searchView.setText(hints[hintIndex%hints.length]);
        }
    }

    /**
     * Only night mode changes the window, dimming it to 0.1 brightness. Otherwise the window
     * attributes are left as they are.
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

    /**
     * Listens for the system connectivity broadcast and keeps the instance so it can be
     * unregistered.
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

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * Here that exception is caught and printed, so a repeated release does not end the app.
     */
    private void unregisterNetworkReceiver() {
        try {
            unregisterReceiver(networkReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void unregisterNetChangeReceiver() {
        try {
            unregisterReceiver(netChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void registerTourist() {
        Subscription subscription = ApiClient.getInstance().getRetrofit().create(ReaderApi.class).register()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper).subscribe(new MainActivity2UserInfoSubscriber(this));
        subscriptions.add(subscription);
    }

    /**
     * Created with the activity object, so it exists before initViews registers it.
     */
    private BroadcastReceiver netChangeReceiver = new MainActivity2NetReceiver(this);

    final boolean isLoggedIn() {
        return AppSettings.getInstance().isLoggedIn();
    }

    /**
     * With sticky set, a login event posted before registration is still delivered when this
     * activity registers. The sidebar and the menu's user info are refreshed, and the device is
     * reported again after the bound flag is cleared.
     */
    @Subscribe(sticky = true)
    public void onLoginSuccess(OnLoginEvent event) {
        Logger.debugWithTag(TAG,"onLoginSuccess reqSideBarInfo() is call");
        loadSidebar();
        menuFragment.refreshUserInfo();
        AppSettings.getInstance().setJpushBound(false);
        ReaderApplication.reportDevice(AppSettings.getInstance().getJpushId());
    }

    @Subscribe
    public void onTabToRecommandEvent(OnTabToRecommendEvent event) {
        switchTab(1);
    }

    @Subscribe
    public void onModifyNick(OnModifyNickEvent event) {
        menuFragment.refreshUserInfo();
    }

    private void loadWelfare() {
        if (!isLoggedIn()) {
            return;
        }
        // Welfare comes through SecondaryApiClient with the action name "getUserWelfare", not through
        // ApiClient like the other requests.
        Subscription subscription = SecondaryApiClient.getInstance().getRetrofit().create(ReaderApi.class).getUserWelfareInfo("getUserWelfare")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper).subscribe(new MainActivity2WelfareSubscriber(this));
        subscriptions.add(subscription);
    }

    /**
     * Null until assigned. rotateHint treats null or empty as nothing to rotate.
     */
    String[] hints;

    /**
     * Called at creation, on login and on each new intent. Logged-out users get no request.
     */
    final void loadSidebar() {
        Logger.debugWithTag(TAG," reqSideBarInfo() is call");
        if (!isLoggedIn()) {
            return;
        }
        Subscription subscription = ApiClient.getInstance().getRetrofit().create(ReaderApi.class).getSidebarInfo()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper).subscribe(new MainActivity2SidebarSubscriber(this));
        subscriptions.add(subscription);
    }

    /**
     * From KitKat, content is drawn under the status bar, so the spacer takes the bar's height to
     * push content below it. A height of 0 or less keeps the layout's own height. On older
     * versions the spacer is hidden.
     */
    public void initStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView = findViewById(R.id.status_bar);
            if(statusBarView!=null) {
                statusBarView.setVisibility(View.VISIBLE);
                int statusBarHeight = ReaderApplication.getStatusBarHeight(activity);
                if(statusBarHeight >0){
                    statusBarView.getLayoutParams().height = statusBarHeight;
                }
            }
        } else {
            View view = findViewById(R.id.status_bar);
            if(view!=null){
                view.setVisibility(View.GONE);
            }
        }
    }

    final void showUpdateDialog(String title,String content,String url) {
        // The dialog is built once, with the arguments of the first call. Later calls show that
        // same dialog, with its first title, content and url.
        if (updateDialog == null) {
            updateDialog = new VersionUpdateDialog(this,title,content,url);
        }
        updateDialog.show();
    }

    /**
     * Only the sidebar is refreshed. The new intent's "type" extra is not acted on, because that
     * dispatch happens only in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadSidebar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the ActivityStack.register call made in onCreate.
        ActivityStack.unregister(this);
        // Any destroy but the double-back exit, which has released these already.
        if (EventBus.getDefault().isRegistered(this)) {
            releaseRequestsAndReceivers();
        }
    }

    /**
     * Cancels every pending request before the receivers go, so no response callback runs after
     * the activity has let go of them.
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
