/*
 * Counts the verification code button down once a second on message 2. Each tick shows the
 * remaining seconds, and at zero the button is enabled again and the count goes back to 60.
 */
package com.solvefen.reader.ui;

import android.os.Handler;
import android.os.Message;

class BindThirdCountdownHandler extends Handler {
    final BindThirdActivity activity;

    BindThirdCountdownHandler(BindThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            activity.getCodeButton.setText(activity.countdownSeconds + "秒");
            if (activity.countdownSeconds == 0) {
                activity.handler.removeMessages(2);
                activity.getCodeButton.setEnabled(true);
                activity.getCodeButton.setText("获取验证码");
                activity.countdownSeconds = 60;
            } else {
                activity.handler.sendEmptyMessageDelayed(2,
                        1000L);
                // This runs after the label is set, so a count starting at 60 shows 60 down to 0
                // before the button is restored.
                activity.countdownSeconds--;
            }
        }
    }
}
