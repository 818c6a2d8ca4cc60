/*
 * Serializable pair of a book id and an int maximum chapter index, stored by the constructor
 * without range or null checks.
 */
package com.solvefen.reader.eventbus;

import java.io.Serializable;

//更新书籍的最大章节索引
public class OnUpdateMaxChapterIndexEvent implements Serializable {

    public String bookId;
    public int maxChapterIndex;

    public OnUpdateMaxChapterIndexEvent(String bookId, int maxChapterIndex) {
        this.bookId = bookId;
        this.maxChapterIndex = maxChapterIndex;
    }
}
