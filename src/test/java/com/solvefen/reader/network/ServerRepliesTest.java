package com.solvefen.reader.network;

import com.alibaba.fastjson.JSONObject;
import com.solvefen.reader.TestServer;
import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.compress.GzipUtil;
import com.solvefen.reader.domain.BatchBuyInfo;
import com.solvefen.reader.domain.SidebarDomain;
import com.solvefen.reader.model.ChapterContentResult;
import com.solvefen.reader.model.ChapterListResult;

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

/** The server's replies, taken through the app's own ReaderApi, clients and envelope check. */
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

    /** A new tourist, whose token the app then sends with every call. */
    static String register() {
        String token = data(api().register()).token;
        ReaderApplication.getInstance().updateToken(token);
        return token;
    }

    @Test
    public void chaptersLockUntilBoughtAndAutoBuyNeedsTheBalance() {
        String token = register();
        ChapterListResult catalog = data(api().getChapterList("32132"));
        assertEquals(120609000, catalog.getChapters().get(catalog.getChapters().size() - 1).getIdx());
        assertTrue(catalog.getChapters().get(2).isLock());
        String text = GzipUtil.decompress(data(api().getChapterContent("32132", "32132001", 0)).getChapter().getContent());
        assertTrue(text.startsWith("山脚下的旧庙"));

        assertEquals(-2, data(api().getChapterContent("32132", "32132003", 0)).getCode());
        ChapterContentResult poor = data(api().getChapterContent("32132", "32132003", 1));
        assertEquals(-1, poor.getCode());
        assertTrue(poor.getChapter().getContent().startsWith("村口的石碑"));
        server.setMoney(token, 20);
        assertEquals(0, data(api().getChapterContent("32132", "32132003", 1)).getCode());
        assertEquals(8, server.balance(token));
        assertTrue(!data(api().getChapterList("32132")).getChapters().get(2).isLock());
        assertEquals("余额不足", ((JSONObject) data(api().buyBook("28274"))).getString("message"));

        BatchBuyInfo batch = data(api().getBatchBuyInfo("32132", "32132004"));
        assertEquals(0, batch.price10);
        assertEquals(9 * 12, batch.priceAll);
        server.setMoney(token, 100);
        assertEquals(0, ((JSONObject) data(api().buyBatchChapter("32132", "32132004", -1))).getIntValue("code"));
        assertEquals(100 - batch.yhPriceAll, server.balance(token));
        assertTrue(!data(api().getChapterList("32132")).getChapters().get(11).isLock());
    }

    @Test
    public void rechargeIsCreditedOnceWhenReportedPaid() throws Exception {
        register();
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
