/*
 * Holds a chapter id, a progress number and a content length, and toJson turns the first two into
 * a fastjson object string.
 */
package com.solvefen.reader.ReadTools;

import com.alibaba.fastjson.JSONObject;

public class ChapterProgress {
    String chapterId;
    int progress;
    int contentLength;

    /**
     * Leaves chapterId null and both ints 0 until the package-private fields are set directly.
     */
    public ChapterProgress() {
    }

    public ChapterProgress(String chapterId, int progress, int contentLength) {
        this.chapterId = chapterId;
        this.progress = progress;
        this.contentLength = contentLength;
    }

    /**
     * Only chapterId and progress are written; contentLength is not part of the JSON.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("chapterId", chapterId);
        jsonObject.put("progress", progress);
        return jsonObject.toString();
    }
}
