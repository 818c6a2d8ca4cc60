/*
 * Shows a full-width, bottom-anchored confirmation sheet 192dp tall with cancel and OK buttons.
 * Callers register an OnOkClickListener through setListener. Tapping OK calls that listener and
 * then dismisses the sheet, while cancel only dismisses it. The listener may be left null, in
 * which case OK just closes the sheet.
 */
package com.solvefen.reader.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvefen.reader.R;
import com.solvefen.reader.base.CenteredDialog;
import com.solvefen.reader.compress.DensityUtils;

public class HistorysDelDialog extends CenteredDialog implements View.OnClickListener{
    private TextView tv_cancel;
    private TextView tv_ok;
    /**
     * Callback run from the OK button's click handler, before the dialog is dismissed.
     */
    public interface OnOkClickListener{
        void onOkClick();
    }
    OnOkClickListener listener;
    public void setListener(OnOkClickListener listener) {
        this.listener = listener;
    }
    public HistorysDelDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View initView(Context context) {
        // With a null parent, the layout_width and layout_height of the XML root are not applied
        // here.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_historys_del, null);
        tv_cancel = (TextView) view. findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_ok = (TextView) view. findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        return view;
        
    }

    @Override
    protected int getWidth() {
        return  ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getHeight() {
        // Converts 192dp to pixels for the current screen density, for example 384px at density
        // 2.0.
        return DensityUtils.ScreenUtils.dpToPx(192.0F);
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getAnimStyle() {
        return R.style.style_bottom_dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_ok:
                if (listener != null) {
                    listener.onOkClick();
                }
                dismiss();
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
