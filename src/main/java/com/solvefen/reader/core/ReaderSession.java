/*
 * Process-wide reading state: the open book id, its ordered chapter list, and loading and locked
 * flags. PageLoader finds previous and next chapters by position in that list.
 */
package com.solvefen.reader.core;

import com.solvefen.reader.model.ChapterInfo;

import java.util.List;

/**
 * 阅读状态管理
 */
public class ReaderSession {
    private static ReaderSession instance;


    public boolean loading = false;
    /**
     * These flags are public, so they can be read and written directly as well as through
     * setLoading.
     */
    public boolean locked = false;

    private String bookId;
    private List<ChapterInfo> chapters;

    private ReaderSession() {

    }

    /**
     * Synchronized, so concurrent first calls create one instance.
     */
    public static synchronized ReaderSession getInstance() {
        if (instance == null) {
            instance = new ReaderSession();

        }
        return instance;
    }

    public List<ChapterInfo> getChapters() {
        // The list itself is returned, so callers index into it and PageLoader's indexOf relies on
        // its order.
        return chapters;
    }

    public String getBookId() {
        return bookId;
    }


    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
