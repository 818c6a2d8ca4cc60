package com.solvefen.reader.ReadTools;

import com.solvefen.reader.model.ChapterContentResult;
import com.solvefen.reader.model.ChapterInfo;

/**
 * 阅读器事件监听接口
 */
public interface ReaderEventListener {

    /**
     * 加载完成
     */
    void onFinishLoading();

    /**
     * 章节切换
     *
     * @param chapterInfo 新章节信息
     */
    void onChapterChanged(ChapterInfo chapterInfo);

    /**
     * 内容加载
     *
     * @param result        内容结果
     * @param chapterIndex  章节索引
     */
    void onContentLoaded(ChapterContentResult result, int chapterIndex);

    /**
     * 页面选中
     *
     * @param position  页码位置
     */
    void onPageSelected(int position);

    /**
     * 页面范围改变
     *
     * @param startPosition     起始页
     * @param endPosition       结束页
     */
    void onPageRangeChanged(int startPosition, int endPosition);

    /**
     * 加载中
     */
    void onLoadingStart();

    /**
     * 加载进度改变
     *
     * @param progress  进度
     */
    void onProgressChanged(int progress);

    /**
     * 退出
     */
    void onExit();

    /**
     * 第一章
     */
    void onFirstChapter();

    /**
     * 消息回调
     *
     * @param chapterIndex 章节索引
     */
    void onMessage(String bookId, String chapterId, int chapterIndex);
}
