/*
 * Shows the shelf books in a list and keeps them current. shelfBooks is the list that
 * ShelfAdapter, the long click listener and UpdateCountSubscriber all read. Each reload, whether
 * from the first view setup, a swipe or an OnRefreshShelfEvent, refills that list from
 * BookShelfManager and then posts every book's last index to the server, whose reply sets each
 * book's update count. refreshHandler stops the spinner when that work ends, and onDestroy
 * releases the EventBus registration and the request subscriptions.
 */
package com.solvefen.reader.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.solvefen.reader.R;
import com.solvefen.reader.base.BaseFragment;
import com.solvefen.reader.core.ReaderSettings;
import com.solvefen.reader.db.BookShelfManager;
import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.eventbus.OnRefreshShelfEvent;
import com.solvefen.reader.eventbus.OnUpdateMaxChapterIndexEvent;
import com.solvefen.reader.network.ApiClient;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.ResponseMappers;
import com.solvefen.reader.shelf.ShelfAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

/**
 * Displays the books of the shelf in a list inside a {@code SwipeRefreshLayout}
 * that reloads the shelf.
 */
public class ShelfFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout refreshLayout;
    ListView listView;

    /**
     * initViews sets this to the list handed to the adapter, and afterwards it is only changed in
     * place so the adapter and listeners keep seeing the same list.
     */
    List<ShelfBook> shelfBooks = new ArrayList<>();
    /**
     * The field outlives view rebuilds, so only the first initViews call triggers refreshShelf.
     */
    private boolean firstLoad = true;
    ShelfAdapter adapter;
    BookShelfManager shelfBookDao;
    /**
     * Set by onRefreshShelf and consumed by setUserVisibleHint, which lays the view out again once
     * the fragment becomes visible.
     */
    private boolean refreshPending;

    /**
     * Any message to it stops the refresh spinner. It is sent for an empty shelf and when the
     * update request ends.
     */
    Handler refreshHandler = new ShelfRefreshHandler(this);

    /**
     * Holds the request subscriptions from reportReadingProgress. onDestroy unsubscribes them so a
     * late reply does not reach the destroyed fragment.
     */
    private List<Subscription> subscriptions = new LinkedList<>();

    public static ShelfFragment newInstance(String text) {
        ShelfFragment fragment = new ShelfFragment();
        Bundle args = new Bundle();
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);

        view = View.inflate(activity, R.layout.fragment_shelf, null);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        shelfBookDao = BookShelfManager.getInstance(getActivity());
        shelfBooks = shelfBookDao.getShelfBooks();

        listView = (ListView) findView(R.id.lv);
        adapter = new ShelfAdapter(getActivity(), shelfBooks, refreshHandler, new ShelfBookClickListener(this));
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new ShelfItemLongClickListener(this));
        if (firstLoad) {
            refreshShelf();
            firstLoad = false;
        }
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Reloads the shelf and marks the view to be laid out again once it becomes visible.
     *
     * @param event the refresh request
     */
    @Subscribe
    public void onRefreshShelf(OnRefreshShelfEvent event) {
        refreshPending = true;
        refreshShelf();
    }

    @Subscribe
    public void onUpdateMaxChapterIndexEvent(OnUpdateMaxChapterIndexEvent event) {
        // Every book with the event's id takes the new index. The list is not redrawn here, but
        // the value goes out with the next progress report.
        for (ShelfBook b : shelfBooks) {
            if (b.getBookId().equals(event.bookId)) {
                b.setLocalLastIndex(event.maxChapterIndex);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        final ReaderSettings manager = ReaderSettings.getInstance();
        final View readerModeView = view.findViewById(R.id.reader_mode_iv);
        // reload the settings, the night mode may have been changed elsewhere
        manager.init(getActivity());
        // In night mode the indicator is shown, and a tap on it leaves night mode. Otherwise the
        // indicator stays hidden and brightness goes back to the system value.
        if (manager.isNightMode()) {
            readerModeView.setVisibility(View.VISIBLE);
            readerModeView.setOnClickListener(new ReaderModeClickListener(this, manager, readerModeView));
        } else {
            readerModeView.setVisibility(View.GONE);
            resetScreenBrightness();
        }
    }

    /**
     * BRIGHTNESS_OVERRIDE_NONE drops any brightness this window forced, so the device setting
     * applies again. Package access lets ReaderModeClickListener call this method.
     */
    final void resetScreenBrightness() {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(lp);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Lays the view out again at most once per OnRefreshShelfEvent, the first time the
        // fragment becomes visible after it.
        if (isVisibleToUser && refreshPending) {
            refreshPending = false;
            view.requestLayout();
            view.invalidate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        for (Subscription s : subscriptions) {
            s.unsubscribe();
        }
        subscriptions.clear();
    }

    /**
     * Reloads the shelf books from the database and reports the reading progress.
     */
    private void refreshShelf() {
        // Clearing and refilling keeps the adapter's list reference valid, and the server report
        // then runs on the reloaded books.
        shelfBooks.clear();
        shelfBooks.addAll(shelfBookDao.getShelfBooks());
        adapter.notifyDataSetChanged();
        listView.invalidateViews();
        reportReadingProgress();
    }

    /**
     * Sends the last read chapter index of every shelf book to the server; the reply
     * updates the count of new chapters of each book.
     */
    private void reportReadingProgress() {
        if (shelfBooks != null) {
            // An empty shelf sends no request, so the refresh spinner is stopped here.
            if (shelfBooks.size() == 0) {
                refreshHandler.sendEmptyMessage(0);
                return;
            }
            // For a book with id "b1" and index 5 the array is [{"bookId":"b1","index":5}]. A book
            // whose put throws is left out, and the rest are still sent.
            JSONArray array = new JSONArray();
            for (ShelfBook book : shelfBooks) {
                try {
                    JSONObject js = new JSONObject();
                    js.put("bookId", book.getBookId());
                    js.put("index", book.getLocalLastIndex());
                    array.put(js);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // The JSON is URL-encoded as UTF-8, so the example becomes
                // %5B%7B%22bookId%22%3A%22b1%22%2C%22index%22%3A5%7D%5D.
                String str = URLEncoder.encode(array.toString(), "utf-8");
                // The request runs on the io scheduler, and its results are mapped and delivered
                // on the main thread, where UpdateCountSubscriber changes the list and views.
                Subscription subscription = ApiClient.getInstance().getRetrofit()
                        .create(ReaderApi.class).getUpdatedChapterCount(str)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .flatMap(ResponseMappers.mapper)
                        .subscribe(new UpdateCountSubscriber(this));
                subscriptions.add(subscription);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Called for a swipe. refreshHandler stops the spinner this shows once the update request
        // ends.
        refreshShelf();
    }
}
