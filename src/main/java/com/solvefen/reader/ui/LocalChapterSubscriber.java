/*
 * Receives the cached chapter list from LocalChapterOnSubscribe and shows it on
 * DetailDirectoryActivity's page.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.model.ChapterInfo;

import java.util.List;

import rx.Subscriber;

/**
 * Fills the directory page with the cached chapter list.
 */
class LocalChapterSubscriber extends Subscriber<List<ChapterInfo>> {
    final DetailDirectoryActivity activity;

    LocalChapterSubscriber(DetailDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Errors show the raw exception message.
        activity.showToast(e.getMessage());
    }

    @Override
    public void onNext(List<ChapterInfo> chapters) {
        // Clearing before adding lets this and the network subscriber each replace, not extend,
        // what the page shows.
        activity.chapters.clear();
        activity.chapters.addAll(chapters);
        activity.adapter.notifyDataSetChanged();
    }
}
