/*
 * Handles the nickname-change response. On success it saves the new nickname, posts
 * OnModifyNickEvent on the default EventBus and closes the screen. If no user comes back, it shows
 * a failure toast and keeps the screen open.
 */
package com.solvefen.reader.ui;

import android.widget.Toast;

import com.solvefen.reader.domain.UserInfoDomain;
import com.solvefen.reader.eventbus.OnModifyNickEvent;
import com.solvefen.reader.network.HttpClientFactory;
import com.solvefen.reader.network.RequestResult;
import com.solvefen.reader.compress.AppSettings;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

class ModifyNickSubscriber extends Subscriber {
    final ModifyNickActivity activity;

    ModifyNickSubscriber(ModifyNickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // A network error shows in tipView and leaves the screen open.
        activity.tipView.setText(HttpClientFactory.getErrorMessage(e));
    }

    @Override
    public void onNext(Object o) {
        handleModifyNick((RequestResult)o);
    }

    public void handleModifyNick(RequestResult requestResult) {
        UserInfoDomain userInfoDomain = (UserInfoDomain) requestResult.data;
        // An empty payload or missing user counts as failure even though the request itself
        // succeeded.
        if (userInfoDomain == null || userInfoDomain.user == null) {
            Toast.makeText(activity, "修改昵称失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "昵称保存成功", Toast.LENGTH_SHORT).show();
            // The nickname is saved before the event is posted, so settings already hold the new
            // value when the event goes out.
            AppSettings.getInstance().setLoginNickName(userInfoDomain.user.nickName);
            EventBus.getDefault().post(new OnModifyNickEvent());
            activity.finish();
        }
    }
}
