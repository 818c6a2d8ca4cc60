/*
 * Builds one Dialog in the constructor around the dialog_loading layout, which holds both spinners
 * and a text line. Visibility decides which spinner and whether the text shows. show starts the
 * ring only when the ring is the visible one. close posts message 0 to DialogHandler instead of
 * dismissing directly.
 */
package com.solvefen.reader.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvefen.reader.R;

/**
 * Modal loading spinner with an optional text. Style 1 is LoadCircleView, any other the
 * LVCircularRing. close() goes through DialogHandler, so it may be called from any thread.
 */
public class LoadingDialog {

    public enum Speed {SPEED_ONE, SPEED_TWO}

    boolean backDisabled;
    Dialog currentDialog;
    DismissListener dismissListener;

    private final View root;
    private final LVCircularRing ring;
    private final LoadCircleView circle;
    private final TextView loadingText;
    private final DialogHandler handler = new DialogHandler(this);

    public LoadingDialog(Context context) {
        root = View.inflate(context, R.layout.dialog_loading, null);
        ring = (LVCircularRing) root.findViewById(R.id.lv_circularring);
        circle = (LoadCircleView) root.findViewById(R.id.load_circle);
        loadingText = (TextView) root.findViewById(R.id.loading_text);
        currentDialog = new BackAwareDialog(this, context, R.style.Style_Dialog);
        // Cancel is turned off at the dialog level; whether back closes it is left to
        // backDisabled.
        currentDialog.setCancelable(false);
        currentDialog.setContentView(root);
        currentDialog.setOnDismissListener(new DismissClearListener(this));
        // Style 0 makes the ring the default spinner.
        setLoadStyle(0);
    }

    /**
     * Whether the back key may close the dialog.
     */
    public LoadingDialog setCancelable(boolean cancelable) {
        backDisabled = !cancelable;
        return this;
    }

    public LoadingDialog setLoadingText(String text) {
        loadingText.setText(text);
        loadingText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public LoadingDialog setLoadStyle(int style) {
        circle.setVisibility(style == 1 ? View.VISIBLE : View.GONE);
        ring.setVisibility(style == 1 ? View.GONE : View.VISIBLE);
        return this;
    }

    public void show() {
        if (currentDialog == null) {
            return;
        }
        // The circle style gets no start call here.
        if (ring.getVisibility() == View.VISIBLE) {
            ring.start();
        }
        currentDialog.show();
    }

    public void close() {
        handler.sendEmptyMessage(0);
    }

    void dismissDialog() {
        // The ring is stopped whichever style shows, even when there is no dialog.
        ring.stop();
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }
}
