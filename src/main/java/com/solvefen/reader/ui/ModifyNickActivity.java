/*
 * Lets the user change their nickname: the field starts filled with the stored nickname, Save
 * checks the trimmed text locally and then sends it to the server, Clear empties the field, and
 * Back closes the page. Each request's Subscription is kept in a list so that onDestroy can
 * unsubscribe every one still pending.
 */
package com.solvefen.reader.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvefen.reader.R;
import com.solvefen.reader.annotations.ViewFindById;
import com.solvefen.reader.annotations.ViewOnClick;
import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.compress.DensityUtils;
import com.solvefen.reader.network.ApiClient;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.ResponseMappers;

import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 修改用户昵称页面
 */
public class ModifyNickActivity extends BaseActivity {

    @ViewFindById(R.id.edit)
    EditText editNick;

    @ViewFindById(R.id.tip)
    TextView tipView;

    /**
     * Holds one Subscription per submitted request, so onDestroy can unsubscribe every request
     * this page started.
     */
    private List<Subscription> subscriptions = new LinkedList<Subscription>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_nick;
    }

    @Override
    protected void initData() {
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText("修改昵称");
        findViewById(R.id.common_back).setOnClickListener(this);

        injectClickListeners();
    }

    @Override
    protected void initViews() {

        DensityUtils.setFullScreen(this);

        editNick.setText(AppSettings.getInstance().getUserInfo().nickName);
        // Placing the selection at the nickname's length puts the cursor after the last character,
        // ready for editing.
        editNick.setSelection(AppSettings.getInstance().getUserInfo().nickName.length());

        injectClickListeners();
    }

    @Override
    protected void initListeners() {

    }

    @ViewOnClick({R.id.save, R.id.close, R.id.common_back})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.common_back:
                finish();
                break;

            case R.id.save: {

                submitNick();
            }
            break;

            case R.id.close: {

                editNick.setText("");
            }
            break;

            default:
                break;
        }
    }


    private void submitNick() {
        // Trimming first means a name of only spaces counts as empty and gets the empty-name tip.
        String nickName = editNick.getText().toString().trim();

        if (TextUtils.isEmpty(nickName)) {
            tipView.setText("昵称不能为空");
            return;
        } else if (nickName.length() > 8) {
            tipView.setText("昵称不能超过8个字");
            return;
        }

        ReaderApi api = ApiClient.getInstance().getRetrofit().create(ReaderApi.class);
        // The call runs on the io scheduler, and results come back on the main thread before
        // ResponseMappers.mapper and ModifyNickSubscriber see them. The page stays open while the
        // request is in flight.
        Subscription subscription = api.updateNickName(nickName)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper)
                .subscribe(new ModifyNickSubscriber(ModifyNickActivity.this));
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops results from being delivered to a subscriber that holds this
        // destroyed activity.
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
    }
}
