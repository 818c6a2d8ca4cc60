/*
 * Runnable that calls preloadPrevChapter on the PageLoader given at construction when run.
 */
package com.solvefen.reader.ReadTools;

class SyncChaptersRunnable implements Runnable {
    final PageLoader pageController;

    SyncChaptersRunnable(PageLoader pageController) {
        this.pageController = pageController;
    }

    public void run() {
        pageController.preloadPrevChapter();
    }
}
