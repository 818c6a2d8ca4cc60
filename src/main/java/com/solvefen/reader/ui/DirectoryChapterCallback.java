/*
 * Chapter list callback for DirectoryActivity that builds the list adapter once chapters arrive.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.ReadTools.ChapterListCallback;
import com.solvefen.reader.model.ChapterInfo;
import com.solvefen.reader.shelf.DirectoryAdapter;

import java.util.List;

/**
 * Lists the chapters from the network in DirectoryActivity.
 */
class DirectoryChapterCallback implements ChapterListCallback {
    final DirectoryActivity activity;

    DirectoryChapterCallback(DirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReqChapterListSuccess(List<ChapterInfo> chapterInfoList) {
        activity.chapters.addAll(chapterInfoList);
        // Chapters are appended to activity.chapters, and a new DirectoryAdapter is built over
        // that list and set on listView, replacing any earlier adapter.
        activity.adapter = new DirectoryAdapter(activity, activity.chapters, true);
        activity.listView.setAdapter(activity.adapter);
    }

    @Override
    public void onFailed(int code, String message) {
        // A failure shows the message with no retry.
        activity.showToast(message);
    }
}
