/*
 * Drives the book introduction screen for book 43257. The screen shows the book's detail, adds the
 * book to the shelf, and starts the reader at the book's place or at a chapter chosen in the
 * directory. It also turns a tag into a search and folds and expands a long intro. Each test logs
 * in as a tourist first. open returns only after chapterList has been set, which happens after
 * setup, and the checks that follow rely on it.
 */
package com.solvefen.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solvefen.reader.R;
import com.solvefen.reader.AppSteps;
import com.solvefen.reader.TestServer;
import com.solvefen.reader.UiWait;
import com.solvefen.reader.db.BookShelfManager;
import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.domain.BookDetailInfo;
import com.solvefen.reader.domain.BookDomain;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void logIn() {
        AppSteps.logInAsTourist();
    }

    /**
     * UiWait.until gives up quietly after about five seconds. A slow or missing reply therefore
     * shows up as a failed assertion in the test, not here.
     */
    private IntroductionActivity open(String bookId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroductionActivity.class).putExtra("bookId", bookId);
        final IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, intent).setup().get();
        UiWait.until(() -> intro.chapterList != null);
        return intro;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheDetailAndAddsTheBookToTheShelf() throws Exception {
        IntroductionActivity intro = open("43257");
        assertEquals("雾港灯塔", intro.bookTitle.getText().toString());
        assertEquals("林听潮", intro.bookAuthor.getText().toString());
        assertTrue(intro.bookType.getText().toString().startsWith("悬疑 "));
        assertEquals(1, intro.authorBookContent.getChildCount());

        intro.findViewById(R.id.rl_add_shelf).performClick();

        // No idle comes between the click and the check, so the click handler writes the book to
        // the shelf directly.
        assertTrue(BookShelfManager.getInstance(intro).isOnShelf("43257"));
    }

    @Test
    public void startReadingOpensTheReaderAtTheBooksPlace() throws Exception {
        IntroductionActivity intro = open("43257");
        intro.findViewById(R.id.tv_open_reader).performClick();

        Intent reader = nextStarted();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        ShelfBook book = (ShelfBook) reader.getSerializableExtra("shelfBook");
        assertEquals("43257", book.getBookId());
        // Starting from the introduction chooses no chapter, so the reader gets a null target and
        // opens where the book was left.
        assertNull(book.getTargetChapterId());
    }

    @Test
    public void startReadingDoesNothingWithoutTheDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroductionActivity.class).putExtra("bookId", "99999");
        // This test does not wait for the network after setup, so the detail has not arrived when
        // the button is clicked, and the click must start nothing.
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, intent).setup().get();
        intro.findViewById(R.id.tv_open_reader).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void theDirectoryStartsReadingAtTheChosenChapter() throws Exception {
        IntroductionActivity intro = open("43257");
        intro.findViewById(R.id.ll_book_dir).performClick();
        // The directory opens as a dialog, and its list follows chapterList, so item 2 must map to
        // chapterList.get(2).
        ListView chapters = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        shadowOf(chapters).performItemClick(2);

        ShelfBook book = (ShelfBook) nextStarted().getSerializableExtra("shelfBook");
        assertEquals(intro.chapterList.get(2).getChapterId(), book.getTargetChapterId());
    }

    @Test
    public void aTagRunsASearch() throws Exception {
        IntroductionActivity intro = open("43257");
        // The first tag's own text, here 海港, becomes the search keyword.
        intro.bookTagsLayout.getChildAt(0).performClick();

        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("海港", search.getStringExtra("searchKeyWord"));
    }

    @Test
    public void aLongIntroExpandsOnTapAndTheTitleFadesInOnScroll() throws Exception {
        IntroductionActivity intro = open("43257");
        StringBuilder text = new StringBuilder();
        // Each round adds five characters, so the loop stops after 60 rounds at exactly 300
        // characters. That is well past the 200 characters the folded form keeps.
        while (text.length() < 300) {
            text.append("雾港的灯塔");
        }
        BookDomain domain = new BookDomain();
        domain.setBook(new BookDetailInfo());
        domain.getBook().setIntro(text.toString());
        // A hand-made domain that holds only an intro replaces what the network reply showed, so
        // only the fold behaviour is measured.
        intro.showDomain(domain);
        // The folded text is the first 200 characters, then three dots and four spaces.
        assertEquals(text.substring(0, 200) + "...    ", intro.bookDesc.getText().toString());

        intro.descExpandIcon.performClick();
        assertEquals(text.toString(), intro.bookDesc.getText().toString());
        assertEquals(View.GONE, intro.descExpandIcon.getVisibility());

        // The title starts fully transparent and becomes fully opaque once the scroll reaches
        // bottomOffset.
        assertEquals(0f, intro.commonTitle.getAlpha(), 0);
        intro.contentScrollView.scrollTo(0, intro.bottomOffset);
        assertEquals(1f, intro.commonTitle.getAlpha(), 0);
    }
}
