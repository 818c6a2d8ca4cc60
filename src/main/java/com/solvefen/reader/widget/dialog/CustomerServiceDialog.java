/*
 * Shows a bottom sheet with a fixed layout whose only wired control is a close button that
 * dismisses it. The width comes from ReaderApplication.screenWidth and the height is 143 dp
 * converted to pixels with the dialog's context.
 */
package com.solvefen.reader.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.solvefen.reader.R;
import com.solvefen.reader.base.CenteredDialog;
import com.solvefen.reader.base.ReaderApplication;
import com.sina.weibo.sdk.utils.UIUtils;

public class CustomerServiceDialog extends CenteredDialog {
    public CustomerServiceDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custome_service, null);
        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    protected int getWidth() {
        return ReaderApplication.screenWidth;
    }

    @Override
    protected int getHeight() {
        // 143 dp converted to pixels for the current screen density.
        return UIUtils.dip2px(143, getContext());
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
