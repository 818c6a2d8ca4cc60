/*
 * Handles a tap on ShelfFragment's night mode indicator: it gives screen brightness back to the
 * system, turns night mode off in ReaderSettings and hides the indicator, matching the day mode
 * branch of ShelfFragment.onResume.
 */
package com.solvefen.reader.ui.fragment;

import android.view.View;

import com.solvefen.reader.core.ReaderSettings;

class ReaderModeClickListener implements View.OnClickListener {
    final ShelfFragment fragment;
    final ReaderSettings readerSettings;
    final View readerModeView;

    ReaderModeClickListener(ShelfFragment fragment, ReaderSettings readerSettings, View view) {
        this.fragment = fragment;
        this.readerSettings = readerSettings;
        this.readerModeView = view;
    }

    @Override
    public void onClick(View v) {
        fragment.resetScreenBrightness();
        readerSettings.setNightMode(false);
        readerModeView.setVisibility(View.GONE);
    }
}
