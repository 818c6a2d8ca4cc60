/*
 * Applies the sidebar response to MainActivity2: search hints, ad flag, cached domain, tourist
 * flag and red dot, a one-time update dialog, avatar, menu and saved user info. Errors and
 * completion are ignored, and a null payload changes nothing.
 */
package com.solvefen.reader.ui;

import android.text.TextUtils;
import android.view.View;

import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.domain.SidebarDomain;
import com.solvefen.reader.network.RequestResult;
import com.solvefen.reader.compress.AppSettings;
import com.nostra13.universalimageloader.core.ImageLoader;

import rx.Subscriber;

class MainActivity2SidebarSubscriber extends Subscriber {
    final MainActivity2 activity;

    MainActivity2SidebarSubscriber(MainActivity2 activity) {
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
        handleSidebar((RequestResult)o);
    }

    public void handleSidebar(RequestResult requestResult) {
        SidebarDomain domain = (SidebarDomain)requestResult.data;
        if(domain == null) {
            return;
        }

        if (!TextUtils.isEmpty(domain.searchBook)) {
            // searchBook is pipe-separated, so "a|b|c" gives three hints. The hint at hintIndex is
            // shown only while that index is still in range.
            activity.hints = domain.searchBook.split("\\|");
            if (activity.hintIndex < activity.hints.length) {
                activity.searchView.setText(activity.hints[activity.hintIndex]);
            }
        }

        ReaderApplication.adShow = domain.adShow;

        activity.sidebarDomain = domain;

        // All channel statuses off, or a version update flagged
        if(domain.telStatus==0 && domain.qqStatus==0 && domain.weixinStatus==0 && domain.weiboStatus==0 || domain.versionStatus == 1) {
            // && binds tighter than ||, so tourist mode and the red dot turn on either when all
            // four channel statuses are 0 or when versionStatus is 1 on its own.
            AppSettings.getInstance().setTourist(1);
            activity.headRedDot.setVisibility(View.VISIBLE);
        } else {
            AppSettings.getInstance().setTourist(0);
            activity.headRedDot.setVisibility(View.GONE);
        }

        // sidebarLoaded works as a one-shot flag. It is cleared here, so the update dialog appears
        // at most once until the activity sets the flag again.
        if (activity.sidebarLoaded) {
            activity.sidebarLoaded = false;
            if (domain.versionStatus == 1) {
                activity.showUpdateDialog(domain.versionTitle, domain.versionContent, domain.versionUrl);
            }
        }

        AppSettings.getInstance().saveVersionInfo(domain.versionStatus, domain.versionTitle, domain.versionContent, domain.versionUrl);

        // domain.user must be non-null from here on, since its logo and the user itself are read
        // without a check.
        ImageLoader.getInstance().displayImage(domain.user.logo, activity.headView);
        activity.menuFragment.updateSidebar(domain);
        AppSettings.getInstance().saveUserInfo(domain.user);
    }
}
