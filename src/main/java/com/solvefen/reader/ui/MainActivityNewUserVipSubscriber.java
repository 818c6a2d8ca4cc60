/*
 * Handles the new-user VIP info response for MainActivity. It logs the receive status, stores the
 * offered days on the activity, and opens the VIP screen with those days and an empty message.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.domain.NewUserVipInfoDomain;
import com.solvefen.reader.network.RequestResult;
import com.solvefen.reader.compress.IntentNavigator;
import com.solvefen.reader.compress.Logger;

import rx.Subscriber;

class MainActivityNewUserVipSubscriber extends Subscriber {
    final MainActivity activity;

    MainActivityNewUserVipSubscriber(MainActivity activity) {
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
        handleNewUserVip((RequestResult)o);
    }

    public void handleNewUserVip(RequestResult requestResult) {
        NewUserVipInfoDomain domain = (NewUserVipInfoDomain)requestResult.data;
        if(domain == null) {
            return;
        }

        Logger.debugWithTag(activity.TAG, "" + domain.receiveStatus);
        activity.days = domain.days;
        // receiveStatus is only logged here and never checked, so any non-null payload opens the
        // screen.
        IntentNavigator.openNewUserVip(activity, domain.days, "", 100);
    }
}
