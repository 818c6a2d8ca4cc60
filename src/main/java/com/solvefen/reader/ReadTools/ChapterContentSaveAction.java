/*
 * Writes one chapter's text to the chapter cache when an Rx observable built on it is subscribed.
 * It emits a single null and completes on success, or passes the IOException to onError;
 * ChapterLoader.saveChapterContent runs it on the io scheduler.
 */
package com.solvefen.reader.ReadTools;

import com.solvefen.reader.compress.ChapterCache;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

/**
 * Rx OnSubscribe 保存章节正文缓存
 */
class ChapterContentSaveAction implements Observable.OnSubscribe {

    final ChapterLoader loader;
    final String bookId, chapterId, content;

    ChapterContentSaveAction(ChapterLoader loader, String bookId, String chapterId, String content) {
        this.loader = loader;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.content = content;
    }

    @Override
    public void call(Object o) {
        saveContent((Subscriber) o);
    }

    public void saveContent(Subscriber<? super Object> subscriber) {
        try {
            // Leading and trailing whitespace is trimmed before writing, so the cached text can
            // differ from the server text at its ends.
            ChapterCache.saveText(bookId, chapterId, content.trim());
            subscriber.onNext(null);
            subscriber.onCompleted();
        } catch (IOException e) {
            subscriber.onError(e);
        }
    }
}
