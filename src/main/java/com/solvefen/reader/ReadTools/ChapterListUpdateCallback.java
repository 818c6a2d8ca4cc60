/*
 * Applies a loaded chapter list to the presenter's reader: it hides loading, stores the highest
 * chapter index on the shelf and posts it as an event, gives the list to the view, jumps to the
 * target chapter and reapplies a known battery level. On failure code -101, which comes from an
 * unreadable disk cache, it reloads the list with a ChapterListFallbackCallback. Other failures
 * hide loading and show the message only while connected.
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

class ChapterListUpdateCallback implements ChapterListCallback {

    final ReaderPresenter presenter;

    ChapterListUpdateCallback(ReaderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReqChapterListSuccess(List<ChapterInfo> chapterInfos) {
        // Results can arrive after detach or after the activity finished; both cases are dropped.
        if (presenter.activityRef == null) {
            return;
        }
        BaseActivity activity = presenter.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.hideLoading();
        // The last entry's idx is used as the highest chapter index, so the list must be
        // non-empty.
        BookShelfManager.getInstance(activity.getApplicationContext()).saveLocalLastIndex(presenter.shelfBook.getBookId(), chapterInfos.get(chapterInfos.size() - 1).getIdx());
        EventBus.getDefault().post(new OnUpdateMaxChapterIndexEvent(presenter.shelfBook.getBookId(), chapterInfos.get(chapterInfos.size() - 1).getIdx()));

        presenter.readerView.setChapterList(chapterInfos);
        presenter.shelfBook.setLocalLastIndex(chapterInfos.get(chapterInfos.size() - 1).getIdx());
        presenter.jumpToChapter(presenter.shelfBook.getTargetChapterId());

        // 应用已收到的电量
        if (presenter.batteryLevel != -1) {
            presenter.readerView.updateBatteryLevel(presenter.batteryLevel);
        }
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        Log.e("onFailed", "msg:" + msg + errorCode);
        if (presenter.activityRef == null) {
            return;
        }
        BaseActivity activity = presenter.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if(errorCode == -101){
            // Loading stays visible during the retry. Its outcome goes to the fallback callback,
            // which never retries itself, so a repeated failure cannot loop.
            presenter.chapterLoader.loadChapterList(presenter.shelfBook.getBookId(),new ChapterListFallbackCallback(this));
        }else {
            activity.hideLoading();
            if (NetworkUtil.isConnected()) {
                activity.showToast(msg);
            }
        }
    }
}
