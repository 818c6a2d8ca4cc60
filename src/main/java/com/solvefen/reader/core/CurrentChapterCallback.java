/*
 * Fills the current chapter's bean when the chapter the reader opened has loaded. Status 100 for
 * the chapter already on screen only shows the purchase prompt. Any other outcome clears all three
 * beans, fills and paginates the current one, and moves the pager to the requested page. It then
 * starts the adjacent-chapter preloads.
 */
package com.solvefen.reader.core;

import com.solvefen.reader.model.ChapterContentResult;
import com.solvefen.reader.model.ChapterInfo;
import com.solvefen.reader.model.ChapterPageBean;

/**
 * 当前章节加载回调 — 加载当前阅读章节
 */
class CurrentChapterCallback implements ContentCallback {
    final PageLoader loader;

    private ChapterInfo chapter;
    private int pageIndex;

    public CurrentChapterCallback(PageLoader loader, ChapterInfo chapter, int pageIndex) {
        this.loader = loader;
        this.chapter = chapter;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onContentLoaded(int status, String bookId, String chapterId, ChapterContentResult result) {
        final ReaderAdapter adapter = ReaderManager.getInstance().getReaderAdapter();
        ChapterPageBean currentBean = adapter.getCurrentPageBean();
        // The purchase prompt is shown only when the loaded id equals the id on the current bean;
        // a status of 100 for any other chapter goes on to refill the pager.
        boolean match = currentBean != null && chapterId != null && chapterId.equals(currentBean.getChapterId());
        if (status == 100 && match) {
            loader.showPurchaseDialog(result);
        } else {
            loader.loading = false;
            // resetPages clears the previous, current and next beans and re-runs initPaint, so
            // pagination below uses the latest settings.
            loader.resetPages();
            ReaderWidget widget = ReaderManager.getInstance().getReaderWidget();
            if (currentBean != null) {
                currentBean.setLock(false);
                currentBean.setChapterId(chapter.getChapterId());
                currentBean.setTitle(chapter.getTitle());
                if (currentBean.getPageCount() == 0) {
                    loader.paginate(currentBean);
                }
                // Before the preload below, pageIndex is clamped here; that value also reaches
                // AdjacentChapterCallback through preloadAdjacent.
                adapter.notifyDataSetChanged();
                if (pageIndex != -1) {
                    if (pageIndex > adapter.getCurrentPageBean().getPageCount() - 1) {
                        pageIndex = adapter.getCurrentPageBean().getPageCount() - 1;
                    }
                    ChapterPageBean prevBean = adapter.getPrevPageBean();
                    if (adapter.getCount() > prevBean.getPageCount()) {
                        // The previous chapter's pages come first in the pager, so with 6 previous
                        // pages and pageIndex 4 the item is 10.
                        widget.setCurrentItem(prevBean.getPageCount() + pageIndex, false);
                    }
                }
                // 预加载相邻章节
                loader.preloadAdjacent(chapter, pageIndex);
            }
        }
    }
}
