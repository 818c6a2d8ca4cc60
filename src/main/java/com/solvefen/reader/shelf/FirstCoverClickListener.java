/*
 * Toggles the first cover's book in the adapter's selection when the cover is tapped.
 */
package com.solvefen.reader.shelf;

import android.view.View;

import com.solvefen.reader.db.ShelfBook;

/**
 * 第一封面点击监听器
 */
class FirstCoverClickListener implements View.OnClickListener {
    final ShelfEditAdapter adapter;
    final ShelfBook book;

    FirstCoverClickListener(ShelfEditAdapter adapter, ShelfBook book) {
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public void onClick(View view) {
        // Membership is found by equals. The later notifyDataSetChanged rebinds the row, so its
        // checkbox matches the new selection.
        if (adapter.selectedBooks.indexOf(book) > -1) {
            adapter.selectedBooks.remove(book);
        } else {
            adapter.selectedBooks.add(book);
        }
        if (adapter.countListener != null) {
            adapter.countListener.onCountChanged(adapter.selectedBooks.size());
        }
        adapter.notifyDataSetChanged();
    }
}
