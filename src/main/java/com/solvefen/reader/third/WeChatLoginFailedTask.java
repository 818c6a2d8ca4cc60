/*
 * Posted to the UI thread by WeChatLoginHelper.notifyLoginFailed, so the failure toast is shown
 * from the main thread.
 */
package com.solvefen.reader.third;

import com.solvefen.reader.compress.ToastUtils;

class WeChatLoginFailedTask implements Runnable {
    final WeChatLoginHelper login;

    WeChatLoginFailedTask(WeChatLoginHelper login) {
        this.login = login;
    }

    @Override
    public void run() {
        ToastUtils.showShort("登录失败");
    }
}
