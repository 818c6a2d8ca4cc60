/*
 * Handles the network reply for one chapter's text on the main thread. A reply with a non-negative
 * code and non-empty text is announced on EventBus, handed to ChapterLoader for caching, whose
 * completion subscriber then calls back with status 0, and may switch the book to auto mode. Any
 * other reply goes straight to onContentResultWithFlag, and a request error maps to status -3.
 */
package com.solvefen.reader.ReadTools;

import android.text.TextUtils;

import com.solvefen.reader.eventbus.StringPairIntEvent;
import com.solvefen.reader.model.ChapterContentResult;
import com.solvefen.reader.network.RequestResult;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Rx 订阅处理章节正文请求结果
 */
class ChapterContentSubscriber extends Subscriber {

    final ChapterLoader loader;
    final ContentCallback callback;
    final String bookId;
    final String chapterId;
    final int chapterIndex;
    final boolean autoDownload;

    ChapterContentSubscriber(ChapterLoader loader, ContentCallback callback, String bookId, String chapterId, int chapterIndex, boolean autoDownload) {
        this.loader = loader;
        this.callback = callback;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterIndex = chapterIndex;
        this.autoDownload = autoDownload;
    }

    @Override
    public void onNext(Object o) {
        // The mapped stream is expected to emit RequestResult; any other type throws
        // ClassCastException at this cast.
        handleResult((RequestResult) o);
    }

    @Override
    public void onError(Throwable e) {
        // -3 with a null result is the same status ChapterLoader reports when there is no network
        // at all.
        callback.onContentResult(-3, bookId, chapterId, chapterIndex, null);
    }

    @Override
    public void onCompleted() {
    }

    /**
     * 处理网络返回的章节正文数据
     */
    public void handleResult(RequestResult result) {
        // A null result, a null data object or a missing chapter produces no callback at all.
        if (result == null) {
            return;
        }

        ChapterContentResult contentResult = (ChapterContentResult) result.data;
        if (contentResult == null || contentResult.getChapter() == null) {
            return;
        }

        //code 大于等于0 且正文不为空认为数据成功
        if (contentResult.getCode() >= 0 && !TextUtils.isEmpty(contentResult.getChapter().getContent())) {
            // Posted before the cache write is even scheduled, carrying the book id, chapter id
            // and index.
            EventBus.getDefault().post(new StringPairIntEvent(bookId, chapterId, chapterIndex));
            // The success callback is not called here; it comes from ChapterContentSavedSubscriber
            // after the text has been written.
            loader.saveChapterContent(bookId, chapterId, contentResult.getChapter().getContent(), chapterIndex, callback, contentResult);
            if(autoDownload){
                // Auto mode is switched on for the book only for auto downloads while autoBuyState
                // is 1.
                if(ReaderPageRenderer.getInstance().autoBuyState==1){
                    ReadConfig.getInstance().setAutoOn(bookId);
                }
            }
        }else{
            // A negative code or empty text goes to onContentResultWithFlag with status 0 and the
            // server result.
            callback.onContentResultWithFlag(0, bookId, chapterId, chapterIndex, contentResult,autoDownload);
        }
    }
}
