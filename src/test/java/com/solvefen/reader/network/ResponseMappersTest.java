/*
 * Makes real ReaderApi calls to the test server through the app's Rx chain and checks how
 * ResponseMappers.mapper sorts replies. A known book's chapter list reaches onNext as a
 * RequestResult carrying its data. An unknown book reaches onError as a DangError with code 1, and
 * HttpClientFactory.getErrorMessage returns the server's text for it. The call helper collects
 * whichever of the two callbacks fires.
 */
package com.solvefen.reader.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvefen.reader.TestServer;
import com.solvefen.reader.UiWait;
import com.solvefen.reader.model.ChapterListResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class ResponseMappersTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void codeZeroArrivesAsDataAndOtherCodesAsDangErrorWithTheServersMessage() throws Exception {
        ReaderApi api = ApiClient.getInstance().getRetrofit().create(ReaderApi.class);

        // Book "32132" exists on the server, so the mapper passes the result through and its data
        // casts to ChapterListResult.
        Object found = call(api.getChapterList("32132"));
        ChapterListResult chapters = (ChapterListResult) ((RequestResult) found).data;
        assertEquals("32132", chapters.getChapters().get(0).getBookId());

        // "no-such-book" gets a non-zero code, which the mapper turns into an error. The assert
        // message prints whatever arrived instead.
        Object missing = call(api.getChapterList("no-such-book"));
        assertTrue(String.valueOf(missing), missing instanceof DangError);
        assertEquals(1, ((DangError) missing).getmCode());
        assertEquals("书籍不存在", HttpClientFactory.getErrorMessage((DangError) missing));
    }

    /** The app's own chain: request on io, answer on the main thread, checked by the mapper. */
    private static Object call(Observable<? extends RequestResult> request) throws Exception {
        // Both onNext and onError add to the same list, so the caller gets either a result or a
        // Throwable and tests which it is.
        final List<Object> out = new ArrayList<>();
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ResponseMappers.mapper)
                .subscribe(new Subscriber<RequestResult>() {
                    @Override
                    public void onNext(RequestResult result) {
                        out.add(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        out.add(e);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
        UiWait.until(() -> !out.isEmpty());
        // The size check fails if more than one item arrived by the time the wait ended.
        assertEquals(1, out.size());
        return out.get(0);
    }
}
