package com.solvefen.reader.model;

public class BookInfo2 {

    public String name;
    public String author;

    public String coverUrl;

    public int wordCount;

}
