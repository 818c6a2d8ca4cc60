/*
 * Lazily created, process-wide holder for the reader widget, page loader, pager adapter and
 * chapter loader. It also holds an in-memory night-mode flag and a WeakHandler bound to this
 * instance.
 */
package com.solvefen.reader.core;

import android.os.Message;

import com.solvefen.reader.base.MessageListener;
import com.solvefen.reader.base.WeakHandler;

/**
 * 单例，集中持有 ChapterContentLoader、PageLoader 等阅读器组件
 */
public class ReaderManager implements MessageListener {

    private ReaderWidget readerWidget;

    private PageLoader chapterManager;

    private ReaderAdapter readerAdapter;

    private ChapterContentLoader chapterLoader;

    private static ReaderManager instance;

    public ReaderWidget getReaderWidget() {
        return readerWidget;
    }

    public PageLoader getChapterManager() {
        return chapterManager;
    }

    public ChapterContentLoader getChapterLoader() {
        return chapterLoader;
    }

    public ReaderAdapter getReaderAdapter() {
        return readerAdapter;
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized ReaderManager getInstance() {
        if (instance == null) {
            instance = new ReaderManager();
        }
        return instance;
    }

    private ReaderManager() {

    }

    @Override
    public void onMessage(Message msg) {
    }

    /**
     * Held only in memory and separate from the night flag that ReaderSettings persists; it starts
     * as false in every new process.
     */
    private boolean nightMode = false;

    /**
     * The handler is built with this instance as its listener, and onMessage here ignores every
     * message.
     */
    private WeakHandler handler = new WeakHandler(this);

    public WeakHandler getHandler() {
        return handler;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }
}
