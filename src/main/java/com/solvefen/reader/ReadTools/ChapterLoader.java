/*
 * Singleton that loads chapter lists and chapter texts, from the disk cache when present and from
 * the network when connected, and writes network results back to the cache. Each load builds an Rx
 * chain that works on the io scheduler and delivers on the main thread to a subscriber object
 * holding the caller's callback; cache reads and writes run through the action classes. Network
 * subscriptions are kept in a list that is pruned of finished ones whenever a new one is added.
 */
package com.solvefen.reader.ReadTools;

import android.util.Log;

import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.model.ChapterContentResult;
import com.solvefen.reader.model.ChapterInfo;
import com.solvefen.reader.network.ApiClient;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.ResponseMappers;
import com.solvefen.reader.ui.ReaderActivity;
import com.solvefen.reader.compress.ChapterCache;
import com.solvefen.reader.compress.NetworkUtil;
import com.solvefen.reader.compress.ToastUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 章节加载器（单例）
 *
 * 负责章节目录和正文的加载、缓存读取、网络加载与缓存写入（Rx异步）
 */
public class ChapterLoader {

    static ChapterLoader instance;

    private ChapterLoader() {}

    public static synchronized ChapterLoader getInstance() {
        if (instance == null) {
            instance = new ChapterLoader();
        }
        return instance;
    }

    /**
     * Holds the subscription of each network request started by this loader that may still run.
     */
    private List<Subscription> subscriptions = new LinkedList<>();


    /**
     * 加载章节目录
     */
    public void loadChapterList(String bookId, ChapterListCallback callback) {
        boolean cached = ChapterCache.hasChapters(bookId);

        // 先读缓存
        if (cached) {
            loadChapterListFromCache(bookId, callback);
        }

        // 如果有网络就从网络加载
        if (NetworkUtil.isConnected()) {
            // With a cached list the network request gets a null callback, so its reply only
            // refreshes the cache; the callback hears from the network only when nothing was
            // cached.
            if (cached) {
                loadChapterListFromNetwork(bookId, null);
            } else {
                loadChapterListFromNetwork(bookId, callback);
            }
        } else {
            // This runs even when a cache read was started above, so an offline load with a cache
            // gives onFailed(0) at once and, later on the main thread, the cached list as well.
            callback.onFailed(0, "网络异常");
        }
    }

    /**
     * 加载章节正文
     */
    public synchronized void loadChapterContent(String bookId, String chapterId,
                                                int chapterIndex, int autoBuy,
                                                ContentCallback callback) {
        // A direct load is never an auto download, so auto mode is not switched on from this path.
        loadChapterContentInternal(bookId, chapterId, chapterIndex, autoBuy, callback, false);
    }

    public synchronized void loadChapterContentInternal(String bookId, String chapterId,
                                                        int chapterIndex, int autoBuy,
                                                        ContentCallback callback, boolean isAutoDownload) {
        // 先读缓存
        if (ChapterCache.isTextCached(bookId, chapterId)) {
            // Cached text yields status 0 with a null result and no request, so autoBuy and
            // isAutoDownload have no effect here.
            if (callback != null) {
                callback.onContentResult(0, bookId, chapterId, chapterIndex, null);
            }
            return;
        }

        // 无网络
        if (!NetworkUtil.isConnected()) {
            // Offline gives status -3 with a null result and hides the loading indicator of the
            // ReaderActivity held by the application.
            ToastUtils.showShort("无网络，请检查网络状态");
            callback.onContentResult(-3, bookId, chapterId, chapterIndex, null);

            ReaderActivity activity = ((ReaderActivity) ReaderApplication.getInstance().getActivityRef().get());
            if (activity != null && !activity.isFinishing()) {
                activity.hideLoading();
            }
            return;
        }

        // 有网络就从网络读
        Subscription subscription = ApiClient.getInstance().getRetrofit().create(ReaderApi.class)
                .getChapterContent(bookId, chapterId, autoBuy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper)
                .subscribe(new ChapterContentSubscriber(this, callback, bookId, chapterId, chapterIndex, isAutoDownload));
        // ResponseMappers.mapper turns the reply into the RequestResult stream the subscriber
        // casts; the subscription is tracked so finished ones can be pruned.
        addSubscription(subscription);
    }

    /**
     * 保存章节目录
     */
    public void saveChapterList(String bookId, List<ChapterInfo> savedData) {
        // The result is not observed; ChapterListSaveAction posts a StringEvent itself once the
        // write succeeds.
        Log.e("saveChapterList", "saveChapterList");
        Observable.create(new ChapterListSaveAction(this, bookId, savedData))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * 异步写入正文缓存
     */
    synchronized void saveChapterContent(String bookId, String chapId, String content, int chapIndex, ContentCallback callback, ChapterContentResult chapterResult) {
        // The server result travels with the subscriber so the callback still receives it once the
        // write finishes on the main thread.
        Observable.create(new ChapterContentSaveAction(this, bookId, chapId, content))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChapterContentSavedSubscriber(this, callback, bookId, chapId, chapIndex, chapterResult));
    }

    /**
     * 从网络加载章节目录
     */
    public void loadChapterListFromNetwork(String bookId, ChapterListCallback callback) {
        // callback may be null; ChapterListSubscriber then only caches a non-empty list.
        Subscription subscription = ApiClient.getInstance().getRetrofit().create(ReaderApi.class)
                .getChapterList(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper)
                .subscribe(new ChapterListSubscriber(this, callback, bookId));
        addSubscription(subscription);
    }

    /**
     * Drops the requests that have finished, which Rx unsubscribes, so the list and their
     * callbacks do not outlive them.
     */
    private synchronized void addSubscription(Subscription subscription) {
        // Pruning walks the whole list under the lock on each add, so afterwards it holds only the
        // requests still running plus the new one.
        for (Iterator<Subscription> it = subscriptions.iterator(); it.hasNext(); ) {
            if (it.next().isUnsubscribed()) {
                it.remove();
            }
        }
        subscriptions.add(subscription);
    }

    /**
     * 从缓存加载章节目录
     */
    public void loadChapterListFromCache(String bookId, ChapterListCallback callback) {
        // Read failures arrive as onError and become onFailed(-101) in
        // ChapterListCallbackSubscriber.
        Observable
                .create(new ChapterListReadAction(this, bookId))
                .subscribeOn(Schedulers.io()) //在线程中执行
                .observeOn(AndroidSchedulers.mainThread()) //在主线程中回调
                .subscribe(new ChapterListCallbackSubscriber(this, callback));
    }


}
