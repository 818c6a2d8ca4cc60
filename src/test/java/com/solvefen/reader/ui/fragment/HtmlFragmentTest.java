/*
 * Calls each method of the JavaScript bridge of the page in the home screen's second tab and
 * checks its effect. Most methods start an activity with the values they were passed. addToShelf
 * stores the book and shows a toast, setBookIsOver sets a field on the fragment, and closePage
 * finishes the home screen. All calls share one bridge and one home screen, so their order
 * matters: closePage comes last because it ends the activity the others need.
 */
package com.solvefen.reader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.solvefen.reader.TestServer;
import com.solvefen.reader.compress.ApiConfig;
import com.solvefen.reader.db.BookShelfManager;
import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.html.JSHandle;
import com.solvefen.reader.ui.DetailDirectoryActivity;
import com.solvefen.reader.ui.HomeTest;
import com.solvefen.reader.ui.HtmlActivity;
import com.solvefen.reader.ui.IntroductionActivity;
import com.solvefen.reader.ui.MainActivity2;
import com.solvefen.reader.ui.ReaderActivity;
import com.solvefen.reader.ui.RechargeActivity;
import com.solvefen.reader.ui.SearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HtmlFragmentTest {
    /**
     * Set by the test and read by started, which takes the next started intent from this home
     * screen.
     */
    MainActivity2 home;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /** The next activity a bridge call starts, after the throttle's interval has passed. */
    private Intent started(Class<?> activity) {
        // Each call idles for a second, so bridge calls made one after another in the test are at
        // least that far apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = HomeTest.nextStarted(home);
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void eachBridgeCallOfThePageReachesItsAction() throws Exception {
        home = HomeTest.startApp();
        HtmlFragment page = (HtmlFragment) HomeTest.tabs(home).getFragment(1);
        JSHandle js = (JSHandle) shadowOf(page.webView).getJavascriptInterface("JSHandle");
        // Idling for an hour lets everything the page and the home screen scheduled at start run
        // out before the first bridge call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));

        js.goToHtml("/portal/rankList.go?type=9", "排行榜", 0, 0);
        // A path passed to goToHtml arrives as htmlPath with the base URL in front.
        assertEquals(ApiConfig.getBaseUrl() + "/portal/rankList.go?type=9", started(HtmlActivity.class).getStringExtra("htmlPath"));
        js.searchCatagory("玄幻");
        assertEquals("玄幻", started(SearchActivity.class).getStringExtra("searchKeyWord"));
        js.openRead("50001", "山海食单", "cover", 3000);
        assertEquals("50001", ((ShelfBook) started(ReaderActivity.class).getSerializableExtra("shelfBook")).getBookId());
        js.openCatalog("50001", "山海食单", "cover", 3000);
        assertEquals("山海食单", started(DetailDirectoryActivity.class).getStringExtra("bookName"));
        js.openBookDir("50002", "北境邮差", "cover", 3000);
        assertEquals("50002", started(DetailDirectoryActivity.class).getStringExtra("bookId"));
        js.openBookIntroduction("43257");
        assertEquals("43257", started(IntroductionActivity.class).getStringExtra("bookId"));
        js.goRecharge(true);
        // The boolean passed to goRecharge arrives as the string "true", not as a boolean extra.
        assertEquals("true", started(RechargeActivity.class).getStringExtra("bNeedClosePage"));

        js.addToShelf("50003", "纸上江湖", "cover", 3000);
        // Idling lets the work that addToShelf posted run before the shelf and the toast are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BookShelfManager.getInstance(home).isOnShelf("50003"));
        assertEquals("已收藏至书架", ShadowToast.getTextOfLatestToast());
        js.setBookIsOver(1);
        assertEquals(1, page.bookIsOver);
        // Another second passes before closePage, in the same way as between the calls that start
        // activities.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        js.closePage();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
