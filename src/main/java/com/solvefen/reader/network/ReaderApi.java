/*
 * Retrofit interface declaring the reader's HTTP endpoints: book catalogues and chapter content,
 * registration and logins, payment orders, user and sidebar info, notices, the shelf and chapter
 * purchases. Every method returns an RxJava Observable of RequestResult wrapping a typed payload,
 * and ResponseMappers.mapper can be chained on to turn nonzero status codes into DangError. Paths
 * that begin with '/' resolve against the host root of the base URL, while "media/api.go?"
 * resolves relative to the base URL's path. The many media/api.go methods choose the server
 * operation through the action query parameter.
 */
package com.solvefen.reader.network;

import com.solvefen.reader.domain.AliPayInfo;
import com.solvefen.reader.domain.BatchBuyInfo;
import com.solvefen.reader.domain.BookAdInfo;
import com.solvefen.reader.domain.BookDomain;
import com.solvefen.reader.domain.LoginInfo;
import com.solvefen.reader.domain.NewUserVipInfoDomain;
import com.solvefen.reader.domain.RechargeMoneyHolder;
import com.solvefen.reader.domain.SendMessageDomain;
import com.solvefen.reader.domain.SidebarDomain;
import com.solvefen.reader.domain.UpdatedChapterCountHolder;
import com.solvefen.reader.domain.UserInfoDomain;
import com.solvefen.reader.domain.UserWelfareInfo;
import com.solvefen.reader.domain.WXPayInfoHolder;
import com.solvefen.reader.model.ChapterContentResult;
import com.solvefen.reader.model.ChapterListResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface ReaderApi {
    /**
     * 小说
     */

    @GET("/book/getBookCatalog.go?")
    Observable<RequestResult<ChapterListResult>> getChapterList(@Query("bookId") String bookId);

    @GET("/book/getChapterContent.go?")
    Observable<RequestResult<ChapterContentResult>> getChapterContent(@Query("bookId") String bookId, @Query("chapterId") String chapterId, @Query("autoBuy") int autoBuy);

    /**
     * Sends no parameters of its own, but ParamsInterceptor may still append its extra query
     * parameters.
     */
    @GET("/user/register.go?")
    Observable<RequestResult<UserInfoDomain>> register();

    @GET("/weixin/order.go?")
    Observable<RequestResult<WXPayInfoHolder>> createWxOrder(@Query("productId") int productId);

    @GET("media/api.go?")
    Observable<RequestResult<UserWelfareInfo>> getUserWelfareInfo(@Query("action") String action);

    @GET("media/api.go?")
    Observable<RequestResult<Object>> updateNotice(@Query("action") String action, @Query("type") int type, @Query("noticeType") int noticeType);

    /**
     * Same endpoint and parameters as updateNotice, plus a days value.
     */
    @GET("media/api.go?")
    Observable<RequestResult<Object>> updateNoticeWithDays(@Query("action") String action, @Query("type") int type, @Query("noticeType") int noticeType, @Query("days") int days);

    @GET("media/api.go?")
    Observable<RequestResult<SendMessageDomain>> sendVerifyCode(@Query("action") String action, @Query("mobile") String mobile);

    @GET("media/api.go?")
    Observable<RequestResult<Object>> uploadRegistrationId(@Query("action") String action, @Query("registrationId") String registrationId, @Query("type") int type);

    /**
     * name and password go as form fields in the POST body, while action stays in the URL query.
     */
    @FormUrlEncoded
    @POST("media/api.go?")
    Observable<RequestResult<LoginInfo>> loginByPassword(@Query("action") String action, @Field("name") String name, @Field("password") String password);

    @GET("media/api.go?")
    Observable<RequestResult<LoginInfo>> loginByVerifyCode(@Query("action") String action, @Query("mobile") String mobile, @Query("verifyCode") String verifyCode, @Query("type") int type);

    @GET("/user/getSidebarInfo.go?")
    Observable<RequestResult<SidebarDomain>> getSidebarInfo();

    @GET("/alipay/order.go?")
    Observable<RequestResult<AliPayInfo>> createAliPayOrder(@Query("productId") int productId);

    @FormUrlEncoded
    @POST("/user/updateNickNameByUid.go?")
    Observable<RequestResult<UserInfoDomain>> updateNickName(@Field("nickName") String nickName);

    @GET("media/api.go?")
    Observable<RequestResult<BookDomain>> getBookDetail(@Query("action") String action, @Query("bookId") String bookId);

    /**
     * With encoded = true, Retrofit places json in the form body without URL-encoding it, so the
     * caller must pass an already encoded string; action and type stay in the query.
     */
    @FormUrlEncoded
    @POST("media/api.go?")
    Observable<RequestResult<LoginInfo>> loginWithJson(@Query("action") String action, @Field(value = "json", encoded = true) String json, @Query("type") int type);

    /**
     * Same as loginWithJson, with openID also sent in the query.
     */
    @FormUrlEncoded
    @POST("media/api.go?")
    Observable<RequestResult<LoginInfo>> loginWithJsonAndOpenId(@Query("action") String action, @Field(value = "json", encoded = true) String json, @Query("openID") String openId, @Query("type") int type);

    @GET("/user/getNewUserVipInfo.go?")
    Observable<RequestResult<NewUserVipInfoDomain>> getNewUserVipInfo();

    @GET("media/api.go?")
    Observable<RequestResult<BookAdInfo>> getBookAdInfo(@Query("action") String action, @Query("bookId") String bookId);

    @FormUrlEncoded
    @POST("media/api.go?")
    Observable<RequestResult<LoginInfo>> postLoginJson(@Query("action") String action, @Field(value = "json", encoded = true) String json, @Query("type") int type);

    @GET("/pay/payItems.go?")
    Observable<RequestResult<RechargeMoneyHolder>> getPayItems();

    /**
     * Has no body parameter, so param travels in the URL query and Retrofit sends an empty request
     * body.
     */
    @POST("/book/getUpdatedChapterCount.go?")
    Observable<RequestResult<UpdatedChapterCountHolder>> getUpdatedChapterCount(@Query("param") String param);

    @GET("/book/buyChapter.go?")
    Observable<RequestResult<Object>> buyChapter(@Query("bookId") String bookId, @Query("chapterId") String chapterId);

    @GET("/book/buyBook.go?")
    Observable<RequestResult<Object>> buyBook(@Query("bookId") String bookId);

    /**
     * getBatchBuyInfo and buyBatchChapter take the same bookId and chapterId; the purchase also
     * carries a chapter count.
     */
    @GET("/book/toBuyBatchChapter.go?")
    Observable<RequestResult<BatchBuyInfo>> getBatchBuyInfo(@Query("bookId") String bookId, @Query("chapterId") String chapterId);

    @GET("/book/buyBatchChapter.go?")
    Observable<RequestResult<Object>> buyBatchChapter(@Query("bookId") String bookId, @Query("chapterId") String chapterId, @Query("count") int count);

    /**
     * autoBuy is an int flag here, as in getChapterContent.
     */
    @GET("/book/addToShelf.go?")
    Observable<RequestResult<Object>> addToShelf(@Query("bookId") String bookId, @Query("chapterId") String chapterId, @Query("autoBuy") int autoBuy);
}
