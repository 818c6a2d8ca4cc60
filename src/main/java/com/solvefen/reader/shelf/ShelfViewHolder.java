/*
 * Caches the three cover images, checkboxes and cover frames of one edit-shelf row, so getView
 * rebinds without looking up views again.
 */
package com.solvefen.reader.shelf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

/**
 * 书架 ViewHolder
 * 用于编辑适配器的视图缓存
 */
class ShelfViewHolder {
    ImageView coverView1;
    ImageView coverView2;
    ImageView coverView3;
    CheckBox selectBox1;
    CheckBox selectBox2;
    CheckBox selectBox3;
    View coverFrame1;
    View coverFrame2;
    View coverFrame3;
}
