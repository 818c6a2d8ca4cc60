/*
 * Handles a successful QQ authorization by storing the token through handleLoginResponse and then
 * requesting user info. The order matters because requestUserInfo checks for the session that the
 * first call sets.
 */
package com.solvefen.reader.third;

import android.os.SystemClock;
import android.util.Log;

import org.json.JSONObject;

class QQLoginAuthListener extends QQLoginBaseListener {
    QQLoginAuthListener(QQLoginActivity activity) {
        super(activity);
    }

    @Override
    protected void onJsonResult(JSONObject response) {
        Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());

        activity.handleLoginResponse(response);
        activity.requestUserInfo();
    }
}
