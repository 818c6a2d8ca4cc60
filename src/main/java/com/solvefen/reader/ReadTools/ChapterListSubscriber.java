/*
 * Handles the network reply for a book's chapter list. A non-empty list goes to the callback first
 * and is then cached through ChapterLoader.saveChapterList; a missing or empty list fails with
 * 1001, and a request error fails with -1. The callback is null when the list was already shown
 * from the cache, and then only the caching happens.
 */
package com.solvefen.reader.ReadTools;

import com.solvefen.reader.model.ChapterListResult;
import com.solvefen.reader.network.RequestResult;

import rx.Subscriber;

/**
 * Rx 订阅处理章节目录网络请求结果
 */
class ChapterListSubscriber extends Subscriber {

    final ChapterLoader loader;
    final ChapterListCallback callback;
    final String bookId;

    ChapterListSubscriber(ChapterLoader loader, ChapterListCallback callback, String bookId) {
        this.loader = loader;
        this.callback = callback;
        this.bookId = bookId;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (callback != null) {
            callback.onFailed(-1, e.getMessage());
        }
    }

    @Override
    public void onNext(Object o) {
        handleResult((RequestResult) o);
    }

    /**
     * 处理网络返回的章节目录数据
     */
    public void handleResult(RequestResult result) {
        ChapterListResult chapterResult = (ChapterListResult) result.data;
        if (chapterResult != null && chapterResult.getChapters().size() > 0) {
            if (callback != null) {
                callback.onReqChapterListSuccess(chapterResult.getChapters());
            }
            loader.saveChapterList(bookId, chapterResult.getChapters());
        } else {
            if (callback != null) {
                callback.onFailed(1001, "章节目录为空");
            }
        }
    }
}
