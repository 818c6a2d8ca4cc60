package com.solvefen.reader.ReadTools;

import com.solvefen.reader.model.ChapterContentResult;

/**
 * onChapterContentWithFlag also reports whether the chapter was requested as an auto download.
 */
interface ChapterContentListener {
    void onChapterContent(int status, String bookId, String chapterId, int chapterIndex, ChapterContentResult result);

    void onChapterContentWithFlag(int status, String bookId, String chapterId, int chapterIndex, ChapterContentResult result, boolean isAutoDownload);
}
