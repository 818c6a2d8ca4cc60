package com.solvefen.reader.ui;

import com.solvefen.reader.shelf.SelectionCountListener;

/**
 * Follows the selection of the edit adapter: delete is enabled only while a book is selected, and
 * the select button offers to clear once every book is selected. It runs once while the adapter is
 * built, before shelfAdapter is assigned, so it reads only the activity's book list.
 */
class ShelfItemListener implements SelectionCountListener {
    final ShelfEditActivity activity;

    ShelfItemListener(ShelfEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCountChanged(int count) {
        activity.setDeleteEnabled(count > 0);
        if (count > 0 && count == activity.books.size()) {
            activity.selectButton.setText("取消全选");
        } else {
            activity.selectButton.setText("全选");
        }
    }
}
