/*
 * Holder for one download request: title, description, URL, media-scan flag, roaming flag,
 * downloads-UI visibility, allowed network types and the context. Only title, description and URL
 * have setters. allowScanning is package-visible, so the builder sets it directly. The rest keep
 * their defaults: roaming off, visible in the downloads UI, and all network types.
 */
package com.solvefen.reader.download;

import android.content.Context;

public class DownloadRequestConfig {
    private String title;
    private String description;
    private String url;
    boolean allowScanning;
    private boolean allowRoaming;
    private boolean visibleInDownloadsUi = true;
    // -1: all network types allowed
    private int networkTypes = -1;

    private Context context;

    /**
     * The constructor is package-private, so configs outside this package come through
     * DownloadRequestBuilder.
     */
    DownloadRequestConfig(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isVisibleInDownloadsUi() {
        return visibleInDownloadsUi;
    }

    public boolean isAllowScanning() {
        return allowScanning;
    }

    public boolean isAllowRoaming() {
        return allowRoaming;
    }

    public Context getContext() {
        return context;
    }

    public int getNetworkTypes() {
        return networkTypes;
    }
}
