/*
 * Shows a dialog as wide as the screen, anchored to the bottom, with two tappable views. A tap
 * closes the dialog and then tells the listener set through setAddShelfListener which of the two
 * views was pressed, so that listener must be set before the user can tap.
 */
package com.solvefen.reader.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;

import com.solvefen.reader.R;
import com.solvefen.reader.base.CenteredDialog;
import com.solvefen.reader.compress.DisplayUtils;

public class AddShelfDialog extends CenteredDialog implements View.OnClickListener {

    /**
     * Receives the left or right choice; it is assigned only through setAddShelfListener.
     */
    private IAddShelfListener addShelfListener;

    public AddShelfDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getWidth() {
        return DisplayUtils.getScreenWidth();
    }

    @Override
    protected View initView(Context context) {
        View view = View.inflate(context, R.layout.dialog_add_shelf, null);
        view.findViewById(R.id.left_tv).setOnClickListener(this);
        view.findViewById(R.id.right_tv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it is already closing when either callback runs.
        dismiss();
        switch (v.getId()) {
            case R.id.left_tv:
                addShelfListener.onLeft();
                break;
            case R.id.right_tv:
                addShelfListener.onRight();
                break;
        }
    }

    /**
     * Callbacks for the two views: onLeft for left_tv and onRight for right_tv.
     */
    public interface IAddShelfListener {
        void onLeft();

        void onRight();
    }

    public void setAddShelfListener(IAddShelfListener addShelfListener) {
        this.addShelfListener = addShelfListener;
    }

    @Override
    public int getAnimStyle() {
        return R.style.style_bottom_dialog;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }
}
