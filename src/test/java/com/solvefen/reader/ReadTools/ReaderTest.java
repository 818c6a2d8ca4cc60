package com.solvefen.reader.ReadTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.solvefen.reader.R;
import com.solvefen.reader.TestServer;
import com.solvefen.reader.UiWait;
import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.compress.ChapterCache;
import com.solvefen.reader.compress.DensityUtils.ScreenUtils;
import com.solvefen.reader.core.ReaderSettings;
import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.network.ApiClient;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.ui.ReaderActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w240dp-h640dp")
public class ReaderTest {
    static ApiServer server;
    String token;
    Application app;

    @BeforeClass
    public static void startServer() {
        server = TestServer.start();
    }

    @Before
    public void touristLogin() {
        app = RuntimeEnvironment.getApplication();
        token = ApiClient.getInstance().getRetrofit().create(ReaderApi.class).register().toBlocking().first().data.token;
        ReaderApplication.getInstance().updateToken(token);
        // The main screen, under the shelf that opens the reader, does this at its start.
        ReaderSettings.getInstance().init(app);
    }

    /** Starts the reader as the shelf does and waits for its first page. */
    ReaderActivity open(String bookId, String targetChapterId) throws Exception {
        ShelfBook book = new ShelfBook();
        book.setBookId(bookId);
        book.setBookName("书" + bookId);
        book.setTargetChapterId(targetChapterId);
        ReaderActivity.start(app, book);
        Intent intent = shadowOf(app).getNextStartedActivity();
        final ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        UiWait.until(() -> settled(page(reader)));
        return reader;
    }

    static PageWidget page(ReaderActivity reader) {
        return (PageWidget) ((FrameLayout) reader.findViewById(R.id.reader_content_fl)).getChildAt(0);
    }

    static boolean settled(PageWidget page) {
        return page.status != null && page.status != BookStatus.LOAD_ING && !page.getChapterList().isEmpty();
    }

    static void tap(PageWidget page, float xDp, float yDp) {
        long now = SystemClock.uptimeMillis();
        float x = ScreenUtils.dpToPx(xDp), y = ScreenUtils.dpToPx(yDp);
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensAShelfBookAndPagesThroughItsChapters() throws Exception {
        ReaderActivity reader = open("43257", null);
        PageWidget page = page(reader);
        PageLoader loader = page.pageController;
        assertEquals(BookStatus.LOAD_SUCCESS, page.status);
        assertEquals(0, loader.getChapterIndex());
        String text = ChapterCache.loadText("43257", loader.getCurrentChapter().getChapterId());
        assertTrue(text, text.contains("守塔人"));
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));

        System.out.println("DBG sw=" + ReaderApplication.screenWidth + " sh=" + ReaderApplication.screenHeight + " lpp=" + loader.readerStyle.linesPerPage + " cw=" + loader.readerStyle.contentWidth + " font=" + loader.readerStyle.fontSize + " text=" + text.length() + " pw=" + page.getWidth());
        tap(page, 300, 300);
        assertEquals(0, loader.getChapterIndex());
        assertTrue(loader.getPosition() > 0);
        for (int i = 0; i < 10 && loader.getChapterIndex() == 0; i++) {
            tap(page, 300, 300);
        }
        assertEquals(1, loader.getChapterIndex());
    }
}
