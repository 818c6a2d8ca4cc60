/*
 * Shows a full-screen-width bottom sheet with two choices. Any tap dismisses it first and then
 * calls onLeft or onRight on the listener set through setChangeAccountListener.
 */
package com.solvefen.reader.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;

import com.solvefen.reader.R;
import com.solvefen.reader.base.CenteredDialog;
import com.solvefen.reader.compress.DisplayUtils;

public class ChangeAccountDialog extends CenteredDialog implements View.OnClickListener {
    private IChangeAccountListener changeAccountListener;

    public ChangeAccountDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getWidth() {
        return DisplayUtils.getScreenWidth();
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
    protected View initView(Context context) {
        View view = View.inflate(context, R.layout.dialog_change_account, null);
        view.findViewById(R.id.left_tv).setOnClickListener(this);
        view.findViewById(R.id.right_tv).setOnClickListener(this);
        return view;
    }

    /**
     * Dismisses before dispatching, so the callback runs with the sheet already closing. The
     * listener must be set before any tap, or this call fails.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.left_tv:
                changeAccountListener.onLeft();
                break;
            case R.id.right_tv:
                changeAccountListener.onRight();
                break;
        }
    }

    /**
     * The single receiver of both choices; a new call replaces any earlier listener.
     */
    public void setChangeAccountListener(IChangeAccountListener changeAccountListener) {
        this.changeAccountListener = changeAccountListener;
    }

    public interface IChangeAccountListener {
        void onLeft();

        void onRight();
    }
}
