/*
 * PagerAdapter that lays out up to three chapters (previous, current and next) as one continuous
 * run of pages. getCount sums the page counts of whichever chapters are set. instantiateItem maps
 * a pager position back to a chapter and a page inside it, then inflates a ReaderPageView for that
 * page. getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page after
 * the chapters shift.
 */
package com.solvefen.reader.core;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solvefen.reader.R;
import com.solvefen.reader.eventbus.ReaderPageEvent;
import com.solvefen.reader.model.ChapterPageBean;
import com.solvefen.reader.widget.ReaderPageView;

import org.greenrobot.eventbus.EventBus;

/**
 * PagerAdapter：ViewPager的适配器
 */
public class ReaderAdapter extends PagerAdapter {

    /**
     * These are public fields with no setters, so assigning them directly is the only way to
     * change the chapters.
     */
    public ChapterPageBean prevPageBean;
    public ChapterPageBean currentPageBean;
    public ChapterPageBean nextPageBean;

    public ChapterPageBean getPrevPageBean() {
        return prevPageBean;
    }

    public ChapterPageBean getCurrentPageBean() {
        return currentPageBean;
    }

    public ChapterPageBean getNextPageBean() {
        return nextPageBean;
    }

    @Override
    public int getCount() {
        // A null chapter counts as zero pages. Example: 5 + 8 + 6 pages give 19 positions.
        int size = 0;
        if (prevPageBean != null) {
            size += prevPageBean.getPageCount();
        }
        if (currentPageBean != null) {
            size += currentPageBean.getPageCount();
        }
        if (nextPageBean != null) {
            size += nextPageBean.getPageCount();
        }
        return size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Remove a page for the given position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ReaderPageView readerPageView = (ReaderPageView) View.inflate(container.getContext(), R.layout.view_reader_page, null);

        // 决定这个 view 要展示哪个子页（取自于哪个页、第几个内容页）
        ChapterPageBean showPageBean = null;
        int pageIndex = 0;
        // Unlike getCount, this mapping dereferences prevPageBean and currentPageBean, so both
        // must be set before pages are created. Example with 5 previous and 8 current pages:
        // position 3 is previous page 3, position 5 is current page 0, and position 13 is next
        // page 0.
        if (position < prevPageBean.getPageCount()) {
            showPageBean = prevPageBean;
            pageIndex = position;
        }
        // The three ranges do not overlap and together cover every non-negative position, so
        // exactly one branch assigns.
        if (position > prevPageBean.getPageCount() - 1 && position < (prevPageBean.getPageCount() + currentPageBean.getPageCount())) {
            showPageBean = currentPageBean;
            pageIndex = position - prevPageBean.getPageCount();
        }
        if (position > (prevPageBean.getPageCount() + currentPageBean.getPageCount() - 1)) {
            showPageBean = nextPageBean;
            pageIndex = position - prevPageBean.getPageCount() - currentPageBean.getPageCount();
        }

        readerPageView.showDatas(showPageBean, pageIndex);

        // 有订阅者时发送页面创建事件
        if (EventBus.getDefault().hasSubscriberForEvent(ReaderPageEvent.class)) {
            EventBus.getDefault().post(new ReaderPageEvent());
        }

        // The view itself is the key object, which isViewFromObject matches by identity.
        container.addView(readerPageView);

        return readerPageView;
    }

    //-- 让 notifyDataSetChanged方法强制更新每页的view视图
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
