/*
 * Shows a full-width, bottom-anchored update sheet 192dp tall with a title, release notes and
 * update actions. The constructor fills the text from its arguments and wires the buttons to views
 * that initView stored, so it relies on initView having run within super. Each show call checks
 * for Wi-Fi and hides the tv_update_wifi option and its divider when already on Wi-Fi. Update now
 * queues a download of url through the shared DownloadTaskManager and closes the sheet, while the
 * other two controls only close it.
 */
package com.solvefen.reader.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvefen.reader.R;
import com.solvefen.reader.base.CenteredDialog;
import com.solvefen.reader.compress.DensityUtils;
import com.solvefen.reader.compress.NetworkUtil;
import com.solvefen.reader.download.DownloadRequestBuilder;
import com.solvefen.reader.download.DownloadRequestConfig;
import com.solvefen.reader.download.DownloadTaskManager;

public class VersionUpdateDialog extends CenteredDialog implements View.OnClickListener{
    private TextView tv_update_title;
    private TextView tv_update_content;
    private TextView tv_update_now;
    private TextView tv_update_wifi;
    private View v_update_line;
    private View dialogView;
    /**
     * Package URL kept for the update-now click. When it is empty or null, download does nothing.
     */
    String url;
    public VersionUpdateDialog(@NonNull Context context, String title, String content, String url) {
        super(context);

        tv_update_title.setText(title);
        this.url = url;
        // Server text uses <br> for line breaks, so "A<br>B" becomes two lines.
        content = content.replace("<br>","\n");
        tv_update_content.setText(content);

        dialogView.findViewById(R.id.dialog_close).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_update_now).setOnClickListener(this);
        tv_update_wifi.setOnClickListener(this);
    }

    @Override
    protected View initView(Context context) {
        dialogView = View.inflate(context, R.layout.dialog_version_update, null);
        tv_update_title = (TextView) dialogView.findViewById(R.id.tv_update_title);
        tv_update_content = (TextView) dialogView.findViewById(R.id.tv_update_content);
        tv_update_now = (TextView) dialogView.findViewById(R.id.tv_update_now);
        tv_update_wifi = (TextView) dialogView.findViewById(R.id.tv_update_wifi);
        v_update_line = dialogView.findViewById(R.id.v_update_line);
        return dialogView;
    }

    @Override
    public void show() {
        // Checked again on every show, so the option's visibility follows the network state at
        // that moment.
        if (NetworkUtil.isWifiConnected()){
            v_update_line.setVisibility(View.GONE);
            tv_update_wifi.setVisibility(View.GONE);
        }else {
            v_update_line.setVisibility(View.VISIBLE);
            tv_update_wifi.setVisibility(View.VISIBLE);
        }
        super.show();
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getHeight() {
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
            case R.id.tv_update_now:
                download(url);
                dismiss();
                break;
            // Shares the close branch, so it dismisses without starting a download.
            case R.id.tv_update_wifi:
            case R.id.dialog_close:
                dismiss();
                break;
        }
    }
    public void download(String url) {
        // An empty or null url returns silently, while onClick still dismisses the sheet.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadRequestConfig downloadRequest = new DownloadRequestBuilder(getContext())
                .withTitle(getContext().getResources().getString(R.string.app_name))
                .withDescription("下载更新包")
                .withUrl(url)
                .withAllowScanning(true).getRequest();
        // setNotifyEnabled returns the shared manager, with download notifications turned on
        // before the request starts.
        DownloadTaskManager downloadClient = DownloadTaskManager.getInstance().setNotifyEnabled(true);
        downloadClient.startDownload(downloadRequest);
    }

}
