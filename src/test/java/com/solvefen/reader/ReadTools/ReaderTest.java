/*
 * Robolectric tests that drive the reader screen end to end against the shared stub API server.
 * Each test starts from a fresh event bus and a tourist login token, opens a book through the same
 * intent the shelf builds, and then acts on the page with synthetic taps, button clicks, dialog
 * clicks or direct presenter calls. The helpers share state through the controller field, which
 * open overwrites on every call, and through the main looper, which click and tap idle so that
 * posted work runs before the assertions. Network replies arrive asynchronously, so waits go
 * through UiWait.until with a condition such as settled. Purchase tests set the account balance
 * through server and check what remains afterwards.
 */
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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvefen.reader.AppSteps;
import com.solvefen.reader.R;
import com.solvefen.reader.TestServer;
import com.solvefen.reader.UiWait;
import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.compress.ApiConfig;
import com.solvefen.reader.compress.ChapterCache;
import com.solvefen.reader.compress.DensityUtils.ScreenUtils;
import com.solvefen.reader.core.ReaderSettings;
import com.solvefen.reader.db.BookShelfManager;
import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.eventbus.OnWXRechargeSuccess;
import com.solvefen.reader.model.ChapterInfo;
import com.solvefen.reader.widget.dialog.BuyChapterMoreDialog;
import com.solvefen.reader.ui.HtmlActivity;
import com.solvefen.reader.ui.NewUserVipActivity;
import com.solvefen.reader.ui.ReaderActivity;
import com.solvefen.reader.ui.RechargeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import server.ApiServer;

/**
 * The qualifiers fix the screen at 240 by 640 dp, and taps are given in dp. Inside that width, the
 * tests treat x = 220 as a forward tap, x = 20 as a back tap and x = 120 as a tap in the middle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w240dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {
    /**
     * Shared by every test in the class and set once in startServer; tests use it to set and read
     * the balance of the account behind token.
     */
    static ApiServer server;
    /**
     * Login token of the current test's tourist, used as the account key for server.setMoney and
     * server.balance.
     */
    String token;
    Application app;
    /**
     * Holds the activity from the latest open call. A test that opens two readers must copy it
     * before the second call replaces it.
     */
    ActivityController<ReaderActivity> controller;

    @BeforeClass
    public static void startServer() {
        server = TestServer.start();
    }

    @Before
    public void touristLogin() throws Exception {
        AppSteps.freshEventBus();
        app = RuntimeEnvironment.getApplication();
        token = AppSteps.logInAsTourist();
        // The main screen, under the shelf that opens the reader, does this at its start.
        ReaderSettings.getInstance().init(app);
    }

    /** Starts the reader as the shelf does and waits for its first page. */
    ReaderActivity open(String bookId, String targetChapterId) throws Exception {
        // Only the id, name and target chapter are filled in. With a null target chapter, the
        // reader picks the chapter itself: saved progress when it can be read, the first chapter
        // otherwise, as progressSurvivesLeavingAndReopening and
        // unreadableProgressOpensTheFirstChapter show.
        ShelfBook book = new ShelfBook();
        book.setBookId(bookId);
        book.setBookName("书" + bookId);
        book.setTargetChapterId(targetChapterId);
        // Under Robolectric, start does not launch anything. The intent it recorded is taken back
        // here, which also removes it from the queue, so later peeks see only launches made by the
        // reader itself.
        ReaderActivity.start(app, book);
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
        final ReaderActivity reader = controller.get();
        // UiWait.until returns without failing when time runs out, so a reader that never settles
        // is caught by the test's own assertions, not here.
        UiWait.until(() -> settled(page(reader)));
        return reader;
    }

    static PageWidget page(ReaderActivity reader) {
        // The page widget is expected to be the first child of reader_content_fl; anything else
        // there makes the cast throw.
        return (PageWidget) ((FrameLayout) reader.findViewById(R.id.reader_content_fl)).getChildAt(0);
    }

    static boolean settled(PageWidget page) {
        // A locked or failed status such as BUY_CHAPTER or BUY_BOOK also counts as settled.
        // lockedPage relies on this: it waits for settled first and only then checks which status
        // the chapter ended in.
        return page.status != null && page.status != BookStatus.LOAD_ING && !page.getChapterList().isEmpty();
    }

    static int titleColor(ListView list, int row) {
        // A fresh row is built from the adapter with no view to reuse, so the colour reflects the
        // adapter's current state even when the row is not laid out on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.title_tv)).getCurrentTextColor();
    }

    static void click(ReaderActivity reader, int id, int times) {
        for (int i = 0; i < times; i++) {
            reader.findViewById(id).performClick();
        }
        // The looper is idled once after all the clicks; each performClick runs its listener at
        // once, and only work those listeners post waits for this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(PageWidget page, float xDp, float yDp) {
        long now = SystemClock.uptimeMillis();
        // The dp values are converted with the app's own helper, so a tap lands at the same place
        // on the screen whatever the density.
        float x = ScreenUtils.dpToPx(xDp), y = ScreenUtils.dpToPx(yDp);
        // The down and up events share one position and are 50 ms apart, which makes a tap rather
        // than a drag. They go straight to the page view, not through the activity.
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
        // The text cached for chapter 0 must contain a word that the stub server serves for this
        // book. This shows the chapter was fetched and stored, not only drawn.
        assertTrue(ChapterCache.loadText("43257", loader.getCurrentChapter().getChapterId()).contains("守塔人"));
        // The page is drawn into an off-screen bitmap only to run its drawing code; no pixel is
        // checked, so the step fails only if drawing throws.
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));

        // The largest font spreads the first chapter over several pages.
        click(reader, R.id.tv_font_up, 12);
        // The loader keeps the size in pixels, while the label shows the dp value. Twelve clicks
        // end at 30, in both places.
        assertEquals(ScreenUtils.dpToPx(30), loader.readerStyle.getFontSize());
        assertEquals("30", ((TextView) reader.findViewById(R.id.tv_font_current)).getText().toString());
        // One forward tap inside a chapter that now spans several pages stays in chapter 0 but
        // moves past its first page.
        tap(page, 220, 300);
        assertEquals(0, loader.getChapterIndex());
        assertTrue(loader.getPosition() > 0);
        // At most ten more taps are made, so a chapter that never ends fails at the next assertion
        // instead of looping forever.
        for (int i = 0; i < 10 && loader.getChapterIndex() == 0; i++) {
            tap(page, 220, 300);
        }
        assertEquals(1, loader.getChapterIndex());
        // Entering the next chapter always starts at its first page.
        assertEquals(0, loader.getPosition());
        // The page takes no touch while the next chapter loads.
        UiWait.until(() -> settled(page));
        // Back across the chapter end lands on the last page of the first chapter.
        tap(page, 20, 300);
        assertEquals(0, loader.getChapterIndex());
        assertTrue(loader.getPosition() > 0);
        // Steps back one page per tap until the first page of chapter 0.
        while (loader.getPosition() > 0) {
            tap(page, 20, 300);
        }
        // A back tap on the first page of the first chapter stays put and shows the app's own
        // toast layout, whose text sits in tv_msg.
        tap(page, 20, 300);
        assertEquals("已经是第一章了", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void aResizedPageKeepsItsPlaceAndTakesTheNewSize() throws Exception {
        ReaderActivity reader = open("43257", null);
        PageWidget page = page(reader);
        PageLoader loader = page.pageController;
        click(reader, R.id.tv_font_up, 12);
        // The position of the second page is kept in next, and the test then goes back to the
        // first page before resizing.
        tap(page, 220, 300);
        int next = loader.getPosition();
        tap(page, 20, 300);
        assertEquals(0, loader.getPosition());

        // A little shorter, as when the status bar shows, the view keeps its page.
        int w = page.getWidth(), h = page.getHeight();
        // Shrinking the view by 4 px reallocates the page bitmap at the new height, as the next
        // assertion checks.
        page.layout(0, 0, w, h - 4);
        assertEquals(h - 4, page.currentBitmap.getHeight());
        // After the small resize, one forward tap lands on the same second page as before, so the
        // pagination did not change.
        tap(page, 220, 300);
        assertEquals(0, loader.getChapterIndex());
        assertEquals(next, loader.getPosition());
        // Turned on its side, the pages take the new width.
        page.layout(0, 0, h, w);
        // Swapping width and height gives both the page bitmaps and ReaderApplication.screenWidth
        // the new width h.
        assertEquals(h, page.nextBitmap.getWidth());
        assertEquals(h, ReaderApplication.screenWidth);
    }

    @Test
    public void theLoaderLetsGoOfFinishedRequests() throws Exception {
        final PageWidget page = page(open("43257", null));
        for (int i = 1; i <= 3; i++) {
            final int chapter = i;
            // The chapters are opened one after another, each waited for until it settles, so
            // every request has finished before the next one starts.
            ReaderPresenter.getInstance().openChapter(chapter);
            UiWait.until(() -> page.pageController.getChapterIndex() == chapter && settled(page));
        }
        // The private subscriptions list is read by reflection. Renaming that field in
        // ChapterLoader makes this line throw NoSuchFieldException.
        Field held = ChapterLoader.class.getDeclaredField("subscriptions");
        held.setAccessible(true);
        // After three finished requests, no more than two of them may still be held.
        assertTrue(((List<?>) held.get(ChapterLoader.getInstance())).size() <= 2);
    }

    @Test
    public void aReaderOpenedOverAnotherKeepsWorkingWhenTheOldOneIsDestroyed() throws Exception {
        open("43257", null);
        // The first reader's controller is kept here because the next open replaces the field.
        ActivityController<ReaderActivity> first = controller;
        ReaderActivity second = open("50001", null);
        // The first reader goes through its full teardown only after the second one is up and
        // settled.
        first.pause().stop().destroy();
        // A tap in the middle of the second reader must still show its tool bar, so tearing down
        // the first reader must not break the second.
        tap(page(second), 120, 300);
        assertEquals(View.VISIBLE, second.findViewById(R.id.book_tool).getVisibility());
    }

    @Test
    public void withoutABookTheReaderCloses() throws Exception {
        // The intent carries no book. Only create runs, and the activity must already be finishing
        // when it returns.
        ActivityController<ReaderActivity> reader = Robolectric.buildActivity(ReaderActivity.class, new Intent(app, ReaderActivity.class)).create();
        assertTrue(reader.get().isFinishing());
        reader.destroy();
    }

    @Test
    public void theDirectoryJumpsToAChapterAndMarksTheCurrentOne() throws Exception {
        ReaderActivity reader = open("43257", null);
        final PageWidget page = page(reader);
        click(reader, R.id.ll_bottom_directory_tv, 1);
        // Runs posted and delayed work up to 300 ms of looper time, so the directory dialog is
        // showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        int blue = reader.getResources().getColor(R.color.blue_0c9ef2);
        // Row 0 is marked blue because chapter 0 is the one open.
        assertEquals(blue, titleColor(list, 0));

        shadowOf(list).performItemClick(2);
        UiWait.until(() -> page.pageController.getChapterIndex() == 2 && settled(page));
        assertEquals(2, page.pageController.getChapterIndex());
        assertEquals(BookStatus.LOAD_SUCCESS, page.status);
        // The same list, still open, now marks row 2 and no longer row 0, so the adapter follows
        // the jump without being rebuilt.
        assertEquals(blue, titleColor(list, 2));
        assertNotEquals(blue, titleColor(list, 0));
    }

    @Test
    public void nightModeAndPageModeChangeThePage() throws Exception {
        ReaderActivity reader = open("43257", null);
        // The book opens in curl mode; if page(reader) is not a CurlPageWidget, this cast throws.
        CurlPageWidget page = (CurlPageWidget) page(reader);
        click(reader, R.id.reader_mode_iv, 1);
        assertTrue(ReaderPresenter.getInstance().isNightMode());
        // In night mode, the content paint takes the colour R.color.book_read_top_text.
        assertEquals(reader.getResources().getColor(R.color.book_read_top_text), page.pageController.readerStyle.contentPaint.getColor());
        click(reader, R.id.tv_page_scroll, 1);
        // The scroll option turns curlMode off, and the no-scroll option turns it back on.
        assertFalse(page.curlMode);
        click(reader, R.id.tv_page_no_scroll, 1);
        assertTrue(page.curlMode);
        click(reader, R.id.reader_mode_iv, 1);
        assertFalse(ReaderPresenter.getInstance().isNightMode());

        // The current state is read first, because the assertions below are written so that they
        // hold whichever way it starts.
        boolean system = ReaderPresenter.getInstance().isSystemBrightness();
        click(reader, R.id.tv_light_system, 1);
        assertEquals(!system, ReaderPresenter.getInstance().isSystemBrightness());
        // Example: when system was false, the click turns system brightness on and the window gets
        // -1, which leaves brightness to the system. When system was true, the click turns it off
        // and the window takes the stored brightness.
        assertEquals(system ? ReaderSettings.getInstance().getBrightness() : -1f,
                reader.getWindow().getAttributes().screenBrightness, 0.001f);

        SeekBar light = (SeekBar) reader.findViewById(R.id.light_sb);
        // The listener is called directly with fromUser true. A progress of 75 gives a brightness
        // of 0.75, so the bar works in percent, and moving it also leaves system brightness.
        shadowOf(light).getOnSeekBarChangeListener().onProgressChanged(light, 75, true);
        assertFalse(ReaderPresenter.getInstance().isSystemBrightness());
        assertEquals(0.75f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0.75f, ReaderPresenter.getInstance().getBrightness(), 0.001f);
    }

    @Test
    public void turningPastTheLastChapterOpensTheReadThroughPage() throws Exception {
        ReaderActivity reader = open("50001", null);
        final PageWidget page = page(reader);
        // Book 50001 is opened at chapter 2, and the test then taps forward from there.
        ReaderPresenter.getInstance().openChapter(2);
        UiWait.until(() -> page.pageController.getChapterIndex() == 2 && settled(page));
        // The test taps forward at most ten times, stopping as soon as the reader has started any
        // activity.
        for (int i = 0; i < 10 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            tap(page, 220, 300);
        }
        Intent html = shadowOf(app).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), html.getComponent().getClassName());
        // The read-through page gets readThroughUrl with the book id appended, passed in the
        // htmlPath extra.
        assertEquals(ApiConfig.readThroughUrl + "50001", html.getStringExtra("htmlPath"));
        // The reader closes itself once it hands over to the read-through page.
        assertTrue(reader.isFinishing());
    }

    @Test
    public void theProgressBarSeeksAPageAndCancelGoesBack() throws Exception {
        ReaderActivity reader = open("43257", null);
        PageLoader loader = page(reader).pageController;
        // The largest font spreads the chapter over several pages, so the progress bar gets a
        // maximum above zero.
        click(reader, R.id.tv_font_up, 12);
        click(reader, R.id.ll_bottom_progress_tv, 1);
        SeekBar bar = (SeekBar) reader.findViewById(R.id.progress_sb);
        assertTrue(bar.getMax() > 0);
        bar.setProgress(bar.getMax());
        // Setting the progress alone does not move the reader. The seek happens when
        // onStopTrackingTouch is called, as when a drag ends.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(loader.getPosition() > 0);
        // At the bar's maximum, the chapter progress label reads 100%.
        assertEquals("100%", ((TextView) reader.findViewById(R.id.tv_current_chapter_progress)).getText().toString());

        click(reader, R.id.iv_reader_progress_cancel, 1);
        // Cancel returns to the page that was open before the seek, here position 0.
        assertEquals(0, loader.getPosition());
    }

    @Test
    public void leavingABookNotOnTheShelfOffersToAddIt() throws Exception {
        // Book 26468 is not on the shelf, so going back opens a dialog instead of leaving.
        // right_tv is its confirming button.
        ReaderActivity reader = open("26468", null);
        reader.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        assertTrue(BookShelfManager.getInstance(app).isOnShelf("26468"));
        assertTrue(reader.isFinishing());
    }

    @Test
    public void progressSurvivesLeavingAndReopening() throws Exception {
        // The book is put on the shelf first, so that back leaves without the add-to-shelf dialog
        // and getReadProgress has a shelf entry to read.
        BookShelfManager.getInstance(app).addBook("50001", "山海食单", "", 0);
        ReaderActivity reader = open("50001", null);
        final PageWidget page = page(reader);
        // The test taps forward at most twenty times and waits after each tap, because the page
        // takes no touch while a new chapter loads. It stops once chapter 2 is reached.
        for (int i = 0; i < 20 && page.pageController.getChapterIndex() < 2; i++) {
            tap(page, 220, 300);
            UiWait.until(() -> settled(page));
        }
        String chapterId = page.pageController.getCurrentChapter().getChapterId();
        int position = page.pageController.getPosition();
        reader.onBackPressed();
        // The saved progress string must contain the id of the chapter that was open when the
        // reader was left.
        assertTrue(BookShelfManager.getInstance(app).getReadProgress("50001").contains(chapterId));

        PageWidget again = page(open("50001", null));
        // Reopening with no target chapter restores both the chapter and the exact page within it.
        assertEquals(2, again.pageController.getChapterIndex());
        assertEquals(position, again.pageController.getPosition());
    }

    @Test
    public void unreadableProgressOpensTheFirstChapter() throws Exception {
        // The stored progress is cut short, so it cannot be read, and the reader must fall back to
        // chapter 0.
        BookShelfManager.getInstance(app).addBook("50003", "纸上江湖", "", 0, "{chapterId:");
        assertEquals(0, page(open("50003", null)).pageController.getChapterIndex());
    }

    /** Opens the book at its third chapter, the first one not free. */
    PageWidget lockedPage(String bookId, BookStatus expected) throws Exception {
        final PageWidget page = page(open(bookId, null));
        ReaderPresenter.getInstance().openChapter(2);
        // Chapter 2 is opened directly, and the wait ends at any settled status, including a
        // locked one.
        UiWait.until(() -> page.pageController.getChapterIndex() == 2 && settled(page));
        assertEquals(expected, page.status);
        return page;
    }

    @Test
    public void aLockedChapterIsBoughtOrSendsToRecharge() throws Exception {
        final PageWidget page = lockedPage("32132", BookStatus.BUY_CHAPTER);
        assertTrue(page.getChapterList().get(2).isLock());

        // With an empty balance, a tap on the buy button area sends the user to recharge with a
        // toast instead of buying.
        tap(page, 120, 400);
        UiWait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.solvefen.reader.ui.RechargeActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        // With a balance of 100, the same tap buys the chapter; the final balance of 88 means one
        // chapter cost 12.
        server.setMoney(token, 100);
        tap(page, 120, 400);
        UiWait.until(() -> page.status == BookStatus.LOAD_SUCCESS);
        assertEquals(BookStatus.LOAD_SUCCESS, page.status);
        assertFalse(page.getChapterList().get(2).isLock());
        assertEquals(88, server.balance(token));
    }

    @Test
    public void theNewUserGiftOpensPaidChaptersWithoutBuying() throws Exception {
        // The gift screen is opened and confirmed first, and the test waits until it has closed
        // before opening the book.
        Intent gift = new Intent(app, NewUserVipActivity.class).putExtra("days", 7).putExtra("message", "");
        NewUserVipActivity vip = Robolectric.buildActivity(NewUserVipActivity.class, gift).setup().get();
        vip.findViewById(R.id.submit).performClick();
        UiWait.until(vip::isFinishing);
        server.setMoney(token, 100);
        final PageWidget page = lockedPage("32132", BookStatus.LOAD_SUCCESS);
        assertFalse(page.getChapterList().get(2).isLock());
        // Chapter 2 opens without a buy step, and the balance stays at 100, so nothing was
        // charged.
        assertEquals(100, server.balance(token));
    }

    @Test
    public void aPaidRechargeRetriesTheChapterPurchase() throws Exception {
        final PageWidget page = lockedPage("32132", BookStatus.BUY_CHAPTER);
        tap(page, 120, 400);
        UiWait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The recharge screen is built from the exact intent the reader started for it.
        final RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The balance is raised before the success event is posted, so the purchase retried after
        // the recharge can go through.
        server.setMoney(token, 100);
        // WXPayEntryActivity posts this when WeChat answers that the payment went through.
        EventBus.getDefault().post(new OnWXRechargeSuccess());
        UiWait.until(() -> recharge.isFinishing() && page.status == BookStatus.LOAD_SUCCESS);
        assertTrue(recharge.isFinishing());
        assertEquals(BookStatus.LOAD_SUCCESS, page.status);
        assertFalse(page.getChapterList().get(2).isLock());
        // As in aLockedChapterIsBoughtOrSendsToRecharge, one chapter costs 12, and 100 - 12 leaves
        // 88.
        assertEquals(88, server.balance(token));
    }

    @Test
    public void withAutoBuyOnALockedChapterOpensBought() throws Exception {
        final PageWidget page = page(open("37163", null));
        // The page's context is the reader activity, so the auto-buy switch is clicked in the same
        // screen.
        click((ReaderActivity) page.getContext(), R.id.tv_auto_buy_open, 1);
        server.setMoney(token, 100);
        // With auto-buy on and money available, opening the locked chapter buys it without any
        // tap, which is why the balance drops below 100.
        ReaderPresenter.getInstance().openChapter(2);
        UiWait.until(() -> page.pageController.getChapterIndex() == 2 && settled(page));
        assertEquals(BookStatus.LOAD_SUCCESS, page.status);
        assertTrue(server.balance(token) < 100);
    }

    @Test
    public void buyingMoreUnlocksTheNextTenChapters() throws Exception {
        final PageWidget page = lockedPage("32132", BookStatus.BUY_CHAPTER);
        server.setMoney(token, 1000);
        // A tap lower on the locked page, at y = 500, opens the dialog for buying several
        // chapters.
        tap(page, 120, 500);
        UiWait.until(() -> ShadowDialog.getLatestDialog() instanceof BuyChapterMoreDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_buy_ok).performClick();
        // Chapters 2 through 11 are the ten chapters bought, so the wait watches index 11, the
        // last of them.
        UiWait.until(() -> !page.getChapterList().get(11).isLock() && page.status == BookStatus.LOAD_SUCCESS);
        assertFalse(page.getChapterList().get(2).isLock());
        assertFalse(page.getChapterList().get(11).isLock());
        assertEquals(BookStatus.LOAD_SUCCESS, page.status);
        // The ten chapters must cost at least 100 in total.
        assertTrue(server.balance(token) <= 1000 - 100);
    }

    @Test
    public void aFailedBuyMoreRequestHidesTheSpinner() throws Exception {
        final PageWidget page = lockedPage("32132", BookStatus.BUY_CHAPTER);
        // The chapter id is changed only in the in-memory list, so the buy-more request names a
        // chapter the server does not know and fails with the toast awaited below.
        page.getChapterList().get(2).setChapterId("0");
        tap(page, 120, 500);
        UiWait.until(() -> "章节不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is the loading spinner shown for the request, and it must be closed
        // once the request fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void buyingTheWholeBookUnlocksIt() throws Exception {
        // Book 28274 is locked as a whole book, so its third chapter settles in BUY_BOOK instead
        // of BUY_CHAPTER.
        final PageWidget page = lockedPage("28274", BookStatus.BUY_BOOK);
        server.setMoney(token, 100);
        tap(page, 120, 440);
        UiWait.until(() -> page.status == BookStatus.LOAD_SUCCESS);
        assertEquals(BookStatus.LOAD_SUCCESS, page.status);
        for (ChapterInfo chapter : page.getChapterList()) {
            assertFalse(chapter.isLock());
        }
        // The whole book costs 60, so a balance of 100 leaves 40, and every chapter is unlocked.
        assertEquals(40, server.balance(token));
    }
}
