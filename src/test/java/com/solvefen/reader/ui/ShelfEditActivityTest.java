/*
 * Runs the shelf editing flow from the home screen. A long press on a shelf cover opens
 * ShelfEditActivity for that book, and a second book is ticked. After the delete dialog is
 * confirmed, both books are gone from the stored shelf, from the editor's list and from the home
 * shelf list. The shelf list starts with three rows, and the counts are checked against the shelf
 * as it was read before editing.
 */
package com.solvefen.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvefen.reader.R;
import com.solvefen.reader.TestServer;
import com.solvefen.reader.db.BookShelfManager;
import com.solvefen.reader.db.ShelfBook;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShelfEditActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void aLongPressEditsTheShelfAndDeletesTwoBooksAfterConfirming() throws Exception {
        MainActivity2 home = HomeTest.startApp();
        List<ShelfBook> before = BookShelfManager.getInstance(home).getShelfBooks();
        ListView shelfList = (ListView) HomeTest.tabs(home).getFragment(0).getView().findViewById(R.id.lv);
        assertEquals(3, shelfList.getAdapter().getCount());
        // Row 0's second cover holds the second shelf book, so the editor must open with
        // before.get(1).
        shelfList.getAdapter().getView(0, null, shelfList).findViewById(R.id.book_cover2).performLongClick();

        Intent edit = HomeTest.nextStarted(home);
        assertEquals(before.get(1).getBookId(), edit.getStringExtra("bookId"));
        ShelfEditActivity editor = Robolectric.buildActivity(ShelfEditActivity.class, edit).setup().get();
        TextView delete = (TextView) editor.findViewById(R.id.delete);
        // Delete is already enabled when the editor opens, so the long-pressed book counts as
        // chosen.
        assertTrue(delete.isEnabled());
        View row = editor.bookList.getAdapter().getView(0, null, editor.bookList);
        // Ticking the third cover of the editor's first row adds before.get(2), so the delete
        // below removes two books.
        row.findViewById(R.id.book_cover3).performClick();

        delete.performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_ok).performClick();
        // The idle lets posted work from the confirmed deletion run before the shelf, the editor
        // list and the home list are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<ShelfBook> after = BookShelfManager.getInstance(home).getShelfBooks();
        assertEquals(before.size() - 2, after.size());
        assertFalse(after.contains(before.get(1)) || after.contains(before.get(2)));
        assertEquals(after.size(), editor.books.size());
        assertFalse(delete.isEnabled());
        // The home shelf list must refresh as well, going from three rows to two.
        assertEquals(2, shelfList.getAdapter().getCount());
    }
}
