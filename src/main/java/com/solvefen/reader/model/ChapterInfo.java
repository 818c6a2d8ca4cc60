/*
 * Holds one chapter's id, title, owning book, position and two access flags. It is Serializable,
 * so a whole list of these can be written out and read back.
 */
package com.solvefen.reader.model;

import java.io.Serializable;

/**
 * One entry of a book's chapter list. The list is stored as an ArrayList in chapters.obj, so the
 * serialVersionUID stays fixed.
 */
public class ChapterInfo implements Serializable {
    /**
     * Changing this value makes lists written before the change fail to read with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String chapterId;

    private String title;

    private String bookId;

    /**
     * The position as delivered; no range is enforced.
     */
    private int idx;

    private boolean lock;

    private boolean free;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }
}
