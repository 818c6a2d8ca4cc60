package com.solvefen.reader.core;

import android.os.Message;
import android.support.v4.view.ViewPager;

import com.solvefen.reader.base.MessageListener;

/**
 * ViewPager that also receives handler messages; onMessage ignores them.
 */
public class ReaderWidget extends ViewPager implements MessageListener {

    public boolean pagingEnabled;


    @Override
    public void onMessage(Message message) {

    }

    protected ReaderWidget() {
        super(null);
    }

}
