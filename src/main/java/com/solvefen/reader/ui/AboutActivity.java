/*
 * Fills an about screen with the app version name, the channel reported by Umeng's AnalyticsConfig
 * and, when a user is logged in, the account name; the shared back button closes it.
 */
package com.solvefen.reader.ui;

import android.view.View;
import android.widget.TextView;

import com.solvefen.reader.R;
import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.compress.ClickThrottle;
import com.solvefen.reader.compress.DensityUtils.ScreenUtils;
import com.umeng.analytics.AnalyticsConfig;

public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        ScreenUtils.setTranslucentStatus(this);
        TextView titleView = (TextView) findViewById(R.id.common_title);
        titleView.setText("关于");
        findViewById(R.id.common_back).setOnClickListener(this);

        TextView accountView = (TextView) findViewById(R.id.accout);
        TextView versionView = (TextView) findViewById(R.id.version);
        TextView channelView = (TextView) findViewById(R.id.channel);
        versionView.setText(ClickThrottle.getVersionName(this));
        // The channel comes from the analytics library's configuration for this install, not from
        // AppSettings.
        channelView.setText(AnalyticsConfig.getChannel(this));

        AppSettings appSettings = AppSettings.getInstance();
        // With nobody logged in the account view keeps whatever text the layout gives it, and
        // getUserInfo is only read for a logged-in user.
        if (appSettings.isLoggedIn()) {
            accountView.setText(appSettings.getUserInfo().name);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back button is wired to this listener here, so any other id is ignored.
        if (id == R.id.common_back) {
            finish();
        }
    }
}
