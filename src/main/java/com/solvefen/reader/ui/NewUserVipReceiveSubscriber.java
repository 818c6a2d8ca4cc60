/*
 * Reports the result of claiming the new-user gift. An error shows a failure toast. Any response
 * shows a success toast, returns RESULT_OK to the caller and closes the screen.
 */
package com.solvefen.reader.ui;

import android.app.Activity;
import android.widget.Toast;

import com.solvefen.reader.network.RequestResult;

import rx.Subscriber;

class NewUserVipReceiveSubscriber extends Subscriber {
    final NewUserVipActivity activity;

    NewUserVipReceiveSubscriber(NewUserVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(activity, "领取礼包失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(Object o) {
        handleReceiveGift((RequestResult)o);
    }

    public void handleReceiveGift(RequestResult requestResult) {
        // The payload is never inspected, so every onNext counts as success.
        Toast.makeText(activity, "领取成功", Toast.LENGTH_SHORT).show();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
