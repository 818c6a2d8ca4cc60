/*
 * Runnable that calls preloadNextChapter on the PageLoader given at construction when run.
 */
package com.solvefen.reader.ReadTools;

class RefreshChaptersRunnable implements Runnable {
    final PageLoader pageController;

    RefreshChaptersRunnable(PageLoader pageController) {
        this.pageController = pageController;
    }

    public void run() {
        pageController.preloadNextChapter();
    }
}
