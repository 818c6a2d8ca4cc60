/*
 * Turns the reply to a batch-purchase info request into the batch-buy dialog. On a result,
 * handleBatchBuy hides the loading spinner on the presenter's activity and fills a dialog that the
 * presenter keeps and reuses, passing in the presenter's buy-end listener. On an error, it hides
 * the spinner and toasts the network error message.
 */
package com.solvefen.reader.ReadTools;

import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.compress.ToastUtils;
import com.solvefen.reader.domain.BatchBuyInfo;
import com.solvefen.reader.model.ChapterInfo;
import com.solvefen.reader.network.HttpClientFactory;
import com.solvefen.reader.network.RequestResult;
import com.solvefen.reader.ui.ReaderActivity;
import com.solvefen.reader.widget.dialog.BuyChapterMoreDialog;

import rx.Subscriber;

/**
 * 批量购买订阅者
 * 处理批量购买请求结果
 */
class BatchBuySubscriber extends Subscriber<RequestResult> {

    final ReaderPresenter reader;
    final ChapterInfo chapter;

    BatchBuySubscriber(ReaderPresenter reader, ChapterInfo chapter) {
        this.reader = reader;
        this.chapter = chapter;
    }

    @Override
    public void onCompleted() {
        // Do nothing
    }

    @Override
    public void onError(Throwable e) {
        // The spinner was shown on the application's reader activity by loadBatchBuyInfo.
        final ReaderActivity activity = ReaderApplication.getInstance().getActivityRef().get();
        if (activity != null && !activity.isFinishing()) {
            activity.hideLoading();
        }
        ToastUtils.showShort(HttpClientFactory.getErrorMessage(e));
    }

    @Override
    public void onNext(RequestResult requestResult) {
        handleBatchBuy(requestResult);
    }

    public void handleBatchBuy(RequestResult requestResult) {
        // Returns before touching any UI when the activity has been collected or is finishing, so
        // neither the spinner nor the dialog is changed.
        final BaseActivity activity = reader.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.hideLoading();
        final BatchBuyInfo data = (BatchBuyInfo) requestResult.data;
        if (data != null) {
            // The dialog is created once and kept on the presenter, so later batch requests refill
            // the same dialog rather than building a new one each time.
            if (reader.buyDialog == null) {
                reader.buyDialog = new BuyChapterMoreDialog(activity);
            }
            reader.buyDialog.setData(data, chapter, reader.buyEndListener);
            reader.buyDialog.show();
        }
    }
}
