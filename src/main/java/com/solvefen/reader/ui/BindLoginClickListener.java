/*
 * When clicked, it opens BindThirdActivity with the flag true, closes the activity's bind dialog
 * and posts an OnLoginEvent on the default EventBus.
 */
package com.solvefen.reader.ui;

import android.view.View;

import com.solvefen.reader.eventbus.OnLoginEvent;

class BindLoginClickListener implements View.OnClickListener {

    final LoginActivity activity;

    BindLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BindThirdActivity.start(activity.activity, true);
        activity.bindDialog.dismiss();
        org.greenrobot.eventbus.EventBus.getDefault().post(new OnLoginEvent());
    }
}
