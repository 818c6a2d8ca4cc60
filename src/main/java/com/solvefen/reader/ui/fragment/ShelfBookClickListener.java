/*
 * Handles the actions the shelf adapter reports for ShelfFragment: a tap on a book opens it in
 * ReaderActivity, and the add entry posts OnTabToRecommendEvent on the default EventBus.
 */
package com.solvefen.reader.ui.fragment;

import android.view.View;

import com.solvefen.reader.compress.IntentNavigator;
import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.eventbus.OnTabToRecommendEvent;
import com.solvefen.reader.listener.BookActionListener;
import com.solvefen.reader.ui.ReaderActivity;

import org.greenrobot.eventbus.EventBus;

class ShelfBookClickListener implements BookActionListener {
    final ShelfFragment fragment;

    ShelfBookClickListener(ShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBookClick(ShelfBook book, int position, View indicator) {
        indicator.setVisibility(View.GONE); //set invisible the indicator
        // The passed book's new-chapter count is zeroed before the reader opens, and the indicator
        // is hidden directly because no adapter refresh happens here.
        book.setUpdateCount(0);
        ReaderActivity.start(fragment.activity, book);
    }

    @Override
    public void onAddClick() {
        EventBus.getDefault().post(new OnTabToRecommendEvent());
    }

    @Override
    public void onBookLongClick(ShelfBook book) {
        // A null book stands for the add entry and posts OnTabToRecommendEvent. Otherwise the
        // shelf edit page for that book opens.
        if (book == null) {
            EventBus.getDefault().post(new OnTabToRecommendEvent());
        } else {
            IntentNavigator.openShelfEdit(fragment.getActivity(), book.getBookId());
        }
    }
}
