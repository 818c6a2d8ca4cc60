/*
 * Handles the user-info response for MainActivity2. It copies the token onto the user, hands it to
 * the application, saves the user, then reloads the sidebar. A null payload or user skips
 * everything, and errors are ignored.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.domain.UserInfoDomain;
import com.solvefen.reader.network.RequestResult;
import com.solvefen.reader.compress.AppSettings;
import com.solvefen.reader.compress.Logger;

import rx.Subscriber;

class MainActivity2UserInfoSubscriber extends Subscriber {
    final MainActivity2 activity;

    MainActivity2UserInfoSubscriber(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object o) {
        handleUserInfo((RequestResult)o);
    }

    public void handleUserInfo(RequestResult requestResult) {
        UserInfoDomain userInfoDomain = (UserInfoDomain) requestResult.data;
        if (userInfoDomain == null || userInfoDomain.user == null) {
            return;
        }

        // The token arrives beside the user object, not inside it, so it is copied onto the user
        // first. The saved user and the application then hold the same token.
        userInfoDomain.user.token = userInfoDomain.token;
        ReaderApplication.getInstance().updateToken(userInfoDomain.user.token);
        AppSettings.getInstance().saveUserInfo(userInfoDomain.user);
        Logger.debugWithTag(activity.TAG, "register reqSideBarInfo() is call");
        activity.loadSidebar();
    }
}
