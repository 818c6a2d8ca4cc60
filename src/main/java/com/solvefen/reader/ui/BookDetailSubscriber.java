/*
 * Delivers the book detail reply to IntroductionActivity, hiding the loading view first whether
 * the request succeeds or fails.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.domain.BookDomain;
import com.solvefen.reader.network.HttpClientFactory;
import com.solvefen.reader.network.RequestResult;

import rx.Subscriber;

class BookDetailSubscriber extends Subscriber {
    final IntroductionActivity activity;

    BookDetailSubscriber(IntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.hideLoading();
        activity.showToast(HttpClientFactory.getErrorMessage(e));
    }

    @Override
    public void onNext(Object o) {
        activity.hideLoading();
        // data is passed as it is, so a null body reaches showDomain.
        activity.showDomain((BookDomain) ((RequestResult) o).data);
    }
}
