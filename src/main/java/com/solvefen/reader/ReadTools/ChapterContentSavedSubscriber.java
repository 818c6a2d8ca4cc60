/*
 * Receives the end of a chapter-text cache write on the main thread and then reports the server
 * result to the content callback; only onNext acts, while completion and errors do nothing.
 */
package com.solvefen.reader.ReadTools;

import com.solvefen.reader.model.ChapterContentResult;

import rx.Observer;

/**
 * 订阅章节正文异步写入完成的结果
 */
class ChapterContentSavedSubscriber implements Observer<Object> {

    final ChapterLoader loader;
    final ContentCallback callback;
    final String bookId;
    final String chapterId;
    final int chapterIndex;
    final ChapterContentResult result;

    ChapterContentSavedSubscriber(ChapterLoader loader, ContentCallback callback, String bookId, String chapterId, int chapterIndex, ChapterContentResult result) {
        this.loader = loader;
        this.callback = callback;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterIndex = chapterIndex;
        this.result = result;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object o) {
        // Status 0 with the kept result tells the callback the text is now cached; this fires
        // once, because ChapterContentSaveAction emits exactly one null after a successful write.
        callback.onContentResult(0, bookId, chapterId, chapterIndex, result);
    }

}
