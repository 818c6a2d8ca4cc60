package com.solvefen.reader.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import com.solvefen.reader.R;
import com.solvefen.reader.network.ParamsInterceptor;

/**
 * A store or search page with pull-to-refresh. The page given to newInstance is loaded with the
 * common parameters appended; loadUrl loads its argument as given.
 */
public class HtmlFragment extends BaseHtmlFragment implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout refreshLayout;

    /**
     * Any message stops the spinner; sent when a page has loaded or failed.
     */
    private Handler refreshHandler = new HtmlRefreshHandler(this);

    public static HtmlFragment newInstance(String url) {
        HtmlFragment fragment = new HtmlFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        view = View.inflate(activity, R.layout.fragment_html, null);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        initWebView((WebView) view.findViewById(R.id.webview));
        refreshLayout.post(new BeginRefreshRunnable(this));
        loadUrl(getArguments().getString("url") + ParamsInterceptor.getExtraParams());
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
    }

    public void loadUrl(String url) {
        hasError = false;
        webView.loadUrl(url);
    }

    /**
     * A tap on the tab already shown reloads the page under the spinner.
     */
    public void onTabClick(int currentTab) {
        refreshLayout.post(new BeginRefreshRunnable(this));
        onRefresh();
    }

    @Override
    public void onRefresh() {
        hasError = false;
        webView.reload();
    }

    @Override
    void onPageLoaded() {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    void onPageError() {
        refreshHandler.sendEmptyMessage(0);
    }
}
