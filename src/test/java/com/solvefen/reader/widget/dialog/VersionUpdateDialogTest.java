/*
 * Robolectric tests of the update prompt. updateNow makes the test server report version 99.0.0,
 * opens MainActivity2 as a tourist, waits for VersionUpdateDialog and taps its update button, then
 * sets the server back to 1.0.0. The first test inspects the request queued on the shadow
 * DownloadManager. The second fakes a finished download at that request's destination and checks
 * that a second tap starts an activity for the APK MIME type.
 */
package com.solvefen.reader.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.solvefen.reader.AppSteps;
import com.solvefen.reader.R;
import com.solvefen.reader.TestServer;
import com.solvefen.reader.UiWait;
import com.solvefen.reader.ui.MainActivity2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateDialogTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /** Opens the home screen while the server has a newer version and taps 立即更新 on its prompt. */
    private static void updateNow() throws Exception {
        ApiServer server = TestServer.start();
        server.setLatestVersion("99.0.0");
        // The finally sets the version back even when waiting for the dialog fails, so later tests
        // do not see a pending update.
        try {
            AppSteps.logInAsTourist();
            Robolectric.buildActivity(MainActivity2.class).setup();
            // The test polls through UiWait until the latest shadow dialog is a
            // VersionUpdateDialog, instead of checking only once after setup.
            UiWait.until(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_now).performClick();
        } finally {
            server.setLatestVersion("1.0.0");
        }
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void aNewerServerVersionPromptsAndUpdateNowEnqueuesTheDownload() throws Exception {
        updateNow();
        ShadowDownloadManager shadow = downloads();
        // Exactly one request is expected, so the tap must enqueue a single download.
        assertEquals(1, shadow.getRequestCount());
        String url = shadowOf(shadow.getRequest(0)).getUri().toString();
        // The URL has to end with the file name built from the server's latest version, here
        // 99.0.0.
        assertTrue(url, url.endsWith("/download/reader-99.0.0.apk"));
        // the app's own downloads folder, which needs no storage permission and other apps can't read
        String destination = shadowOf(shadow.getRequest(0)).getDestination().getPath();
        String folder = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
        assertTrue(destination, destination.startsWith(folder));
    }

    @Test
    public void theNextUpdateNowInstallsAFinishedDownload() throws Exception {
        updateNow();
        // the system downloader finishes: a valid APK (this app's own package) at the destination
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(0));
        File apk = new File(request.getDestination().getPath());
        apk.getParentFile().mkdirs();
        Files.copy(Paths.get(RuntimeEnvironment.getApplication().getPackageResourcePath()), apk.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // Setting STATUS_SUCCESSFUL on the shadow request stands for the system downloader having
        // finished.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);

        updateNow();
        Intent intent;
        // The started-activity queue is drained one intent at a time, skipping any whose type is
        // not the APK MIME type. The loop stops at the first match or when no intents are left, so
        // assertNotNull fails only if no install intent was started.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !"application/vnd.android.package-archive".equals(intent.getType()));
        assertNotNull(intent);
    }
}
