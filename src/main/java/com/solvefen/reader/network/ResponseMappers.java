package com.solvefen.reader.network;

import rx.functions.Func1;
import rx.Observable;

/**
 * 检测 Api返回值是否正确
 */
public class ResponseMappers {

    /**
     * 检测返回的Status是否正确
     */
    public static Func1<RequestResult, Observable<RequestResult>> mapper = new ResultCheckFunc();
}
