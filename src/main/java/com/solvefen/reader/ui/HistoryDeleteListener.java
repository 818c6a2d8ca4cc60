/*
 * Confirm action of the history delete dialog in SearchMainActivity.
 */
package com.solvefen.reader.ui;

import android.view.View;

import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.widget.dialog.HistorysDelDialog;

/**
 * Clears the stored search keys and the shown history tags.
 */
class HistoryDeleteListener implements HistorysDelDialog.OnOkClickListener {
    final SearchMainActivity activity;

    HistoryDeleteListener(SearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOkClick() {
        AppSettings.getInstance().setSearchKeys("");
        activity.historyLayout.clear();
        // The clear button is both hidden and disabled; INVISIBLE keeps the space it takes in the
        // layout while it can no longer be tapped.
        activity.clearHistoryButton.setVisibility(View.INVISIBLE);
        activity.clearHistoryButton.setEnabled(false);
    }
}
