/*
 * Writes a book's chapter list to the disk cache when subscribed, then posts a StringEvent
 * carrying the book id and completes. ChapterLoader.saveChapterList runs it on the io scheduler
 * without a subscriber; if the write throws, neither the event nor completion happens.
 */
package com.solvefen.reader.ReadTools;

import com.solvefen.reader.eventbus.StringEvent;
import com.solvefen.reader.compress.ChapterCache;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Rx OnSubscribe 保存章节目录缓存
 */
class ChapterListSaveAction implements Observable.OnSubscribe {

    final ChapterLoader loader;
    final String bookId;
    final List chapters;

    ChapterListSaveAction(ChapterLoader loader, String bookId, List chapters) {
        this.loader = loader;
        this.bookId = bookId;
        this.chapters = chapters;
    }

    @Override
    public void call(Object o) {
        saveChapters((Subscriber) o);
    }

    public void saveChapters(Subscriber<? super Object> subscriber) {
        try {
            ChapterCache.saveChapters(bookId, chapters);
            EventBus.getDefault().post(new StringEvent(bookId));
            subscriber.onCompleted();
        } catch (IOException e) {
        }
    }
}
