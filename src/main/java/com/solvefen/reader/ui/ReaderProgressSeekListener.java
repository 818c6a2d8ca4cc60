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
        // Seeks only when the drag ends. progress indexes pageOffsets and must be below its
        // size. The label shows the next page's position, or 100% on the last entry: with 5
        // entries, progress 4 gives 100%.
        if (activity.currentChapter != null) {
            if (!activity.currentChapter.pageOffsets.isEmpty()) {
                int progress = seekBar.getProgress();

                Integer pos = activity.currentChapter.pageOffsets.get(progress);
                activity.readerController.setChapterPosition(activity.currentChapter.chapterIndex, pos.intValue());

                if (progress < activity.currentChapter.pageOffsets.size() - 1) {
                    activity.chapterProgressView.setText(activity.calcPercent(activity.currentChapter.pageOffsets.get(progress + 1).intValue(), activity.currentChapter.contentLength));
                } else {
                    activity.chapterProgressView.setText("100%");
                }
            }
        }
    }
}
