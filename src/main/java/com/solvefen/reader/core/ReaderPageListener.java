/*
 * Page-change listener that reacts when the reader pager lands on a chapter boundary. On the last
 * page of the previous chapter, or the first page of the next one, it looks up the ChapterInfo
 * through the PageLoader. It then posts a chapter-load runnable 500 ms later through its
 * WeakHandler. The adapter and loader are fetched from ReaderManager on each selection, so both
 * must be in place before paging starts.
 */
package com.solvefen.reader.core;

import android.os.Message;
import android.support.v4.view.ViewPager;

import com.solvefen.reader.base.MessageListener;
import com.solvefen.reader.base.WeakHandler;
import com.solvefen.reader.model.ChapterInfo;
import com.solvefen.reader.model.ChapterPageBean;

public class ReaderPageListener implements ViewPager.OnPageChangeListener, MessageListener {

    public ReaderPageListener() {
    }

    private WeakHandler handler = new WeakHandler(this);

    @Override
    public void onMessage(Message message) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Example with 5 previous and 8 current pages: position 4 posts PrevChapterLoadRunnable with
     * 4. Position 13 gives nextPageAdapterPos 0 and posts NextChapterLoadRunnable with 0. Position
     * 14 posts nothing.
     */
    @Override
    public void onPageSelected(int position) {
        ReaderAdapter readerAdapter = ReaderManager.getInstance().getReaderAdapter();
        PageLoader pageLoader = ReaderManager.getInstance().getChapterManager();

        // 先判断前部分
        ChapterPageBean prevPageBean = readerAdapter.getPrevPageBean();
        // Both boundary checks sit inside this null check, so with no previous chapter neither
        // runnable is posted.
        if (prevPageBean != null) {
            // 翻到前一章的最后一页时，延迟处理该章节
            if (position < prevPageBean.getPageCount()) {
                if (position == prevPageBean.getPageCount() - 1) {
                    final ChapterInfo curChapterInfo = pageLoader.findChapterInfo(prevPageBean);
                    // Each qualifying selection posts its own delayed runnable, and nothing here
                    // cancels an earlier one.
                    handler.postDelayed(new PrevChapterLoadRunnable(ReaderPageListener.this, pageLoader, curChapterInfo, position), 500);
                }
            }

            ChapterPageBean currentPageBean = readerAdapter.getCurrentPageBean();
            if (currentPageBean != null) {
                if (position > (prevPageBean.getPageCount() + currentPageBean.getPageCount() - 1)) {
                    final ChapterPageBean nextPageBean = readerAdapter.getNextPageBean();
                    // This is the position inside the next chapter, 0 for its first page.
                    final int nextPageAdapterPos = position - prevPageBean.getPageCount() - currentPageBean.getPageCount();
                    // 翻到后一章的第一页时，延迟处理该章节
                    if (nextPageAdapterPos == 0) {
                        final ChapterInfo curChapterInfo = pageLoader.findChapterInfo(nextPageBean);
                        handler.postDelayed(new NextChapterLoadRunnable(ReaderPageListener.this, pageLoader, curChapterInfo, nextPageAdapterPos), 500);
                    }
                }
            }
        }
    }
}
