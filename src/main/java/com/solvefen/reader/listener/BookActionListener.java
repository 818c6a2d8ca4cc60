/*
 * Callbacks for shelf taps: the add slot, a long-pressed book, and a tapped book with its position
 * and anchor view.
 */
package com.solvefen.reader.listener;

import android.view.View;

import com.solvefen.reader.db.ShelfBook;

/**
 * 书架的点击与长按事件处理
 */

public interface BookActionListener {
	void onAddClick();

	void onBookLongClick(ShelfBook book);

	void onBookClick(ShelfBook book, int position, View anchor);

}
