/*
 * Receives the outcome of one chapter load: a status code, the book and chapter ids, and the
 * server result when one is passed.
 */
package com.solvefen.reader.core;

import com.solvefen.reader.model.ChapterContentResult;

public interface ContentCallback {
    void onContentLoaded(int status, String bookId, String chapterId, ChapterContentResult result);
}
