/*
 * Delivers the chapter list read from the disk cache to a ChapterListCallback on the main thread.
 * A read error becomes code -101, which ChapterListUpdateCallback uses to retry the load through
 * its fallback callback. With a null callback both paths do nothing but log.
 */
package com.solvefen.reader.ReadTools;

import android.util.Log;

import com.solvefen.reader.model.ChapterInfo;

import java.util.List;

import rx.Observer;

/**
 * Rx 回调处理加载章节目录的结果（使用原始 Observer 类型）
 */
class ChapterListCallbackSubscriber implements Observer {

    final ChapterLoader loader;
    final ChapterListCallback callback;

    ChapterListCallbackSubscriber(ChapterLoader loader, ChapterListCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onNext(Object o) {
        handleChapters((List) o);
    }

    @Override
    public void onError(Throwable e) {
        Log.e("onError", "onError:" + e.toString());
        if (callback != null) {
            callback.onFailed(-101, e.getMessage());
        }
    }

    @Override
    public void onCompleted() {
    }

    /**
     * 处理加载到的章节目录数据
     */
    public void handleChapters(List<ChapterInfo> chapterInfos) {
        if (callback != null) {
            callback.onReqChapterListSuccess(chapterInfos);
        }
    }
}
