/*
 * Base for fragments hosting a page that calls back into the app. initWebView stores the view,
 * enables JavaScript, attaches this fragment's page and chrome clients and exposes a JSHandle;
 * since the bridge reaches only pages loaded afterwards, it has to run before the first load.
 * Every action except setBookIsOver is posted as a Runnable to the main looper, so actions run on
 * the UI thread in call order.
 */
package com.solvefen.reader.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.solvefen.reader.base.BaseFragment;
import com.solvefen.reader.compress.IntentNavigator;
import com.solvefen.reader.html.JSHandle;
import com.solvefen.reader.html.WebActionListener;
import com.solvefen.reader.ui.IntroductionActivity;

/**
 * A fragment around a WebView whose pages call the app through window.JSHandle. The bridge calls
 * arrive on the WebView's own thread, so each action is posted to the UI thread.
 */
public abstract class BaseHtmlFragment extends BaseFragment implements WebActionListener {
    WebView webView;
    /**
     * Set by HtmlWebViewClient when a load fails; cleared before each load.
     */
    boolean hasError;
    /**
     * The page's last setBookIsOver value; nothing else reads it.
     */
    int bookIsOver;
    /**
     * Bound to the main looper explicitly, so posts land on the UI thread whatever thread the
     * bridge call comes in on.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void initWebView(WebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new HtmlWebViewClient(this));
        webView.setWebChromeClient(new HtmlChromeClient(this));
        // The name JSHandle is what page scripts call, so renaming it breaks every page that uses
        // the bridge.
        webView.addJavascriptInterface(new JSHandle(this), "JSHandle");
    }

    /**
     * Empty hooks that subclasses may override to react when a page finishes loading or fails.
     */
    void onPageLoaded() {
    }

    void onPageError() {
    }

    @Override
    public void goToHtml(String url, String title, int type, int isFinalChapter) {
        uiHandler.post(new OpenLinkRunnable(this, url, title, type, isFinalChapter));
    }

    @Override
    public void searchCategory(String json) {
        uiHandler.post(new SearchCategoryRunnable(this, json));
    }

    @Override
    public void closePage() {
        uiHandler.post(new FinishActivityRunnable(this));
    }

    @Override
    public void addToShelf(String bookId, String bookName, String bookCover, int maxChapterIndex) {
        uiHandler.post(new AddToShelfRunnable(this, bookId, bookName, bookCover, maxChapterIndex));
    }

    @Override
    public void openRead(String bookId, String bookName, String bookCover, int maxChapterIndex) {
        uiHandler.post(new OpenReaderRunnable(this, bookId, bookName, bookCover, maxChapterIndex));
    }

    @Override
    public void openCatalog(String bookId, String bookName, String bookCover, int maxChapterIndex) {
        uiHandler.post(new OpenDirectoryRunnable(this, bookId, bookName, bookCover, maxChapterIndex));
    }

    /**
     * openCatalog and openBookDir both post OpenDirectoryRunnable with the same arguments, so the
     * two page calls behave the same.
     */
    @Override
    public void openBookDir(String bookId, String bookName, String bookCover, int maxChapterIndex) {
        uiHandler.post(new OpenDirectoryRunnable(this, bookId, bookName, bookCover, maxChapterIndex));
    }

    @Override
    public void openBookIntroduction(final String bookId) {
        // getActivity is read when the runnable runs, not when the page calls, so it reflects the
        // fragment's attachment at that later moment.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                IntroductionActivity.launch(getActivity(), bookId);
            }
        });
    }

    @Override
    public void goRecharge(final boolean flag) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                IntentNavigator.openRecharge(getActivity(), flag);
            }
        });
    }

    @Override
    public void setBookIsOver(int isOver) {
        bookIsOver = isOver;
    }
}
