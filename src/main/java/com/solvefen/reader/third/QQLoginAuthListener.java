package com.solvefen.reader.third;

import android.os.SystemClock;
import android.util.Log;

import org.json.JSONObject;

class QQLoginAuthListener extends QQLoginBaseListener {
    final QQLoginActivity activity2;

    QQLoginAuthListener(QQLoginActivity activity) {
        super(activity);
        this.activity2 = activity;
    }

    @Override
    protected void onJsonResult(JSONObject response) {
        Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());

        activity2.handleLoginResponse(response);
        activity2.requestUserInfo();
    }
}
