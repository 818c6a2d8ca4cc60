/*
 * Writes downloaded chapter text to ChapterCache in the background through BaseTask.
 * doInBackground returns the save outcome, and onPostExecute passes it to a SaveResultRunnable
 * posted on the reader's handler. That runnable then reports to the pending callback.
 */
package com.solvefen.reader.core;

import com.solvefen.reader.base.BaseTask;
import com.solvefen.reader.compress.ChapterCache;

/**
 * 章节保存后台任务
 */
class ChapterSaveTask extends  BaseTask {
    final ChapterContentLoader manager;
    String bookId;
    String chapterId;
    private String content;

    public ChapterSaveTask(ChapterContentLoader manager, String bookId, String chapterId, String content) {
        this.manager = manager;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.content = content;
    }

    @Override
    public Object doInBackground() {
        return saveChapter();
    }

    public Boolean saveChapter() {
        try {
            // Any exception from the cache write is printed and turned into false, so the callback
            // still receives status 0 rather than nothing.
            ChapterCache.saveText(bookId, chapterId, content);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onPostExecute(Object saved) {
        onSaveResult((Boolean) saved);
    }

    public void onSaveResult(Boolean success) {
        ReaderManager.getInstance().getHandler().postSafely(new SaveResultRunnable(this, success));
    }
}
