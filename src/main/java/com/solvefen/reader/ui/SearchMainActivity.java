/*
 * Search entry screen: it shows hot words from the SidebarDomain passed in the intent and up to
 * ten recent searches, newest first. The recent searches come from the same comma-joined history
 * string that SearchActivity writes. Pressing the keyboard search action or the button passes the
 * trimmed text to IntentNavigator.openSearch with the show-result flag set; if the box is empty,
 * the hinted keyword is passed instead. History is reread on every onResume, so it reflects
 * changes made while the screen was hidden, and the clear button opens a confirmation dialog.
 */
package com.solvefen.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.solvefen.reader.R;
import com.solvefen.reader.annotations.ViewFindById;
import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.compress.DensityUtils.ScreenUtils;
import com.solvefen.reader.compress.IntentNavigator;
import com.solvefen.reader.domain.SidebarDomain;
import com.solvefen.reader.widget.AutoLineFeedTextLayout;
import com.solvefen.reader.widget.dialog.HistorysDelDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SearchMainActivity extends BaseActivity {

    /**
     * 搜索框
     */
    @ViewFindById(R.id.search_edit)
    EditText searchEdit;

    @ViewFindById(R.id.allft_search_lishi_key)
    AutoLineFeedTextLayout historyLayout;

    @ViewFindById(R.id.allft_search_hot_key)
    AutoLineFeedTextLayout hotWordsLayout;

    @ViewFindById(R.id.iv_search_lishi_del)
    ImageView clearHistoryButton;

    SidebarDomain sidebar;
    private String searchKey;
    private HistorysDelDialog delDialog;

    /**
     * Static entry point: the sidebar travels as a Serializable extra under "keys" and the keyword
     * under "searchKey", the same names initViews reads back.
     */
    public static void launch(Activity activity, SidebarDomain sidebar, String keyword) {
        Intent intent = new Intent(activity, SearchMainActivity.class);
        intent.putExtra("keys", sidebar);
        intent.putExtra("searchKey", keyword);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_main;
    }

    @Override
    protected void initViews() {
        ScreenUtils.applyStatusBar(activity);

        sidebar = (SidebarDomain) getIntent().getSerializableExtra("keys");
        searchKey = getIntent().getStringExtra("searchKey");
        // The incoming keyword is shown only as a hint, not as text; submitSearch falls back to it
        // when the box is empty.
        if (!TextUtils.isEmpty(searchKey)) {
            searchEdit.setHint(searchKey);
        }
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//点击键盘箭头本该为回车键

        // Hot words appear only when the sidebar and its word list are present and non-empty;
        // otherwise the layout gets no data and no listener.
        if (sidebar != null && sidebar.searchHotWords != null && !sidebar.searchHotWords.isEmpty()) {
            List<String> tags = new ArrayList<>();
            for (SidebarDomain.SearchHotWordsBean bean : sidebar.searchHotWords) {
                tags.add(bean.hotWord);
            }
            hotWordsLayout.setData(tags);
            hotWordsLayout.setListener(new HotWordClickListener(this));
        }

        searchEdit.setOnKeyListener(new SearchMainKeyListener(this));
        searchEdit.setOnEditorActionListener(new SearchMainEditorActionListener(this));
        findViewById(R.id.search_btn).setOnClickListener(this);

        clearHistoryButton.setOnClickListener(this);
        historyLayout.setListener(new HistoryClickListener(this));

        // SearchFocusRunnable is posted to run 500 ms after setup rather than immediately.
        searchEdit.postDelayed(new SearchFocusRunnable(this), 500);
    }

    @Override
    protected void onResume() {
        refreshHistory();
        super.onResume();
    }

    /**
     * Reads the stored history, reverses it so the newest entry comes first, and keeps at most ten
     * entries. For example, "a,b,c," splits to [a, b, c] and is shown as [c, b, a]; with twelve
     * entries only the ten newest remain. An empty string hides and disables the clear button and
     * returns without touching the history layout.
     */
    private void refreshHistory() {
        //历史记录
        String searchHistoryStr = AppSettings.getInstance().getSearchKeys();
        if (searchHistoryStr.length() == 0) {
            clearHistoryButton.setVisibility(View.INVISIBLE);
            clearHistoryButton.setEnabled(false);
            return;
        } else {
            clearHistoryButton.setVisibility(View.VISIBLE);
            clearHistoryButton.setEnabled(true);
        }
        List<String> keys = Arrays.asList(searchHistoryStr.split(","));
        // Arrays.asList gives a fixed-size list, but reverse only swaps elements, so it works in
        // place.
        Collections.reverse(keys);
        int count = Math.min(keys.size(), 10);
        if (count == 10) {
            keys = keys.subList(0, count);
        }
        historyLayout.setData(keys);
    }

    @Override
    protected void initData() {
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        refreshHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_btn:
                hideKeyboard();
                submitSearch();
                break;
            case R.id.iv_search_lishi_del:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog and its listener are built once and reused on later taps.
     */
    private void showDeleteDialog() {
        if (delDialog == null) {
            delDialog = new HistorysDelDialog(this);
            delDialog.setListener(new HistoryDeleteListener(this));
        }
        delDialog.show();
    }

    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    final void submitSearch() {
        String keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            keyword = searchKey;
        }
        IntentNavigator.openSearch(this, keyword, true);
    }
}
