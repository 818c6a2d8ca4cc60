/*
 * When clicked, it opens BindThirdActivity with the flag true, closes the password screen's bind
 * dialog and posts an OnLoginEvent on the default EventBus.
 */
package com.solvefen.reader.ui;

import android.view.View;

import com.solvefen.reader.eventbus.OnLoginEvent;

class LoginPswBindListener implements View.OnClickListener {

    final LoginPswActivity activity;

    LoginPswBindListener(LoginPswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BindThirdActivity.start(activity.activity, true);
        activity.bindDialog.dismiss();
        org.greenrobot.eventbus.EventBus.getDefault().post(new OnLoginEvent());
    }
}
