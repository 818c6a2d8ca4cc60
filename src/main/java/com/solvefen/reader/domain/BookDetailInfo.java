/*
 * Plain holder of one book's id, title, author, category name, introduction and cover address.
 * Each field has a getter and a setter, none of them checks its value, and every field stays null
 * until it is set.
 */
package com.solvefen.reader.domain;

/**
 * The book part of BookDomain, shown by the introduction screen.
 */
public class BookDetailInfo {
    /**
     * Kept as a string, so ids must be compared with equals.
     */
    private String bookId;

    private String title;

    private String authorName;

    private String categoryThrName;

    private String intro;

    /**
     * The cover address, stored as given with no validation.
     */
    private String coverUrl;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getCategoryThrName() {
        return categoryThrName;
    }

    public void setCategoryThrName(String categoryThrName) {
        this.categoryThrName = categoryThrName;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
