/*
 * Tests the search start screen and the results screen. A typed keyword or the hint opens
 * SearchActivity with that keyword. Each search is stored in AppSettings as a history string in
 * which every entry ends with a comma. The history can be cleared through a confirm dialog, and
 * Enter in the results box reloads the results page. Tests that check the history set the stored
 * string first, so they start from a known value.
 */
package com.solvefen.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvefen.reader.AppSteps;
import com.solvefen.reader.R;
import com.solvefen.reader.TestServer;
import com.solvefen.reader.UiWait;
import com.solvefen.reader.compress.ApiConfig;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.network.ParamsInterceptor;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void logIn() {
        AppSteps.logInAsTourist();
    }

    /** The home screen's search box, once the sidebar has brought the hint and hot words. */
    private ActivityController<SearchMainActivity> openFromHome() throws Exception {
        // UiWait returns after about five seconds even if the sidebar never came. AppSteps.started
        // takes the intent that the click started, and the returned controller is already set up,
        // so tests can pause and resume it.
        final MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        UiWait.until(() -> home.sidebarDomain != null);
        home.findViewById(R.id.tv_search).performClick();
        return Robolectric.buildActivity(SearchMainActivity.class, AppSteps.started(SearchMainActivity.class)).setup();
    }

    @Test
    public void keywordOpensItsResultsAndEntersHistory() throws Exception {
        // Starting from an empty history means the stored string afterwards is exactly one entry.
        AppSettings.getInstance().setSearchKeys("");
        ActivityController<SearchMainActivity> controller = openFromHome();
        SearchMainActivity searchMain = controller.get();
        searchMain.searchEdit.setText("雾港");
        searchMain.findViewById(R.id.search_btn).performClick();

        Intent results = AppSteps.started(SearchActivity.class);
        assertEquals("雾港", results.getStringExtra("searchKeyWord"));
        Robolectric.buildActivity(SearchActivity.class, results).setup();
        // The start screen is paused and resumed, as when returning from the results, before its
        // history list is checked.
        controller.pause().resume();

        // A single search for 雾港 stores "雾港,", with its trailing comma.
        assertEquals("雾港,", AppSettings.getInstance().getSearchKeys());
        assertEquals("雾港", ((TextView) searchMain.historyLayout.getChildAt(0)).getText().toString());
    }

    @Test
    public void clearingHistoryEmptiesIt() throws Exception {
        // Two comma-ended entries give two history rows; the trailing comma adds no empty row.
        AppSettings.getInstance().setSearchKeys("a,b,");
        SearchMainActivity searchMain = openFromHome().get();
        assertEquals(2, searchMain.historyLayout.getChildCount());

        searchMain.clearHistoryButton.performClick();
        // Nothing is cleared until the dialog's confirm button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        assertEquals("", AppSettings.getInstance().getSearchKeys());
        assertEquals(0, searchMain.historyLayout.getChildCount());
    }

    @Test
    public void anEmptyBoxSearchesTheHint() throws Exception {
        SearchMainActivity searchMain = openFromHome().get();
        String hint = searchMain.searchEdit.getHint().toString();
        assertFalse(hint.isEmpty());

        // The search action on an empty box searches with the hint text.
        searchMain.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertEquals(hint, AppSteps.started(SearchActivity.class).getStringExtra("searchKeyWord"));
    }

    @Test
    public void enterInTheResultsBoxSearchesOnceOnKeyUpAndEntersHistory() throws Exception {
        AppSettings.getInstance().setSearchKeys("");
        // The results screen is opened directly with bShowResult set, so no home screen is needed.
        // Opening it with 雾港 already records that keyword.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("searchKeyWord", "雾港").putExtra("bShowResult", true);
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        results.searchEdit.setText("北境 ");
        // Key down alone must not search: the history is still only "雾港," afterwards.
        results.searchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("雾港,", AppSettings.getInstance().getSearchKeys());
        // Key up runs the search once. The trailing space of "北境 " is trimmed, so the URL carries
        // the encoded 北境 and the history gains exactly one "北境," entry.
        results.searchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        WebView web = (WebView) results.findViewById(R.id.webview);
        // The URL is searchUrl, the UTF-8 percent-encoded keyword and the common parameters joined
        // with no separator between them.
        assertEquals(ApiConfig.searchUrl + URLEncoder.encode("北境", "utf-8") + ParamsInterceptor.getExtraParams(),
                shadowOf(web).getLastLoadedUrl());
        assertEquals("雾港,北境,", AppSettings.getInstance().getSearchKeys());
    }
}
