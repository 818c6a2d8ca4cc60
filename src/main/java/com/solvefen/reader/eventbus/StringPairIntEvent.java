/*
 * Holds a book id, a chapter id and an int chapter index as public fields, stored unchanged; it
 * does not implement Serializable.
 */
package com.solvefen.reader.eventbus;

public class StringPairIntEvent {

    public String bookId;
    public String chapterId;
    public int chapterIndex;

    public StringPairIntEvent(String bookId, String chapterId, int chapterIndex) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterIndex = chapterIndex;
    }

}
