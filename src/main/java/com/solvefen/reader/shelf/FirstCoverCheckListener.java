/*
 * Copies the first checkbox of an edit-shelf row into the adapter's selection and reports the new
 * count.
 */
package com.solvefen.reader.shelf;

import com.solvefen.reader.db.ShelfBook;

/**
 * 第一封面选择框监听器
 */
class FirstCoverCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final ShelfEditAdapter adapter;
    final ShelfBook book;

    FirstCoverCheckListener(ShelfEditAdapter adapter, ShelfBook book) {
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean checked) {
        // Checking adds the book without a presence check, and unchecking removes the first equal
        // entry. No refresh is needed, because the box already shows the state.
        if (checked) {
            adapter.selectedBooks.add(book);
        } else {
            adapter.selectedBooks.remove(book);
        }
        if (adapter.countListener != null) {
            adapter.countListener.onCountChanged(adapter.selectedBooks.size());
        }
    }
}
