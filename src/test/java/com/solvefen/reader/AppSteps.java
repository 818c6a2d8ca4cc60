package com.solvefen.reader;

import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.domain.UserInfoDomain;
import com.solvefen.reader.network.ApiClient;
import com.solvefen.reader.network.ReaderApi;

/** Steps that tests of several screens share. */
public class AppSteps {

    /** Signs in as the splash screen does on a first start: a tourist account from the server. */
    public static String logInAsTourist() {
        UserInfoDomain domain = (UserInfoDomain) ApiClient.getInstance().getRetrofit().create(ReaderApi.class)
                .register().toBlocking().first().data;
        ReaderApplication.getInstance().updateToken(domain.token);
        return domain.token;
    }
}
