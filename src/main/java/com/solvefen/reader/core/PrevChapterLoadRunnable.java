/*
 * Runnable that loads the given chapter as the current one, calling PageLoader.loadChapter with
 * the stored page index.
 */
package com.solvefen.reader.core;

import com.solvefen.reader.model.ChapterInfo;

/**
 * 上一章节加载回调
 */
class PrevChapterLoadRunnable implements Runnable {
    final ReaderPageListener listener;
    final PageLoader loader;
    final ChapterInfo chapter;
    final int pageIndex;

    PrevChapterLoadRunnable(ReaderPageListener listener, PageLoader loader, ChapterInfo chapter, int pageIndex) {
        this.listener = listener;
        this.loader = loader;
        this.chapter = chapter;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        // Goes through CurrentChapterCallback, so the pager is rebuilt around this chapter.
        loader.loadChapter(chapter, pageIndex);
    }
}
