/*
 * Fluent builder that fills a DownloadRequestConfig bound to the application context. Each
 * with-method sets one field and returns the builder. getRequest hands out the same config object,
 * so later with-calls still change it.
 */
package com.solvefen.reader.download;

import android.content.Context;

public class DownloadRequestBuilder {
    DownloadRequestConfig request;

    public DownloadRequestBuilder(Context context) {
        this.request = new DownloadRequestConfig(context.getApplicationContext());
    }

    public DownloadRequestBuilder withTitle(String title) {
        this.request.setTitle(title);
        return this;
    }

    public DownloadRequestBuilder withDescription(String description) {
        this.request.setDescription(description);
        return this;
    }

    public DownloadRequestBuilder withUrl(String url) {
        this.request.setUrl(url);
        return this;
    }

    public DownloadRequestBuilder withAllowScanning(boolean allowScanning) {
        this.request.allowScanning = allowScanning;
        return this;
    }


    public DownloadRequestConfig getRequest() {
        return request;
    }
}
