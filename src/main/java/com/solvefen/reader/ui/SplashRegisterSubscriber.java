package com.solvefen.reader.ui;

import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.domain.UserInfoDomain;
import com.solvefen.reader.network.RequestResult;

import rx.Subscriber;

/**
 * Tourist registration from the splash. The token and user are saved as MainActivity2 does after
 * a register; success or failure, the splash then goes on to the home screen.
 */
class SplashRegisterSubscriber extends Subscriber {
    final SplashActivity activity;

    SplashRegisterSubscriber(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        activity.handler.sendEmptyMessage(1);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        activity.handler.sendEmptyMessage(1);
    }

    @Override
    public void onNext(Object o) {
        UserInfoDomain domain = (UserInfoDomain) ((RequestResult) o).data;
        if (domain == null || domain.user == null) {
            return;
        }
        domain.user.token = domain.token;
        ReaderApplication.getInstance().updateToken(domain.token);
        AppSettings.getInstance().saveUserInfo(domain.user);
        // The push id came at application start, before there was a token to report it with.
        ReaderApplication.reportDevice(AppSettings.getInstance().getJpushId());
    }
}
