/*
 * Opens a page through IntentNavigator.openHtml with a title and a from and to index, first
 * turning a relative url into a full one. A call while ClickThrottle.isFastClick() returns true
 * does nothing.
 */
package com.solvefen.reader.ui.fragment;

import com.solvefen.reader.compress.ApiConfig;
import com.solvefen.reader.compress.ClickThrottle;
import com.solvefen.reader.compress.IntentNavigator;

class OpenLinkRunnable implements Runnable {
    final BaseHtmlFragment fragment;
    final String url;
    final String title;
    final int fromIndex;
    final int toIndex;

    OpenLinkRunnable(BaseHtmlFragment fragment, String url, String title, int fromIndex, int toIndex) {
        this.fragment = fragment;
        this.url = url;
        this.title = title;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    @Override
    public void run() {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        // Any url that contains "http" anywhere is used as given; otherwise the base url is put in
        // front, so "/rank" becomes ApiConfig.getBaseUrl() + "/rank".
        if (url != null && url.contains("http")) {
            IntentNavigator.openHtml(fragment.getActivity(), title, url, fromIndex, toIndex);
        } else {
            IntentNavigator.openHtml(fragment.getActivity(), title, ApiConfig.getBaseUrl() + url, fromIndex, toIndex);
        }
    }
}
