package com.solvefen.reader.ReadTools;

import com.alibaba.fastjson.JSONObject;

public class ChapterProgress {
    String chapterId;
    int progress;
    int pageIndex;

    public ChapterProgress() {
    }

    public ChapterProgress(String chapterId, int progress, int pageIndex) {
        this.chapterId = chapterId;
        this.progress = progress;
        this.pageIndex = pageIndex;
    }

    /**
     * Only chapterId and progress are written; pageIndex is not part of the JSON.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("chapterId", chapterId);
        jsonObject.put("progress", progress);
        return jsonObject.toString();
    }
}
