/*
 * Handles chapter-list results for a PageLoader. A non-empty list replaces the loader's chapters.
 * The idx of the list's last element is then stored as the book's local last index in three
 * places: the shelf store, a posted OnUpdateMaxChapterIndexEvent and the book object. A null or
 * empty list, and any failure, leave everything unchanged.
 */
package com.solvefen.reader.ReadTools;

import com.solvefen.reader.db.BookShelfManager;
import com.solvefen.reader.eventbus.OnUpdateMaxChapterIndexEvent;
import com.solvefen.reader.model.ChapterInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

class ChapterListCallbackImpl implements ChapterListCallback {
    final PageLoader pageController;

    ChapterListCallbackImpl(PageLoader pageController) {
        this.pageController = pageController;
    }

    public void onReqChapterListSuccess(List<ChapterInfo> res) {
        if (res != null && res.size() > 0) {
            pageController.chapters = res;
            BookShelfManager.getInstance(pageController.context).saveLocalLastIndex(pageController.book.getBookId(), res.get(res.size() - 1).getIdx());
            EventBus.getDefault().post(new OnUpdateMaxChapterIndexEvent(pageController.book.getBookId(),res.get(res.size() - 1).getIdx()));
            pageController.book.setLocalLastIndex(res.get(res.size() - 1).getIdx());
        }
    }

    public void onFailed(int code, String res) {
    }
}
