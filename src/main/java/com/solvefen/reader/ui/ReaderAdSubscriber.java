/*
 * Shows or hides the reader's ad area based on the ad-info response, and shifts the bottom layout
 * to match.
 */
package com.solvefen.reader.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.solvefen.reader.domain.BookAdInfo;
import com.solvefen.reader.compress.DensityUtils;
import com.solvefen.reader.network.RequestResult;
import com.sina.weibo.sdk.utils.LogUtil;

import rx.Subscriber;

class ReaderAdSubscriber extends Subscriber {
    final ReaderActivity activity;

    ReaderAdSubscriber(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object o) {
        handleAd((RequestResult)o);
    }

    public void handleAd(RequestResult requestResult) {
        BookAdInfo info = (BookAdInfo)requestResult.data;
        // info must be non-null, since it is logged before any other use.
        LogUtil.d(activity.tag, info.toString());

        // The cast holds only while bottomLayout sits in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)activity.bottomLayout.getLayoutParams();
        // When the ad shows, topLayout becomes visible and bottomLayout gets a 55 dp bottom
        // margin. Otherwise the margin drops to 0 dp.
        if (info.isShow()) {
            activity.topLayout.setVisibility(View.VISIBLE);
            params.bottomMargin = DensityUtils.dp2px(activity, 55.0f);
        } else {
            activity.topLayout.setVisibility(View.GONE);
            params.bottomMargin = DensityUtils.dp2px(activity, 0.0f);
        }
        // Setting the params back applies the changed margin.
        activity.bottomLayout.setLayoutParams(params);
    }
}
