/*
 * Loads the recharge tiers into the recharge screen's list and stops the pull-to-refresh spinner
 * on both success and error. An error or an empty tier list shows a toast and leaves the list
 * unchanged.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.domain.RechargeMoneyHolder;
import com.solvefen.reader.network.HttpClientFactory;
import com.solvefen.reader.network.RequestResult;
import com.solvefen.reader.compress.ToastUtils;

import rx.Subscriber;

class RechargeMoneySubscriber extends Subscriber {
    final RechargeActivity activity;

    RechargeMoneySubscriber(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.showShort(HttpClientFactory.getErrorMessage(e));
        activity.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onNext(Object o) {
        handleRechargeItems((RequestResult)o);
    }

    public void handleRechargeItems(RequestResult requestResult) {
        activity.swipeRefreshLayout.setRefreshing(false);

        RechargeMoneyHolder holder = (RechargeMoneyHolder)requestResult.data;
        if (holder == null ||
                holder.rechargeItems == null || holder.rechargeItems.size() == 0) {
            ToastUtils.showShort("充值档位信息为空");
            return;
        }

        // A selectedIndex of -1 means nothing is chosen yet, so the first tier is checked and its
        // rechargeItemId kept. An earlier choice is left alone, and the new items keep whatever
        // checked flags they arrived with.
        if (activity.selectedIndex == -1) {
            holder.rechargeItems.get(0).bChecked = true;
            activity.selectedIndex = holder.rechargeItems.get(0).rechargeItemId;
        }

        // The list is replaced rather than appended to, so a refresh shows only the latest tiers.
        activity.moneyList.clear();
        activity.moneyList.addAll(holder.rechargeItems);
        activity.adapter.notifyDataSetChanged();
    }
}
