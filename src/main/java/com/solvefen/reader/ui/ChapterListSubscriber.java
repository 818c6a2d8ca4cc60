package com.solvefen.reader.ui;

import com.solvefen.reader.model.ChapterListResult;
import com.solvefen.reader.network.RequestResult;

import rx.Subscriber;

/**
 * Fills the directory page with the chapter list from the network.
 */
class ChapterListSubscriber extends Subscriber<RequestResult> {
    final DetailDirectoryActivity activity;

    ChapterListSubscriber(DetailDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.showToast(e.getMessage());
    }

    @Override
    public void onNext(RequestResult result) {
        // The adapter holds this same list, so it is refilled in place.
        activity.chapters.clear();
        activity.chapters.addAll(((ChapterListResult) result.data).getChapters());
        activity.adapter.notifyDataSetChanged();
    }
}
