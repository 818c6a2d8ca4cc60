/*
 * Handles the result of the retry that ChapterListUpdateCallback starts after a -101 cache-read
 * failure. On success it does the same work as its parent: it records the last chapter index on
 * the shelf and on EventBus, fills the reader view, jumps to the target chapter and reapplies a
 * known battery level. It never retries, so a second failure only hides loading and shows the
 * message while connected.
 */
package com.solvefen.reader.ReadTools;

import android.util.Log;

import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.db.BookShelfManager;
import com.solvefen.reader.eventbus.OnUpdateMaxChapterIndexEvent;
import com.solvefen.reader.model.ChapterInfo;
import com.solvefen.reader.compress.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

class ChapterListFallbackCallback implements ChapterListCallback {

    final ChapterListUpdateCallback parent;

    ChapterListFallbackCallback(ChapterListUpdateCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onReqChapterListSuccess(List<ChapterInfo> chapterInfos) {
        // The presenter may be detached, leaving activityRef null, or its activity may be gone by
        // the time the result arrives; then nothing is touched.
        if (parent.presenter.activityRef == null) {
            return;
        }
        BaseActivity activity = parent.presenter.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.hideLoading();
        // The last entry's idx is taken as the book's highest chapter index, so the list must be
        // non-empty; a list ending in idx 120 stores 120 here, in the event and on the shelf book.
        BookShelfManager.getInstance(activity.getApplicationContext()).saveLocalLastIndex(parent.presenter.shelfBook.getBookId(), chapterInfos.get(chapterInfos.size() - 1).getIdx());
        EventBus.getDefault().post(new OnUpdateMaxChapterIndexEvent(parent.presenter.shelfBook.getBookId(), chapterInfos.get(chapterInfos.size() - 1).getIdx()));

        parent.presenter.readerView.setChapterList(chapterInfos);
        parent.presenter.shelfBook.setLocalLastIndex(chapterInfos.get(chapterInfos.size() - 1).getIdx());
        parent.presenter.jumpToChapter(parent.presenter.shelfBook.getTargetChapterId());

        // 应用已收到的电量
        if (parent.presenter.batteryLevel != -1) {
            parent.presenter.readerView.updateBatteryLevel(parent.presenter.batteryLevel);
        }
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        Log.e("onFailed", "msg:" + msg + errorCode);
        if (parent.presenter.activityRef == null) {
            return;
        }
        BaseActivity activity = parent.presenter.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.hideLoading();
        if (NetworkUtil.isConnected()) {
            activity.showToast(msg);
        }
    }
}
