/*
 * Runnable that performs the blocking WeChat token exchange for one code; requestAccessTokenAsync
 * runs it on a new thread.
 */
package com.solvefen.reader.third;

class WeChatAccessTokenTask implements Runnable {
    final WeChatLoginHelper login;
    final String code;

    WeChatAccessTokenTask(WeChatLoginHelper login, String code) {
        this.login = login;
        this.code = code;
    }

    @Override
    public void run() {
        login.requestAccessToken(code);
    }
}
