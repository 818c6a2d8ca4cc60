/*
 * Ties one shelf slot to a BookActionListener. A tap calls onBookClick when the slot holds a book
 * and onAddClick when the book is null, and a long press calls onBookLongClick even with a null
 * book.
 */
package com.solvefen.reader.listener;

import android.view.View;

import com.solvefen.reader.db.ShelfBook;

/** 用于绑定书架点击事件 */
public class BookClickListener implements View.OnClickListener, View.OnLongClickListener {
	ShelfBook book;
	int position;
	BookActionListener listener;
	View anchor;

	public BookClickListener(ShelfBook book, int position, BookActionListener listener, View anchor) {
		super();
		this.book = book;
		this.position = position;
		this.listener = listener;
		this.anchor = anchor;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			if (book != null) {
				listener.onBookClick(book, position, anchor);
			} else {
				listener.onAddClick();
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (listener != null) {
			listener.onBookLongClick(book);
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

}
