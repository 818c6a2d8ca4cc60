/*
 * Updates chapter lock flags and the widget's state when chapter content loads finish. A zero
 * request code with a non-null result sets the lock from the result code, then redraws the widget
 * if that chapter is the current one. onChapterContent also reports a failed request to the
 * ReaderActivity host. onChapterContentWithFlag also adds the book to the shelf on success, or
 * forwards the result to the listener for an auto download.
 */
package com.solvefen.reader.ReadTools;

import com.solvefen.reader.model.ChapterContentResult;
import com.solvefen.reader.ui.ReaderActivity;

class ChapterLoadCallback implements ChapterContentListener {
    /**
     * Both callbacks change this widget's chapter list, status and page, and lock on it.
     */
    final PageWidget owner;

    ChapterLoadCallback(PageWidget pageWidget) {
        this.owner = pageWidget;
    }

    @Override
    public void onChapterContent(int resultCode, String bookId, String chapterId, int chapterIndex, ChapterContentResult result) {
        if (resultCode == 0) {
            // A zero resultCode with a null result changes nothing and does not redraw.
            if (result != null) {
                if (result.getCode() >= 0) {
                    owner.pageController.getChapters().get(chapterIndex).setLock(false);
                } else if (result.getCode() < 0) {
                    // A negative result code locks the chapter and sets the ERROR status, but the
                    // redraw check below still runs.
                    owner.pageController.getChapters().get(chapterIndex).setLock(true);
                    owner.status = BookStatus.ERROR;
                }
                // The index check and the jump run under the widget's monitor. A result for any
                // chapter other than the current one only updates that chapter's lock flag.
                synchronized (owner) {
                    if (chapterIndex == owner.pageController.getChapterIndex()) {
                        owner.jumpToChapter(chapterIndex);
                    }
                }
            }
        } else {
            // The context is cast to ReaderActivity, so a widget hosted elsewhere throws
            // ClassCastException here.
            owner.status = BookStatus.ERROR;
            ((ReaderActivity) owner.getContext()).showLoadError();
        }
    }

    @Override
    public void onChapterContentWithFlag(int resultCode, String bookId, String chapterId, int chapterIndex, ChapterContentResult result, boolean isAutoDownload) {
        // Only code 0 unlocks the chapter. Other codes reach the listener only for an auto
        // download, and failures or null results are ignored.
        if (resultCode == 0 && result != null) {
            if (result.getCode() == 0) {
                owner.pageController.getChapters().get(chapterIndex).setLock(false);
                owner.addToShelfIfAbsent();
            } else if (isAutoDownload) {
                owner.listener.onContentLoaded(result, chapterIndex);
            }
            synchronized (owner) {
                if (chapterIndex == owner.pageController.getChapterIndex()) {
                    owner.jumpToChapter(chapterIndex);
                }
            }
        }
    }
}
