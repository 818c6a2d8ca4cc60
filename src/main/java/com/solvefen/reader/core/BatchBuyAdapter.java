/*
 * List adapter for the batch-purchase options. Each ItemBatchBuyInfo becomes a row with a fixed
 * label chosen by its index, an optional rotated discount tag and a selected state. Rows are
 * recycled through a BatchBuyViewHolder kept as the view's tag, and the option index is also
 * stored under the R.id.tag_1 key of the row.
 */
package com.solvefen.reader.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvefen.reader.R;
import com.solvefen.reader.domain.ItemBatchBuyInfo;

import java.util.List;

/**
 * 批量购买窗口列表
 */
public class BatchBuyAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is used as passed, without copying, so later changes to it show only after the
     * adapter is notified.
     */
    List<ItemBatchBuyInfo> items;


    public BatchBuyAdapter(Context context, List<ItemBatchBuyInfo> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the ItemBatchBuyInfo; callers that need the item must
        // index items.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        BatchBuyViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new BatchBuyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_batch_buy, null);
            viewHolder.nameView = convertView.findViewById(R.id.name);
            viewHolder.tagView = convertView.findViewById(R.id.tag_img);
            viewHolder.chapterLayout = convertView.findViewById(R.id.chapter_rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BatchBuyViewHolder) convertView.getTag();
        }

        // Default text and a 20-degree rotation are applied on every bind. The text is then
        // replaced when yh is non-empty, and the tag is hidden otherwise.
        viewHolder.tagView.setText("8折");
        viewHolder.tagView.setDegrees(20);

        ItemBatchBuyInfo info = items.get(i);
        // Example: a null or empty yh hides the tag, and any other value is shown as its text.
        if (TextUtils.isEmpty(info.yh)) {
            viewHolder.tagView.setVisibility(View.GONE);
        } else {
            viewHolder.tagView.setVisibility(View.VISIBLE);
            viewHolder.tagView.setText(info.yh);
        }

        // Indexes 0 to 3 map to the next 10, 50 or 100 chapters or all remaining ones. Any other
        // index keeps whatever text the recycled row already had.
        if (info.index == 0) {
            viewHolder.nameView.setText("后10章");
        } else if (info.index == 1) {
            viewHolder.nameView.setText("后50章");
        } else if (info.index == 2) {
            viewHolder.nameView.setText("后100章");
        } else if (info.index == 3) {
            viewHolder.nameView.setText("后续全部");
        }
        viewHolder.chapterLayout.setSelected(info.bSelected);
        // The index goes under the tag_1 key, and the holder stays under the default tag.
        convertView.setTag(R.id.tag_1, info.index);
        return convertView;
    }


}
