package com.solvefen.reader.ui.fragment;

import com.solvefen.reader.compress.IntentNavigator;
import com.solvefen.reader.domain.UserWelfareInfo;
import com.solvefen.reader.network.RequestResult;
import com.solvefen.reader.widget.dialog.SevenSignDialog;

import rx.Subscriber;

/**
 * Opens the seven-day sign-in dialog with the loaded welfare info, or, while the new-user gift is
 * not taken (receiveStatus 0), the gift as the home screen does. A failed load opens nothing.
 */
class MenuWelfareSubscriber extends Subscriber {
    final MenuFragment fragment;

    MenuWelfareSubscriber(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(Object o) {
        UserWelfareInfo info = (UserWelfareInfo) ((RequestResult) o).data;
        if (info == null || fragment.getActivity() == null) {
            return;
        }
        if (info.getReceiveStatus() == 0) {
            IntentNavigator.openNewUserVip(fragment.getActivity(), info.getDays(), info.getMessage(), 100);
        } else {
            new SevenSignDialog(fragment.getActivity(), info).show();
        }
    }
}
