/*
 * Chapter list screen for a book named by intent extras. When ChapterCache already holds chapters
 * for the book, it first loads them on the io scheduler, then asks the server for the list in
 * every case. Both results reach subscribers built with this activity on the main thread, and both
 * subscriptions are cancelled in onDestroy. The adapter shares the chapters list field, and
 * chapter taps go to ChapterItemClickListener.
 */
package com.solvefen.reader.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvefen.reader.R;
import com.solvefen.reader.shelf.DirectoryAdapter;
import com.solvefen.reader.annotations.ViewFindById;
import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.model.ChapterInfo;
import com.solvefen.reader.network.ApiClient;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.ResponseMappers;
import com.solvefen.reader.compress.ChapterCache;
import com.solvefen.reader.compress.DensityUtils.ScreenUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DetailDirectoryActivity extends BaseActivity {
    @ViewFindById(R.id.common_title)
    private TextView titleView;
    @ViewFindById(R.id.listview)
    private ListView listView;
    private List<rx.Subscription> subscriptions = new LinkedList<>();
    DirectoryAdapter adapter;
    String bookId, bookName, coverUrl;
    /**
     * Handed to the adapter by reference, so the adapter shows this same list instance.
     */
    List<ChapterInfo> chapters = new ArrayList<>();
    int maxChapterIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_directory;
    }

    @Override
    protected void initViews() {
        ScreenUtils.setTranslucentStatus(this);
        adapter = new DirectoryAdapter(this, chapters, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ChapterItemClickListener(this));
    }

    @Override
    protected void initData() {
        titleView.setText("关于");
        findViewById(R.id.common_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_back) {
            // Goes through onBackPressed, the same path the system back key takes.
            onBackPressed();
        }
    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        bookId = intent.getStringExtra("bookId");
        bookName = intent.getStringExtra("bookName");
        coverUrl = intent.getStringExtra("coverUrl");
        // Defaults to 0 when the extra is missing.
        maxChapterIndex = intent.getIntExtra("maxChapterIndex", 0);
        titleView.setText(bookName);

        // The cached load adds to the network load and does not replace it: the request below runs
        // either way, so a cached list can show before the server's list arrives.
        if (ChapterCache.hasChapters(bookId)) {
            loadLocalChapters();
        }
        loadChapters(bookId);
    }

    private void loadChapters(String bookId) {
        rx.Subscription subscription = ApiClient.getInstance().getRetrofit().create(ReaderApi.class)
                .getChapterList(bookId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper)
                .subscribe(new ChapterListSubscriber(this));
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes the tracked requests so their subscribers are not called after destroy.
        super.onDestroy();
        for (rx.Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
    }

    private void loadLocalChapters() {
        // Observable.create runs LocalChapterOnSubscribe on an io thread, and its subscription
        // joins the same list so onDestroy cancels it too.
        subscriptions.add(rx.Observable.create(new LocalChapterOnSubscribe(this))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LocalChapterSubscriber(this)));
    }
}
