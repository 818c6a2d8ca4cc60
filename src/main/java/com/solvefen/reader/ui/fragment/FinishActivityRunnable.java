/*
 * Closes the activity that hosts the fragment, unless ClickThrottle.isFastClick() returns true, in
 * which case the call does nothing.
 */
package com.solvefen.reader.ui.fragment;

import com.solvefen.reader.compress.ClickThrottle;

class FinishActivityRunnable implements Runnable{
    final BaseHtmlFragment fragment;

    FinishActivityRunnable(BaseHtmlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        this.fragment.getActivity().finish();
    }
}
