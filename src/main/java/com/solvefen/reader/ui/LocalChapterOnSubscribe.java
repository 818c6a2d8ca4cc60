/*
 * Turns the ChapterCache read for DetailDirectoryActivity's book into an RxJava source that runs
 * once per subscription.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.compress.ChapterCache;
import com.solvefen.reader.model.ChapterInfo;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits the cached chapter list of the directory page's book, then completes.
 */
class LocalChapterOnSubscribe implements Observable.OnSubscribe<List<ChapterInfo>> {
    final DetailDirectoryActivity activity;

    LocalChapterOnSubscribe(DetailDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Subscriber<? super List<ChapterInfo>> subscriber) {
        try {
            // bookId is read at subscription time, not when this object is built.
            subscriber.onNext(ChapterCache.loadChapters(activity.bookId));
            subscriber.onCompleted();
        } catch (Exception e) {
            // Exceptions from the load, or thrown by onNext, go to onError.
            subscriber.onError(e);
        }
    }
}
