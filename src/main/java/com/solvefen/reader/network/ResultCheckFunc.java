/*
 * Passes a RequestResult on unchanged when its status code is 0; for any other code it emits a
 * DangError carrying that code and message.
 */
package com.solvefen.reader.network;

import rx.functions.Func1;
import rx.Observable;

final class ResultCheckFunc implements Func1<RequestResult, Observable<RequestResult>> {

    @Override
    public Observable<RequestResult> call(final RequestResult result) {
        if (result.status.code == 0) {
            return Observable.just(result);
        }
        return Observable.error(new DangError(result.status.code, result.status.message));
    }
}
