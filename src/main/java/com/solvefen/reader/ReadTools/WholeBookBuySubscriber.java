/*
 * Handles the server reply to a whole-book purchase. On code 0 it unlocks every chapter in the
 * reader view's list, reopens the chapter at chapterIndex, reloads the chapter list and adds the
 * book to the shelf if it is absent. Any other code toasts the server message, and opens recharge
 * when that message is the balance text. Network errors only produce a toast.
 */
package com.solvefen.reader.ReadTools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.compress.IntentNavigator;
import com.solvefen.reader.compress.ToastUtils;
import com.solvefen.reader.db.BookShelfManager;
import com.solvefen.reader.model.ChapterInfo;
import com.solvefen.reader.network.HttpClientFactory;
import com.solvefen.reader.network.RequestResult;

import java.util.List;

import rx.Subscriber;

/**
 * 全本购买订阅者
 * 处理全本购买请求结果
 */
class WholeBookBuySubscriber extends Subscriber<RequestResult> {

    final ReaderPresenter reader;
    final int chapterIndex;
    final String chapterId;

    WholeBookBuySubscriber(ReaderPresenter reader, int chapterIndex, String chapterId) {
        this.reader = reader;
        this.chapterIndex = chapterIndex;
        this.chapterId = chapterId;
    }

    @Override
    public void onCompleted() {
        // Do nothing
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.showShort(HttpClientFactory.getErrorMessage(e));
    }

    @Override
    public void onNext(RequestResult requestResult) {
        handleWholeBookBuy(requestResult);
    }

    public void handleWholeBookBuy(RequestResult requestResult) {
        final BaseActivity activity = reader.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The payload is turned into JSON text with toString and parsed; only its code and message
        // fields are read.
        final JSONObject jsonObject = JSON.parseObject(requestResult.data.toString());
        if (jsonObject.getIntValue("code") == 0) {
            // 全本购买成功，所有章节已解锁
            final List<ChapterInfo> dataList = reader.readerView.getChapterList();
            // Clears the lock flag on the shared chapter list before openChapter runs, so the
            // reopened chapter already reads as unlocked there.
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).setLock(false);
            }

            // 显示成功提示
            ToastUtils.showShort("全本购买成功，请继续畅读");

            reader.openChapter(chapterIndex);

            ChapterLoader.getInstance().loadChapterList(chapterId, null);

            // 不在书架上时添加到书架
            final BookShelfManager bookShelfManager = BookShelfManager.getInstance(activity.getApplicationContext());
            // The shelf entry is created with the book's current last index and read progress, so
            // the reading position carries over.
            if (!bookShelfManager.isOnShelf(reader.shelfBook.getBookId())) {
                bookShelfManager.addBook(reader.shelfBook.getBookId(),
                        reader.shelfBook.getBookName(),
                        reader.shelfBook.getBookCover(),
                        reader.shelfBook.getLocalLastIndex(),
                        reader.shelfBook.getReadProgress());
            }
        } else {
            ToastUtils.showShort(jsonObject.getString("message"));

            final String messageTip = jsonObject.getString("message");
            // The message is compared by exact text; any other failure is only toasted. Recharge
            // is opened with type 2 here, while the content-load path uses 0.
            if ("余额不足".equals(messageTip)) {
                // 余额不足需要充值
                IntentNavigator.openRechargeOfType(activity.getApplicationContext(), true, 2);
            }
        }
    }
}
