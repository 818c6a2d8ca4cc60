/*
 * Shows shelf books three to a row for editing and tracks which are selected. selectedBooks is
 * shared state: the constructor preselects by id, selectAll and clearSelection change it in bulk,
 * and the per-cover click and checkbox listeners toggle single books. Each of these reports the
 * new size to the count listener. getView maps row r to books 3r to 3r+2, hides slots past the end
 * of the list and rebinds each checkbox to the selection.
 */
package com.solvefen.reader.shelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.solvefen.reader.R;
import com.solvefen.reader.db.ShelfBook;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑适配器，适配编辑界面
 */
public class ShelfEditAdapter extends BaseAdapter {

    private List<ShelfBook> books;

    private Context context;

    /**
     * Package-visible so the cover listeners can edit it. Membership uses equals, and
     * getSelectedBooks hands out this same list.
     */
    List<ShelfBook> selectedBooks = new ArrayList<>();

    SelectionCountListener countListener;

    public ShelfEditAdapter(Context context, List<ShelfBook> books, String choiceBookId, SelectionCountListener countCallback) {
        this.context = context;
        this.books = books;
        // A null list is replaced with an empty one, so getCount and getView never see null.
        if (this.books == null) {
            this.books = new ArrayList<>();
        }
        this.countListener = countCallback;
        for (ShelfBook book : this.books) {
            // Every book whose id equals choiceBookId is preselected, and a null choiceBookId
            // matches none. The count listener is told the starting size right away.
            if (book.getBookId().equals(choiceBookId)) {
                selectedBooks.add(book);
            }
        }
        if (countListener != null) {
            countListener.onCountChanged(selectedBooks.size());
        }
    }

    /**
     * 获取已选的图书
     */
    public List<ShelfBook> getSelectedBooks() {
        return selectedBooks;
    }

    @Override
    public int getCount() {
        // Rows are the book count divided by three, rounded up, with at least one: 0 books give 1
        // row, 6 give 2, and 7 give 2+1 = 3.
        if (books.size() < 3) {
            return 1;
        } else if (books.size() % 3 > 0) {
            return books.size() / 3 + 1;
        } else {
            return books.size() / 3;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index, not a book; a row holds up to three books.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShelfViewHolder holder;
        if (convertView == null) {
            holder = new ShelfViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_edit_shelf, null);
            holder.coverView1 = (ImageView) convertView.findViewById(R.id.book_cover1);
            holder.coverView2 = (ImageView) convertView.findViewById(R.id.book_cover2);
            holder.coverView3 = (ImageView) convertView.findViewById(R.id.book_cover3);

            holder.selectBox1 = (CheckBox) convertView.findViewById(R.id.book_select1);
            holder.selectBox2 = (CheckBox) convertView.findViewById(R.id.book_select2);
            holder.selectBox3 = (CheckBox) convertView.findViewById(R.id.book_select3);

            holder.coverFrame1 = convertView.findViewById(R.id.rl_book_cover1);
            holder.coverFrame2 = convertView.findViewById(R.id.rl_book_cover2);
            holder.coverFrame3 = convertView.findViewById(R.id.rl_book_cover3);

            convertView.setTag(holder);
        } else {
            holder = (ShelfViewHolder) convertView.getTag();
        }

        // Row 2 covers book indexes 6, 7 and 8. Each slot is filled only if its index is inside
        // the list, and a missing slot also hides every slot after it.
        final int firstIndex = position * 3;
        final int secondIndex = firstIndex + 1;
        final int thirdIndex = firstIndex + 2;

        if (firstIndex < books.size()) {
            final ShelfBook firstBook = books.get(firstIndex);
            // The default cover is set before loading, so a recycled view does not show the
            // previous book's cover while the image loads.
            holder.coverView1.setImageResource(R.mipmap.icon_default_cover);
            ImageLoader.getInstance().displayImage(firstBook.getBookCover(), holder.coverView1);

            holder.coverView1.setOnClickListener(new FirstCoverClickListener(this, firstBook));
            holder.coverFrame1.setVisibility(View.VISIBLE);
            // The old listener is removed before setChecked; otherwise rebinding would fire the
            // previous book's listener and alter the selection.
            holder.selectBox1.setOnCheckedChangeListener(null);
            holder.selectBox1.setChecked(selectedBooks.indexOf(firstBook) > -1);
            holder.selectBox1.setTag(firstBook);
            holder.selectBox1.setOnCheckedChangeListener(new FirstCoverCheckListener(this, firstBook));

            if (secondIndex < books.size()) {
                final ShelfBook secondBook = books.get(secondIndex);
                holder.coverView2.setImageResource(R.mipmap.icon_default_cover);
                ImageLoader.getInstance().displayImage(secondBook.getBookCover(), holder.coverView2);

                holder.coverView2.setOnClickListener(new SecondCoverClickListener(this, secondBook));
                holder.coverFrame2.setVisibility(View.VISIBLE);
                holder.selectBox2.setOnCheckedChangeListener(null);
                holder.selectBox2.setChecked(selectedBooks.indexOf(secondBook) > -1);
                holder.selectBox2.setTag(secondBook);
                holder.selectBox2.setOnCheckedChangeListener(new SecondCoverCheckListener(this, secondBook));

                if (thirdIndex < books.size()) {
                    final ShelfBook thirdBook = books.get(thirdIndex);
                    holder.coverView3.setImageResource(R.mipmap.icon_default_cover);
                    ImageLoader.getInstance().displayImage(thirdBook.getBookCover(), holder.coverView3);

                    holder.coverView3.setOnClickListener(new ThirdCoverClickListener(this, thirdBook));
                    holder.coverFrame3.setVisibility(View.VISIBLE);
                    holder.selectBox3.setOnCheckedChangeListener(null);
                    holder.selectBox3.setChecked(selectedBooks.indexOf(thirdBook) > -1);
                    holder.selectBox3.setTag(thirdBook);
                    holder.selectBox3.setOnCheckedChangeListener(new ThirdCoverCheckListener(this, thirdBook));
                } else {
                    // Hidden with INVISIBLE, not GONE, so the remaining covers keep their grid
                    // positions. The click listener is cleared so a hidden cover cannot toggle a
                    // stale book.
                    holder.coverFrame3.setVisibility(View.INVISIBLE);
                    holder.coverView3.setOnClickListener(null);
                }
            } else {
                holder.coverFrame2.setVisibility(View.INVISIBLE);
                holder.coverFrame3.setVisibility(View.INVISIBLE);
                holder.coverView2.setOnClickListener(null);
                holder.coverView3.setOnClickListener(null);
            }
        } else {
            // Reached only when the list is empty, since getCount still gives one row then; all
            // three slots are hidden.
            holder.coverFrame1.setVisibility(View.INVISIBLE);
            holder.coverFrame2.setVisibility(View.INVISIBLE);
            holder.coverFrame3.setVisibility(View.INVISIBLE);
            holder.coverView1.setOnClickListener(null);
            holder.coverView2.setOnClickListener(null);
            holder.coverView3.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * 全部选中
     */
    public void selectAll() {
        for (ShelfBook book : books) {
            // Skips books already selected, so selectAll adds no duplicates of its own.
            if (selectedBooks.indexOf(book) < 0) {
                selectedBooks.add(book);
            }
        }
        if (countListener != null) {
            countListener.onCountChanged(selectedBooks.size());
        }
        notifyDataSetChanged();
    }

    /**
     * 取消全部选中
     */
    public void clearSelection() {
        // Reports 0 directly and refreshes, so every checkbox unticks.
        selectedBooks.clear();
        if (countListener != null) {
            countListener.onCountChanged(0);
        }
        notifyDataSetChanged();
    }
}
