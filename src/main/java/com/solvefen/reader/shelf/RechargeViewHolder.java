/*
 * Caches a recharge cell's price and amount texts, bonus tag, tag layout and root for rebinding.
 */
package com.solvefen.reader.shelf;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvefen.reader.widget.RotateTextView;

/**
 * 充值 ViewHolder
 * 用于充值项的视图缓存
 */
class RechargeViewHolder {
    TextView payMoneyText;
    TextView payGiveText;
    RotateTextView payTagView;
    RelativeLayout payTagLayout;
    RelativeLayout payRoot;
}
