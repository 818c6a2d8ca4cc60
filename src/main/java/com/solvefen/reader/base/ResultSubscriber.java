/*
 * Handles the response to the registration id upload: a status code of 0 marks the push binding as
 * done, and an error is shown as a short toast.
 */
package com.solvefen.reader.base;

import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.compress.ToastUtils;
import com.solvefen.reader.network.RequestResult;

import rx.Subscriber;

final class ResultSubscriber extends Subscriber {
    @Override
    public void onNext(Object response) {
        // Treats every emitted value as a RequestResult; a value of another type throws
        // ClassCastException.
        RequestResult result = (RequestResult) response;
        handleResult(result);
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.showShort(e.getMessage());
    }

    public void handleResult(RequestResult result) {
        if (result != null && result.status != null && result.status.code == 0) {
            // successful
            AppSettings.getInstance().setJpushBound(true);
        }
    }

    @Override
    public void onCompleted() {

    }

}
