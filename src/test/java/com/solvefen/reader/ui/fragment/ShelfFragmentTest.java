/*
 * Tests the shelf tab of the home screen. A pull to refresh reloads the shelf and marks the books
 * that have new chapters. A cover opens the reader, a long press opens the editor or switches to
 * the store tab, and an adapter with no list still draws the add slot. Three books share a row, so
 * row r holds shelfBooks 3r, 3r+1 and 3r+2. For example, row 1's first cover is index 3 and its
 * second cover is index 4.
 */
package com.solvefen.reader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.solvefen.reader.R;
import com.solvefen.reader.TestServer;
import com.solvefen.reader.UiWait;
import com.solvefen.reader.db.BookDao;
import com.solvefen.reader.db.BookShelfManager;
import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.shelf.ShelfAdapter;
import com.solvefen.reader.ui.HomeTest;
import com.solvefen.reader.ui.MainActivity2;
import com.solvefen.reader.ui.ReaderActivity;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShelfFragmentTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    private static ShelfFragment shelf(MainActivity2 home) {
        return (ShelfFragment) HomeTest.tabs(home).getFragment(0);
    }

    @Test
    public void pullToRefreshReloadsTheShelfAndBadgesTheBooksWithNewChapters() throws Exception {
        MainActivity2 home = HomeTest.startApp();
        final ShelfFragment shelf = shelf(home);
        ShelfBook first = shelf.shelfBooks.get(0);
        // Lowering the first book's saved last index makes the refresh find new chapters for it;
        // the test expects a count of 2.
        BookShelfManager.getInstance(home).saveLocalLastIndex(first.getBookId(), first.getLocalLastIndex() - 2000);
        // The spinner is turned on by hand, as a pull would do, so the test can see onRefresh turn
        // it off.
        shelf.refreshLayout.setRefreshing(true);
        shelf.onRefresh();
        // The wait needs both the new count and the stopped spinner. It gives up after about five
        // seconds and leaves the verdict to the asserts below.
        UiWait.until(() -> shelf.shelfBooks.get(0).getUpdateCount() == 2 && !shelf.refreshLayout.isRefreshing());

        assertEquals(2, shelf.shelfBooks.get(0).getUpdateCount());
        View row = shelf.adapter.getView(0, null, shelf.listView);
        // A book with updates shows new_tag1 on its row and keeps new_tag2 hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.new_tag1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.new_tag2).getVisibility());

        // An empty shelf sends no request, and its spinner stops all the same.
        BookDao.getInstance(home).deleteBooks(new ArrayList<>(shelf.shelfBooks));
        shelf.refreshLayout.setRefreshing(true);
        shelf.onRefresh();
        UiWait.until(() -> !shelf.refreshLayout.isRefreshing());
        // The reload leaves shelfBooks empty.
        assertTrue(shelf.shelfBooks.isEmpty());
        assertFalse(shelf.refreshLayout.isRefreshing());
    }

    @Test
    public void aCoverOpensTheReader() throws Exception {
        MainActivity2 home = HomeTest.startApp();
        ShelfFragment shelf = shelf(home);
        // Row 1's second cover is shelfBooks index 4, and that exact book is passed to the reader.
        shelf.adapter.getView(1, null, shelf.listView).findViewById(R.id.book_cover2).performClick();

        Intent reader = HomeTest.nextStarted(home);
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(shelf.shelfBooks.get(4), reader.getSerializableExtra("shelfBook"));
    }

    @Test
    public void aLongPressOnARowEditsThatRowsFirstBookAndPastTheBooksOpensTheStore() throws Exception {
        MainActivity2 home = HomeTest.startApp();
        ShelfFragment shelf = shelf(home);
        // Position 1 is the second row, whose first book is shelfBooks index 3, so the editor
        // opens for that book.
        shelf.listView.getOnItemLongClickListener().onItemLongClick(shelf.listView, null, 1, 1);
        assertEquals(shelf.shelfBooks.get(3).getBookId(), HomeTest.nextStarted(home).getStringExtra("bookId"));

        // Position 2 lies past the rows with books, so the long press switches the pager to the
        // store at index 1 and unselects the shelf tab.
        shelf.listView.getOnItemLongClickListener().onItemLongClick(shelf.listView, null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.findViewById(R.id.tab_shelf).isSelected());
        assertEquals(1, ((android.support.v4.view.ViewPager) HomeTest.tabs(home).getView()).getCurrentItem());
    }

    @Test
    public void anAdapterWithoutABookListShowsOnlyTheAddSlot() {
        // With a null book list, position 0 shows the add slot and hides the second cover.
        View row = new ShelfAdapter(RuntimeEnvironment.getApplication(), null, null, null).getView(0, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.add_layout_1).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.rl_book_cover2).getVisibility());
    }
}
