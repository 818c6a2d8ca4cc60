/*
 * Holds the views of one three-slot shelf row: for each slot, its cover, update badge, add layout
 * and cover container.
 */
package com.solvefen.reader.shelf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** 书架gridView的展示小单元 */
 class ShelfItemHolder {
	 ImageView cover1;
	 TextView newTag1;
	 View addLayout1;
	 View rlBookCover1;

	 ImageView cover2;
	 TextView newTag2;
	 View addLayout2;
	 View rlBookCover2;

	 ImageView cover3;
	 TextView newTag3;
	 View addLayout3;
     View rlBookCover3;
}
