/*
 * Handles reader view events for the presenter. It forwards centre taps, starts batch and
 * whole-book purchases, and sends the user to recharge when a loaded chapter reports a short
 * balance. When the reader runs past the last page it opens the read-through page, and before the
 * first page it shows a toast. lastExitTime debounces that exit.
 */
package com.solvefen.reader.ReadTools;

import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.compress.ApiConfig;
import com.solvefen.reader.compress.IntentNavigator;
import com.solvefen.reader.compress.ToastUtils;
import com.solvefen.reader.model.ChapterContentResult;
import com.solvefen.reader.model.ChapterInfo;

/**
 * 阅读事件处理器
 * 处理加载完成、章节变更、内容加载等事件
 */
class ReadEventHandler implements ReaderEventListener {

    final ReaderPresenter reader;
    /**
     * Time in ms of the last accepted end-of-book exit. Because it starts at 0, the first call
     * always passes the 1000 ms check.
     */
    long lastExitTime;

    ReadEventHandler(ReaderPresenter reader) {
        this.reader = reader;
        this.lastExitTime = 0;
    }

    /**
     * Forwards the tap to the presenter's listener when one is set, otherwise does nothing.
     */
    @Override
    public void onCenterClick() {
        final ReadCompleteListener listener = reader.listener;
        if (listener != null) {
            listener.onCenterClick();
        }
    }

    @Override
    public void onBuyMoreClick(ChapterInfo chapterInfo) {
        reader.loadBatchBuyInfo(chapterInfo);
    }

    @Override
    public void onContentLoaded(ChapterContentResult result, int chapterIndex) {
        final BaseActivity activity = reader.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Recorded for every result code, before the code is examined.
        reader.pendingChapterIndex = chapterIndex;

        final int code = result.getCode();
        // Code -1 always opens recharge. Code -2 opens it only when money is below the unit price:
        // money 30 with unit price 50 opens it, while money 60 does nothing. Any other code only
        // records the index.
        if (code == -1) {
            // 余额不足需要充值
            ToastUtils.showShort("余额不足");
            IntentNavigator.openRechargeOfType(activity.getApplicationContext(), true, 0);
        } else if (code == -2) {
            final int money = result.getMoney();
            if (money < result.getUnitPrice()) {
                // 余额不足需要充值
                ToastUtils.showShort("余额不足");
                IntentNavigator.openRechargeOfType(activity.getApplicationContext(), true, 0);
            }
        }
    }

    @Override
    public void onPageLoaded(int chapterIndex) {
    }

    @Override
    public void onPageChanged(int chapterIndex, int pageIndex) {
    }

    @Override
    public void onPageTouch() {
    }

    @Override
    public void onLoadFailed(int chapterIndex) {
    }

    @Override
    public void onNoNextPage() {
        if (reader.activityRef == null) {
            return;
        }
        final BaseActivity activity = reader.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Calls within 1000 ms of the last accepted one are ignored, so repeated end-of-book
        // events do not open the page twice.
        if (System.currentTimeMillis() - lastExitTime > 1000) {
            lastExitTime = System.currentTimeMillis();
            activity.finish();
            // Opened from the application context because the activity was just finished. The URL
            // is readThroughUrl with the book id appended.
            IntentNavigator.openHtmlNewTask(activity.getApplication(),
                    reader.shelfBook.getBookName(),
                    ApiConfig.readThroughUrl + reader.shelfBook.getBookId(),
                    0, 0);
        }
    }

    @Override
    public void onNoPrevPage() {
        if (reader.activityRef == null) {
            return;
        }
        final BaseActivity activity = reader.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.showToast("已经是第一章了");
    }

    @Override
    public void onBuyBookClick(String bookId, String chapterId, int chapterIndex) {
        reader.pendingChapterIndex = chapterIndex;
        reader.buyWholeBook(bookId, chapterIndex);
    }
}
