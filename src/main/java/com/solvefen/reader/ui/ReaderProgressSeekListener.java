package com.solvefen.reader.ui;

import android.widget.SeekBar;

class ReaderProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderActivity activity;

    ReaderProgressSeekListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only when the drag ends. progress indexes pagePositions and must be below its
        // size. The label shows the next page's position, or 100% on the last entry: with 5
        // entries, progress 4 gives 100%.
        if (activity.chapterInfo != null) {
            if (!activity.chapterInfo.pagePositions.isEmpty()) {
                int pros = seekBar.getProgress();

                Integer pos = activity.chapterInfo.pagePositions.get(pros);
                activity.presenter.setChapterPosition(activity.chapterInfo.chapterIndex, pos.intValue());

                if (pros < activity.chapterInfo.pagePositions.size() - 1) {
                    activity.progressText.setText(activity.formatProgressText(activity.chapterInfo.pagePositions.get(pros + 1).intValue(), activity.chapterInfo.totalPages));
                } else {
                    activity.progressText.setText("100%");
                }
            }
        }
    }
}
