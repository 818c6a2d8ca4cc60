/*
 * Shows the purchase dialog that matches a chapter result's charge type, as a Runnable posted from
 * PageLoader.showPurchaseDialog.
 */
package com.solvefen.reader.core;

import com.solvefen.reader.model.ChapterContentResult;
import com.solvefen.reader.widget.dialog.ReaderAllBuyDialog;
import com.solvefen.reader.widget.dialog.ReaderBuyDialog;

class PaymentPromptRunnable implements Runnable {
    final PageLoader loader;
    final ChapterContentResult result;

    PaymentPromptRunnable(PageLoader loader, ChapterContentResult result) {
        this.loader = loader;
        this.result = result;
    }

    @Override
    public void run() {
        // No dialog is shown for a null result, which locked beans without a stored result pass
        // in.
        if (result == null) {
            return;
        }
        int chargeType = result.getChargeType();
        // Only charge type 1 records the result on the loader as lockedResult; any other value
        // shows the whole-book dialog and leaves lockedResult unchanged.
        if (chargeType == 1) {
            // 按章节收费
            loader.lockedResult = result;
            new ReaderBuyDialog(loader.activity).showBuyDialog(result);
        } else {
            // 整本收费
            new ReaderAllBuyDialog(loader.activity).showBuyDialog(result);
        }
    }
}
