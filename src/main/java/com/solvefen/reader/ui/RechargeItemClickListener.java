/*
 * Selects the tapped recharge tier and starts the recharge at once.
 */
package com.solvefen.reader.ui;

import android.view.View;
import android.widget.AdapterView;

class RechargeItemClickListener implements AdapterView.OnItemClickListener {
    final RechargeActivity activity;

    RechargeItemClickListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every checked flag is cleared first, so exactly one item stays checked. selectedIndex
        // keeps the item's rechargeItemId, not its list position, and the list redraws before
        // submitRecharge runs.
        for (int i = 0; i < activity.moneyList.size(); i++) {
            activity.moneyList.get(i).bChecked = false;
        }
        activity.moneyList.get(position).bChecked = true;
        activity.selectedIndex = activity.moneyList.get(position).rechargeItemId;
        activity.adapter.notifyDataSetChanged();
        activity.submitRecharge();
    }
}
