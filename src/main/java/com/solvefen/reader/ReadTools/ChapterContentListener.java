package com.solvefen.reader.ReadTools;

import com.solvefen.reader.model.ChapterContentResult;

/**
 * onChapterContentWithFlag also reports whether the result came from the cache.
 */
interface ChapterContentListener {
    void onChapterContent(int requestId, String bookId, String title, int status, ChapterContentResult result);

    void onChapterContentWithFlag(int requestId, String bookId, String title, int status, ChapterContentResult result, boolean fromCache);
}
