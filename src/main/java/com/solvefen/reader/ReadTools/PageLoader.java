/*
 * Lays out and draws a book chapter as pages of wrapped text. The chapter text is either mapped
 * from a cached file or requested through ChapterLoader, which answers via a
 * ChapterContentForwarder. openBook picks and loads a chapter and returns a BookStatus, which the
 * caller hands to draw to choose between the text page, a loading state and the purchase panels.
 * Paging works on two byte offsets into the mapped text: pagePosition (where the current page
 * starts) and readOffset (where its layout ended). buildPageLines, layoutPreviousPage, paginate,
 * nextPage, prevPage and cancelPage all read and move these offsets, and nextPage and prevPage
 * snapshot them first so a turn can be undone. The constructor registers the instance with
 * EventBus, so unregister must be called to drop it.
 */
package com.solvefen.reader.ReadTools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.solvefen.reader.R;
import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.eventbus.StringEvent;
import com.solvefen.reader.model.ChapterContentResult;
import com.solvefen.reader.model.ChapterInfo;
import com.solvefen.reader.ui.ReaderActivity;
import com.solvefen.reader.compress.ChapterCache;
import com.solvefen.reader.compress.Logger;
import com.solvefen.reader.compress.NetworkUtil;
import com.solvefen.reader.compress.SingleToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PageLoader {
    private static final String TAG = "z";

    Context context;
    ShelfBook book;
    public String bookId;
    /**
     * Set by openBook to the entry at the clamped chapterIndex; draw reads its book id when first
     * building the auto-buy bitmap.
     */
    private ChapterInfo currentChapter;
    /**
     * Null whenever the chapter text comes from the mapped file. Otherwise it holds the cached
     * result for a locked chapter, and draw uses its preview text and price in the purchase
     * panels.
     */
    ChapterContentResult currentContent;

    /**
     * Index into chapters; openBook clamps it to 0..size-1, and nextPage and prevPage step it by
     * one and roll it back when opening fails.
     */
    private int chapterIndex;
    /**
     * Copied from ReaderApplication's screen size here and in refreshLayout; the footer, the title
     * centring and the time position are all measured against it.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Shared renderer instance holding paints and layout metrics. This class also writes into it:
     * linesPerPage during every layout, autoBuyState on chapter changes, and fontSize, lineGap and
     * the content text size in setFontSize.
     */
    public ReaderPageRenderer readerStyle;

    /**
     * Read-only mapping of the chapter's cached text file; readLine and readLineBefore read it
     * byte by byte, never past contentLength.
     */
    private MappedByteBuffer contentBuffer;
    /**
     * Byte length of the mapped file. It is reset to 0 while content is being fetched, so the
     * layout loops read nothing and produce no lines.
     */
    private int contentLength;

    /**
     * Byte offset just past the text laid out for the current page; nextPage treats readOffset >=
     * contentLength as the end of the chapter.
     */
    private int readOffset = 0;
    /**
     * Byte offset where the current page starts. A value of 0 means the chapter's first page,
     * which draw and the layout methods give space for the chapter title.
     */
    private int pagePosition = 0;
    /**
     * Snapshots taken at the start of nextPage and prevPage. cancelPage restores the chapter and
     * page start from them, and nextPage restores the offsets itself when opening the next chapter
     * fails.
     */
    private int savedPosition;
    private int savedChapterIndex;
    private int savedReadOffset;

    /**
     * Lines of the current page; a trailing "@" marks the last line of a paragraph. Emptying it
     * makes the next draw lay the page out again from pagePosition.
     */
    private Vector<String> pageLines = new Vector<String>();
    List<ChapterInfo> chapters;
    private int chapterCount = 0;
    /**
     * Page number within the chapter that is sent to onPageChanged. nextPage counts it up,
     * layoutPreviousPage's caller counts it down, and paginate leaves it at the chapter's page
     * count.
     */
    private int pageIndex = 1;

    private int batteryLevel;
    private Bitmap buyMoreBitmap;
    private Bitmap buyAutoBitmap;
    private Bitmap autoBuyOnBitmap;
    private Bitmap autoBuyOffBitmap;
    private Bitmap batteryBitmap;
    private Bitmap splitLineBitmap;
    /**
     * All offsets are byte offsets in this encoding. One Chinese character, for example, moves an
     * offset by 3 bytes, not 1.
     */
    private String charset = "UTF-8";

    /**
     * Chapter results keyed by chapter id. openBook looks a locked chapter up here when no text
     * file is cached for it.
     */
    HashMap<String, ChapterContentResult> contentCache = new HashMap<>();
    ChapterContentListener contentListener;
    /**
     * Runs the delayed chapter refresh and sync runnables that openBook schedules.
     */
    private ReaderHandler handler = new ReaderHandler(this);

    /* 加载/解析 监听器 */
    private ReaderEventListener loadListener;

    /**
     * Takes the view size from the screen and prepares the shared renderer with this context
     * before any layout runs. The chapter list is kept by reference, not copied.
     */
    public PageLoader(Context context, String bookId, List<ChapterInfo> chapters, ShelfBook book) {
        this.context = context;
        this.book = book;
        viewWidth = ReaderApplication.screenWidth;
        viewHeight = ReaderApplication.screenHeight;
        readerStyle = ReaderPageRenderer.getInstance();
        readerStyle.setContext(context);
        readerStyle.initLayout();
        this.chapters = chapters;
        this.bookId = bookId;
        // From here on onDirList receives StringEvents on the main thread until unregister is
        // called.
        EventBus.getDefault().register(this);
    }

    public List<ChapterInfo> getChapters() {
        return chapters;
    }

    //    清空章节内容缓存
    public void clearContentCache() {
        // openBook also calls this when a cached result asks for a single-chapter purchase, so the
        // next open asks the loader again instead of reusing that result.
        contentCache.clear();
    }

    /**
     * Takes the view size from the screen again, after the view was resized.
     */
    public void refreshLayout() {
        if (readerStyle != null) {
            // The renderer updates its own screen-derived metrics before the view size is copied
            // below, so both agree after a resize.
            readerStyle.updateScreenSize();
        }
        viewWidth = ReaderApplication.screenWidth;
        viewHeight = ReaderApplication.screenHeight;
    }

    // 目录事件属于当前书时重新加载章节列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirList(StringEvent event) {
        // Events carrying another book's id are ignored.
        if (event.value.equals(bookId)) {
            // The reloaded list is delivered to ChapterListCallbackImpl, which is bound to this
            // loader.
            ChapterLoader.getInstance().loadChapterListFromCache(bookId, new ChapterListCallbackImpl(this));
        }
    }

    public ChapterInfo getCurrentChapter() {
        return currentChapter;
    }

    /**
     * Opens chapter position with charOffset as the page start and readOffset 0. draw later resets
     * readOffset to the page start before it lays the page out.
     */
    public BookStatus openPage(int position, int charOffset) {
        return openBook(position, charOffset, 0);
    }

    /**
     * index must lie inside chapters. chapterIndex is left unchanged here, and the result reaches
     * the forwarder built for index. Both offsets drop to 0, so the page lays out from the chapter
     * start once the text arrives.
     */
    public BookStatus requestChapter(int index) {
        // The activity reference may yield null, and an activity that is finishing is left alone.
        final ReaderActivity activity = (ReaderActivity) ReaderApplication.getInstance().getActivityRef().get();
        if (activity != null && !activity.isFinishing()) {
            activity.showLoading();
        }
        ChapterInfo newChapter = chapters.get(index);
        ChapterLoader.getInstance().loadChapterContentInternal(
                bookId,
                newChapter.getChapterId(),
                index, 1,
                new ChapterContentForwarder(PageLoader.this, newChapter, index), true);
        pagePosition = 0;
        readOffset = 0;
        return BookStatus.LOAD_ING;
    }

    /**
     * position is the chapter index (clamped), offset becomes pagePosition and charOffset becomes
     * readOffset; the two offsets are kept only when a cached text file is mapped, and every other
     * path resets them to 0. The result is LOAD_SUCCESS when text is ready, LOAD_ING when a fetch
     * was started, BUY_CHAPTER or BUY_BOOK from a cached locked result, and ERROR when offline
     * without a file, when the list is empty, or when mapping fails.
     */
    public BookStatus openBook(int position, int offset, int charOffset) {
        int autoBuy = ReadConfig.getInstance().getAutoState(book.getBookId());
        // A stored state of -1 is passed to the loader as 0.
        if (autoBuy == -1) {
            autoBuy = 0;
        }
        // Checked before clamping, because chapters.get on an empty list would throw.
        if (chapters.isEmpty()) return BookStatus.ERROR;
        Log.i("222222","openBook");
        chapterIndex = position;
        chapterCount = chapters.size();
        // Clamping example: with 10 chapters, position 12 becomes 9 and position -3 becomes 0.
        if (chapterIndex >= chapterCount) chapterIndex = chapterCount - 1;
        if (chapterIndex < 0) chapterIndex = 0;
        currentChapter = chapters.get(chapterIndex);
        // Offline, a chapter can open only from its cached text file; without one the page is
        // emptied and the user is told by toast.
        final boolean hasNetwork = NetworkUtil.isNetworkAvailable();
        if (!hasNetwork) {
            String tmp = ChapterCache.getTextPath(ReaderSession.getInstance().getBookId(), currentChapter.getChapterId());
            if (!(new File(tmp)).exists()) {
                pageLines.clear();
                SingleToast.show(context, "无网络，请检查网络状态");
                return BookStatus.ERROR;
            }
        }
        // For any chapter after the first, a sync runs one second later when the previous chapter
        // is unlocked or auto-buy is on.
        if (chapterIndex != 0) {
            if (!chapters.get(chapterIndex - 1).isLock() || autoBuy > 0) {
                handler.postDelayed(new SyncChaptersRunnable(this), 1000);
            }
        }
        if (currentChapter.isLock()) {
            String tmp = ChapterCache.getTextPath(ReaderSession.getInstance().getBookId(), currentChapter.getChapterId());
            File ft = new File(tmp);
            if (ft.exists()) {
                try {
                    long fileSize = ft.length();
                    // A locked chapter needs a file of more than 10 bytes; a smaller file is
                    // deleted and the text is fetched again, while the unlocked branch below
                    // accepts any non-empty file.
                    if (fileSize > 10) {
                        currentContent = null;
                        this.contentLength = (int)fileSize;
                        // The mapping stays valid after the file is closed.
                        RandomAccessFile file = new RandomAccessFile(ft, "r");
                        contentBuffer = file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, fileSize);
                        file.close();
                        // The caller's offsets are kept so reading resumes where it stopped.
                        this.pagePosition = offset;
                        this.readOffset = charOffset;
                        notifyPageLoaded(position);
                        // Emptied so the next draw lays the page out from the new pagePosition.
                        pageLines.clear();
                        // Every path that maps a file or starts a fetch also schedules the refresh
                        // runnable.
                        schedulePreloadNext();
                        return BookStatus.LOAD_SUCCESS;
                    } else {
                        // The short file is removed before the refetch, so the next open does not
                        // map it again.
                        ft.delete();
                        this.pagePosition = 0;
                        this.readOffset = 0;
                        this.contentLength = 0;
                        pageLines.clear();
                        ChapterContentForwarder forwarder = new ChapterContentForwarder(
                                this, currentChapter, chapterIndex);
                        ChapterLoader.getInstance().loadChapterContent(
                                bookId, currentChapter.getChapterId(), chapterIndex, autoBuy, forwarder);
                        schedulePreloadNext();
                        return BookStatus.LOAD_ING;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return BookStatus.ERROR;
                }
            } else {
                // Without a text file, a locked chapter can still resolve from a result kept in
                // contentCache.
                currentContent = contentCache.get(currentChapter.getChapterId());
                if (currentContent == null) {
                    this.pagePosition = 0;
                    this.readOffset = 0;
                    this.contentLength = 0;
                    pageLines.clear();
                    ChapterContentForwarder forwarder = new ChapterContentForwarder(
                            this, currentChapter, chapterIndex);
                    ChapterLoader.getInstance().loadChapterContent(
                            bookId, currentChapter.getChapterId(), chapterIndex, autoBuy, forwarder);
                    schedulePreloadNext();
                    return BookStatus.LOAD_ING;
                } else {
                    // A charge type of 1 asks for a chapter purchase and 2 for a book purchase;
                    // draw then shows the matching panel. Any other charge type returns
                    // LOAD_SUCCESS without mapping a file.
                    if (currentContent.getChargeType() == 1) {
                        this.pagePosition = 0;
                        this.readOffset = 0;
                        this.contentLength = 0;
                        pageLines.clear();
                        clearContentCache();
                        return BookStatus.BUY_CHAPTER;
                    }
                    if (currentContent.getChargeType() == 2) {
                        this.pagePosition = 0;
                        this.readOffset = 0;
                        this.contentLength = 0;
                        pageLines.clear();
                        return BookStatus.BUY_BOOK;
                    }
                    return BookStatus.LOAD_SUCCESS;
                }
            }
        } else {
            // 当前章节未加锁
            currentContent = null;
            String tmp = ChapterCache.getTextPath(ReaderSession.getInstance().getBookId(), currentChapter.getChapterId());
            File ft = new File(tmp);
            if (ft.exists()) {
                try {
                    long fileSize = ft.length();
                    // Any non-empty file is accepted here; an empty one is deleted and fetched
                    // again.
                    if (fileSize > 0) {
                        currentContent = null;
                        this.contentLength = (int)fileSize;
                        // The mapping stays valid after the file is closed.
                        RandomAccessFile file = new RandomAccessFile(ft, "r");
                        contentBuffer = file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, fileSize);
                        file.close();
                        this.pagePosition = offset;
                        this.readOffset = charOffset;
                        notifyPageLoaded(position);
                        pageLines.clear();
                        schedulePreloadNext();
                        return BookStatus.LOAD_SUCCESS;
                    } else {
                        ft.delete();
                        this.pagePosition = 0;
                        this.readOffset = 0;
                        pageLines.clear();
                        this.contentLength = 0;
                        ChapterContentForwarder forwarder = new ChapterContentForwarder(
                                this, currentChapter, chapterIndex);
                        ChapterLoader.getInstance().loadChapterContent(
                                bookId, currentChapter.getChapterId(), chapterIndex, autoBuy, forwarder);
                        schedulePreloadNext();
                        return BookStatus.LOAD_ING;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return BookStatus.ERROR;
                }
            } else {
                // No cached file: the offsets and lines are reset and the text is fetched, so draw
                // shows the loading state until it arrives.
                this.pagePosition = 0;
                this.readOffset = 0;
                pageLines.clear();
                this.contentLength = 0;
                ChapterContentForwarder forwarder = new ChapterContentForwarder(
                        this, currentChapter, chapterIndex);
                ChapterLoader.getInstance().loadChapterContent(
                        bookId, currentChapter.getChapterId(), chapterIndex, autoBuy, forwarder);
                schedulePreloadNext();
                return BookStatus.LOAD_ING;
            }
        }
    }

    /**
     * Fetches the chapter before the current one with the current auto-buy state and does not
     * check its lock; chapterIndex must be at least 1.
     */
    final void preloadPrevChapter() {
        int autoBuy = ReadConfig.getInstance().getAutoState(book.getBookId());
        ChapterContentForwarder forwarder = new ChapterContentForwarder(
                this, chapters.get(chapterIndex - 1), chapterIndex - 1);
        ChapterLoader.getInstance().loadChapterContent(
                bookId, chapters.get(chapterIndex - 1).getChapterId(), chapterIndex - 1,
                autoBuy, forwarder);
    }

    /**
     * Only a next chapter that exists is fetched, and a locked one only when the stored auto-buy
     * state is above 0; unlike openBook, -1 is not mapped to 0 here.
     */
    final void preloadNextChapter() {
        if (chapterIndex + 1 < chapters.size()) {
            ChapterInfo nextChapter = chapters.get(chapterIndex + 1);
            int autoBuy = ReadConfig.getInstance().getAutoState(book.getBookId());
            if (!nextChapter.isLock() || autoBuy > 0) {
                final ChapterContentForwarder forwarder = new ChapterContentForwarder(
                        this, chapters.get(chapterIndex + 1), chapterIndex + 1);
                ChapterLoader.getInstance().loadChapterContent(
                        bookId, chapters.get(chapterIndex + 1).getChapterId(),
                        chapterIndex + 1, autoBuy, forwarder);
            }
        }
    }

    private void schedulePreloadNext() {
        // Runs two seconds after the calling openBook path.
        handler.postDelayed(new RefreshChaptersRunnable(this), 2000);
    }

    /**
     * Paints one full page: the background or night mask, then the part for bookStatus, then the
     * footer chapter title, the battery, the time, and finally the progress saved into book. It is
     * synchronized, so drawing and the offset changes it makes during a lazy layout do not
     * interleave between threads using this lock.
     */
    public synchronized void draw(Canvas canvas, BookStatus bookStatus, boolean isClickAutoBuy) {
        Log.i("222222","onDraw");
        Logger.debugWithTag(TAG, " onDraw - ----status--" + bookStatus +
                "-----isClickAutoBuy------" + isClickAutoBuy);
        // Running y position for the body; drawTitle and each drawn line move it down.
        int localTopOffset = readerStyle.bottomOffset;
        boolean isNightModeOn = ReaderPresenter.getInstance().isNightMode();
        // Night mode paints a mask and takes text colours from resources; day mode paints the
        // normal background with black text.
        if (isNightModeOn) {
            readerStyle.drawMask(canvas);
            int color = context.getResources().getColor(R.color.book_read_top_text);
            readerStyle.setThemeColors(color, color);
        } else {
            readerStyle.drawBackground(canvas);
            readerStyle.setThemeColors(Color.BLACK, Color.BLACK);
        }
        // The background is already painted, so an empty list still gives a blank page.
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        // The three statuses that mean text is ready all draw the current page; NO_NEXT_PAGE and
        // NO_PRE_PAGE simply redraw it.
        if (bookStatus == BookStatus.LOAD_SUCCESS || bookStatus == BookStatus.NO_NEXT_PAGE || bookStatus == BookStatus.NO_PRE_PAGE) {
            final ReaderActivity activity = (ReaderActivity) ReaderApplication.getInstance().getActivityRef().get();
            if (activity != null && !activity.isFinishing()) {
                activity.hideLoading();
            }
            // The title appears only on a chapter's first page, and drawTitle moves the body below
            // it.
            if (pagePosition == 0) {
                localTopOffset = drawTitle(canvas, localTopOffset);
            }
            // Lazy layout: openBook empties the lines, so the first draw after an open lays out
            // from pagePosition here.
            if (pageLines.size() == 0) {
                readOffset = pagePosition;
                pageLines = buildPageLines();
            }
            if (pageLines.size() > 0) {
                // Each baseline is the previous line's bottom plus lineGap, and a paragraph end
                // adds another lineGap. With bottomOffset 100, lineGap 30 and fontSize 40, the
                // first line is drawn at 130 and the next starts from 170, or from 200 if the
                // first line ended a paragraph.
                for (String line : pageLines) {
                    int adjustedY = localTopOffset + readerStyle.lineGap;
                    if (line.endsWith("@")) {
                        canvas.drawText(line.substring(0, line.length() - 1),
                                readerStyle.screenPadding, adjustedY, readerStyle.contentPaint);
                        adjustedY += readerStyle.lineGap;
                    } else {
                        canvas.drawText(line, readerStyle.screenPadding, adjustedY, readerStyle.contentPaint);
                    }
                    localTopOffset = adjustedY + readerStyle.fontSize;
                }
            }
            // Reading percentage on the bottom-left, on the same baseline as the chapter title on
            // the right.
            String percentText = getPercentText();
            canvas.drawText(percentText, readerStyle.screenPadding, viewHeight - readerStyle.edgeGap, readerStyle.infoPaint);
        } else if (bookStatus == BookStatus.LOAD_ING) {
            final ReaderActivity activity = (ReaderActivity) ReaderApplication.getInstance().getActivityRef().get();
            if (activity != null && !activity.isFinishing()) {
                activity.showLoading();
            }
        } else if (bookStatus == BookStatus.BUY_BOOK) {
            final ReaderActivity activity = (ReaderActivity) ReaderApplication.getInstance().getActivityRef().get();
            if (activity != null && !activity.isFinishing()) {
                activity.hideLoading();
            }
            int offsetY = drawTitle(canvas, localTopOffset);
            // The divider bitmap is built once and rebuilt only when missing or recycled.
            if (splitLineBitmap == null || splitLineBitmap.isRecycled()) {
                splitLineBitmap = readerStyle.createSplitLineBitmap();
            }
            canvas.drawBitmap(splitLineBitmap, 0,
                    readerStyle.panelTop - readerStyle.smallGap * 2, readerStyle.infoPaint);
            if (currentContent != null) {
                if (currentContent.getChapter() != null &&
                        !TextUtils.isEmpty(currentContent.getChapter().getContent())) {
                    // The preview uses headerPaint and ends in "..." to show that the text goes
                    // on.
                    Vector<String> lines = wrapText(currentContent.getChapter().getContent() + "...");
                    if (lines.size() > 0) {
                        if (offsetY < readerStyle.panelTop) {
                            for (String l : lines) {
                                // The preview stops after the first line that passes panelTop +
                                // smallGap, so it may run slightly into the panel gap; the chapter
                                // panel below stops earlier, at panelTop - headerLineGap.
                                if (offsetY > readerStyle.panelTop + readerStyle.smallGap) break;
                                offsetY = offsetY + readerStyle.headerLineGap;
                                if (l.endsWith("@")) {
                                    canvas.drawText(l.substring(0, l.length() - 1), readerStyle.screenPadding, offsetY, readerStyle.headerPaint);
                                    offsetY = offsetY + readerStyle.headerLineGap;
                                } else {
                                    canvas.drawText(l, readerStyle.screenPadding, offsetY, readerStyle.headerPaint);
                                }
                                offsetY = offsetY + readerStyle.headerTextSize;
                            }
                        }
                    }
                }
                int buyBookTop = readerStyle.panelOffset + readerStyle.panelTop;
                // The price panel is rebuilt on every draw and recycled right after drawing, so it
                // does not stay in memory.
                Bitmap buyBookView = readerStyle.createBuyBookBitmap(currentContent.getPrice());
                canvas.drawBitmap(buyBookView, readerStyle.sideMargin, buyBookTop, readerStyle.infoPaint);
                buyBookView.recycle();
            }
        } else if (bookStatus == BookStatus.BUY_CHAPTER) {
            final ReaderActivity activity = (ReaderActivity) ReaderApplication.getInstance().getActivityRef().get();
            if (activity != null && !activity.isFinishing()) {
                activity.hideLoading();
            }
            int offsetY = drawTitle(canvas, localTopOffset);
            if (splitLineBitmap == null || splitLineBitmap.isRecycled()) {
                splitLineBitmap = readerStyle.createSplitLineBitmap();
            }
            canvas.drawBitmap(splitLineBitmap, 0,
                    readerStyle.panelTop - readerStyle.smallGap * 2, readerStyle.infoPaint);
            if (currentContent != null) {
                if (currentContent.getChapter() != null &&
                        !TextUtils.isEmpty(currentContent.getChapter().getContent())) {
                    Vector<String> lines = wrapText(currentContent.getChapter().getContent() + "...");
                    if (lines.size() > 0) {
                        if (offsetY < readerStyle.panelTop) {
                            for (String l : lines) {
                                if (offsetY > readerStyle.panelTop - readerStyle.headerLineGap) break;
                                offsetY = offsetY + readerStyle.headerLineGap;
                                if (l.endsWith("@")) {
                                    canvas.drawText(l.substring(0, l.length() - 1), readerStyle.screenPadding, offsetY, readerStyle.headerPaint);
                                    offsetY = offsetY + readerStyle.headerLineGap;
                                } else {
                                    canvas.drawText(l, readerStyle.screenPadding, offsetY, readerStyle.headerPaint);
                                }
                                offsetY = offsetY + readerStyle.headerTextSize;
                            }
                        }
                    }
                }
                int buyChapterTop = readerStyle.titleOffset + readerStyle.panelTop;
                Bitmap buyOneView = readerStyle.createBuyChapterBitmap(currentContent.getPrice());
                Logger.debugWithTag(TAG, " -------buyChartOneY------top----------:  " + buyChapterTop);
                canvas.drawBitmap(buyOneView, readerStyle.sideMargin, buyChapterTop, readerStyle.infoPaint);
                buyOneView.recycle();
                // The panels stack downward: with buyChapterTop 500, buyViewHeight 120, smallGap
                // 10 and autoBuyHeight 80, the toggle sits at 630 and the buy-more panel at 710.
                int autoBuyTop = buyChapterTop + readerStyle.buyViewHeight + readerStyle.smallGap;
                // The first draw uses createAutoBuyBitmap. Later draws choose by autoBuyState: 1 or
                // -1 gives the bitmap from createAutoBuyOnBitmap, any other value the one from
                // createAutoBuyOffBitmap, and each is created once and reused.
                if (buyAutoBitmap == null) {
                    buyAutoBitmap = readerStyle.createAutoBuyBitmap(currentChapter.getBookId());
                } else {
                    if (readerStyle.autoBuyState == 1 || readerStyle.autoBuyState == -1) {
                        if (autoBuyOnBitmap == null) {
                            autoBuyOnBitmap = readerStyle.createAutoBuyOnBitmap();
                        }
                        buyAutoBitmap = autoBuyOnBitmap;
                    } else {
                        if (autoBuyOffBitmap == null) {
                            autoBuyOffBitmap = readerStyle.createAutoBuyOffBitmap();
                        }
                        buyAutoBitmap = autoBuyOffBitmap;
                    }
                }
                Logger.debugWithTag(TAG, " -------buyAutoY------top----------:  " + autoBuyTop);
                canvas.drawBitmap(buyAutoBitmap, readerStyle.sideMargin, autoBuyTop, readerStyle.infoPaint);
                int buyMoreTop = autoBuyTop + readerStyle.autoBuyHeight;
                // Cached across draws; releaseBitmaps recycles and nulls it, so it is rebuilt here
                // on the next purchase page.
                if (buyMoreBitmap == null) {
                    buyMoreBitmap = readerStyle.createBuyMoreBitmap();
                }
                Logger.debugWithTag(TAG, " -------buyMoreY------top----------:  " + buyMoreTop);
                canvas.drawBitmap(buyMoreBitmap, readerStyle.sideMargin, buyMoreTop, readerStyle.infoPaint);
            }
        } else {
            final ReaderActivity activity = (ReaderActivity) ReaderApplication.getInstance().getActivityRef().get();
            if (activity != null && !activity.isFinishing()) {
                activity.hideLoading();
            }
        }
        // The chapter title is drawn right-aligned in the footer. If it would reach into the
        // percent area it is cut with an ellipsis: with viewWidth 1080, screenPadding 40 and
        // percentWidth 200, a title wider than 800 is shortened to fit 800.
        if (chapters != null && !chapters.isEmpty()) {
            String chapterTitle = chapters.get(chapterIndex).getTitle();
            float chapterTitleWidth = readerStyle.infoPaint.measureText(chapterTitle);
            float chapterTitleX = viewWidth - readerStyle.screenPadding - chapterTitleWidth;
            if (chapterTitleX < readerStyle.screenPadding + readerStyle.percentWidth) {
                // TextUtils.ellipsize needs a TextPaint, so a copy of infoPaint is used and
                // infoPaint itself is not changed.
                TextPaint tp = new TextPaint(readerStyle.infoPaint);
                final int availableWidth = viewWidth - readerStyle.screenPadding - readerStyle.screenPadding - readerStyle.percentWidth;
                chapterTitle = TextUtils.ellipsize(chapterTitle, tp, availableWidth, TextUtils.TruncateAt.END).toString();
                chapterTitleWidth = readerStyle.infoPaint.measureText(chapterTitle);
                chapterTitleX = viewWidth - readerStyle.screenPadding - chapterTitleWidth;
            }
            canvas.drawText(chapterTitle, chapterTitleX, viewHeight - readerStyle.edgeGap, readerStyle.infoPaint);
        }
        int timeX = viewWidth - readerStyle.screenPadding;
        // With a battery bitmap, the time moves to its left; after releaseBitmaps the time sits
        // at the right edge.
        if (batteryBitmap != null) {
            timeX = timeX - batteryBitmap.getWidth();
            canvas.drawBitmap(batteryBitmap, timeX, readerStyle.gapMedium, readerStyle.infoPaint);
        }
        // The time is drawn timeWidth to the left of timeX, so it ends at timeX as long as
        // timeWidth matches the formatted text.
        String timeText = readerStyle.timeFormat.format(new Date());
        canvas.drawText(timeText, timeX - readerStyle.timeWidth,
                readerStyle.gapMedium + readerStyle.infoTextSize, readerStyle.infoPaint);
        // Progress is written into book on every draw as JSON, using the current page start and
        // chapter length.
        ChapterProgress progress = getProgress();
        if (progress != null) {
            book.setReadProgress(progress.toJson());
        }
    }

    /**
     * Turns text into display lines for the purchase preview. Line breaks (and any literal "@")
     * split it into paragraphs, each paragraph is broken to contentWidth with headerPaint, and the
     * last line of each non-empty paragraph gets "@". For example "ab\n\ncd" gives "ab@" and
     * "cd@"; the empty middle paragraph adds no line.
     */
    public Vector<String> wrapText(String content) {
        Vector<String> lines = new Vector<>();
        String[] rawLines = content.replaceAll("\r\n", "@").replaceAll("\n", "@").split("@");
        for (int i = 0; i < rawLines.length; i++) {
            String paragraph = rawLines[i];
            while (paragraph.length() > 0) {
                int pos = readerStyle.headerPaint.breakText(paragraph, true, readerStyle.contentWidth, null);
                lines.add(paragraph.substring(0, pos));
                paragraph = paragraph.substring(pos);
            }
            // 段尾标记，开头的空段落还没有可标记的行，空行不再标记上一行
            if (!lines.isEmpty() && rawLines[i].length() > 0) {
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + "@");
            }
        }
        return lines;
    }

    /**
     * Moves pagePosition back to the start of the previous page. Paragraphs found by
     * readLineBefore are put in front of the lines until the page is full or the chapter start is
     * reached, and lines beyond the page are dropped from the top. Its caller then lays the page
     * out forward again from the new readOffset.
     */
    private void layoutPreviousPage() {
        String strParagraph = "";
        Vector<String> lines = new Vector<String>();
        int effectiveHeight = readerStyle.contentHeight;
        // Space for the title is kept only when starting from the chapter's first byte.
        if(pagePosition == 0){
            effectiveHeight = readerStyle.contentHeight - readerStyle.calcTitleY(chapters.get(chapterIndex).getTitle());
        }
        readerStyle.linesPerPage = readerStyle.calcLinesPerPage(effectiveHeight, 0);
        int pageExtraHeight = 0;
        // Each paragraph's bytes move pagePosition back by exactly their length, so it always
        // stays on a paragraph start until trimming below.
        while (lines.size() < readerStyle.linesPerPage && pagePosition > 0) {
            Vector<String> paraLines = new Vector<String>();
            byte[] paraBuffer = readLineBefore(pagePosition);
            pagePosition = pagePosition - paraBuffer.length;
            try {
                strParagraph = new String(paraBuffer, charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // "\r\n" becomes two spaces and "\n" one, so the decoded string keeps the byte length
            // read; the offset arithmetic with getBytes depends on that.
            strParagraph = strParagraph.replaceAll("\r\n", "  ");
            strParagraph = strParagraph.replaceAll("\n", " ");
            while (strParagraph.length() > 0) {
                int nSize = readerStyle.contentPaint.breakText(strParagraph, true, readerStyle.contentWidth, null);
                paraLines.add(strParagraph.substring(0, nSize));
                strParagraph = strParagraph.substring(nSize);
            }
            lines.addAll(0, paraLines);
            // Dropping a top line moves the page start forward by that line's encoded length; a
            // line of 10 Chinese characters in UTF-8 moves it 30 bytes.
            while (lines.size() > readerStyle.linesPerPage) {
                try {
                    pagePosition = pagePosition + lines.get(0).getBytes(charset).length;
                    lines.remove(0);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            readOffset = pagePosition;
            // Each paragraph costs one extra lineGap of height, so linesPerPage is recomputed to
            // shrink as paragraphs are added.
            pageExtraHeight = pageExtraHeight + readerStyle.lineGap;
            readerStyle.linesPerPage = readerStyle.calcLinesPerPage(effectiveHeight, pageExtraHeight);
        }
    }

    /**
     * Lays out one page forward from readOffset and leaves readOffset just after the page's text.
     * The caller must set readOffset to the page start first; draw, nextPage and prevPage do so.
     */
    private Vector<String> buildPageLines() {
        String strParagraph = "";
        Vector<String> lines = new Vector<String>();
        int effectiveHeight = readerStyle.contentHeight;
        if(pagePosition == 0){
            effectiveHeight = readerStyle.contentHeight - readerStyle.calcTitleY(chapters.get(chapterIndex).getTitle());
        }
        readerStyle.linesPerPage = readerStyle.calcLinesPerPage(effectiveHeight, 0);
        int pageExtraHeight = 0;
        // With contentLength 0, as while a fetch is running, nothing is read and an empty list
        // comes back.
        while (lines.size() < readerStyle.linesPerPage && readOffset < this.contentLength) {
            byte[] paraBuffer = readLine(readOffset);
            readOffset = readOffset + paraBuffer.length;
            try {
                strParagraph = new String(paraBuffer, charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            strParagraph = strParagraph.replaceAll("\r\n", "  ");
            strParagraph = strParagraph.replaceAll("\n", " ");
            while (strParagraph.length() > 0) {
                int nSize = readerStyle.contentPaint.breakText(strParagraph, true, readerStyle.contentWidth, null);
                lines.add(strParagraph.substring(0, nSize));
                strParagraph = strParagraph.substring(nSize);
                if (lines.size() >= readerStyle.linesPerPage) {
                    break;
                }
            }
            // The last line added is marked "@" so draw leaves a paragraph gap after it.
            lines.set(lines.size() - 1, lines.get(lines.size() - 1) + "@");
            // When the page filled in the middle of a paragraph, readOffset moves back by the
            // unread text. For example, a 300-byte paragraph with 100 bytes left over leaves
            // readOffset 200 bytes after the paragraph start, where the next page begins.
            if (strParagraph.length() != 0) {
                try {
                    readOffset = readOffset - (strParagraph.getBytes(charset)).length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            pageExtraHeight = pageExtraHeight + readerStyle.lineGap;
            readerStyle.linesPerPage = readerStyle.calcLinesPerPage(effectiveHeight, pageExtraHeight);
        }
        return lines;
    }

    /**
     * Lays out the whole chapter page by page from readOffset and returns only the last page's
     * lines. It leaves pagePosition at the last page start, readOffset at contentLength and
     * pageIndex at the number of pages; prevPage uses it to land on the end of the previous
     * chapter.
     */
    public Vector<String> paginate() {
        String strParagraph = "";
        Vector<String> lines = new Vector<String>();
        pageIndex = 0;
        while (readOffset < this.contentLength) {
            int effectiveHeight = readerStyle.contentHeight;
            // Only the first page (pageIndex 0) gives space for the title.
            if(pageIndex == 0){
                effectiveHeight = readerStyle.contentHeight - readerStyle.calcTitleY(chapters.get(chapterIndex).getTitle());
            }
            readerStyle.linesPerPage = readerStyle.calcLinesPerPage(effectiveHeight, 0);
            // Each page's start is recorded before its text is read, so after the loop this is the
            // last page's start.
            pagePosition = readOffset;
            int pageExtraHeight = 0;
            while (lines.size() < readerStyle.linesPerPage && readOffset < this.contentLength) {
                byte[] paraBuffer = readLine(readOffset);
                readOffset = readOffset + paraBuffer.length;
                try {
                    strParagraph = new String(paraBuffer, charset);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                strParagraph = strParagraph.replaceAll("\r\n", "  ");
                strParagraph = strParagraph.replaceAll("\n", " ");
                while (strParagraph.length() > 0) {
                    int nSize = readerStyle.contentPaint.breakText(strParagraph, true, readerStyle.contentWidth, null);
                    lines.add(strParagraph.substring(0, nSize));
                    strParagraph = strParagraph.substring(nSize);
                    if (lines.size() >= readerStyle.linesPerPage) {
                        break;
                    }
                }
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + "@");
                if (strParagraph.length() != 0) {
                    try {
                        readOffset = readOffset - (strParagraph.getBytes(charset)).length;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                pageExtraHeight = pageExtraHeight + readerStyle.lineGap;
                readerStyle.linesPerPage = readerStyle.calcLinesPerPage(effectiveHeight, pageExtraHeight);
            }
            // Lines are discarded after every page except the last, so the returned list holds
            // only the final page.
            if (readOffset < this.contentLength) {
                lines.clear();
            }
            pageIndex++;
        }
        return lines;
    }

    /**
     * Uses the same layout as paginate, but with local counters, so readOffset, pagePosition,
     * pageIndex and readerStyle.linesPerPage are left untouched. pageOffsets receives the start
     * byte of every page; contentLength holds the chapter length and pageStart the current page
     * start.
     */
    public ReadPosition buildPageInfo() {
        ReadPosition pageInfo = new ReadPosition();
        pageInfo.chapterIndex = chapterIndex;
        pageInfo.chapter = chapters.get(chapterIndex);
        int prevReadOffset = 0;
        pageInfo.contentLength = contentLength;
        pageInfo.pageStart = getProgress().progress;
        String strParagraph = "";
        Vector<String> lines = new Vector<String>();
        int pageIndex = 0;
        while (prevReadOffset < contentLength) {
            int effectiveHeight = readerStyle.contentHeight;
            if(pageIndex == 0){
                effectiveHeight = readerStyle.contentHeight - readerStyle.calcTitleY(chapters.get(chapterIndex).getTitle());
            }
            int linesPerPage = readerStyle.calcLinesPerPage(effectiveHeight, 0);
            // A page's start is added before it is laid out, so the list always begins with 0; a
            // three-page chapter gives [0, start2, start3].
            pageInfo.pageOffsets.add(prevReadOffset);
            int pageExtraHeight = 0;
            // The page layout matches paginate step for step, so these starts match where reading
            // would place each page.
            while (lines.size() < linesPerPage && prevReadOffset < contentLength) {
                byte[] paraBuffer = readLine(prevReadOffset);
                prevReadOffset = prevReadOffset + paraBuffer.length;
                try {
                    strParagraph = new String(paraBuffer, charset);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                strParagraph = strParagraph.replaceAll("\r\n", "  ");
                strParagraph = strParagraph.replaceAll("\n", " ");
                while (strParagraph.length() > 0) {
                    int nSize = readerStyle.contentPaint.breakText(strParagraph, true, readerStyle.contentWidth, null);
                    lines.add(strParagraph.substring(0, nSize));
                    strParagraph = strParagraph.substring(nSize);
                    if (lines.size() >= linesPerPage) {
                        break;
                    }
                }
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + "@");
                if (strParagraph.length() != 0) {
                    try {
                        prevReadOffset = prevReadOffset - (strParagraph.getBytes(charset)).length;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                pageExtraHeight = pageExtraHeight + readerStyle.lineGap;
                linesPerPage = readerStyle.calcLinesPerPage(effectiveHeight,pageExtraHeight);
            }
            // The local lines list is emptied between pages so each page starts with room for its
            // own lines.
            if (prevReadOffset < this.contentLength) {
                lines.clear();
            }
            pageIndex++;
        }
        return pageInfo;
    }

    /**
     * Returns the bytes from paraStartPos up to and including the next 0x0a line-feed byte, or up
     * to contentLength if there is none. With "ab\ncd", a start of 0 gives "ab\n" and a start of 3
     * gives "cd". At least one byte comes back whenever paraStartPos is below contentLength, so
     * the forward loops always advance.
     */
    private byte[] readLine(int paraStartPos) {
        MappedByteBuffer buffer = contentBuffer;
        int paraEnd = paraStartPos;
        while (paraEnd < this.contentLength) {
            if (buffer.get(paraEnd++) == 0x0a) break;
        }
        int nParaSize = paraEnd - paraStartPos;
        byte[] buf = new byte[nParaSize];
        for (int i = 0; i < nParaSize; i++) {
            buf[i] = buffer.get(paraStartPos + i);
        }
        return buf;
    }

    /**
     * Returns the paragraph that ends just before paraEndPos. The line feed at paraEndPos - 1
     * belongs to that paragraph and is skipped, and the search stops after the previous line feed
     * or at byte 0. With "ab\ncd\n", an end of 6 gives "cd\n" starting at 3, and an end of 3 gives
     * "ab\n" starting at 0.
     */
    private byte[] readLineBefore(int paraEndPos) {
        MappedByteBuffer buffer = contentBuffer;
        int paraStart = paraEndPos - 1;
        int idx = paraStart;
        while (idx > 0) {
            if (buffer.get(idx) == 0x0a && idx != paraStart) {
                idx++;
                break;
            }
            --idx;
        }
        int nParaSize = paraEndPos - idx;
        byte[] buf = new byte[nParaSize];
        for (int i = 0; i < nParaSize; i++) {
            buf[i] = buffer.get(idx + i);
        }
        return buf;
    }

    /**
     * Only checks whether another chapter follows; nextPage tests the chapter end itself before
     * calling this.
     */
    public boolean hasNextPage() {
        Log.i("222222","hasNextPage");
        return chapterIndex < chapters.size() - 1;
    }

    public boolean hasPrevPage() {
        // Going back is possible from any later chapter, or in the first chapter when the page
        // does not start at byte 0.
        return chapterIndex > 0 || (chapterIndex == 0 && pagePosition > 0);
    }

    /**
     * At the chapter end it opens the next chapter, or returns NO_NEXT_PAGE on the last one;
     * otherwise it lays out the page that starts at readOffset.
     */
    public BookStatus nextPage() {
        Log.i("222222","nextPage");
        BookStatus bookStatus;
        savedChapterIndex = chapterIndex;
        savedPosition = pagePosition;
        savedReadOffset = readOffset;

        if (readOffset >= this.contentLength) {

            if (!hasNextPage()) {
                return BookStatus.NO_NEXT_PAGE;
            }
            chapterIndex = chapterIndex + 1;
            // A chapter change sets the renderer's auto-buy state to 1, which selects the "on"
            // toggle bitmap on later purchase pages.
            readerStyle.autoBuyState = 1;
            bookStatus = openBook(chapterIndex,0, 0);
            // On ERROR the listener is told and the chapter index and offsets go back to the
            // snapshot, so the current page stays put.
            if (bookStatus == BookStatus.ERROR) {
                notifyLoadFailed(chapterIndex);
                chapterIndex--;
                pagePosition = savedPosition;
                readOffset = savedReadOffset;
            } else {
                // The new chapter counts from page 0. openBook emptied the lines, so draw builds
                // the first page.
                pageIndex = 0;
                notifyPageLoaded(chapterIndex);
            }
            return bookStatus;
        } else {
            // This is the current chapter. If it is locked and ChapterCache has no text for it,
            // reading moves to the following chapter, whose index openBook clamps to the list.
            ChapterInfo nextInfo =  chapters.get(chapterIndex);
            if(nextInfo.isLock())
            {
                boolean isCached = ChapterCache.isTextCached(book.getBookId(), nextInfo.getChapterId());
                if ( !isCached) {
                    readerStyle.autoBuyState = 1;
                    chapterIndex = chapterIndex + 1;
                    notifyPageLoaded(chapterIndex);
                    return openBook(chapterIndex, 0, 0);
                }
            }
            // The next page starts where the last layout stopped.
            pagePosition = readOffset;
            pageLines.clear();
            pageLines = buildPageLines();
            notifyPageChanged(chapterIndex, ++pageIndex);
            return BookStatus.LOAD_SUCCESS;
        }
    }

    /**
     * At a page start of 0 it opens the previous chapter and jumps to its last page; otherwise it
     * steps back one page inside the chapter.
     */
    public BookStatus prevPage() {
        if (!hasPrevPage()) {
            return BookStatus.NO_PRE_PAGE;
        }
        savedChapterIndex = chapterIndex;
        savedPosition = pagePosition;
        savedReadOffset = readOffset;
        BookStatus bookStatus;
        if (pagePosition <= 0) {
            chapterIndex = chapterIndex  - 1;
            readerStyle.autoBuyState = 1;
            bookStatus = openBook(chapterIndex, 0, 0);
            Log.i("555555","bookStatus:"+bookStatus.name());
            if (bookStatus == BookStatus.ERROR) {
                notifyLoadFailed(chapterIndex);
                // Only the chapter index is restored on ERROR; the listener has already been told.
                chapterIndex++;
                return bookStatus;
            } else if (bookStatus == BookStatus.LOAD_SUCCESS) {
                pageLines.clear();
                // openBook succeeded with offsets 0, so paginate walks the whole previous chapter
                // and returns its last page.
                pageLines = paginate();
                notifyPageLoaded(chapterIndex);
                notifyPageChanged(chapterIndex, pageIndex);
                return bookStatus;
            } else {
                notifyPageLoaded(chapterIndex);
                return bookStatus;
            }
        } else {
            pageLines.clear();
            // layoutPreviousPage sets pagePosition and readOffset to the previous page start, so
            // buildPageLines lays that page out forward.
            layoutPreviousPage();
            pageLines = buildPageLines();
            notifyPageChanged(chapterIndex, --pageIndex);
            return BookStatus.LOAD_SUCCESS;
        }
    }

    /**
     * Reopens the current chapter at the current page start, with both offsets set to it, and lays
     * the page out again, for example after the text has been refetched.
     */
    public void reloadPage() {
        if (chapters == null || chapters.isEmpty()) return;
        BookStatus lastChapterStatus = openBook(chapterIndex, pagePosition, pagePosition);
        if (lastChapterStatus == BookStatus.ERROR) {
            notifyLoadFailed(chapterIndex);
            return;
        }
        pageLines.clear();
        pageLines = buildPageLines();
    }

    /**
     * Undoes a page turn by going back to the chapter and page start saved by the last nextPage or
     * prevPage, reopening it and laying that page out.
     */
    public void cancelPage() {
        Log.i("222222","cancelPage");
        chapterIndex = savedChapterIndex;
        pagePosition = savedPosition;
        readOffset = pagePosition;
        BookStatus lastChapterStatus = openBook(chapterIndex, pagePosition, readOffset);
        if (lastChapterStatus == BookStatus.ERROR) {
            notifyLoadFailed(chapterIndex);
            return;
        }
        pageLines.clear();
        pageLines = buildPageLines();
    }

    /**
     * Returns null when there are no chapters; otherwise the current chapter id with the page
     * start and the chapter's byte length.
     */
    public ChapterProgress getProgress() {
        if (chapters != null && !chapters.isEmpty())
            return new ChapterProgress(chapters.get(chapterIndex).getChapterId(), getPosition(),
                    contentLength);
        return null;
    }

    public int getPosition() {
        Log.i("222222","getPosition");
        return pagePosition;
    }

    /**
     * lineGap is three quarters of the font size in integer steps, so 42 gives 42/4*3 = 30. With
     * contentHeight 1600, a title height of 200 and font 40 with gap 30, the page holds
     * (1600-200-40)/70+1 = 20 lines. readOffset is then reset to the page start, so nextPage lays
     * the same page out again at the new size.
     */
    public void setFontSize(int newSize) {
        readerStyle.fontSize = newSize;
        readerStyle.lineGap = readerStyle.fontSize / 4 * 3;
        readerStyle.contentPaint.setTextSize(readerStyle.fontSize);
        readerStyle.linesPerPage = (readerStyle.contentHeight
                - readerStyle.calcTitleY(chapters.get(chapterIndex).getTitle())
                - readerStyle.fontSize) / (readerStyle.fontSize + readerStyle.lineGap) + 1;
        readOffset = pagePosition;
        nextPage();
    }

    public void setLoadListener(ReaderEventListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * The three notify helpers do nothing when no listener is set.
     */
    private void notifyPageLoaded(int chapterIndex) {
        if (loadListener != null) {
            loadListener.onPageLoaded(chapterIndex);
        }
    }

    private void notifyPageChanged(int chapterIndex, int pageIndex) {
        if (loadListener != null) {
            loadListener.onPageChanged(chapterIndex, pageIndex);
        }
    }

    private void notifyLoadFailed(int chapterIndex) {
        if (loadListener != null) {
            loadListener.onLoadFailed(chapterIndex);
        }
    }

    /**
     * draw places the new bitmap at the top right and shifts the time to its left.
     */
    public void setBatteryLevel(int level) {
        batteryLevel = level;
        batteryBitmap = readerStyle.createBatteryBitmap(context, level);
    }

    /**
     * Recycles the renderer's background and the buy-more and battery bitmaps, and nulls the two
     * fields. draw rebuilds buy-more when it is needed again, but draws no battery until
     * setBatteryLevel is called.
     */
    public void releaseBitmaps() {
        readerStyle.recycleBackground();
        if (buyMoreBitmap != null && !buyMoreBitmap.isRecycled()) {
            buyMoreBitmap.recycle();
            buyMoreBitmap = null;
        }
        if (batteryBitmap != null && !batteryBitmap.isRecycled()) {
            batteryBitmap.recycle();
            batteryBitmap = null;
        }
    }

//    获取百分比
    public String getPercentText() {
        // An empty chapter or an offset past its end shows "0%", which also avoids dividing by
        // zero.
        if ((readOffset > contentLength) || (contentLength == 0)) {
            return "0%";
        }
        // readOffset marks the end of the laid-out text, so the last page shows 100. With
        // readOffset 1234 and contentLength 5000 the result is 24.68, shown as "24.68%"; half-up
        // rounding to two places also drops trailing zeros, so 50 shows as "50.0%".
        float percent = (float)readOffset * 100 / (float)contentLength;
        BigDecimal bd = new BigDecimal(percent);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue() + "%";
    }

    public void setChapters(List<ChapterInfo> chapters) {
        // chapterCount is not updated here; openBook sets it the next time a chapter opens.
        this.chapters = chapters;
    }

    public void setContentListener(ChapterContentListener contentListener) {
        this.contentListener = contentListener;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    /**
     * Draws the current chapter's title at a fixed height below footerOffset + bottomOffset,
     * whatever startY is, and returns startY moved down by calcTitleY. A title that fits is
     * centred. A wider one is split where breakText stops: the first part is left-aligned and the
     * rest is centred, or ellipsized and left-aligned if it is still too wide.
     */
    private int drawTitle(Canvas canvas, int startY) {
        int localTopOffset = readerStyle.footerOffset + readerStyle.bottomOffset;
        localTopOffset = localTopOffset + readerStyle.titleTextSize;
        final String title = chapters.get(chapterIndex).getTitle();
        float titleWidth = readerStyle.titlePaint.measureText(title);
        if (titleWidth > readerStyle.contentWidth) {
            final int pos = readerStyle.titlePaint.breakText(title, true, readerStyle.contentWidth, null);
            String firstLine = title.substring(0, pos);
            String secondLine = title.substring(pos, title.length());
            int secondLineWidth = (int) readerStyle.titlePaint.measureText(secondLine);
            int secondLineX = viewWidth / 2 - secondLineWidth / 2;
            if (secondLineWidth > readerStyle.contentWidth ) {
                secondLine = TextUtils.ellipsize(
                        secondLine,
                        new TextPaint(readerStyle.titlePaint),
                        readerStyle.contentWidth,
                        TextUtils.TruncateAt.END).toString();
                secondLineX = readerStyle.screenPadding;
            }
            canvas.drawText(firstLine, readerStyle.screenPadding, localTopOffset, readerStyle.titlePaint);
            // The second line sits one title height plus lineSpacing below the first.
            canvas.drawText(secondLine, secondLineX, localTopOffset + readerStyle.lineSpacing + readerStyle.titleTextSize, readerStyle.titlePaint);
        } else {
            canvas.drawText(title, viewWidth / 2 - (int) titleWidth / 2, localTopOffset, readerStyle.titlePaint);
        }
        startY = startY + readerStyle.calcTitleY(title);
        return startY;
    }

    public void unregister() {
        // Checking first makes a second call harmless.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
