/*
 * Ties WebView page events to the fragment: a finished load hides the loading view and calls
 * onPageLoaded only when no error was recorded, and a load error sets hasError and calls
 * onPageError.
 */
package com.solvefen.reader.ui.fragment;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class HtmlWebViewClient extends WebViewClient {
    final BaseHtmlFragment fragment;

    HtmlWebViewClient(BaseHtmlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d(BaseHtmlFragment.tag, "onPageFinished:" + url);
        fragment.dismissLoading();
        // hasError is set in onReceivedError below, so a load that reported an error reaches
        // onPageFinished without calling onPageLoaded.
        if (!fragment.hasError) {
            fragment.onPageLoaded();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // let the WebView load every URL itself
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.d(BaseHtmlFragment.tag, "failingUrl:" + failingUrl);
        fragment.hasError = true;
        fragment.onPageError();
    }

}
