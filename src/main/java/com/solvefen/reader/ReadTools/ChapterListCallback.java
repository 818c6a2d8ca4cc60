/*
 * Receives the outcome of loading a book's chapter list: the list on success, or an error code and
 * message on failure.
 */
package com.solvefen.reader.ReadTools;

import com.solvefen.reader.model.ChapterInfo;

import java.util.List;

/**
 * 章节目录加载结果回调
 */
public interface ChapterListCallback {

    void onReqChapterListSuccess(List<ChapterInfo> chapterInfos);

    void onFailed(int code, String msg);
}
