/*
 * Opens the chapter list of book "50002" through IntentNavigator from a plain activity and waits
 * for its three chapters to load. It then taps the second row and checks the reader intent. That
 * intent must carry a ShelfBook for the same book, with the tapped chapter as its target and the
 * 3000 passed in as its local last index.
 */
package com.solvefen.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.solvefen.reader.AppSteps;
import com.solvefen.reader.R;
import com.solvefen.reader.TestServer;
import com.solvefen.reader.UiWait;
import com.solvefen.reader.compress.IntentNavigator;
import com.solvefen.reader.core.ReaderSettings;
import com.solvefen.reader.db.ShelfBook;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailDirectoryActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void aChapterOfTheListOpensTheReaderThere() throws Exception {
        AppSteps.logInAsTourist();
        // The main screen, under the web store that opens this list, does this at its start.
        ReaderSettings.getInstance().init(RuntimeEnvironment.getApplication());
        // A bare Activity is the starting context. The intent is taken from its shadow and built
        // by hand rather than started for real.
        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.openDetailDirectory(store, "50002", "北境邮差", "", 3000);
        Intent intent = shadowOf(store).getNextStartedActivity();
        final DetailDirectoryActivity directory = Robolectric.buildActivity(DetailDirectoryActivity.class, intent).setup().get();
        // Chapters come from the server, so the test waits until all three have arrived before
        // checking the adapter.
        UiWait.until(() -> directory.chapters.size() == 3);
        ListView list = (ListView) directory.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());

        // Row 1 is the second chapter, matching chapters.get(1) in the check below.
        shadowOf(list).performItemClick(1);
        ShelfBook book = (ShelfBook) shadowOf(directory).getNextStartedActivity().getSerializableExtra("shelfBook");
        assertEquals("50002", book.getBookId());
        assertEquals(directory.chapters.get(1).getChapterId(), book.getTargetChapterId());
        assertEquals(3000, book.getLocalLastIndex());
    }
}
