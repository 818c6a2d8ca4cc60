package com.solvefen.reader.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.solvefen.reader.compress.IntentNavigator;
import com.solvefen.reader.eventbus.OnTabToRecommandEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A long press on the extra item after the last book posts OnTabToRecommandEvent. Any book opens
 * its shelf edit page.
 */
class ShelfItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ShelfFragment fragment;

    ShelfItemLongClickListener(ShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == fragment.shelfBooks.size()) {
            // the item after the last book is not a book
            EventBus.a().d(new OnTabToRecommandEvent());
        } else {
            IntentNavigator.openShelfEdit(fragment.getActivity(), fragment.shelfBooks.get(position).getBookId());
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
