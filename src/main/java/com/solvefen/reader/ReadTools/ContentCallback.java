/*
 * Receives chapter text outcomes: status 0 for cached or newly saved text, -3 for no network or
 * request error.
 */
package com.solvefen.reader.ReadTools;

import com.solvefen.reader.model.ChapterContentResult;

/**
 * 加载结果回调
 */
public interface ContentCallback {
    void onContentResult(int status, String bookId, String chapterId, int chapterIndex, ChapterContentResult chapterResult);

    /**
     * Used for replies with a negative code or empty text, passing whether the load was an auto
     * download.
     */
    void onContentResultWithFlag(int status, String bookId, String chapterId, int chapterIndex, ChapterContentResult chapterResult,boolean isAutoDownload);

}
