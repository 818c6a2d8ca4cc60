package com.solvefen.reader.network;

import rx.functions.Func1;
import rx.h;

final class ResultCheckFunc implements Func1<RequestResult, h<RequestResult>> {

    @Override
    public h<RequestResult> call(final RequestResult result) {
        if (result.status.code == 0) {
            return h.a(result);
        }
        return h.a(new DangError(result.status.code, result.status.message));
    }
}
