/*
 * Shows a bottom sheet as wide as the screen that reports whether an app update exists. Callers
 * pass a VersionInfo to showData, which sets the message and button text from its status and keeps
 * it for onBtn. Tapping the main button opens the app's store page when status is 1 and then
 * closes the dialog. The close control only dismisses.
 */
package com.solvefen.reader.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvefen.reader.R;
import com.solvefen.reader.base.CenteredDialog;
import com.solvefen.reader.compress.DisplayUtils;
import com.solvefen.reader.model.VersionInfo;

public class UpdateDialog extends CenteredDialog implements View.OnClickListener {
    private TextView btnTv;
    private TextView descTv;
    private VersionInfo versionDomain;
    public UpdateDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_update, null);
        descTv = (TextView) view.findViewById(R.id.dialog_desc);
        btnTv = (TextView) view.findViewById(R.id.dialog_btn);
        btnTv.setOnClickListener(this);
        view.findViewById(R.id.dialog_close).setOnClickListener(this);
        return view;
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


    /**
     * status is the update flag. 0 means already up to date. Any other value shows the update
     * prompt.
     */
    public void showData(VersionInfo versionDomain) {
        this.versionDomain = versionDomain;
        // descTv and btnTv are assigned in initView, so showData must run after the view exists.
        if(versionDomain.status==0){
            descTv.setText("已经是最新版本啦");
            btnTv.setText("确定");
        }else{
            descTv.setText("发现最新版本\n即刻更新发现更多惊喜功能");
            btnTv.setText("立即更新");
        }

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no break here, so after onBtn runs, control continues into the close case
            // and the dialog is dismissed either way.
            case R.id.dialog_btn:
                onBtn();
            case R.id.dialog_close:
                dismiss();
                break;
        }
    }

    private void onBtn() {
        if (versionDomain.status == 1) {
            try {
                Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // This flag is needed to start an activity from a Context that may not be an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getContext(), "请安装应用市场", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
}
