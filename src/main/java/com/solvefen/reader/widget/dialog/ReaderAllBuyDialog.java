package com.solvefen.reader.widget.dialog;

import android.app.Activity;

import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.RequestResult;

import rx.Observable;

/**
 * Purchase prompt of the core reader for a book charged as a whole: buys the book.
 */
public class ReaderAllBuyDialog extends ReaderBuyDialog {

    public ReaderAllBuyDialog(Activity activity) {
        super(activity);
    }

    @Override
    String getPriceText() {
        return "钻石购买本书";
    }

    @Override
    Observable<RequestResult<Object>> request(ReaderApi api, String bookId) {
        return api.buyBook(bookId);
    }
}
