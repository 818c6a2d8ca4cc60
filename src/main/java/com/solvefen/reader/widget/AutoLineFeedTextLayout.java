/*
 * Shows a list of strings as clickable TextViews that flow left to right and wrap onto new rows,
 * with gaps set by textMargin and lineMargin. The constructor reads padding, margins, color and
 * background from styled attributes. setData then keeps one child per string: it reuses existing
 * children, creates styled ones and trims the rest. onMeasure measures each child and sums row
 * heights with the same wrap test that onLayout uses to place them, so the two must change
 * together. A click hands the child's current text to the listener.
 */
package com.solvefen.reader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvefen.reader.ReaderStyleable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class AutoLineFeedTextLayout extends ViewGroup {

    /**
     * text paddingLeft/top/right/bottom
     */
    private int child_paddingTop;
    private int child_paddingBottom;
    private int child_paddingRight;
    private int child_paddingLeft;
    /**
     * text margin
     */
    private int child_textMargin;
    private int child_lineMargin;
    private int child_textColor;
    /**
     * Passed to TextView.setTextSize(float), which reads it as scaled pixels; no attribute sets
     * it.
     */
    private int child_textSize = 13;
    /**
     * Resource id for each new child's background; the default 0 gives setBackgroundResource no
     * drawable.
     */
    private int child_textBg;
    List<SoftReference<TextView>> tv_list = new ArrayList<SoftReference<TextView>>();
    private List<String> datas = new ArrayList<String>();

    public AutoLineFeedTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Values are read by index into ReaderStyleable.AutoLineFeedTextLayout, so each index must
        // match that array's order.
        TypedArray t = context.obtainStyledAttributes(attrs, ReaderStyleable.AutoLineFeedTextLayout);
        child_paddingTop = (int) t.getDimension(4, 0);
        child_paddingBottom = (int) t.getDimension(1, 0);
        child_paddingRight = (int) t.getDimension(3, 0);
        child_paddingLeft = (int) t.getDimension(2, 0);
        child_textMargin = (int) t.getDimension(7, 0);
        child_lineMargin = (int) t.getDimension(0, 0);
        child_textColor = t.getColor(6, 0);
        child_textBg = t.getResourceId(5, 0);
        t.recycle();
    }

    public interface OnTextClickListener {
        void onTextClick(String str);
    }

    /**
     * Read at click time, so a listener set after setData still receives clicks from existing
     * children.
     */
    OnTextClickListener listener;

    public void setListener(OnTextClickListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves datas null, which setData accepts.
     */
    public void clear() {
        datas = null;
        removeAllViews();
        postInvalidate();
    }

    /**
     * Every child is cast to TextView, so only this class should add children. With 5 children and
     * 3 strings, indices 0 to 2 get new text and index 3 removes children 3 and 4. With 2 children
     * and 4 strings, indices 2 and 3 get new TextViews.
     */
    public void setData(List<String> datas) {
        this.datas = datas;
        if (datas == null || datas.size() <= 0) {
            removeAllViews();
            return;
        }
        int childCount = getChildCount();
        int maxL = datas.size();
        int max = Math.max(childCount, maxL);
        for (int k = 0; k < max; k++) {
            // A reused child keeps the padding, colors and click handler it was created with; only
            // its text changes.
            if (k < childCount && k < datas.size()) {
                TextView child = (TextView) getChildAt(k);
                child.setText(datas.get(k));
            } else if (k < datas.size() && k >= childCount) {
                TextView child = new TextView(getContext());
                child.setTextColor(child_textColor);
                child.setTextSize(child_textSize);
                child.setText(datas.get(k));
                child.setPadding(child_paddingLeft, child_paddingTop, child_paddingRight, child_paddingBottom);
                child.setBackgroundResource(child_textBg);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof TextView) {
                            if (listener != null) {
                                listener.onTextClick(((TextView) v).getText().toString());
                            }
                        }
                    }
                });
                addView(child);
                postInvalidate();
            } else if (k >= datas.size() && k < childCount) {
                // drop the surplus children from index k on
                removeViews(k, childCount - k);
                return;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // Rows span the full width from 0, without this view's own padding.
        int maxWidth = r - l;
        int x = 0;
        int y = 0;
        for (int j = 0; j < childCount; j++) {
            View child = getChildAt(j);
            int measuredWidth = child.getMeasuredWidth();
            int measuredHeight = child.getMeasuredHeight();
            x += measuredWidth + child_textMargin;
            // A child that would push x past the width starts a new row. y then holds that row's bottom
            // plus lineMargin, based on this child's height only.
            if (x > maxWidth) {
                // Within a row every child shares the bottom y - lineMargin set here, so children
                // of unequal height line up at their bottoms.
                x = measuredWidth + child_textMargin;
                y += measuredHeight + child_lineMargin;
            } else if (j == 0) {
                y += measuredHeight + child_lineMargin;
            }
            // Children are placed from the running right edge x, so left is x minus width minus
            // textMargin. With widths of 100, a textMargin of 10 and a width of 250, the lefts are 0
            // and 110. The third child's x then reaches 330, so it wraps to left 0 on the next
            // row.
            child.layout(x - measuredWidth - child_textMargin, y - measuredHeight - child_lineMargin, x - child_textMargin, y - child_lineMargin);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a default size first, which stays if the loop returns early on a
        // null child.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int resultWidth = widthSize;
        int resultHeight = heightSize;
        int childCount = getChildCount();
        int contentWidth = 0;
        int contentHeight = 0;
        int childHeight = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null) {
                return;
            }
            // measureChild takes this view's own specs and padding; children added by setData get
            // ViewGroup's default wrap_content layout params.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int measuredWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();
            lineWidth += measuredWidth;
            // Same test as onLayout's x > maxWidth. With widthSize 250, widths 100 and textMargin
            // 10, lineWidth goes 110, then 220, then 320. Adding 10 makes 330, which exceeds 250,
            // so the third child opens a second row and contentHeight gets the first row's height
            // plus lineMargin.
            if (lineWidth + child_textMargin > widthSize) {
                contentWidth = Math.max(lineWidth - measuredWidth, measuredWidth);
                lineWidth = measuredWidth + child_textMargin;
                contentHeight += childHeight + child_lineMargin;
                // The new row's height starts from this child.
                lineHeight = childHeight;
            } else {
                lineWidth += child_textMargin;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The last row adds only its height, with no lineMargin; in the example, with children
            // of height h, contentHeight ends at 2h + lineMargin.
            if (i == childCount - 1) {
                contentWidth = Math.max(lineWidth, contentWidth);
                contentHeight += lineHeight;
            }
        }
        // Width is always the spec size. AT_MOST and UNSPECIFIED both use contentHeight with no
        // clamp to heightSize, and with no children that height is 0.
        resultHeight = (heightMode == MeasureSpec.EXACTLY) ? resultHeight
                : contentHeight;
        setMeasuredDimension(resultWidth, resultHeight);
    }
}
