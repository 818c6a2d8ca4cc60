/*
 * Holds a book's summary data: author pen name, id, two category names, cover URL, intro and
 * title. Each field is private and has a plain getter and setter, and each stays null until set.
 */
package com.solvefen.reader.domain;

public class BookInfo {
    private String authorPenname;

    /**
     * A String id, the same type that BookShelfManager takes for its bookId parameters.
     */
    private String bookId;

    private String categorySecName;

    private String categoryThrName;

    private String coverUrl;

    private String intro;

    private String title;

    /**
     * Setters store the given reference as is, with no null or format check.
     */
    public void setAuthorPenname(String authorPenname){
        this.authorPenname = authorPenname;
    }
    public String getAuthorPenname(){
        return this.authorPenname;
    }
    public void setBookId(String bookId){
        this.bookId = bookId;
    }
    public String getBookId(){
        return this.bookId;
    }
    public void setCategorySecName(String categorySecName){
        this.categorySecName = categorySecName;
    }
    public String getCategorySecName(){
        return this.categorySecName;
    }
    public void setCategoryThrName(String categoryThrName){
        this.categoryThrName = categoryThrName;
    }
    public String getCategoryThrName(){
        return this.categoryThrName;
    }
    public void setCoverUrl(String coverUrl){
        this.coverUrl = coverUrl;
    }
    public String getCoverUrl(){
        return this.coverUrl;
    }
    public void setIntro(String intro){
        this.intro = intro;
    }
    public String getIntro(){
        return this.intro;
    }
    public void setTitle(String title){
        this.title = title;
    }
    public String getTitle(){
        return this.title;
    }


}
