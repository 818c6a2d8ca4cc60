/*
 * Confirms a tourist login from LoginActivity: it closes the bind dialog, saves the given token
 * and opens MainActivity2. Unlike the password screen's listener, it does not clear cached books.
 */
package com.solvefen.reader.ui;

import android.content.Intent;
import android.view.View;

import com.solvefen.reader.base.ReaderApplication;

class TouristConfirmListener implements View.OnClickListener {

    final LoginActivity activity;
    final String token;

    TouristConfirmListener(LoginActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void onClick(View v) {
        activity.bindDialog.dismiss();
        // The token is saved before MainActivity2 is started, so the main screen starts with it
        // already stored.
        ReaderApplication.getInstance().updateToken(token);
        activity.startActivity(new Intent(activity, MainActivity2.class));
    }
}
