/*
 * Holds one bookshelf entry in memory as a Serializable bean that BookDao fills from and writes to
 * the book table. Identity rests on bookId alone, since equals and hashCode look at no other
 * field. Most fields map to columns of BookSchema, while targetChapterId and updateCount exist
 * only on the object.
 */
package com.solvefen.reader.db;

import android.util.Log;

import java.io.Serializable;

public class ShelfBook implements Serializable {

    // 自增的id
    private long mId;

    /**
     * Key that BookDao uses for every lookup, update and delete, and the only field that equals
     * and hashCode compare.
     */
    private String bookId;

    // name
    private String bookName;

    // 作者
    private String bookAuthor;

    // 封面
    private String bookCover;

    // 书籍目录
    private String bookDir;

    // 最近阅读时间
    private long lastTime;

    // 阅读进度
    private String readProgress;

    /**
     * targetChapterId and updateCount have no column in BookSchema, so BookDao never stores or
     * restores them.
     */
    private String targetChapterId;

    private int updateCount;

    /**
     * Stored in local_last_index, which defaults to 0; BookDao.updateLocalLastIndex changes it
     * without touching other columns.
     */
    private int localLastIndex;

    // 用于扩展几个字段
    private String expColumn1;

    /**
     * The extension fields, expColumn1 included, are read back by cursorToBook but never written
     * by insertBook, so a newly inserted row has them null.
     */
    private String expColumn2;

    private String expColumn3;

    private String expColumn4;

    private String expColumn5;

    public ShelfBook() {
        super();
    }

    /**
     * Holds the row's _id once insertBook succeeds or a row is read; 0 before that.
     */
    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getBookCover() {
        return bookCover;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public String getBookDir() {
        return bookDir;
    }

    public void setBookDir(String bookDir) {
        this.bookDir = bookDir;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getReadProgress() {
        return readProgress;
    }

    public void setReadProgress(String readProgress) {
        // Each call logs the value at error level before storing it, including once for every row
        // cursorToBook maps.
        Log.e("setReadProgress", "readProgress:" + readProgress);
        this.readProgress = readProgress;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    public int getLocalLastIndex() {
        return localLastIndex;
    }

    public void setLocalLastIndex(int localLastIndex) {
        this.localLastIndex = localLastIndex;
    }

    public String getExpColumn1() {
        return expColumn1;
    }

    public void setExpColumn1(String expColumn1) {
        this.expColumn1 = expColumn1;
    }

    public String getExpColumn2() {
        return expColumn2;
    }

    public void setExpColumn2(String expColumn2) {
        this.expColumn2 = expColumn2;
    }

    public String getExpColumn3() {
        return expColumn3;
    }

    public void setExpColumn3(String expColumn3) {
        this.expColumn3 = expColumn3;
    }

    public String getExpColumn4() {
        return expColumn4;
    }

    public void setExpColumn4(String expColumn4) {
        this.expColumn4 = expColumn4;
    }

    public String getExpColumn5() {
        return expColumn5;
    }

    public void setExpColumn5(String expColumn5) {
        this.expColumn5 = expColumn5;
    }

    /**
     * Two books with the same bookId are equal whatever their other fields hold, and two with a
     * null bookId are equal too. Comparing getClass means a subclass never equals a ShelfBook.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ShelfBook shelfBook = (ShelfBook) o;

        return bookId != null ? bookId.equals(shelfBook.bookId) : shelfBook.bookId == null;
    }

    /**
     * Matches equals by hashing bookId only, giving 0 when it is null.
     */
    @Override
    public int hashCode() {
        return bookId != null ? bookId.hashCode() : 0;
    }

    public String getTargetChapterId() {
        return targetChapterId;
    }

    public void setTargetChapterId(String targetChapterId) {
        this.targetChapterId = targetChapterId;
    }
}
