package com.solvefen.reader.network;

import com.solvefen.reader.TestServer;
import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.domain.SidebarDomain;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import rx.Observable;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The server's rules that the app's own tests don't reach, taken through its ReaderApi, clients and envelope check. */
@RunWith(RobolectricTestRunner.class)
public class ServerRepliesTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.start();
    }

    static ReaderApi api() {
        return ApiClient.getInstance().getRetrofit().create(ReaderApi.class);
    }

    @SuppressWarnings("unchecked")
    static <T> T data(Observable<? extends RequestResult<T>> call) {
        return (T) ((Observable<RequestResult>) (Observable) call).flatMap(ResponseMappers.mapper).toBlocking().first().data;
    }

    @Test
    public void rechargeIsCreditedOnceWhenReportedPaid() throws Exception {
        ReaderApplication.getInstance().updateToken(data(api().register()).token);
        String order = data(api().createAliPayOrder(2)).orderString;
        String orderId = order.replaceAll(".*out_trade_no=\"([^\"]+)\".*", "$1");
        assertEquals(0, data(api().getSidebarInfo()).userAccount.money);
        for (int i = 0; i < 2; i++) {
            HttpURLConnection paid = (HttpURLConnection) new URL(server.url() + "/notify/paid.go?orderId=" + orderId).openConnection();
            assertEquals(200, paid.getResponseCode());
        }
        SidebarDomain sidebar = data(api().getSidebarInfo());
        assertEquals(3000, sidebar.userAccount.money);
        assertEquals(300, sidebar.userAccount.virtualMoney);
    }
}
