/*
 * Loads chapter text either from ChapterCache or over the network. A cached chapter triggers the
 * callback at once with code 1 and null content. Otherwise the callback is held in
 * pendingCallbacks under the chapter id, and a ChapterContentSubscriber receives the response. The
 * request runs on the IO scheduler, is observed on the main thread and mapped through
 * ResponseMappers.mapper, and its Subscription is kept in the list.
 */
package com.solvefen.reader.core;

import com.solvefen.reader.base.TaskQueue;
import com.solvefen.reader.compress.ChapterCache;
import com.solvefen.reader.network.ApiClient;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.ResponseMappers;

import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChapterContentLoader {

    // 章节正在加载流程任务用的空间
    private List<Subscription> subscriptions;
    TaskQueue taskQueue;
    Map<String, ContentCallback> pendingCallbacks;

    /**
     * 加载章节内容。
     *
     * @param bookId    书籍ID
     * @param chapterId 正要显示的页或跳转用的章节ID
     * @param callback  回调
     */
    public void loadChapter(final String bookId, final String chapterId, final ContentCallback callback) {
        boolean fromCache = ChapterCache.isTextCached(bookId, chapterId);
        if (fromCache) {
            // 如果有缓存，直接回调
            callback.onContentLoaded(1, bookId, chapterId, null);
        } else {
            // 如果没缓存，先进行网络访问，拉取章节数据
            pendingCallbacks.put(chapterId, callback);
            ChapterContentSubscriber subscriber = new ChapterContentSubscriber(ChapterContentLoader.this, bookId, chapterId);
            // The request takes its book id from ReaderSession. The bookId argument goes only to
            // the cache check and the subscriber.
            Subscription subscription = ApiClient.getInstance().getRetrofit().create(ReaderApi.class).getChapterContent(ReaderSession.getInstance().getBookId(), chapterId, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(ResponseMappers.mapper)
                    .subscribe(subscriber);
            subscriptions.add(subscription);
        }
    }
}
