package com.solvefen.reader.core;

import android.content.Context;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.solvefen.reader.base.MessageListener;

/**
 * ViewPager that also receives handler messages; onMessage ignores them.
 */
public class ReaderWidget extends ViewPager implements MessageListener {

    public boolean pagingEnabled;

    /**
     * Set by the first turn back on the first page; later turns there show the "first page" hint.
     */
    public boolean firstPageHinted;


    @Override
    public void onMessage(Message message) {

    }

    protected ReaderWidget(Context context) {
        super(context);
    }

}
