/*
 * Sends each JavaScript console message of the page to the debug log under BaseHtmlFragment.tag.
 */
package com.solvefen.reader.ui.fragment;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

class HtmlChromeClient extends WebChromeClient {
    final BaseHtmlFragment fragment;

    HtmlChromeClient(BaseHtmlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String message = consoleMessage.message();
        Log.d(BaseHtmlFragment.tag, "message:" + message);
        // Returning true tells the WebView the message was handled, so it adds no default logging
        // of its own.
        return true;
    }
}
