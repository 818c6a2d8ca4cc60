/*
 * Shows the price followed by the text from getPriceText. Pressing the buy button sends the call
 * built by request for the session's book. A subclass swaps the text and the request, while buy
 * keeps the threading and the reply handling. The outcome is shown only as a toast.
 */
package com.solvefen.reader.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvefen.reader.compress.ToastUtils;
import com.solvefen.reader.core.ReaderManager;
import com.solvefen.reader.core.ReaderSession;
import com.solvefen.reader.model.ChapterContentResult;
import com.solvefen.reader.network.ApiClient;
import com.solvefen.reader.network.HttpClientFactory;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.RequestResult;
import com.solvefen.reader.network.ResponseMappers;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Purchase prompt of the core reader for a chapter charged by itself: shows the price and buys
 * the current chapter.
 */
public class ReaderBuyDialog {
    final Activity activity;

    public ReaderBuyDialog(Activity activity) {
        this.activity = activity;
    }

    public void showBuyDialog(ChapterContentResult result) {
        new AlertDialog.Builder(activity)
                .setMessage(result.getPrice() + getPriceText())
                .setNegativeButton("取消", null)
                .setPositiveButton("购买", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buy();
                    }
                })
                .show();
    }

    /**
     * Overridden, together with request, for a whole-book purchase.
     */
    String getPriceText() {
        return "钻石购买本章";
    }

    Observable<RequestResult<Object>> request(ReaderApi api, String bookId) {
        // The chapter id is read when the call is built, so it is the chapter open at the moment
        // the buy button is pressed.
        return api.buyChapter(bookId, ReaderManager.getInstance().getChapterManager().currentChapterInfo().getChapterId());
    }

    void buy() {
        // The reply's data is {code, message}; code 0 is a purchase.
        request(ApiClient.getInstance().getRetrofit().create(ReaderApi.class), ReaderSession.getInstance().getBookId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper)
                .subscribe(new Subscriber<RequestResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and mapper errors show a message derived from the throwable.
                        ToastUtils.showShort(HttpClientFactory.getErrorMessage(e));
                    }

                    @Override
                    public void onNext(RequestResult result) {
                        // data is turned back into text and parsed, so it must be a JSON object
                        // string. Any non-zero code shows the server's own message.
                        JSONObject object = JSON.parseObject(result.data.toString());
                        ToastUtils.showShort(object.getIntValue("code") == 0 ? "购买成功，请继续畅读" : object.getString("message"));
                    }
                });
    }
}
