/*
 * Reports a finished cache save to the pending callback for the task's chapter, then removes that
 * callback.
 */
package com.solvefen.reader.core;

class SaveResultRunnable implements Runnable {
    final ChapterSaveTask task;
    final Boolean success;

    SaveResultRunnable(ChapterSaveTask task, Boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        ContentCallback callback = task.manager.pendingCallbacks.get(task.chapterId);
        if (callback != null) {
            // A saved chapter maps to status 1 and a failed one to 0, and no result object is
            // passed on either path.
            int status = success ? 1 : 0;
            callback.onContentLoaded(status, task.bookId, task.chapterId, null);
            task.manager.pendingCallbacks.remove(task.chapterId);
        }
    }
}
