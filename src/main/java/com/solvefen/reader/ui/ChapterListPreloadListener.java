package com.solvefen.reader.ui;

import com.solvefen.reader.ReadTools.ChapterListCallback;
import com.solvefen.reader.model.ChapterInfo;

import java.util.List;

/**
 * Keeps the chapter list fetched with the detail, so the directory opens without waiting. On a
 * failure the list stays null and the directory button fetches it again.
 */
class ChapterListPreloadListener implements ChapterListCallback {
    final IntroductionActivity activity;

    ChapterListPreloadListener(IntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReqChapterListSuccess(List<ChapterInfo> chapterInfos) {
        activity.chapterList = chapterInfos;
        activity.chapterListPending = false;
    }

    @Override
    public void onFailed(int code, String msg) {
    }
}
