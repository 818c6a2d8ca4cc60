package com.solvefen.reader.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.solvefen.reader.compress.IntentNavigator;
import com.solvefen.reader.eventbus.OnTabToRecommendEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Each row holds three slots, so row n starts at book 3n. A long press on the row whose first slot
 * is past the last book (the add slot) posts OnTabToRecommendEvent; any other row opens the shelf
 * edit page for its first book.
 */
class ShelfItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ShelfFragment fragment;

    ShelfItemLongClickListener(ShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position * 3;
        if (index >= fragment.shelfBooks.size()) {
            // the row starts with the add slot, not a book
            EventBus.getDefault().post(new OnTabToRecommendEvent());
        } else {
            IntentNavigator.openShelfEdit(fragment.getActivity(), fragment.shelfBooks.get(index).getBookId());
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
