/*
 * Package-private wrapper around the system DownloadManager, driven by DownloadTaskManager.
 * enqueueDownload turns a DownloadRequestConfig into a request saved as update.apk in the app's
 * external Downloads folder, and records the returned id through DownloadUtils. The query methods
 * look an id up again to report its status, content URI and file path. The manager service is
 * fetched once from the application context and then cached.
 */
package com.solvefen.reader.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

class DownloadManagerHelper {
    private DownloadManager downloadManager;

    private static DownloadManagerHelper instance;

    private DownloadManagerHelper() {

    }

    /**
     * Lazy singleton; the first call creates the single shared instance.
     */
    static DownloadManagerHelper getInstance() {
        if (instance == null) {
            instance = new DownloadManagerHelper();
        }
        return instance;
    }

    /**
     * The first caller's context only supplies the application context, so later calls get the
     * cached service whatever context they pass.
     */
    public DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            downloadManager =
                (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }

    long enqueueDownload(DownloadRequestConfig config) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(config.getUrl()));
        request.setAllowedNetworkTypes(config.getNetworkTypes());
        request.setAllowedOverRoaming(config.isAllowRoaming());
        if (config.isAllowScanning()) {
            request.allowScanningByMediaScanner();
        }
        // The notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(config.isVisibleInDownloadsUi());
        // The file name is fixed, so every download aims at the same update.apk.
        request.setDestinationInExternalFilesDir(config.getContext(), Environment.DIRECTORY_DOWNLOADS,
            "update.apk");

        request.setTitle(config.getTitle());

        request.setDescription(config.getDescription());
        long downloadId = getDownloadManager(config.getContext()).enqueue(request);
        // DownloadTaskManager later reads an id back through DownloadUtils.getDownloadId to decide
        // whether to reuse this download.
        DownloadUtils.saveDownloadId(config.getContext(), downloadId);
        return downloadId;
    }

    public Uri getDownloadedUri(Context context, long downloadId) {
        // The system gives null unless the download finished successfully.
        return getDownloadManager(context).getUriForDownloadedFile(downloadId);
    }

    /**
     * The downloaded file's path, from the manager's local URI; the URI above is a content URI
     * with no file path. "" when the download has no row or no local file.
     */
    public String getDownloadedPath(Context context, long id) {
        Cursor cursor = getDownloadManager(context).query(new DownloadManager.Query().setFilterById(id));
        try {
            if (cursor != null && cursor.moveToFirst()) {
                String localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                return localUri == null ? "" : Uri.parse(localUri).getPath();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Returns a DownloadManager.STATUS_* value, or -1 when the query gives no cursor or no
     * matching row. DownloadTaskManager treats -1 as not found.
     */
    public int getDownloadStatus(Context context, long id) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = getDownloadManager(context).query(query);
        // The finally block closes the cursor on every path, including the early return.
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return -1;
    }
}
