/*
 * Cached row views for BatchBuyAdapter: the option label, the rotated discount tag and the
 * selectable chapter container.
 */
package com.solvefen.reader.core;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvefen.reader.widget.RotateTextView;

class BatchBuyViewHolder {
    TextView nameView;
    RotateTextView tagView;
    RelativeLayout chapterLayout;
}
