/*
 * Applies the sidebar response to MainActivity: search text, tourist flag and red dot, avatar,
 * menu contents and saved user info. A null payload changes nothing, and errors are ignored.
 */
package com.solvefen.reader.ui;

import android.view.View;

import com.solvefen.reader.domain.SidebarDomain;
import com.solvefen.reader.network.RequestResult;
import com.solvefen.reader.compress.AppSettings;
import com.nostra13.universalimageloader.core.ImageLoader;

import rx.Subscriber;

class MainActivitySidebarSubscriber extends Subscriber {
    final MainActivity activity;

    MainActivitySidebarSubscriber(MainActivity activity) {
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

        // The whole searchBook string is shown as it is, without splitting it into separate hints.
        activity.searchView.setText(domain.searchBook);
        // All channel statuses off, or a version update flagged
        if(domain.telStatus==0 && domain.qqStatus==0 && domain.weixinStatus==0 && domain.weiboStatus==0 || domain.versionStatus == 1) {
            // && binds tighter than ||, so tourist mode is set either when all four channel
            // statuses are 0 or when versionStatus is 1 on its own.
            AppSettings.getInstance().setTourist(1);
            activity.headRedDot.setVisibility(View.VISIBLE);
        } else {
            AppSettings.getInstance().setTourist(0);
            activity.headRedDot.setVisibility(View.GONE);
        }


        // domain.user must be non-null here. Its logo loads into the header view.
        ImageLoader.getInstance().displayImage(domain.user.logo, activity.headView);
        activity.menuFragment.updateSidebar(domain);
        AppSettings.getInstance().saveUserInfo(domain.user);
    }
}
