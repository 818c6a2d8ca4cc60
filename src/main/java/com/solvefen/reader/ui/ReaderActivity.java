/*
 * Hosts the book reader. It takes a ShelfBook from the Intent and attaches the shared
 * ReaderPresenter to the content frame. A slide-in menu drives it, with panels for brightness,
 * chapter progress, font size, page mode and auto-buy. The presenter is set up in initListeners,
 * which onNewIntent also reruns, so the handlers that use readerController rely on that setup
 * having run with a non-null book. On pause and on back, progress goes to BookShelfManager when
 * the book is on the shelf; otherwise back offers to add it. onDestroy releases shared state only
 * while this instance is still the application's active reader reference.
 */
package com.solvefen.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvefen.reader.R;
import com.solvefen.reader.ReadTools.ReadConfig;
import com.solvefen.reader.ReadTools.ReadPosition;
import com.solvefen.reader.ReadTools.ReaderPresenter;
import com.solvefen.reader.annotations.ViewFindById;
import com.solvefen.reader.annotations.ViewOnClick;
import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.compress.DensityUtils;
import com.solvefen.reader.compress.IntentNavigator;
import com.solvefen.reader.compress.Logger;
import com.solvefen.reader.core.ReaderManager;
import com.solvefen.reader.core.ReaderSettings;
import com.solvefen.reader.db.BookShelfManager;
import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.ResponseMappers;
import com.solvefen.reader.network.SecondaryApiClient;
import com.solvefen.reader.widget.dialog.AddShelfDialog;
import com.solvefen.reader.widget.dialog.BookDirDialog;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 阅读器主 Activity。
 */
public class ReaderActivity extends BaseActivity {

    public static float systemBrightness = -1.0F;

    /**
     * Static, so it is shared by every instance. onDestroy sets it back to -2 when this reader
     * releases the presenter.
     */
    public static int batteryLevel = -2;

    @ViewFindById(R.id.reader_content_fl)
    private FrameLayout contentLayout;

    @ViewFindById(R.id.reader_mode_iv)
    private ImageView readerModeIcon;

    @ViewFindById(R.id.book_tool)
    private View bookToolView;
    @ViewFindById(R.id.empty_v)
    private View emptyView;

    @ViewFindById(R.id.light_sb)
    private SeekBar lightSeekBar;

    @ViewFindById(R.id.progress_sb)
    private SeekBar progressSeekBar;

    @ViewFindById(R.id.tv_font_current)
    private TextView currentFontSizeView;

    @ViewFindById(R.id.tv_current_chapter_title)
    private TextView chapterTitleView;

    @ViewFindById(R.id.tv_current_chapter_progress)
    TextView chapterProgressView;

    @ViewFindById(R.id.tv_auto_buy_close)
    private TextView autoBuyCloseView;

    @ViewFindById(R.id.tv_auto_buy_open)
    private TextView autoBuyOpenView;

    private ShelfBook shelfBook;

    BookDirDialog bookDirDialog;

    @ViewFindById(R.id.ll_current_chapter)
    private View chapterLayout;

    @ViewFindById(R.id.rl_light_ctrl)
    private View lightPanel;

    @ViewFindById(R.id.rl_progress_ctrl)
    private View progressPanel;

    @ViewFindById(R.id.rl_font_ctrl)
    private View fontPanel;

    @ViewFindById(R.id.rl_reader_option)
    private View optionPanel;

    @ViewFindById(R.id.rl_top)
    RelativeLayout topLayout;


    /**
     * Holds the subscriptions for the ad-flag request made by requestAdFlag.
     */
    private List<Subscription> adRequests = new LinkedList<Subscription>();
    /**
     * Snapshot of the reading position taken when the progress panel opens. The cancel button
     * jumps back to it, and hiding the menu clears it.
     */
    private ReadPosition selectedChapter;

    ReaderPresenter readerController;

    private BatteryLevelReceiver batteryReceiver;

    /**
     * Position shown in the progress panel. It moves with the next/previous buttons and is cleared
     * when the menu hides.
     */
    ReadPosition currentChapter;

    @ViewFindById(R.id.iv_light_system)
    ImageView systemLightIcon;

    @ViewFindById(R.id.tv_light_system)
    TextView systemLightText;

    @ViewFindById(R.id.tv_bottom_font)
    TextView bottomFontText;

    @ViewFindById(R.id.tv_bottom_progress)
    TextView bottomProgressText;

    @ViewFindById(R.id.tv_bottom_light)
    TextView bottomLightText;

    @ViewFindById(R.id.tv_page_no_scroll)
    TextView pageNoScrollText;

    @ViewFindById(R.id.tv_page_scroll)
    TextView pageScrollText;


    @ViewFindById(R.id.iv_bottom_font)
    ImageView bottomFontIcon;

    @ViewFindById(R.id.iv_bottom_progress)
    ImageView bottomProgressIcon;

    @ViewFindById(R.id.iv_bottom_light)
    ImageView bottomLightIcon;


    /**
     * True while the tool menu is shown. Only toggleMenu flips it.
     */
    boolean menuVisible;

    @ViewFindById(R.id.common_title)
    TextView titleView;

    @ViewFindById(R.id.bottom_ll)
    LinearLayout bottomLayout;

    /**
     * Created in initListeners as a ReaderActivityHandler and set to null in onDestroy. The
     * directory button sends it message 1 after 200 ms.
     */
    Handler handler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reader;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        // 设置全局上下文引用
        ReaderApplication.getInstance().setActivityRef(this);

        ReaderApplication.getStatusBarHeight(activity);

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once. onDestroy unregisters this receiver.
        batteryReceiver = new BatteryLevelReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        ReaderActivity.this.registerReceiver(batteryReceiver, intentFilter);


        systemLightText.setOnClickListener(this);
        systemLightIcon.setOnClickListener(this);

        pageNoScrollText.setSelected(true);

        // When getScrollType is true, the non-scroll option is selected; tapping it calls
        // setCurlMode(true).
        if (ReadConfig.getInstance().getScrollType()) {
            pageNoScrollText.setSelected(true);
            pageScrollText.setSelected(false);
        } else {
            pageNoScrollText.setSelected(false);
            pageScrollText.setSelected(true);
        }

        readerModeIcon.setOnClickListener(new ReaderNightModeClickListener(this));

        emptyView.setOnClickListener(new ReaderMenuClickListener(this));

        lightSeekBar.setOnSeekBarChangeListener(new ReaderBrightnessSeekListener(this));

        findViewById(R.id.rl_common_back).setOnClickListener(new ReaderBackClickListener(this));
        injectClickListeners();
        progressSeekBar.setOnSeekBarChangeListener(new ReaderProgressSeekListener(this));
    }

    @Override
    public void onClick(View v) {
        // Only the two system-brightness views are handled here. Any other id falls through with
        // no effect.
        int id = v.getId();
        if (id == R.id.iv_light_system
                || id == R.id.tv_light_system) {
            // Switch between reader/system brightness
            if (readerController.isSystemBrightness()) {
                // Switch to reader brightness
                readerController.setSystemBrightness(false);
                // setScreenBrightness applies the saved reader brightness to the window, stores it
                // back through the presenter and refreshes the seek bar.
                setScreenBrightness(
                        ReaderSettings.getInstance().getBrightness());
            } else {
                readerController.setSystemBrightness(true);
                // BRIGHTNESS_OVERRIDE_NONE lets the window follow the system brightness.
                setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // shelfBook is null when initListeners finished the activity early, so the check avoids a
        // null dereference during that pause.
        boolean exist = shelfBook != null && BookShelfManager.getInstance(getApplicationContext()).isOnShelf(shelfBook.getBookId());

        if (!exist) {
            return;
        }

        if (readerController != null) {
            // The presenter's onPause runs only for books on the shelf, because the early return
            // above skips it otherwise.
            readerController.onPause();
        }

        BookShelfManager manager = BookShelfManager.getInstance(activity);
        // Stores the ShelfBook's read progress, then moves the book to the front of the shelf.
        manager.updateReadProgress(shelfBook.getBookId(), shelfBook.getReadProgress());
        manager.moveBookToFront(shelfBook.getBookId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initListeners, which reads "shelfBook" from getIntent() and
        // reattaches the presenter to the new book.
        setIntent(intent);
        initListeners();

        // Dropping the cached dialog makes showBookDirectory build a new one with the new book's
        // chapters.
        bookDirDialog = null;
    }

    @Override
    public void onBackPressed() {
        // Three outcomes: a book on the shelf is saved and closed; a book not on the shelf in
        // night mode is added without asking and closed; otherwise AddShelfDialog appears and its
        // listener decides what follows.
        boolean exist = BookShelfManager.getInstance(getApplicationContext()).isOnShelf(shelfBook.getBookId());

        if (exist) {
            BookShelfManager manager = BookShelfManager.getInstance(activity);
            manager.updateReadProgress(shelfBook.getBookId(), shelfBook.getReadProgress());
            manager.moveBookToFront(shelfBook.getBookId());

            super.onBackPressed();

            finish();

        } else {
            // 直接关闭
            if (ReaderManager.getInstance().isNightMode()) {
                addBookToShelf();
                finish();
                super.onBackPressed();
            } else {
                AddShelfDialog dialog = new AddShelfDialog(ReaderActivity.this);
                dialog.setAddShelfListener(new AddShelfListener(ReaderActivity.this));
                // Showing a dialog on a finishing activity's window can fail, so the guide appears
                // only while the activity is live.
                if (!isFinishing()) {
                    dialog.show();
                }// 不在书架上，显示添加书架引导弹窗
            }

        }

    }

    /**
     * Adds the book with its id, name, cover, local last index and read progress, as held in the
     * ShelfBook from the Intent.
     */
    final void addBookToShelf() {

        BookShelfManager manager = BookShelfManager.getInstance(activity);
        manager
                .addBook(shelfBook.getBookId(), shelfBook.getBookName(), shelfBook
                        .getBookCover(), shelfBook.getLocalLastIndex(), shelfBook
                        .getReadProgress());
    }

    @Override
    public void finish() {
        super.finish();
        // Detaching when finish() is called, not later in onDestroy, unbinds the shared presenter
        // from this activity as soon as it starts closing.
        if (readerController != null) {
            readerController.detach();
        }
    }

    @Override
    protected void onDestroy() {
        // A reader that start() replaced is destroyed after the new one has attached, so it leaves
        // the shared reader, the battery level and the application's reference to the new one.
        boolean attached = ReaderApplication.getInstance().getActivityRef().get() == this;
        if (attached && readerController != null) {
            // Clearing the listener stops presenter callbacks from reaching this destroyed
            // activity.
            readerController.setListener(null);
        }

        if (bookDirDialog != null) {
            bookDirDialog.unregister();
        }
        if (attached && readerController != null) {
            // release() and the battery reset happen only for the attached instance, since a newer
            // reader may already be using the shared presenter.
            readerController.release();
            batteryLevel = -2;
        }

        super.onDestroy();
        // The handler is set to null after super.onDestroy(), so later code here must not post to
        // it.
        handler = null;
        if (batteryReceiver != null) {
            ReaderActivity.this.unregisterReceiver(batteryReceiver);
        }

        if (attached) {
            ReaderApplication.getInstance().setActivityRef(null);
        }
    }

    @ViewOnClick({
            R.id.iv_reader_progress_cancel, R.id.iv_reader_setting,
            R.id.ll_bottom_directory_tv, R.id.ll_bottom_font_tv,
            R.id.ll_bottom_light_tv, R.id.ll_bottom_progress_tv,
            R.id.progress_next_tv, R.id.progress_pre_tv,
            R.id.tv_auto_buy_close, R.id.tv_auto_buy_open,
            R.id.tv_font_down, R.id.tv_font_up,
            R.id.tv_page_no_scroll, R.id.tv_page_scroll
    })
    public void onBottomToolClick(View v) {
        switch (v.getId()) {
            // Restores the position saved when the progress panel opened. If the menu was hidden
            // in between, selectedChapter is null and nothing happens.
            case R.id.iv_reader_progress_cancel:
                // 取消触发
                if (selectedChapter != null) {
                        readerController.setChapterPosition(
                                selectedChapter.chapterIndex, selectedChapter.pageStart);
                        currentChapter = selectedChapter;
                        updateChapterInfo(currentChapter);
                }
                break;
            case R.id.iv_reader_setting: {
                if (optionPanel.getVisibility() == View.VISIBLE) {
                    optionPanel.setVisibility(View.GONE);
                } else {
                    optionPanel.setVisibility(View.VISIBLE);
                }

                // Here both 0 and -1 select the Close option and any other value selects Open. The
                // option panel toggles open or closed on each tap, but the selection is refreshed
                // every time.
                int autoBuyState = ReadConfig.getInstance().getAutoState(shelfBook.getBookId());

                if (autoBuyState == 0
                        || autoBuyState == -1) {
                    autoBuyCloseView.setSelected(true);
                    autoBuyOpenView.setSelected(false);
                } else {
                    autoBuyCloseView.setSelected(false);
                    autoBuyOpenView.setSelected(true);
                }

                break;
            }
            case R.id.ll_bottom_directory_tv: {
                // The menu is toggled first, and message 1 reaches the handler 200 ms later.
                toggleMenu();
                handler.sendEmptyMessageDelayed(1, 200);
            }

            break;
            // The font, light and progress panels are mutually exclusive. Each tab shows its own
            // panel, hides the others, and selects only its own text and icon.
            case R.id.ll_bottom_font_tv:
                lightPanel.setVisibility(View.GONE);
                progressPanel.setVisibility(View.GONE);
                chapterLayout.setVisibility(View.GONE);
                fontPanel.setVisibility(View.VISIBLE);

                bottomFontText.setSelected(true);
                bottomFontIcon.setSelected(true);

                bottomProgressText.setSelected(false);
                bottomProgressIcon.setSelected(false);

                bottomLightText.setSelected(false);
                bottomLightIcon.setSelected(false);

                break;
            case R.id.ll_bottom_light_tv:
                lightPanel.setVisibility(View.VISIBLE);
                progressPanel.setVisibility(View.GONE);
                chapterLayout.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);

                bottomFontText.setSelected(false);
                bottomFontIcon.setSelected(false);

                bottomProgressText.setSelected(false);
                bottomProgressIcon.setSelected(false);

                bottomLightText.setSelected(true);
                bottomLightIcon.setSelected(true);

                break;
            case R.id.ll_bottom_progress_tv:
                // Takes the snapshot that the cancel button returns to, and shows it as the
                // current chapter.
                selectedChapter = readerController.getReaderProgress();
                currentChapter = selectedChapter;
                updateChapterInfo(currentChapter);

                lightPanel.setVisibility(View.GONE);
                progressPanel.setVisibility(View.VISIBLE);
                chapterLayout.setVisibility(View.VISIBLE);
                fontPanel.setVisibility(View.GONE);

                bottomFontText.setSelected(false);
                bottomFontIcon.setSelected(false);

                bottomProgressText.setSelected(true);
                bottomProgressIcon.setSelected(true);

                bottomLightText.setSelected(false);
                bottomLightIcon.setSelected(false);
                break;
            case R.id.progress_next_tv: {
                // Next chapter
                if (readerController != null) {
                    // The presenter moves first, and the panel then reads the new position back
                    // from it, so the label matches where the reader actually landed.
                    readerController.nextChapter();
                    currentChapter = readerController.getReaderProgress();
                    updateChapterInfo(currentChapter);
                }
            }

            break;
            case R.id.progress_pre_tv: {
                // Previous chapter
                if (readerController != null) {
                    readerController.previousChapter();
                    currentChapter = readerController.getReaderProgress();
                    updateChapterInfo(currentChapter);
                }
            }
            break;
            case R.id.tv_auto_buy_close: {
                autoBuyOpenView.setSelected(false);
                autoBuyCloseView.setSelected(true);
                ReadConfig.getInstance().setAutoOff(shelfBook.getBookId());
                break;
            }
            case R.id.tv_auto_buy_open: {
                autoBuyOpenView.setSelected(true);
                autoBuyCloseView.setSelected(false);

                ReadConfig.getInstance().setAutoOn(shelfBook.getBookId());

                break;
            }

            case R.id.tv_font_down: {
                // Font size decrease
                if (readerController != null) {
                    // The text size is held in px but stepped in dp. With a minimum of 12, 18 dp
                    // becomes 17 dp, is converted back to px and set, and the label shows 17. At
                    // 12 dp nothing changes.
                    int fontSize = readerController.getTextSize();

                    int dpFontSize = DensityUtils.pxToDp(fontSize);
                    int minFont = ReadConfig.getInstance().getMinFontSize();

                    if (dpFontSize > minFont) {
                        dpFontSize -= 1;
                        readerController.setTextSize(
                                DensityUtils.dpToPx(dpFontSize));

                        currentFontSizeView.setText(dpFontSize + "");
                    }
                }
            }
            break;

            case R.id.tv_font_up: {
                // Font size increase
                if (readerController != null) {
                    int fontSize = readerController.getTextSize();

                    int dpFontSize = DensityUtils.pxToDp(fontSize);
                    // The upper bound is read from getMaxFontSize, and steps stop once it is
                    // reached.
                    int maxFont = ReadConfig.getInstance().getMaxFontSize();

                    if (dpFontSize < maxFont) {
                        dpFontSize += 1;
                        readerController.setTextSize(
                                DensityUtils.dpToPx(dpFontSize));

                        currentFontSizeView.setText(dpFontSize + "");
                    }
                }
            }
            break;

            case R.id.tv_page_no_scroll: {
                pageNoScrollText.setSelected(true);
                pageScrollText.setSelected(false);

                // setCurlMode(true) goes with the non-scroll option, and setCurlMode(false) goes
                // with the scroll option below.
                readerController.setCurlMode(true);
            }

            break;

            case R.id.tv_page_scroll:
                readerController.setCurlMode(false);

                pageNoScrollText.setSelected(false);
                pageScrollText.setSelected(true);

                break;

            default:
                break;
        }
    }


    final void showBookDirectory() {
        // The dialog is built once, with the chapter list and index current at that moment, and
        // then reused. onNewIntent clears it so the next call builds a fresh one.
        if (bookDirDialog == null) {
            bookDirDialog = new BookDirDialog(activity,
                    readerController.getChapters(),
                    readerController.getCurrentIndex(),
                    R.drawable.bg_reader,
                    shelfBook);
            bookDirDialog.setListener(new ReaderBookDirListener(this));
        }
        bookDirDialog.show();
    }


    // 根据当前阅读位置更新章节信息
    private void updateChapterInfo(ReadPosition pos) {
        if (pos != null) {
            chapterTitleView.setText(pos.chapter.getTitle());

            // Each entry of pageOffsets is one seek-bar step, so 5 entries give a max of 4.
            // pageStart has to be one of the entries, or indexOf returns -1.
            progressSeekBar.setMax(pos.pageOffsets.size() - 1);

            // Example: with pageOffsets [0, 1200, 2400, 3600], contentLength 4800 and pageStart
            // 1200, the max is 3 and the progress is 1. The label uses the next entry, 2400 /
            // 4800, and shows "50.0%".
            int progress = pos.pageOffsets.indexOf(pos.pageStart);

            progressSeekBar.setProgress(progress);

            if (progress < pos.pageOffsets.size() - 1) {
                // The last entry is shown as "100%" directly. Other pages put the next entry over
                // contentLength.
                chapterProgressView.setText(calcPercent(pos.pageOffsets.get(progress + 1), pos.contentLength));
            } else {
                chapterProgressView.setText("100%");
            }
        }
    }

    @Override
    protected void initListeners() {
        // A missing or non-ShelfBook extra leaves shelfBook null, and the activity finishes
        // without setting up the reader.
        shelfBook = (ShelfBook) getIntent().getSerializableExtra("shelfBook");

        // The handler is created before the null check, so it exists even when the activity
        // finishes right away.
        handler = new ReaderActivityHandler(this);

        if (shelfBook == null) {
            finish();
            return;
        }
        Log.e("initData", "shelfBook:" + shelfBook.getReadProgress());

        int autoBuyState = ReadConfig.getInstance().getAutoState(shelfBook.getBookId());
        // Unlike the settings button, only state 0 selects Close here, so -1 shows as Open until
        // the option panel is opened.
        if (autoBuyState == 0) {
            autoBuyCloseView.setSelected(true);
            autoBuyOpenView.setSelected(false);
        } else {
            autoBuyCloseView.setSelected(false);
            autoBuyOpenView.setSelected(true);
        }

        titleView.setText(shelfBook.getBookName());

        // initReader must run before the brightness code below, which calls methods on
        // readerController.
        initReader();

        View guideView = findViewById(R.id.reader_guide_ll);
        if (guideView != null) {
            RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.root);
            guideView.setOnClickListener(new ReaderRemoveViewClickListener(this, rootLayout, guideView));

            // When isMenuGuideShown returns true, the guide is posted to appear after 500 ms.
            // Otherwise it is removed from the root layout. Tapping it runs
            // ReaderRemoveViewClickListener.
            if (ReaderSettings.getInstance().isMenuGuideShown()) {
                helper.postDelayed(new ReaderShowViewRunnable(this, guideView), 500L);
            } else {
                rootLayout.removeView(guideView);
            }
        }

        requestAdFlag(shelfBook.getBookId());

        updateBrightnessBar();

        // Re-applies the stored choice to this window: the saved reader brightness, or
        // BRIGHTNESS_OVERRIDE_NONE to follow the system brightness.
        if (!readerController.isSystemBrightness()) {
            // Current brightness value
            readerController.setSystemBrightness(false);
            setScreenBrightness(
                    ReaderSettings.getInstance().getBrightness());
        } else {
            // Default to system brightness
            readerController.setSystemBrightness(true);
            setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        }
    }

    /**
     * 向服务器请求，查看当前书籍，是否渲染底部广告布局
     */
    private void requestAdFlag(String bookId) {
        // The top layout is hidden before anything else, so it stays hidden for logged-out users,
        // and only ReaderAdSubscriber can change it after the response.
        topLayout.setVisibility(View.GONE);

        Logger.debugWithTag(tag, " reqIsShowAdBottom() is call");
        if (!isLoggedIn()) return;

        ReaderApi api = SecondaryApiClient.getInstance().getRetrofit().create(ReaderApi.class);
        Subscription subscription = api.getBookAdInfo("getAdFlagByBookId", bookId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper)
                .subscribe(new ReaderAdSubscriber(ReaderActivity.this));
        adRequests.add(subscription);
    }

    final void toggleMenu() {

        if (menuVisible) {
            // 隐藏
            selectedChapter = null;
            currentChapter = null;
            menuVisible = false;
            forceStatusBar(false);
            bookToolView.setVisibility(View.GONE);
            optionPanel.setVisibility(View.GONE);

            lightPanel.setVisibility(View.GONE);
            progressPanel.setVisibility(View.GONE);
            chapterLayout.setVisibility(View.GONE);
            fontPanel.setVisibility(View.GONE);

            bottomFontText.setSelected(false);
            bottomFontIcon.setSelected(false);

            bottomProgressText.setSelected(false);
            bottomProgressIcon.setSelected(false);

            bottomLightText.setSelected(false);
            bottomLightIcon.setSelected(false);
        } else {
            // 显示
            menuVisible = true;
            forceStatusBar(true);
            bookToolView.setVisibility(View.VISIBLE);
        }
    }

    private void initReader() {
        // The presenter is a shared instance. attach binds it to this activity, the content frame
        // and the book, and reload then redraws the content.
        readerController = ReaderPresenter.getInstance();

        readerController.attach(this, contentLayout, shelfBook);
        readerController.setListener(new ReaderActionListener(this));

        readerController.reload();

        // The configured font size is stored in px and shown in dp, the same unit the font buttons
        // step in.
        currentFontSizeView.setText("" + DensityUtils.pxToDp(
                ReadConfig.getInstance().getFontSize()));

        updateModeIcon();
    }

    @Override
    protected void onResume() {
        super.onResume();

        RelativeLayout container = (RelativeLayout) findViewById(R.id.root);
        // The background is re-read on every resume, so a colour changed elsewhere shows when the
        // reader returns to the front.
        container.setBackgroundColor(ReaderSettings.getInstance().getBackgroundColor());
    }

    public static void start(Context context, ShelfBook shelfBook) {
        if (!isLoggedIn()) {
            // When not logged in, the login screen opens instead of the reader. The cast means
            // callers must pass an Activity context in that case.
            IntentNavigator.openLogin((Activity) context);
            return;
        }

        ReaderActivity activity = ActivityStack.getActivity(ReaderActivity.class);
        // An existing reader is finished and removed from ActivityStack before the new one starts.
        // Its later onDestroy then sees that it is no longer the attached instance.
        if ((activity != null) && !activity.isFinishing()) {
            activity.finish();

            ActivityStack.unregister(activity);
        }

        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra("shelfBook", shelfBook);
        context.startActivity(intent);
    }

    public static void startNewTask(Context context, ShelfBook shelfBook) {
        if (!isLoggedIn()) {
            // A receiver's context is no Activity, so login opens in a new task here.
            Intent login = new Intent(context, LoginActivity.class);
            login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(login);
            return;
        }

        Intent intent = new Intent(context, ReaderActivity.class);
        // CLEAR_TOP finishes any activities above an existing reader in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("shelfBook", shelfBook);
        context.startActivity(intent);
    }

    /**
     * A chapter fetch failed (offline or a request error): the spinner stops and the user is told.
     */
    public void showLoadError() {
        hideLoading();
        showToast("加载失败，请检查网络后重试");
    }

    private static boolean isLoggedIn() {
        return AppSettings.getInstance().isLoggedIn();
    }

    // true 时强制显示状态栏，false 时取消该标记
    private void forceStatusBar(boolean visible) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (visible) {
            // FLAG_FORCE_NOT_FULLSCREEN keeps the status bar visible while the menu is open.
            // Clearing it lets the full-screen setting apply again.
            lp.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        } else {
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        }
        getWindow().setAttributes(lp);
        // FLAG_LAYOUT_NO_LIMITS is cleared in both cases, so the window is kept within the screen
        // area whether the bar is forced on or not.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }


    @Override
    protected boolean isBrightnessEnabled() {
        return true;
    }

    final void updateModeIcon() {
        // The icon shows the mode a tap would switch to, not the current mode.
        if (readerController.isNightMode()) {
            // 当前是夜间模式，显示"日间"图标，表示点击可切换到日间模式
            readerModeIcon.setImageResource(R.mipmap.icon_reader_mode_sun);
        } else {
            // 当前是日间模式，显示"夜间"图标，表示点击可切换到夜间模式
            readerModeIcon.setImageResource(R.mipmap.icon_reader_mode_night);
        }
    }

    public void setScreenBrightness(float brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Window brightness ranges from 0 to 1, and BRIGHTNESS_OVERRIDE_NONE hands control back to
        // the system.
        lp.screenBrightness = brightness;
        window.setAttributes(lp);

        // Only save valid brightness values; BRIGHTNESS_OVERRIDE_NONE stands for the system brightness
        if (brightness != WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            readerController.setBrightness(brightness);
        }
        // The bar is refreshed even for BRIGHTNESS_OVERRIDE_NONE, so it drops to 0 when system
        // brightness is on.
        updateBrightnessBar();
    }

    private void updateBrightnessBar() {
        boolean isSystemBrightness = readerController.isSystemBrightness();
        // In system mode the bar shows 0. Otherwise the stored value is scaled and truncated:
        // 0.456 gives 45.
        int brightProgress = isSystemBrightness ? 0 :
                Float.valueOf(readerController.getBrightness() * 100).intValue();

        lightSeekBar.setMax(100);
        lightSeekBar.setProgress(brightProgress);

        if (isSystemBrightness) {
            systemLightIcon.setImageResource(R.drawable.bf_item_select_reader);
        } else {
            systemLightIcon.setImageResource(R.drawable.bf_item_unselect_reader);
        }
    }

    @Override
    public void applyScreenBrightness() {
        super.applyScreenBrightness();

    }

    /**
     * Rounds half-up to two decimals: current 1 over total 3 gives 33.333…, which becomes
     * "33.33%". A total of 0 yields NaN or Infinity, which new BigDecimal(double) rejects with
     * NumberFormatException.
     */
    public String calcPercent(float current, float total) {
        return new BigDecimal(100.0F * current / total).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "%";
    }

    @Override
    public boolean shouldUseSwipeClose() {
        return false;
    }

}
