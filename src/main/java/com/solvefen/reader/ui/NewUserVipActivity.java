/*
 * Shows the new-user VIP offer. The launching Intent supplies the days count and an optional
 * message. Submit sends a claim request for those days to the secondary API, and Close returns
 * RESULT_CANCELED with the same days count to the caller. Pending requests are unsubscribed in
 * onDestroy, and slide animation and swipe-to-close are both turned off for this page.
 */
package com.solvefen.reader.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solvefen.reader.R;
import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.ResponseMappers;
import com.solvefen.reader.network.SecondaryApiClient;

import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewUserVipActivity extends BaseActivity {

    private static final String TAG = "NewUserVipActivity";

    /**
     * Read from the "days" extra in initViews, and 0 when the extra is absent. The claim request
     * and the Close result both use it.
     */
    int days;

    /**
     * Collects the claim request subscriptions so that onDestroy can unsubscribe them.
     */
    private List<Subscription> subscriptions = new LinkedList<Subscription>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_user_vip;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        days = getIntent().getIntExtra("days", 0);

        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        TextView tvVipDes = (TextView)findViewById(R.id.tv_vip_des);

        Intent intent = getIntent();
        // The message extra is optional. Without it, the text view keeps whatever the layout sets.
        if (intent != null && intent.hasExtra("message")) {
            tvVipDes.setText(intent.getStringExtra("message"));
        }

    }

    @Override
    protected void initListeners() {

    }

    private void receiveWelfare() {
        ReaderApi api = SecondaryApiClient.getInstance().getRetrofit().create(ReaderApi.class);
        // Sends the "receiveUserWelfare" action with the days count from the Intent, on the io
        // scheduler. The result is observed on the main thread, mapped by ResponseMappers.mapper
        // and handed to NewUserVipReceiveSubscriber with this activity.
        Subscription subscription = api.updateNoticeWithDays("receiveUserWelfare", 1, 0, days)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper)
                .subscribe(new NewUserVipReceiveSubscriber(NewUserVipActivity.this));
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops a late claim result from reaching the subscriber after the page
        // is gone.
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
    }


    /**
     * Returning false turns off the base class's slide transition for this page.
     */
    @Override
    protected boolean isSlideAnimation() {
        return false;
    }

    @Override
    public boolean shouldUseSwipeClose() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close: {
                Intent intent = new Intent();
                intent.putExtra("days", days);
                // The caller gets back the same days count it passed in.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
            break;

            case R.id.submit: {
                // Submit does not close the page itself. Each tap starts a new request and adds it
                // to the list.
                receiveWelfare();
            }
            break;

            default:
                break;
        }
    }
}
