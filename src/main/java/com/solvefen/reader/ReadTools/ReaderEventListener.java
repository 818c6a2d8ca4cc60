package com.solvefen.reader.ReadTools;

import com.solvefen.reader.model.ChapterContentResult;
import com.solvefen.reader.model.ChapterInfo;

/**
 * 阅读器事件监听接口
 */
public interface ReaderEventListener {

    /**
     * 点击页面中间区域
     */
    void onCenterClick();

    /**
     * 点击购买页的批量购买行
     *
     * @param chapterInfo 当前章节信息
     */
    void onBuyMoreClick(ChapterInfo chapterInfo);

    /**
     * 内容加载
     *
     * @param result        内容结果
     * @param chapterIndex  章节索引
     */
    void onContentLoaded(ChapterContentResult result, int chapterIndex);

    /**
     * 章节已打开
     *
     * @param chapterIndex  章节索引
     */
    void onPageLoaded(int chapterIndex);

    /**
     * 章节内翻页
     *
     * @param chapterIndex  章节索引
     * @param pageIndex     章节内页码
     */
    void onPageChanged(int chapterIndex, int pageIndex);

    /**
     * 触摸页面两侧
     */
    void onPageTouch();

    /**
     * 章节打开失败
     *
     * @param chapterIndex  章节索引
     */
    void onLoadFailed(int chapterIndex);

    /**
     * 没有下一页（全书已读完）
     */
    void onNoNextPage();

    /**
     * 没有上一页（第一章第一页）
     */
    void onNoPrevPage();

    /**
     * 点击购买页的全本购买按钮
     *
     * @param chapterIndex 章节索引
     */
    void onBuyBookClick(String bookId, String chapterId, int chapterIndex);
}
