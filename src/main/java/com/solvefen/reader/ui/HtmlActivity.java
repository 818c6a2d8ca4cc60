/*
 * Shows a titled page whose content HtmlFragment loads from the "htmlPath" extra; the "title"
 * extra goes into the shared title bar, and the back button closes the screen.
 */
package com.solvefen.reader.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.solvefen.reader.R;
import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.ui.fragment.HtmlFragment;
import com.solvefen.reader.compress.DensityUtils.ScreenUtils;

public class HtmlActivity extends BaseActivity {

    private String title;
    private String htmlPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_html;
    }

    @Override
    protected void initViews() {
        ScreenUtils.setTranslucentStatus(this);
        title = getIntent().getStringExtra("title");
        htmlPath = getIntent().getStringExtra("htmlPath");
        HtmlFragment fragment = HtmlFragment.newInstance(htmlPath);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_fl, fragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, though
        // the change may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initData() {
        TextView titleView = (TextView) findViewById(R.id.common_title);
        // Uses the title field stored in initViews.
        titleView.setText(title);

        findViewById(R.id.common_back).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_back) {
            finish();
        }
    }
}
