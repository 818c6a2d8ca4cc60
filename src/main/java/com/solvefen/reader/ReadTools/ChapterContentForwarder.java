package com.solvefen.reader.ReadTools;

import com.solvefen.reader.model.ChapterContentResult;
import com.solvefen.reader.model.ChapterInfo;

/**
 * Stores each chapter result in the reader's contentCache, then passes it to the reader's
 * content listener if one is set.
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
    public void onContentResult(int status, String bookId, String chapterId, int chapterIndex, ChapterContentResult result) {
        // The result is cached under chapterId before the listener runs, even when no listener is
        // registered.
        reader.contentCache.put(chapterId, result);
        if (reader.contentListener != null) {
            reader.contentListener.onChapterContent(status, bookId, chapterId, chapterIndex, result);
        }
    }

    @Override
    public void onContentResultWithFlag(int status, String bookId, String chapterId, int chapterIndex,
                                        ChapterContentResult result, boolean isAutoDownload) {
        // Same order as onContentResult, with the auto-download flag passed on as well.
        reader.contentCache.put(chapterId, result);
        if (reader.contentListener != null) {
            reader.contentListener.onChapterContentWithFlag(status, bookId, chapterId, chapterIndex, result, isAutoDownload);
        }
    }

    final PageLoader reader;
}
