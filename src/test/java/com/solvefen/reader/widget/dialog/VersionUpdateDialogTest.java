package com.solvefen.reader.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;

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

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateDialogTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void aNewerServerVersionPromptsAndUpdateNowEnqueuesTheDownload() throws Exception {
        ApiServer server = TestServer.start();
        server.setLatestVersion("99.0.0");
        try {
            AppSteps.logInAsTourist();
            Robolectric.buildActivity(MainActivity2.class).setup();
            UiWait.until(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_now).performClick();
        } finally {
            server.setLatestVersion("1.0.0");
        }

        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        assertEquals(1, shadow.getRequestCount());
        String url = shadowOf(shadow.getRequest(0)).getUri().toString();
        assertTrue(url, url.endsWith("/download/reader-99.0.0.apk"));
    }
}
