package com.solvefen.reader.ui;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Runs the Alipay payment off the main thread and sends its result map to the activity's handler
 * as message 1.
 */
class AlipayPayRunnable implements Runnable {
    final RechargeActivity activity;
    final String orderInfo;

    AlipayPayRunnable(RechargeActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        activity.helper.sendMessage(msg);
    }
}
