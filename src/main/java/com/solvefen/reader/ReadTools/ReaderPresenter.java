/*
 * Singleton presenter that ties a reader activity and its container to a CurlPageWidget and to
 * ChapterLoader. attach must run first: it binds the activity weakly, builds and adds the view
 * with an empty chapter list, and registers for EventBus; loadChapterList then fills the view
 * through ChapterListUpdateCallback, which jumps to the target or saved chapter. It also keeps
 * brightness and night-mode choices in SharedPreferences, forwards page commands to the view, and
 * starts purchases that a RechargeSuccessToBuyEvent can follow up for the pending chapter.
 */
package com.solvefen.reader.ReadTools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvefen.reader.R;
import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.core.ReaderSettings;
import com.solvefen.reader.db.BookShelfManager;
import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.eventbus.RechargeSuccessToBuyEvent;
import com.solvefen.reader.model.ChapterInfo;
import com.solvefen.reader.network.ApiClient;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.ResponseMappers;
import com.solvefen.reader.ui.ReaderActivity;
import com.solvefen.reader.compress.Logger;
import com.solvefen.reader.widget.dialog.BuyChapterMoreDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 阅读器presented层
 */
public class ReaderPresenter {

    private static final String TAG = "p";


    private FrameLayout containerView;
    /**
     * Built by showReaderView and set to null by release; the methods that use it without a null
     * check must run between those two calls.
     */
    CurlPageWidget readerView;
    ChapterLoader chapterLoader;
    ReadConfig readConfig;
    ShelfBook shelfBook;
    ReaderSession session;
    /**
     * Weak so the singleton does not keep the activity alive; null after detach, which the
     * list-load paths check before calling get().
     */
    WeakReference<BaseActivity> activityRef;
    /**
     * -1 means no battery level has arrived yet. The last level is applied when the view is built
     * and after each list load.
     */
    int batteryLevel = -1;
    /**
     * Reset by attach so that showReaderView builds a fresh view for each attach.
     */
    boolean isInitialized = false;
    private SharedPreferences preferences;
    /**
     * Created once in the constructor and bound to this presenter; the same instance is passed to
     * every view built later.
     */
    ReaderEventListener eventListener;
    BuyChapterMoreDialog.OnBuyEndListener buyEndListener;
    BuyChapterMoreDialog buyDialog;
    private static ReaderPresenter instance;

    private ReaderPresenter() {
        eventListener = new ReadEventHandler(this);
        buyEndListener = new BuyEndHandler(this);
        // All reading preferences live in the private SharedPreferences file named after the app
        // package.
        preferences = ReaderApplication.getInstance().getSharedPreferences(ReaderApplication.getInstance().getPackageName(), Context.MODE_PRIVATE);
    }

    public static synchronized ReaderPresenter getInstance() {
        if (instance == null) {
            instance = new ReaderPresenter();
        }
        return instance;
    }


    /**
     * Rebinds the singleton to a new activity and container. It clears the previous dialog, sets
     * autoBuyState to 1, builds the view, then registers for events. EventBus rejects a second
     * register of the same subscriber, so registration is guarded.
     */
    public void attach(BaseActivity baseActivity, FrameLayout readerContainer, ShelfBook shelfBook) {
        containerView = readerContainer;
        activityRef = new WeakReference<>(baseActivity);
        readConfig = ReadConfig.getInstance();
        session = ReaderSession.getInstance();
        chapterLoader = ChapterLoader.getInstance();
        this.shelfBook = shelfBook;
        isInitialized = false;
        buyDialog = null;
        // ChapterContentSubscriber and onRechargeSuccess read this state to decide whether to
        // switch auto mode on and how to reopen a chapter.
        ReaderPageRenderer.getInstance().autoBuyState = 1;
        showReaderView();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void showReaderView() {
        // Expects attach to have set activityRef; it is not null-checked here.
        BaseActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The view starts with no chapters, so the jumpToChapter call below finds no match and
        // restores index 0 until the list loads.
        List<ChapterInfo> infoList = new ArrayList<ChapterInfo>();
        if (!isInitialized) {
            isInitialized = true;

            readerView = new CurlPageWidget(activity, shelfBook.getBookId(), infoList, eventListener, shelfBook);

            // 应用已收到的电量
            if (batteryLevel != -1) {
                readerView.updateBatteryLevel(batteryLevel);
            }

            containerView.addView(readerView);
            jumpToChapter(shelfBook.getTargetChapterId());

        } else {
            readerView.setChapterList(infoList);
        }
    }
    public void loadChapterList() {
        if (activityRef == null) {
            return;
        }
        BaseActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Set before loading because jumpToChapter reads session.getBookId() to look up the saved
        // progress.
        session.setBook(shelfBook.getBookId(), shelfBook.getBookName());
        // Hidden again by ChapterListUpdateCallback or its fallback when the load ends.
        activity.showLoading();
        chapterLoader.loadChapterList(shelfBook.getBookId(), new ChapterListUpdateCallback(this));
    }

    /**
     * Resolves a chapter id to a position in the view's list and restores it. With an empty id it
     * reads the saved progress JSON; for example {"chapterId":"c7","progress":35}, with c7 at
     * position 6, gives restoreReadPosition(6, 35). An explicit id always restores progress 0.
     */
    void jumpToChapter(String targetChapterId) {
        BaseActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        int targetIndex = 0;
        int targetProgress = 0;
        if (TextUtils.isEmpty(targetChapterId)) {
            String progress = BookShelfManager.getInstance(activity.getApplicationContext()).getReadProgress(session.getBookId());
            Logger.debugWithTag(TAG, progress);
            if (!TextUtils.isEmpty(progress)) {
                try {
                    JSONObject object = JSON.parseObject(progress);
                    targetChapterId = object.getString("chapterId");
                    // If "progress" is absent, unboxing the null throws and is caught after
                    // chapterId was already taken, so that chapter is used with progress 0.
                    targetProgress = object.getInteger("progress");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (!TextUtils.isEmpty(targetChapterId)) {
            List<ChapterInfo> chapters = readerView.getChapterList();
            // Matching is by position in the view's list, not by a chapter's idx; with no match
            // the index stays 0.
            for (int i = 0; i < chapters.size(); i++) {
                if (targetChapterId.equals(chapters.get(i).getChapterId())) {
                    targetIndex = i;
                    break;
                }
            }
        }

        readerView.restoreReadPosition(targetIndex, targetProgress);
    }

    /**
     * Runs the full list load again, including the loading indicator and the jump to the target
     * chapter.
     */
    public void reload() {
        loadChapterList();
    }

    /**
     * Stored so that a view built later shows the same level.
     */
    public void setBatteryLevel(int level) {
        batteryLevel = level;
        if (readerView != null) {
            readerView.updateBatteryLevel(level);
        }
    }

    /**
     * Returns null before attach builds the view or after release.
     */
    public ReadPosition getReaderProgress() {
        if (readerView != null) {
            return readerView.getPageInfo();
        }
        return null;
    }

    ReadCompleteListener listener;

    public void setListener(ReadCompleteListener listener) {
        this.listener = listener;
    }

    public void setCurlMode(boolean curlMode) {
        readerView.setCurlMode(curlMode);
    }
    public void onPause() {
        if (readerView != null) {
            readerView.onPause();
        }
    }

    /**
     * Day and night brightness are stored under separate keys; the mode is read at call time, so
     * switching night mode changes which value getBrightness returns, with 0.5 when unset.
     */
    public void setBrightness(float p) {
        if (isNightMode()) {
            preferences.edit().putFloat("key_light_night", p).apply();
        } else {
            preferences.edit().putFloat("key_light_day", p).apply();
        }
    }

    public float getBrightness() {
        if (isNightMode()) {
            return preferences.getFloat("key_light_night", 0.5f);
        } else {
            return preferences.getFloat("key_light_day", 0.5f);
        }
    }

    public void setSystemBrightness(boolean apply) {
        preferences.edit().putBoolean("key_use_system_light", apply).apply();
    }

    public boolean isSystemBrightness() {
        // Defaults to true, so the system brightness applies until the user turns it off.
        return preferences.getBoolean("key_use_system_light", true);
    }

    public boolean isNightMode() {
        // Kept only in preferences; these methods do not update ReaderSession.isNightMode.
        return preferences.getBoolean("k_night", false);
    }

    public void setNightMode(boolean nightMode) {
        SharedPreferences.Editor ed = preferences.edit();
        ed.putBoolean("k_night", nightMode);
        ed.apply();
    }

    public void refreshPage() {
        readerView.refreshPage();
    }

    public void applyThemeColor() {
        BaseActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (readerView != null) {
            // Both text colors of the view get the same color resource.
            readerView.updateTextColors(activity.getResources().getColor(R.color.book_read_top_text), activity.getResources().getColor(R.color.book_read_top_text));
        }
    }

    public void applyDefaultColor() {
        if (readerView != null) {
            readerView.updateTextColors(Color.BLACK, Color.BLACK);
        }
    }

    public void setTextSize(int fontSize) {
        if (readerView != null) {
            readerView.updateFontSize(fontSize);
        }
    }

    /**
     * -1 signals that no view exists.
     */
    public int getTextSize() {
        if (readerView != null) {
            return readerView.getFontSize();
        }
        return -1;
    }

    public void nextChapter() {
        readerView.nextChapter();
    }

    public void previousChapter() {
        readerView.previousChapter();
    }

    public void openChapter(int chapterIndex) {
        readerView.jumpToChapter(chapterIndex);
    }

    private int currentIndex;

    public void setChapterPosition(int chapterIndex, int page) {
        readerView.jumpToPosition(chapterIndex, page);
    }

    public List<ChapterInfo> getChapters() {
        if (readerView != null) {
            return readerView.getChapterList();
        }
        return null;
    }

    public int getCurrentIndex() {
        return readerView.pageController.getChapterIndex();
    }

    /**
     * Stops event delivery and drops the activity; the view stays until release, and
     * loadChapterList returns early from then on.
     */
    public void detach() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    /**
     * Frees the view and drops the container; a later attach builds a new view.
     */
    public void release() {
        if (readerView != null) {
            readerView.release();
        }
        if (containerView != null) {
            containerView = null;
        }
        readerView = null;
    }

    void loadBatchBuyInfo(ChapterInfo chapterInfo) {
        // Uses the activity held by the application, not activityRef, for the loading indicator;
        // BatchBuySubscriber handles the reply, and this request is not tracked by ChapterLoader.
        ReaderActivity activity = (ReaderActivity) ReaderApplication.getInstance().getActivityRef().get();
        if (activity != null && !activity.isFinishing()) {
            activity.showLoading();
        }
        ApiClient.getInstance().getRetrofit().create(ReaderApi.class)
                .getBatchBuyInfo(chapterInfo.getBookId(), chapterInfo.getChapterId())
                .subscribeOn(Schedulers.io())// subscribe Scheduler 指定 subscribe() 所发生的线程，即 Observable.OnSubscribe 被激活时所处的线程
                .observeOn(AndroidSchedulers.mainThread()) // observeOn Scheduler 指定 Subscriber 所运行在的线程
                .flatMap(ResponseMappers.mapper)
                .subscribe(new BatchBuySubscriber(this, chapterInfo));
    }

    /**
     * Chapter to return to after a purchase or recharge; set by buyWholeBook and read by
     * onRechargeSuccess.
     */
    int pendingChapterIndex = 0;

    void buyWholeBook(String bookId, int pendingChapterIndex) {
        // Stored before the request so a later event of type 2 can start the same purchase for the
        // same chapter.
        this.pendingChapterIndex = pendingChapterIndex;
        ApiClient.getInstance().getRetrofit().create(ReaderApi.class)
                .buyBook(bookId)
                .subscribeOn(Schedulers.io())// subscribe Scheduler 指定 subscribe() 所发生的线程，即 Observable.OnSubscribe 被激活时所处的线程
                .observeOn(AndroidSchedulers.mainThread()) // observeOn Scheduler 指定 Subscriber 所运行在的线程
                .flatMap(ResponseMappers.mapper)
                .subscribe(new WholeBookBuySubscriber(this, pendingChapterIndex, bookId));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeSuccess(RechargeSuccessToBuyEvent event) {
        if (readerView != null && readerView.pageController != null) {
            // Drops the view's cached chapter content before any chapter is reopened.
            readerView.pageController.clearContentCache();
        }
        ReaderPageRenderer render = ReaderPageRenderer.getInstance();
        // Auto mode is enabled only while autoBuyState is 1 and money is not -1. shelfBook must
        // have been set by attach.
        if(render.autoBuyState == 1&&event.money != -1){
            ReadConfig.getInstance().setAutoOn(shelfBook.getBookId());
        }
        // Type 0 reopens the pending chapter: directly in auto-buy state 1, otherwise as a click
        // over the whole content area. Type 2 repeats the whole-book purchase; other types only
        // clear the cache and may set auto mode.
        if (event.type == 0) {
            if(render.autoBuyState == 1){
                openChapter(pendingChapterIndex);
            }else{
                // The rectangle spans (0, 0) to the content width and height from ReaderSettings.
                readerView.handleRegionClick(pendingChapterIndex, new RectF(0, 0, ReaderSettings.getInstance().getContentWidth(), ReaderSettings.getInstance().getContentHeight()), false);
            }
        } else if (event.type == 2) {
            buyWholeBook(shelfBook.getBookId(), pendingChapterIndex);
        }
    }


}
