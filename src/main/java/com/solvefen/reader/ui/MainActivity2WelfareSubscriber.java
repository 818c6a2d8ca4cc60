/*
 * Checks the user's welfare status. When it is unclaimed, this opens the new-user VIP screen with
 * the offered days and message.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.domain.UserWelfareInfo;
import com.solvefen.reader.network.RequestResult;
import com.solvefen.reader.compress.IntentNavigator;

import rx.Subscriber;

class MainActivity2WelfareSubscriber extends Subscriber {
    final MainActivity2 activity;

    MainActivity2WelfareSubscriber(MainActivity2 activity) {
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
        handleWelfare((RequestResult)o);
    }

    public void handleWelfare(RequestResult requestResult) {
        UserWelfareInfo domain = (UserWelfareInfo)requestResult.data;
        if(domain == null) {
            return;
        }

        // Only receiveStatus 0 opens the screen; any other value does nothing. The launch goes
        // through activity.activity rather than the owner itself.
        if(domain.getReceiveStatus() == 0) {
            String message = domain.getMessage();
            IntentNavigator.openNewUserVip(activity.activity, domain.getDays(), message, 100);
        }
    }
}
