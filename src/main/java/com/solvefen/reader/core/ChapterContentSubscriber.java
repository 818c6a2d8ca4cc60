/*
 * Handles the RxJava response to a chapter content request. When the result has a chapter, a
 * non-negative code and non-empty content, the text is queued for a background save, and the
 * pending callback fires later with status 0 or 1. Otherwise the pending callback for the chapter
 * id fires at once with status 2 and the raw result, and is then removed. An error only shows a
 * toast and leaves the pending callback registered.
 */
package com.solvefen.reader.core;

import android.text.TextUtils;

import com.solvefen.reader.compress.ToastUtils;
import com.solvefen.reader.model.ChapterContentResult;
import com.solvefen.reader.network.RequestResult;

import rx.Subscriber;

/**
 * 章节内容订阅处理器
 */
class ChapterContentSubscriber extends Subscriber {
    final ChapterContentLoader manager;
    final String bookId;
    final String chapterId;

    ChapterContentSubscriber(ChapterContentLoader manager, String bookId, String chapterId) {
        this.manager = manager;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.showShort("服务器出错，请稍后重试！");
    }

    @Override
    public void onNext(Object data) {
        // Every emitted item is cast to RequestResult, so any other type throws
        // ClassCastException.
        onChapterResult((RequestResult) data);
    }

    public void onChapterResult(RequestResult result) {
        if (result != null) {
            ChapterContentResult data = (ChapterContentResult) result.data;
            if (data != null && data.getChapter() != null) {
                if (data.getCode() >= 0 && !TextUtils.isEmpty(data.getChapter().getContent())) {
                    // 异步保存章节内容
                    ChapterSaveTask saveTask = new ChapterSaveTask(manager, bookId, chapterId, data.getChapter().getContent());
                    // No callback runs here; SaveResultRunnable invokes and removes it once the
                    // save finishes.
                    manager.taskQueue.submit(saveTask);
                } else {
                    ContentCallback callback = manager.pendingCallbacks.get(chapterId);
                    if (callback != null) {
                        callback.onContentLoaded(2, bookId, chapterId, data);
                        // Removing after the call means each registered callback fires at most
                        // once per chapter id.
                        manager.pendingCallbacks.remove(chapterId);
                    }
                }
            }
        }
    }
}
