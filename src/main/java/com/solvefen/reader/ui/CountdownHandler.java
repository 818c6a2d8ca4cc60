/*
 * Runs the countdown on the get-code button: each message 2 shows countdownSeconds, then either
 * reschedules itself a second later or, at zero, re-enables the button and resets the counter.
 */
package com.solvefen.reader.ui;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {

    final LoginActivity activity;

    CountdownHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            // The text is set before the decrement, so from 60 the button shows 60 down to 0 over
            // 61 ticks, about one minute.
            activity.getCodeButton.setText(activity.countdownSeconds + "");
            if (activity.countdownSeconds == 0) {
                activity.handler.removeMessages(2);
                activity.getCodeButton.setEnabled(true);
                activity.getCodeButton.setText("");
                // Resetting to 60 here lets the next countdown start from a full minute.
                activity.countdownSeconds = 60;
            } else {
                activity.handler.sendEmptyMessageDelayed(2, 1000);
                activity.countdownSeconds--;
            }
        }
    }
}
