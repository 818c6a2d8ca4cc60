/*
 * Receives the reply to ShelfFragment's progress report on the main thread, writes each returned
 * count onto the shelf books with the same id, and then redraws the list. refreshHandler gets a
 * message after the counts are applied and again when the stream completes or fails, so the
 * spinner stops even for an empty reply.
 */
package com.solvefen.reader.ui.fragment;

import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.domain.UpdatedChapterCount;
import com.solvefen.reader.domain.UpdatedChapterCountHolder;
import com.solvefen.reader.network.RequestResult;

import rx.Subscriber;

class UpdateCountSubscriber extends Subscriber {
    final ShelfFragment fragment;

    UpdateCountSubscriber(ShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(Object o) {
        // The cast expects each item from ResponseMappers.mapper to be a RequestResult whose data
        // is an UpdatedChapterCountHolder.
        handleResult((RequestResult) o);
    }

    @Override
    public void onCompleted() {
        fragment.refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public void onError(Throwable e) {
        fragment.refreshHandler.sendEmptyMessage(0);
        e.printStackTrace();
    }

    /**
     * Applies the new chapter counts of the reply to the matching shelf books.
     *
     * @param result the server reply
     */
    public void handleResult(RequestResult result) {
        UpdatedChapterCountHolder holder = (UpdatedChapterCountHolder) result.data;
        // A null holder, a null result list or an empty list changes nothing and skips the redraw,
        // and onCompleted still stops the spinner.
        if (holder == null || holder.getResult() == null || holder.getResult().size() == 0) {
            return;
        }
        for (UpdatedChapterCount count : holder.getResult()) {
            // Every count is checked against every book, so if the reply names a book id twice,
            // the later count is the one kept.
            for (ShelfBook book : fragment.shelfBooks) {
                if (book.getBookId().equals(count.getBookId())) {
                    book.setUpdateCount(count.getCount());
                }
            }
        }
        fragment.refreshHandler.sendEmptyMessage(0);
        fragment.dismissLoading();
        fragment.adapter.notifyDataSetChanged();
        fragment.listView.invalidateViews();
    }
}
