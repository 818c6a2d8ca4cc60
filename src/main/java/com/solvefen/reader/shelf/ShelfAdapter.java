/*
 * Shows the shelf as rows of three slots, with one extra add slot after the last book. getCount
 * turns the book count into a row count, and getView fills a row's three slots by index. A book
 * slot shows its cover through ImageLoader plus a badge when the book has updates. The slot right
 * after the last book shows the add layout, and later slots are made invisible. Filled slots get a
 * BookClickListener that reports to the shared BookActionListener.
 */
package com.solvefen.reader.shelf;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvefen.reader.R;
import com.solvefen.reader.compress.CoverImageOptions;
import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.listener.BookActionListener;
import com.solvefen.reader.listener.BookClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

public class ShelfAdapter extends BaseAdapter {

	private List<ShelfBook> books;
	private Context context;
	private Handler handler;
	BookActionListener listener;

	public ShelfAdapter(Context context, List<ShelfBook> books, Handler handler, BookActionListener listener) {
		this.context = context;
		this.handler = handler;
		this.books = books;
		this.listener = listener;
	}

	/**
	 * Counts rows for books.size() + 1 slots, rounded up to whole rows of three. For example, 5
	 * books give 6 slots and 2 rows, 6 books give 7 slots and 7/3 + 1 = 3 rows, and 0 or 1 book
	 * gives 1 row.
	 */
	@Override
	public int getCount() {
		if (books == null) {
			return 1;
		} else {
			int size = books.size() + 1;
			if (size < 3) { // put "+" button
				return 1;
			} else { // set number of rows
				if (size % 3 > 0) {
					return size / 3 + 1;
				} else {
					return size / 3;
				}
			}
		}
	}

	/**
	 * Returns the row index rather than a book; books reach callers only through the slot
	 * listeners.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShelfItemHolder holder;
		// item_shelf is inflated only for a new row, and its twelve slot views are cached in a
		// ShelfItemHolder on the row's tag for recycling.
		if (convertView == null) {
			holder = new ShelfItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shelf, null);
			holder.cover1 = (ImageView) convertView.findViewById(R.id.book_cover1);
			holder.newTag1 = (TextView) convertView.findViewById(R.id.new_tag1);
			holder.rlBookCover1 = convertView.findViewById(R.id.rl_book_cover1);
			holder.addLayout1 = convertView.findViewById(R.id.add_layout_1);
			holder.cover2 = (ImageView) convertView.findViewById(R.id.book_cover2);
			holder.newTag2 = (TextView) convertView.findViewById(R.id.new_tag2);
			holder.rlBookCover2 = convertView.findViewById(R.id.rl_book_cover2);
			holder.addLayout2 = convertView.findViewById(R.id.add_layout_2);
			holder.cover3 = (ImageView) convertView.findViewById(R.id.book_cover3);
			holder.newTag3 = (TextView) convertView.findViewById(R.id.new_tag3);
			holder.rlBookCover3 = convertView.findViewById(R.id.rl_book_cover3);
			holder.addLayout3 = convertView.findViewById(R.id.add_layout_3);
			convertView.setTag(holder);
		} else {
			holder = (ShelfItemHolder) convertView.getTag();
		}
		// A null list is an empty shelf, as in getCount.
		List<ShelfBook> books = this.books != null ? this.books : Collections.<ShelfBook>emptyList();
		// use this formula to work out which books to add to each row
		int indexOne = position * 3;
		// Row 2, for example, covers indices 6, 7 and 8. An index equal to books.size() is the add
		// slot, and any higher index is blank.
		int indexTwo = position * 3 + 1;
		int indexThree = position * 3 + 2;
		// check if the first slot of this row holds a book
		if (indexOne < books.size()) {

			// A recycled row may have shown the add layout in this slot, so it is hidden again
			// before the cover is shown.
			holder.addLayout1.setVisibility(View.GONE);
			holder.rlBookCover1.setVisibility(View.VISIBLE);
			ShelfBook book1 = books.get(indexOne);
			// The default cover is set first so a recycled row does not keep the previous book's
			// image while ImageLoader loads this one.
			holder.cover1.setImageResource(R.mipmap.icon_default_cover);

			ImageLoader.getInstance().displayImage(book1.getBookCover(), holder.cover1, CoverImageOptions.getOptions());
			if (book1.getUpdateCount() > 0) {
				holder.newTag1.setVisibility(View.VISIBLE);
			} else {
				holder.newTag1.setVisibility(View.GONE);
			}
			// The slot's badge is passed as the anchor for onBookClick, and taps or long presses
			// on the cover and long presses on its container reach the same listener.
			BookClickListener bookListener = new BookClickListener(book1, indexOne, listener, holder.newTag1);
			holder.cover1.setOnClickListener(bookListener);// 绑定书籍的点击事件
			holder.cover1.setOnLongClickListener(bookListener);
			holder.rlBookCover1.setOnLongClickListener(bookListener);
			
			// Later slots are only checked once the earlier slot holds a book, because books fill
			// the slots in order.
			if (indexTwo < books.size()) {

				holder.addLayout2.setVisibility(View.GONE);
				holder.rlBookCover2.setVisibility(View.VISIBLE);
				ShelfBook book2 = books.get(indexTwo);
				holder.cover2.setImageResource(R.mipmap.icon_default_cover);
				ImageLoader.getInstance().displayImage(book2.getBookCover(), holder.cover2, CoverImageOptions.getOptions());
				bookListener = new BookClickListener(book2, indexTwo, listener, holder.newTag2);
				holder.cover2.setOnClickListener(bookListener);
				holder.cover2.setOnLongClickListener(bookListener);
				holder.rlBookCover2.setOnLongClickListener(bookListener);
				if (book2.getUpdateCount() > 0) {
					holder.newTag2.setVisibility(View.VISIBLE);
				} else {
					holder.newTag2.setVisibility(View.GONE);
				}
				
				if (indexThree < books.size()) {

					holder.addLayout3.setVisibility(View.GONE);
					holder.rlBookCover3.setVisibility(View.VISIBLE);
					ShelfBook book3 = books.get(indexThree);
					holder.cover3.setImageResource(R.mipmap.icon_default_cover);
					ImageLoader.getInstance().displayImage(book3.getBookCover(), holder.cover3, CoverImageOptions.getOptions());
					bookListener = new BookClickListener(book3, indexThree, listener, holder.newTag3);
					holder.cover3.setOnClickListener(bookListener);
					holder.cover3.setOnLongClickListener(bookListener);
					holder.rlBookCover3.setOnLongClickListener(bookListener);
					if (book3.getUpdateCount() > 0) {
						holder.newTag3.setVisibility(View.VISIBLE);
					} else {
						holder.newTag3.setVisibility(View.GONE);
					}
				} else {
					// Past the last book, the cover's click listener is dropped so a recycled
					// cover does not open a book from an earlier row.
					holder.cover3.setOnClickListener(null);
					holder.newTag3.setVisibility(View.GONE);
					// With 5 books, row 1 covers indices 3, 4 and 5, and index 5 equals the size,
					// so it becomes the add slot.
					if (indexThree == books.size()) {
						
						holder.rlBookCover3.setVisibility(View.VISIBLE);
						holder.addLayout3.setVisibility(View.VISIBLE);
						bookListener = new BookClickListener(null, indexThree, listener, holder.newTag3);
						holder.addLayout3.setOnClickListener(bookListener);
						holder.addLayout3.setOnLongClickListener(bookListener);
					} else {
						// INVISIBLE keeps the slot's space, so the row keeps its three columns.
						holder.rlBookCover3.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				holder.cover2.setOnClickListener(null);
				holder.cover2.setOnLongClickListener(null);
				holder.cover3.setOnClickListener(null);
				holder.rlBookCover3.setVisibility(View.INVISIBLE);
				holder.newTag2.setVisibility(View.GONE);
				// With 4 books, row 1 covers indices 3, 4 and 5, and index 4 becomes the add slot.
				if (indexTwo == books.size()) {
					
					bookListener = new BookClickListener(null, indexTwo, listener, holder.newTag2);
					holder.addLayout2.setVisibility(View.VISIBLE);
					holder.rlBookCover2.setVisibility(View.VISIBLE);
					holder.addLayout2.setOnClickListener(bookListener);
					holder.addLayout2.setOnLongClickListener(bookListener);
				} else {
					holder.rlBookCover2.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// The row starts after the last book: with 3 books getCount gives 2 rows, and row 1's
			// first index 3 equals the size, so slot one becomes the add slot and the other two
			// are hidden.
			holder.cover2.setOnClickListener(null);
			holder.cover3.setOnClickListener(null);
			holder.newTag1.setVisibility(View.GONE);
			holder.rlBookCover2.setVisibility(View.INVISIBLE);
			holder.rlBookCover3.setVisibility(View.INVISIBLE);
			if (indexOne == books.size()) {
				BookClickListener bookListener = new BookClickListener(null, indexOne, listener, holder.newTag1);
				holder.addLayout1.setVisibility(View.VISIBLE);
				holder.addLayout1.setOnClickListener(bookListener);
				holder.addLayout1.setOnLongClickListener(bookListener);
			} else {
				holder.rlBookCover1.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
}
