/*
 * Stores a fetched chapter list in IntroductionActivity, then replays the directory click.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.R;
import com.solvefen.reader.ReadTools.ChapterListCallback;
import com.solvefen.reader.model.ChapterInfo;

import java.util.List;

/**
 * Keeps the chapter list fetched by the directory button, then opens the directory.
 */
class ChapterListOpenListener implements ChapterListCallback {
    final IntroductionActivity activity;

    ChapterListOpenListener(IntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReqChapterListSuccess(List<ChapterInfo> chapterInfos) {
        activity.hideLoading();
        activity.chapterList = chapterInfos;
        activity.chapterListPending = false;
        // Replays the click on the directory row so the same path runs again with chapterList set
        // and chapterListPending cleared.
        activity.onClick(activity.findViewById(R.id.ll_book_dir));
    }

    @Override
    public void onFailed(int code, String msg) {
        activity.hideLoading();
        activity.showToast(msg);
    }
}
