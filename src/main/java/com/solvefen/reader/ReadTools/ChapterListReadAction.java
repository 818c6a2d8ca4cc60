/*
 * Reads a book's cached chapter list when subscribed, emits it and completes. If the cache cannot
 * be read or its classes cannot be resolved, the file at the chapters path is deleted before the
 * error is passed to onError.
 */
package com.solvefen.reader.ReadTools;

import com.solvefen.reader.model.ChapterInfo;
import com.solvefen.reader.compress.ChapterCache;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 从磁盘缓存读取章节目录（Rx OnSubscribe 回调）
 */
class ChapterListReadAction implements Observable.OnSubscribe {

    final ChapterLoader loader;
    final String bookId;

    ChapterListReadAction(ChapterLoader loader, String bookId) {
        this.loader = loader;
        this.bookId = bookId;
    }

    @Override
    public void call(Object o) {
        readChapters((Subscriber) o);
    }

    public void readChapters(Subscriber<? super List<ChapterInfo>> subscriber) {
        try {
            subscriber.onNext(ChapterCache.loadChapters(bookId));
            subscriber.onCompleted();
        } catch (IOException e) {
            // Both failure kinds are handled the same way: delete the cache file, then report the
            // exception.
            new File(ChapterCache.getChaptersPath(bookId)).delete();
            subscriber.onError(e);
        } catch (ClassNotFoundException e) {
            new File(ChapterCache.getChaptersPath(bookId)).delete();
            subscriber.onError(e);
        }
    }
}
