/*
 * Singleton holding the current book's id and name plus loading and night-mode flags;
 * ReaderPresenter.loadChapterList sets the book, and jumpToChapter reads the id to find saved
 * progress.
 */
package com.solvefen.reader.ReadTools;

/**
 * 阅读器全局会话（单例）
 *
 * 管理阅读状态、书籍信息等全局数据
 */
public class ReaderSession {

    private String bookId;
    private String bookName;
    public boolean isLoading = false;
    public boolean isNightMode = false;

    private static ReaderSession instance;

    private ReaderSession() {

    }

    public static synchronized ReaderSession getInstance() {
        if (instance == null) {
            instance = new ReaderSession();
        }
        return instance;
    }

    public void setBook(String bookId, String name) {
        this.bookId = bookId;
        this.bookName = name;
    }

    public String getBookId() {
        return bookId;
    }

}
