/*
 * Caches one directory row's title text and lock icon for rebinding.
 */
package com.solvefen.reader.shelf;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 目录 ViewHolder
 * 用于目录列表项的视图缓存
 */
class DirectoryViewHolder {
    TextView titleView;
    ImageView lockIcon;
}
