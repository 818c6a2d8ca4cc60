/*
 * Binds the rows of the reader's chapter directory. Each row shows the title, a colour that marks
 * the chapter the presenter singleton currently shows, and a lock icon chosen by the chapter's
 * free and lock flags. Night mode and highlighting are fixed when the adapter is built.
 */
package com.solvefen.reader.shelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvefen.reader.R;
import com.solvefen.reader.base.BaseListAdapter;
import com.solvefen.reader.ReadTools.ReaderPresenter;
import com.solvefen.reader.core.ReaderSettings;
import com.solvefen.reader.model.ChapterInfo;

import java.util.List;

public class DirectoryAdapter extends BaseListAdapter<ChapterInfo> {

    private boolean highlightCurrent;
    private boolean nightMode;

    public DirectoryAdapter(Context context, List<ChapterInfo> mDatas, boolean currentComplete) {
        super(context, mDatas);
        // Read only once here, so a later night-mode switch needs a new adapter before row colours
        // change.
        this.nightMode = ReaderSettings.getInstance().isNightMode();
        this.highlightCurrent = currentComplete;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DirectoryViewHolder holder;
        if (convertView == null) {
            holder = new DirectoryViewHolder();
            // Views are inflated once per new row and cached in a holder through the tag; recycled
            // rows are only rebound.
            convertView = View.inflate(context, R.layout.item_reader_directory, null);
            convertView.setTag(holder);
            holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.iv_book_lock);
        } else {
            holder = (DirectoryViewHolder) convertView.getTag();
        }

        ChapterInfo chapterInfo = items.get(position);
        holder.titleView.setText(chapterInfo.getTitle());

        // Every branch sets a colour, because recycled rows keep the previous one. Matching uses
        // ChapterInfo.equals. Without an open reader nothing matches.
        if (highlightCurrent && chapterInfo.equals(getCurrentChapter())) {
            // 当前阅读的章节
            holder.titleView.setTextColor(context.getResources().getColor(R.color.blue_0c9ef2));
        } else {
            if (nightMode) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.gray_8c8c8c));
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.gray_333333));
            }
        }

        // Free chapters hide the icon. Paid chapters always show it, as locked or unlocked, and
        // VISIBLE is set again because a recycled row may have hidden it.
        if (chapterInfo.isFree()) {
            holder.lockIcon.setVisibility(View.GONE);
        } else {
            holder.lockIcon.setVisibility(View.VISIBLE);
            if (chapterInfo.isLock()) {
                holder.lockIcon.setImageResource(R.drawable.icon_book_lock);
            } else {
                holder.lockIcon.setImageResource(R.drawable.icon_book_unlock);
            }
        }

        return convertView;
    }

    /**
     * 获取当前阅读的章节
     *
     * @return 当前章节信息
     */
    private ChapterInfo getCurrentChapter() {
        // Called for each row while highlighting is on. It reads the presenter's list and current
        // index every time, so the highlight follows the presenter; it returns null when the list
        // is null or empty.
        ReaderPresenter presenter = ReaderPresenter.getInstance();
        List<ChapterInfo> chapters = presenter.getChapters();
        if (chapters != null && !chapters.isEmpty()) {
            return chapters.get(presenter.getCurrentIndex());
        }
        return null;
    }
}
