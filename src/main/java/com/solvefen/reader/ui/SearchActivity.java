/*
 * Search results screen: a web page fragment fills the content area and shows either the search
 * index page or the results for a keyword. The edit box lets the user search again inside the same
 * fragment. Keywords are URL-encoded as UTF-8 and appended to ApiConfig.searchUrl. Each non-empty
 * search is also recorded in the comma-joined history kept by AppSettings, with the oldest entry
 * first and the newest last.
 */
package com.solvefen.reader.ui;

import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solvefen.reader.R;
import com.solvefen.reader.annotations.ViewFindById;
import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.compress.ApiConfig;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.compress.DensityUtils.ScreenUtils;
import com.solvefen.reader.network.ParamsInterceptor;
import com.solvefen.reader.ui.fragment.HtmlFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

public class SearchActivity extends BaseActivity {

    /**
     * 搜索框
     */
    @ViewFindById(R.id.search_edit)
    EditText searchEdit;

    HtmlFragment htmlFragment;

    /**
     * In-memory copy of the stored history, oldest first; saveSearchHistory keeps it and
     * AppSettings in step.
     */
    ArrayList<String> searchHistory = new ArrayList<>();

    @Override
    protected void initViews() {
        loadingDialog = new LoadingHelper();
        ScreenUtils.applyStatusBar(this);

        //搜索历史
        String searchHistoryStr = AppSettings.getInstance().getSearchKeys();
        // The stored form ends with a comma, such as "a,b,", and split drops the trailing empty
        // piece to give [a, b]. An empty string is skipped, because splitting it would add one
        // blank entry.
        if (searchHistoryStr.length() > 0) {
            String[] array = searchHistoryStr.split(",");
            searchHistory.addAll(Arrays.asList(array));
        }

        //搜索词
        String searchKeyWord = getIntent().getStringExtra("searchKeyWord");
        if (searchKeyWord == null) {
            searchKeyWord = "";
        }

        boolean bShowResult = getIntent().getBooleanExtra("bShowResult", false);
        //搜索过程采用url编码
        String utf8Str = "";
        try {
            // URLEncoder turns a space into + and other reserved or non-ASCII characters into %XX
            // bytes of UTF-8, so "a b" becomes "a+b". If encoding failed, utf8Str would stay
            // empty.
            utf8Str = URLEncoder.encode(searchKeyWord, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // bShowResult true opens the results for the given keyword and records it in history;
        // false opens the search index page and records nothing.
        if (bShowResult) {
            saveSearchHistory(searchKeyWord);
            //show result
            htmlFragment = HtmlFragment.newInstance(ApiConfig.searchUrl + utf8Str);
        } else {
            htmlFragment = HtmlFragment.newInstance(ApiConfig.searchIndexUrl);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_main_content_fl, htmlFragment);
        // commitAllowingStateLoss lets the fragment attach even if the activity state has already
        // been saved.
        transaction.commitAllowingStateLoss();
        //编辑
        searchEdit.setText(searchKeyWord);
        // Places the cursor after the prefilled keyword.
        searchEdit.setSelection(searchKeyWord.length());
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//点击键盘箭头本该为回车键
        searchEdit.setOnKeyListener(new SearchKeyListener(this));
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        findViewById(R.id.search_btn).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_btn:
                hideKeyboard();
                doSearch();
                break;
            default:
                break;
        }
    }

    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * Unlike the first load in initViews, a search from the edit box also appends
     * ParamsInterceptor.getExtraParams() to the URL. The trimmed keyword is saved before loading;
     * an empty keyword is not saved but still loads a search with an empty query.
     */
    final void doSearch() {
        String keyword = searchEdit.getText().toString().trim();
        String utf8Str = "";
        try {
            utf8Str = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        saveSearchHistory(keyword);
        htmlFragment.loadUrl(ApiConfig.searchUrl + utf8Str + ParamsInterceptor.getExtraParams());
    }

    /**
     * Moves a repeated keyword to the end instead of adding it twice, then rewrites the whole
     * stored string with a comma after each key. For example, [a, b, c] plus "a" becomes [b, c,
     * a], stored as "b,c,a,".
     */
    public void saveSearchHistory(String newKey) {
        if (TextUtils.isEmpty(newKey)) {
            return;
        }

        int idx = searchHistory.indexOf(newKey);
        if (idx >= 0) {
            searchHistory.remove(idx);
        }
        searchHistory.add(newKey);

        StringBuilder builder = new StringBuilder();
        for (String k : searchHistory) {
            builder.append(k);
            builder.append(",");
        }
        AppSettings.getInstance().setSearchKeys(builder.toString());
    }
}
