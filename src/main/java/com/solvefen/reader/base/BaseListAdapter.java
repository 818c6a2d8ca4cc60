/*
 * Adapts a list of items for an Android list view, with helpers that add items at the end or the
 * front and then refresh the view. The list may start null: the count is then zero, and either add
 * method creates an ArrayList before adding.
 */
package com.solvefen.reader.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * The constructor stores the caller's list itself, so changes the caller makes to it show up
     * after the next notify.
     */
    protected List<T> items;
    protected Context context;

    public BaseListAdapter(Context context, List<T> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (null == items) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so every id shifts when items are prepended.
        return position;
    }

    /**
     * 清空所有的数据
     */
    public void clearItems() {
        // Unlike the add methods, this does not call notifyDataSetChanged, so the caller must
        // notify for the view to refresh.
        if (items != null) {
            items.clear();
        }
    }

    /**
     * 向后添加数据
     *
     * @param addItems 要添加的数据
     */
    public void appendItems(List<T> addItems) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(addItems);
        notifyDataSetChanged();
    }

    /**
     * 向前添加数据
     *
     * @param addItems 要添加的数据
     */
    public void prependItems(List<T> addItems) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(0, addItems);
        notifyDataSetChanged();
    }

    /**
     * 获取所有的数据
     *
     * @return 返回包含的所有数据
     */
    public List<T> getItems() {
        return items;
    }

}
