/*
 * Mutable holder of a reading position: chapter index and info, content length, page start and
 * page offsets.
 */
package com.solvefen.reader.ReadTools;

import com.solvefen.reader.model.ChapterInfo;

import java.util.ArrayList;

public class ReadPosition {

    public int chapterIndex;
    public ChapterInfo chapter;
    public int contentLength;
    public int pageStart;

    public ArrayList<Integer> pageOffsets = new ArrayList<>();
}
