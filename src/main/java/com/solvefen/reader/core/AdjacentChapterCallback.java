/*
 * Fills the pager's previous or next chapter bean once that chapter's content request finishes, as
 * the callback passed by PageLoader.preloadAdjacent and preloadPrevious. A status of 2 marks the
 * bean as locked and keeps the server result on it, so a later purchase prompt can use it. After
 * filling the next chapter, it starts the previous-chapter preload. After filling the previous
 * chapter, it shifts the pager so the reader stays on the same page.
 */
package com.solvefen.reader.core;

import com.solvefen.reader.model.ChapterContentResult;
import com.solvefen.reader.model.ChapterInfo;
import com.solvefen.reader.model.ChapterPageBean;

/**
 * 相邻章节加载回调 — 加载上一章/下一章
 */
class AdjacentChapterCallback implements ContentCallback {
    /**
     * Used to paginate the filled bean and to chain further preloads.
     */
    final PageLoader loader;

    private ChapterInfo chapter;
    /**
     * 1 selects the next-chapter bean; any other value, including the -1 passed by PageLoader,
     * selects the previous-chapter bean.
     */
    private int mode;
    /**
     * Page within the current chapter to keep showing, or -1 to leave the pager where it is; it
     * may be lowered by the clamp below.
     */
    private int pageIndex;

    public AdjacentChapterCallback(PageLoader loader, ChapterInfo chapter, int pageIndex, int mode) {
        this.loader = loader;
        this.chapter = chapter;
        this.mode = mode;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onContentLoaded(int status, String bookId, String chapterId, ChapterContentResult result) {
        ReaderAdapter adapter = ReaderManager.getInstance().getReaderAdapter();
        ReaderWidget widget = ReaderManager.getInstance().getReaderWidget();
        if (mode == 1) {
            // 下一章预加载
            ChapterPageBean nextBean = adapter.getNextPageBean();
            if (nextBean != null) {
                // Status 2 comes from ChapterContentSubscriber when the server gave a negative
                // code or empty content; statuses 0 and 1 come after a cache save, so those beans
                // stay unlocked.
                nextBean.setLock(status == 2);
                if (nextBean.isLock()) {
                    nextBean.setResult(result);
                }
                nextBean.setChapterId(chapter.getChapterId());
                nextBean.setTitle(chapter.getTitle());
                // A bean that already has pages is not paginated again; an empty chapter gives 0
                // pages and is paginated again on the next fill.
                if (nextBean.getPageCount() == 0) {
                    loader.paginate(nextBean);
                }
                adapter.notifyDataSetChanged();
                // 继续预加载上一章
                ChapterInfo prevInfo = loader.getPreviousChapter(chapter);
                // Here chapter is the next chapter, so prevInfo is the current one; for chapters
                // [A, B, C] read at B, C is filled here and preloadPrevious(B) then requests A.
                if (prevInfo != null) {
                    loader.preloadPrevious(prevInfo, pageIndex);
                }
            }
        } else {
            // 上一章预加载
            ChapterPageBean prevBean = adapter.getPrevPageBean();
            if (prevBean != null) {
                prevBean.setLock(status == 2);
                if (prevBean.isLock()) {
                    prevBean.setResult(result);
                }
                prevBean.setChapterId(chapter.getChapterId());
                prevBean.setTitle(chapter.getTitle());
                if (prevBean.getPageCount() == 0) {
                    loader.paginate(prevBean);
                }
                adapter.notifyDataSetChanged();
                // Filling the previous chapter shifts adapter positions. Jumping to its page count
                // plus pageIndex keeps the reader on the same page. Here pageIndex is clamped
                // against the current bean's count.
                if (pageIndex != -1) {
                    if (pageIndex > adapter.getCurrentPageBean().getPageCount() - 1) {
                        pageIndex = adapter.getCurrentPageBean().getPageCount() - 1;
                    }
                    // The jump is made only when the adapter holds positions past the previous
                    // chapter; with 8 previous pages and pageIndex 3, item 11 is shown.
                    if (adapter.getCount() > prevBean.getPageCount()) {
                        widget.setCurrentItem(prevBean.getPageCount() + pageIndex, false);
                    }
                }
            }
        }
    }
}
