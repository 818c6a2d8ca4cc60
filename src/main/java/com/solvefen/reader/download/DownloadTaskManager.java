/*
 * Decides whether an update download has to start. It first checks that the system download
 * manager is enabled, then looks up the id saved by the previous download. With no saved id, a
 * failed download or an id the manager no longer knows, it enqueues a new download. An in-progress
 * download is left alone. A finished one is installed if DownloadUtils accepts the APK; otherwise
 * it is removed and downloaded again.
 */
package com.solvefen.reader.download;

import android.app.DownloadManager;
import android.net.Uri;

public class DownloadTaskManager {
    private static DownloadTaskManager instance;

    private DownloadTaskManager() {

    }

    public static synchronized DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    public void startDownload(DownloadRequestConfig requestConfig) {

        // When the manager is disabled, DownloadUtils is told and nothing is enqueued.
        if (!DownloadUtils.isDownloadManagerEnabled(requestConfig.getContext())) {
            DownloadUtils.onDownloadManagerDisabled(requestConfig.getContext());
            return;
        }

        long downloadId = DownloadUtils.getDownloadId(requestConfig.getContext());

        // Example: a saved id 7 with status STATUS_RUNNING falls into the first group of cases,
        // and no new download is enqueued.
        if (downloadId != -1) {

            DownloadManagerHelper manager = DownloadManagerHelper.getInstance();
            int downloadStatus = manager.getDownloadStatus(requestConfig.getContext(), downloadId);

            switch (downloadStatus) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:

                    // Download is already running or paused
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // Both are needed: the file path to validate the APK and the content URI to
                    // install it.
                    Uri localUri = manager.getDownloadedUri(requestConfig.getContext(), downloadId);
                    if (localUri != null) {
                        String apkPath = manager.getDownloadedPath(requestConfig.getContext(), downloadId);
                        if (DownloadUtils.isApkValid(requestConfig.getContext(), apkPath)) {
                            DownloadUtils.installApk(requestConfig.getContext(), localUri);
                            return;
                        } else {
                            // remove from DownloadManager
                            manager.getDownloadManager(requestConfig.getContext()).remove(downloadId);
                        }
                    }
                    // Reached when the URI is null or the APK was invalid and removed.
                    startNewDownload(requestConfig);
                    break;
                case DownloadManager.STATUS_FAILED:
                case -1: // download not found
                    startNewDownload(requestConfig);
                    break;
                // Any other status leaves things as they are.
                default:
                    break;
            }
        } else {
            startNewDownload(requestConfig);
        }
    }

    private void startNewDownload(DownloadRequestConfig requestConfig) {
        DownloadManagerHelper.getInstance().enqueueDownload(requestConfig);
    }

    public DownloadTaskManager setNotifyEnabled(boolean visible) {
        return this;
    }
}
