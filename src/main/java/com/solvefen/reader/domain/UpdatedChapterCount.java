package com.solvefen.reader.domain;

import java.io.Serializable;

/**
 * New chapters of one shelf book since its last read chapter.
 */
public class UpdatedChapterCount implements Serializable {
    private String bookId;

    private int count;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
