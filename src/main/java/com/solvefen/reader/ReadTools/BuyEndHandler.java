/*
 * After a batch purchase ends, reopens the bought chapter in the reader view, may switch the book
 * to auto mode, and reloads the book's chapter list from the network.
 */
package com.solvefen.reader.ReadTools;

import android.graphics.RectF;

import com.solvefen.reader.core.ReaderSettings;
import com.solvefen.reader.model.ChapterInfo;
import com.solvefen.reader.widget.dialog.BuyChapterMoreDialog;

import java.util.List;

/**
 * 购买完成事件处理器
 * 处理章节购买完成后的回调
 */
class BuyEndHandler implements BuyChapterMoreDialog.OnBuyEndListener {

    final ReaderPresenter reader;

    BuyEndHandler(ReaderPresenter reader) {
        this.reader = reader;
    }

    @Override
    public void onBuyEnd(ChapterInfo chapter, int totalPrice) {
        final List<ChapterInfo> dataList = reader.readerView.getChapterList();
        // Chapters are matched by chapter id, not by object, and the loop stops at the first hit.
        // If no chapter matches, no region click is sent, but the auto-mode and reload steps still
        // run.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getChapterId().equals(chapter.getChapterId())) {
                // The rect covers the whole content area, from 0,0 to the configured content width
                // and height.
                reader.readerView.handleRegionClick(i,
                        new RectF(0, 0, ReaderSettings.getInstance().getContentWidth(),
                                ReaderSettings.getInstance().getContentHeight()), false);
                break;
            }
        }

        // Auto mode is set for this book only when autoBuyState is 1.
        if (ReaderPageRenderer.getInstance().autoBuyState == 1) {
            ReadConfig.getInstance().setAutoOn(reader.shelfBook.getBookId());
        }

        reader.chapterLoader.loadChapterListFromNetwork(chapter.getBookId(), null);
    }
}
