/*
 * Shows one day's tile in a sign-in row: a day label, an amount text and an icon over a background
 * that marks today's tile, plus an optional overlay view and text. The constructor inflates the
 * layout into this frame, binds the annotated child fields, reads the starting values from XML
 * attributes and applies them. The public setters then change single parts at runtime, with the
 * today state and the overlay each driving several views together.
 */
package com.solvefen.reader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvefen.reader.R;
import com.solvefen.reader.annotations.ViewFindById;
import com.solvefen.reader.ReaderStyleable;
import com.solvefen.reader.compress.DensityUtils;

public class EverySignView extends FrameLayout {
    @ViewFindById(R.id.rl_zuanshi)
    RelativeLayout rl_zuanshi;
    @ViewFindById(R.id.tv_zuanshi_day)
    TextView tv_zuanshi_day;
    @ViewFindById(R.id.tv_zuanshi_num)
    TextView tv_zuanshi_num;
    @ViewFindById(R.id.iv_zuanshi_num)
    ImageView iv_zuanshi_num;
    @ViewFindById(R.id.tv_filter)
    TextView tv_filter;
    @ViewFindById(R.id.v_filter)
    View v_filter;

    /**
     * Colours shared by every instance; setToday gives the day label and amount text either the
     * today pair or the other pair.
     */
    static int color_today = Color.parseColor("#d7d8d8");
    static int color_notoday = Color.parseColor("#5686c7");
    static int color_notoday_num = Color.parseColor("#8db7f0");
    static int color_today_num = Color.parseColor("#ffffff");

    /**
     * Fallbacks only: the constructor overwrites text, day, icon and filter from attributes, and
     * an unset string attribute comes back as null.
     */
    private String sign_sign_zhuan_text = "50钻";
    private String sign_sign_zhuan_day = "第一天";
    private int sign_sign_zhuan_icon = R.drawable.icon_zhuanshi_one;
    private int sign_sign_zhuan_bg = R.drawable.icon_seven_sign_today;
    private boolean showfilter = false;
    private final boolean isToday;

    public EverySignView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.item_sign_evey, this);
        // Must follow the inflate and come before the constructor touches any annotated field
        // below.
        DensityUtils.ScreenUtils.bind(this, this);
        // The indexes passed to the getters below are positions in ReaderStyleable.EverySignView, so
        // they must stay in step with that array's order.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, ReaderStyleable.EverySignView);
        sign_sign_zhuan_text = typedArray.getString(4);//名字
        sign_sign_zhuan_day = typedArray.getString(1);//第几天
        sign_sign_zhuan_icon = typedArray.getResourceId(3, R.drawable.icon_zhuanshi_one);//显示的图片
        showfilter = typedArray.getBoolean(2, false);//显示遮罩
        isToday = typedArray.getBoolean(0, false);//是否今天
        typedArray.recycle();
        rl_zuanshi.setBackgroundResource(sign_sign_zhuan_bg);
        if (showfilter) {
            v_filter.setVisibility(VISIBLE);
            tv_filter.setVisibility(VISIBLE);
        } else {
            v_filter.setVisibility(GONE);
            tv_filter.setVisibility(GONE);
        }
        tv_zuanshi_day.setText(sign_sign_zhuan_day);
        tv_zuanshi_num.setText(sign_sign_zhuan_text);
        iv_zuanshi_num.setImageResource(sign_sign_zhuan_icon);
        // Runs last, so its background replaces the one set from sign_sign_zhuan_bg above.
        setToday(isToday);
    }


    /**
     * These setters change only the shown child, not the backing fields.
     */
    public void setDay(String day) {
        tv_zuanshi_day.setText(day);
    }

    public void setNum(String num) {
        tv_zuanshi_num.setText(num);
    }

    public void setNumIcon(int drawable) {
        iv_zuanshi_num.setImageResource(drawable);
    }

    public void setShowFilter(boolean isShow) {
        if (isShow) {
            v_filter.setVisibility(VISIBLE);
            tv_filter.setVisibility(VISIBLE);
        } else {
            v_filter.setVisibility(GONE);
            tv_filter.setVisibility(GONE);
        }

    }

    /**
     * Restyles the views only; the final isToday keeps the XML value. setToday(false) gives
     * color_notoday, color_notoday_num and the other background.
     */
    public void setToday(boolean isToday) {
        if (isToday) {
            tv_zuanshi_day.setTextColor(color_today);
            tv_zuanshi_num.setTextColor(color_today_num);
            rl_zuanshi.setBackgroundResource(R.drawable.icon_seven_sign_today);
        } else {
            tv_zuanshi_day.setTextColor(color_notoday);
            tv_zuanshi_num.setTextColor(color_notoday_num);
            rl_zuanshi.setBackgroundResource(R.drawable.icon_seven_sign_other);
        }
    }
}
