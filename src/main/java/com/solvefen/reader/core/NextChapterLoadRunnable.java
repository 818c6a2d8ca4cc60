/*
 * Makes the given chapter the current one by running PageLoader.loadChapter with the stored page
 * index, as a Runnable for posting.
 */
package com.solvefen.reader.core;

import com.solvefen.reader.model.ChapterInfo;

class NextChapterLoadRunnable implements Runnable {
    final ReaderPageListener listener;
    final PageLoader loader;
    final ChapterInfo chapter;
    final int pageIndex;

    NextChapterLoadRunnable(ReaderPageListener listener, PageLoader loader, ChapterInfo chapter, int pageIndex) {
        this.listener = listener;
        this.loader = loader;
        this.chapter = chapter;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        // The stored listener is not consulted; loading goes through CurrentChapterCallback with
        // pageIndex.
        loader.loadChapter(chapter, pageIndex);
    }
}
