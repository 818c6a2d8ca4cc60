/*
 * Confirms a tourist login on the password screen: it closes the bind dialog, saves the token,
 * opens MainActivity2 and clears the cached books.
 */
package com.solvefen.reader.ui;

import android.content.Intent;
import android.view.View;

import com.solvefen.reader.base.ReaderApplication;

class LoginPswConfirmListener implements View.OnClickListener {

    final LoginPswActivity activity;
    final String token;

    LoginPswConfirmListener(LoginPswActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void onClick(View v) {
        activity.bindDialog.dismiss();
        // The token is stored before MainActivity2 starts, so the main screen starts with the new
        // token already saved.
        ReaderApplication.getInstance().updateToken(token);
        activity.startActivity(new Intent(activity, MainActivity2.class));
        //清除缓存的章节数据
        LoginPswActivity.clearCachedBooks(activity.getApplicationContext());
    }
}
