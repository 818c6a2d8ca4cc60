/*
 * Slide-in chapter directory for a ShelfBook passed in the intent. It shows the book name, loads
 * the chapter list from the network through ChapterLoader with a callback bound to this activity,
 * and shows a backdrop view after a short delay. Tapping the backdrop acts like back, and custom
 * enter and exit animations slide the panel in and out.
 */
package com.solvefen.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvefen.reader.R;
import com.solvefen.reader.ReadTools.ChapterLoader;
import com.solvefen.reader.shelf.DirectoryAdapter;
import com.solvefen.reader.annotations.ViewFindById;
import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.model.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

public class DirectoryActivity extends BaseActivity {
    @ViewFindById(R.id.bookname_tv)
    private TextView bookNameView;
    @ViewFindById(R.id.listview)
    ListView listView;
    @ViewFindById(R.id.empty_v)
    View emptyView;
    DirectoryAdapter adapter;

    ShelfBook shelfBook;
    List<ChapterInfo> chapters = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_directory;
    }

    @Override
    protected void initViews() {
        emptyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.empty_v) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The backdrop is hidden once super has handled the back press.
        super.onBackPressed();
        emptyView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initListeners() {
        shelfBook = (ShelfBook) getIntent().getSerializableExtra("shelfBook");
        // Without a shelfBook there is nothing to load, so the screen shows a toast and closes
        // before touching the views or starting a request.
        if (shelfBook == null) {
            showToast("数据出错");
            finish();
            return;
        }
        bookNameView.setText(shelfBook.getBookName());
        ChapterLoader.getInstance().loadChapterListFromNetwork(shelfBook.getBookId(), new DirectoryChapterCallback(this));
        // The backdrop shows 350 ms later, once the directory has slid in.
        helper.postDelayed(new DirectoryBackdropRunnable(this), 350);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void applyEnterTransition() {
        // Slides in from the left while the screen below keeps its alpha.
        overridePendingTransition(R.anim.anim_trans_in_l2r, R.anim.anim_alpha_none);
    }

    @Override
    protected void applyExitTransition() {
        overridePendingTransition(R.anim.anim_alpha_none, R.anim.anim_trans_out_r2l);
    }

    public static void start(Activity activity, ShelfBook shelfBook) {
        Intent intent = new Intent(activity, DirectoryActivity.class);
        intent.putExtra("shelfBook", shelfBook);
        // Request code 101 comes back to the caller's onActivityResult.
        activity.startActivityForResult(intent, 101);
    }
}
