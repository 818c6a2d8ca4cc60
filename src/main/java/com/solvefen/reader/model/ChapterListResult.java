/*
 * Holds the chapter list of one reply; getChapters returns null until it is set.
 */
package com.solvefen.reader.model;

import java.util.List;

/**
 * Reply of getChapterList: {"chapters":[...]}.
 */
public class ChapterListResult {
    private List<ChapterInfo> chapters;

    public List<ChapterInfo> getChapters() {
        return chapters;
    }

    public void setChapters(List<ChapterInfo> chapters) {
        this.chapters = chapters;
    }
}
