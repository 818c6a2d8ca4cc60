package com.solvefen.reader.ReadTools;

import com.solvefen.reader.model.ChapterContentResult;
import com.solvefen.reader.model.ChapterInfo;

/**
 * Stores each chapter result in the reader's contentCache, then passes it to the reader's page
 * change listener if one is set.
 */
public class ChapterContentForwarder implements ContentCallback {
    private ChapterInfo chapterInfo;
    private int chapterIndex;

    public ChapterContentForwarder(PageLoader reader, ChapterInfo chapterInfo, int chapterIndex) {
        this.reader = reader;
        this.chapterInfo = chapterInfo;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public void onContentResult(int requestId, String bookId, String bookTitle, int status, ChapterContentResult result) {
        // The result is cached under bookTitle before the listener runs, even when no listener is
        // registered.
        reader.contentCache.put(bookTitle, result);
        if (reader.pageChangeListener != null) {
            reader.pageChangeListener.onChapterContent(requestId, bookId, bookTitle, status, result);
        }
    }

    @Override
    public void onContentResultWithCache(int requestId, String bookId, String bookTitle, int status,
                                         ChapterContentResult result, boolean fromCache) {
        // Same order as onContentResult, with the fromCache flag passed on as well.
        reader.contentCache.put(bookTitle, result);
        if (reader.pageChangeListener != null) {
            reader.pageChangeListener.onChapterContentWithFlag(requestId, bookId, bookTitle, status, result, fromCache);
        }
    }

    final PageLoader reader;
}
