/*
 * Refreshes the balance on the recharge screen. When the screen is marked to close and autoBuy is
 * on, it also posts the new balance for an automatic purchase and closes the screen.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.domain.SidebarDomain;
import com.solvefen.reader.eventbus.RechargeSuccessToBuyEvent;
import com.solvefen.reader.network.RequestResult;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

class RechargeBalanceSubscriber extends Subscriber {
    final RechargeActivity activity;
    final boolean autoBuy;

    RechargeBalanceSubscriber(RechargeActivity activity, boolean autoBuy) {
        this.activity = activity;
        this.autoBuy = autoBuy;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.hideLoading();
    }

    @Override
    public void onNext(Object o) {
        handleBalance((RequestResult)o);
    }

    public void handleBalance(RequestResult requestResult) {
        // Loading is hidden before the null check, so it also clears when the payload is empty.
        activity.hideLoading();

        SidebarDomain domain = (SidebarDomain)requestResult.data;
        if(domain == null) {
            return;
        }

        // The balance shown is real money plus virtual money; for example, 30 and 20 give 50.
        long payMoney = domain.userAccount.money + domain.userAccount.virtualMoney;
        activity.userMoneyText.setText(payMoney + "钻石");
        if (activity.needClosePage) {
            if (autoBuy) {
                EventBus.getDefault().post(new RechargeSuccessToBuyEvent(activity.type, payMoney));
                activity.finish();
            }
        }
    }
}
