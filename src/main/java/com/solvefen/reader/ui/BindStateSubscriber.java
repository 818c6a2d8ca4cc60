/*
 * Turns the sidebar reply into the account rows of BindThirdActivity; a transport error only
 * toasts the message from HttpClientFactory and changes no row.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.compress.ToastUtils;
import com.solvefen.reader.domain.SidebarDomain;
import com.solvefen.reader.network.HttpClientFactory;
import com.solvefen.reader.network.RequestResult;

import rx.Subscriber;

/**
 * Shows the bind state of each account from the sidebar reply; a status of 1 means bound.
 */
class BindStateSubscriber extends Subscriber {
    final BindThirdActivity activity;

    BindStateSubscriber(BindThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.showShort(HttpClientFactory.getErrorMessage(e));
    }

    @Override
    public void onNext(Object o) {
        SidebarDomain domain = (SidebarDomain) ((RequestResult) o).data;
        // An empty reply leaves every row as it was.
        if (domain == null) {
            return;
        }
        activity.updateQqState(domain.qqStatus == 1);
        activity.updateWeiboState(domain.weiboStatus == 1);
        activity.updateWeixinState(domain.weixinStatus == 1);
        // A missing user object passes a null number, so the phone row still gets its bound flag
        // without a number.
        activity.updateMobileState(domain.telStatus == 1, domain.user == null ? null : domain.user.tel);
    }
}
