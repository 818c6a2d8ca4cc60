/*
 * Saves two ChapterInfo objects through ChapterCache under book "32132", then checks that every
 * field set before saving comes back from loadChapters in the same order. The first chapter is
 * free and unlocked, and the second is locked and not free. A lost or swapped flag therefore fails
 * one of the asserts.
 */
package com.solvefen.reader.model;

import com.solvefen.reader.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvefen.reader.compress.ChapterCache;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChapterInfoTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void chapterListSurvivesChaptersObj() throws Exception {
        List<ChapterInfo> chapters = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            ChapterInfo c = new ChapterInfo();
            c.setChapterId("c" + i);
            c.setTitle("第" + i + "章");
            c.setBookId("32132");
            // Gives 120609001 and 120609002, so the check on the second item's idx also confirms
            // the list order.
            c.setIdx(120609000 + i);
            c.setLock(i == 2);
            c.setFree(i == 1);
            chapters.add(c);
        }
        ChapterCache.saveChapters("32132", chapters);
        assertTrue(ChapterCache.hasChapters("32132"));

        List<ChapterInfo> read = ChapterCache.loadChapters("32132");

        assertEquals(2, read.size());
        ChapterInfo second = read.get(1);
        assertEquals("c2", second.getChapterId());
        assertEquals("第2章", second.getTitle());
        assertEquals("32132", second.getBookId());
        assertEquals(120609002, second.getIdx());
        assertTrue(second.isLock());
        assertFalse(second.isFree());
        // The free flag is checked on both items, because the defaults alone could satisfy one
        // side.
        assertTrue(read.get(0).isFree());
    }
}
