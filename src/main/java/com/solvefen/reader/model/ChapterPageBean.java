package com.solvefen.reader.model;

import java.util.List;

/**
 * One chapter as the paged reader (core/) shows it: its lines once paginated, and the reply that
 * locked it.
 */
public class ChapterPageBean {
    private String chapterId;

    private String title;

    private int pageCount;

    private List<String> contentLines;

    private ChapterContentResult result;

    private boolean lock;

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

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<String> getContentLines() {
        return contentLines;
    }

    public void setContentLines(List<String> contentLines) {
        this.contentLines = contentLines;
    }

    public ChapterContentResult getResult() {
        return result;
    }

    public void setResult(ChapterContentResult result) {
        this.result = result;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    /**
     * Drops the pagination so that it is worked out again.
     */
    public void reset() {
        pageCount = 0;
        contentLines = null;
    }
}
