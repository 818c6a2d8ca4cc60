package com.solvefen.reader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.domain.UserInfoDomain;
import com.solvefen.reader.network.ApiClient;
import com.solvefen.reader.network.ReaderApi;

import java.util.concurrent.Callable;

/** Steps that tests of several screens share. */
public class AppSteps {

    /** Runs the main looper until a network reply has done its work, for at most five seconds. */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs in as the splash screen does on a first start: a tourist account from the server. */
    public static void logInAsTourist() {
        UserInfoDomain domain = (UserInfoDomain) ApiClient.getInstance().getRetrofit().create(ReaderApi.class)
                .register().toBlocking().first().data;
        ReaderApplication.getInstance().updateToken(domain.token);
    }
}
