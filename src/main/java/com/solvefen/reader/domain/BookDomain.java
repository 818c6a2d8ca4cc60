/*
 * Holds one book's detail together with the author's other books, related books, tags, dates,
 * chapter and word counts and a readBtn value. Every field is private and exposed through a plain
 * getter and setter. Object fields stay null and int fields stay 0 until a setter is called.
 */
package com.solvefen.reader.domain;

import java.util.List;

public class BookDomain {

    private BookDetailInfo book;

    /**
     * Getters return the stored list itself, not a copy, so a caller that changes the list changes
     * this object.
     */
    private List<BookInfo> authorBooks;

    private List<BookInfo> relatedBooks;

    private List<String> tags;

    private String currentDate;

    private String systemDate;

    /**
     * An int, while updateDay and wordCount below are held as strings.
     */
    private int maxChapterIndex;
    private String updateDay;
    private String wordCount;

    private int readBtn;

    public BookDetailInfo getBook() {
        return book;
    }

    public void setBook(BookDetailInfo book) {
        this.book = book;
    }

    public List<BookInfo> getAuthorBooks() {
        return authorBooks;
    }

    public void setAuthorBooks(List<BookInfo> authorBooks) {
        this.authorBooks = authorBooks;
    }

    public List<BookInfo> getRelatedBooks() {
        return relatedBooks;
    }

    public void setRelatedBooks(List<BookInfo> relatedBooks) {
        this.relatedBooks = relatedBooks;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getSystemDate() {
        return systemDate;
    }

    public void setSystemDate(String systemDate) {
        this.systemDate = systemDate;
    }

    public int getMaxChapterIndex() {
        return maxChapterIndex;
    }

    public void setMaxChapterIndex(int maxChapterIndex) {
        this.maxChapterIndex = maxChapterIndex;
    }

    public String getUpdateDay() {
        return updateDay;
    }

    public void setUpdateDay(String updateDay) {
        this.updateDay = updateDay;
    }

    public String getWordCount() {
        return wordCount;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    public int getReadBtn() {
        return readBtn;
    }

    public void setReadBtn(int readBtn) {
        this.readBtn = readBtn;
    }
}
