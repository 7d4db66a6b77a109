/*
 * Declares the HTTP endpoints the app calls on its news backend as a Retrofit interface, with
 * every path under one common prefix. GET and DELETE methods send their arguments as query
 * parameters, while POST methods serialize a single request object as the body. Each method
 * returns an RxJava Observable that emits the decoded response. Some responses are wrapped in the
 * generic Result type; others use BaseResponse or a dedicated response class. Nothing is sent
 * until Retrofit builds an implementation of the interface and the returned Observable is
 * subscribed.
 */
package com.cyrorel.news.api;

import io.reactivex.Observable;

import com.cyrorel.news.bean.AliPaySignBean;
import com.cyrorel.news.bean.AwardOrderPost;
import com.cyrorel.news.bean.AwardOrderResponse;
import com.cyrorel.news.bean.BasePostBody;
import com.cyrorel.news.bean.BaseResponse;
import com.cyrorel.news.bean.BrokeAppendDetail;
import com.cyrorel.news.bean.BrokeList;
import com.cyrorel.news.bean.BrokeOrderBean;
import com.cyrorel.news.bean.BrokeSelected;
import com.cyrorel.news.bean.ChargeOrderBean;
import com.cyrorel.news.bean.ChargeOrderPost;
import com.cyrorel.news.bean.GetBrokeOrderPost;
import com.cyrorel.news.bean.HotList;
import com.cyrorel.news.bean.HotNewsDetail;
import com.cyrorel.news.bean.LikeUnLikePost;
import com.cyrorel.news.bean.NewBrokePost;
import com.cyrorel.news.bean.PaymentPost;
import com.cyrorel.news.bean.QiniuToken;
import com.cyrorel.news.bean.QuestionList;
import com.cyrorel.news.bean.ReportPostBean;
import com.cyrorel.news.bean.Result;
import com.cyrorel.news.bean.SelectQuestionNairResponse;
import com.cyrorel.news.bean.SubmitQuestionPost;
import com.cyrorel.news.bean.SubmitQuestionResponse;
import com.cyrorel.news.bean.VotePost;
import com.cyrorel.news.bean.WeiChatPaySignBean;
import com.cyrorel.news.bean.WxBindOrderPost;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit resolves each path against the base URL it is built with. Because every path here
 * begins with a slash, it replaces any path part of that base URL instead of being appended to it.
 */
public interface NewsApi {
    public static final String EMPTY = "";

    /**
     * Type, parent id, page and user id all travel as query parameters. Retrofit leaves out a
     * query parameter whose value is null, so a null parentId or userId simply drops from the URL.
     */
    @GET("/newshub-mobile/mobile/gather/selectyijinewsbroke")
    Observable<BrokeList> getBrokeList(@Query("type") int type, @Query("parentId") String parentId, @Query("page") int page, @Query("userId") String userId);

    /**
     * Unlike getBrokeList, this call also sends an explicit page size and uses sectionType where
     * getBrokeList uses type.
     */
    @GET("/newshub-mobile/mobile/gather/selectyijinewsbrokeall")
    Observable<BrokeSelected> getBrokeSelected(@Query("sectionType") int sectionType, @Query("parentId") String parentId, @Query("pageSize") int pageSize, @Query("page") int page, @Query("userId") String userId);

    @GET("/newshub-mobile/mobile/fashion/getHotList")
    Observable<HotList> getHotList(@Query("page") int page);

    @GET("/newshub-mobile/mobile/news/newsDetail")
    Observable<HotNewsDetail> getNewsDetail(@Query("newsId") String newsId, @Query("userId") String userId);

    /**
     * The token arrives inside the generic Result wrapper, so callers unwrap it before use.
     */
    @GET("/newshub-mobile/mobile/qiniu/token")
    Observable<Result<QiniuToken>> getQiniuToken(@Query("number") int number, @Query("type") int type);

    /**
     * This and getAliPaySign each take only an order number and return their signing data inside
     * Result.
     */
    @GET("/newshub-mobile/mobile/order/wxSign")
    Observable<Result<WeiChatPaySignBean>> getWxSign(@Query("orderNo") String orderNo);

    @POST("/newshub-mobile/mobile/order/awardOrder")
    Observable<AwardOrderResponse> postAwardOrder(@Body AwardOrderPost awardOrderPost);

    /**
     * deleteNewsAttention sends DELETE to this same path, passing query parameters in place of
     * this POST body.
     */
    @POST("/newshub-mobile/mobile/banner/NewsAttention")
    Observable<BaseResponse> postNewsAttention(@Body BasePostBody basePostBody);

    /**
     * postChargeOrder and postWxBindOrder take different request bodies but both decode into
     * Result<ChargeOrderBean>.
     */
    @POST("/newshub-mobile/mobile/order/chargeOrder")
    Observable<Result<ChargeOrderBean>> postChargeOrder(@Body ChargeOrderPost chargeOrderPost);

    @POST("/newshub-mobile/mobile/order/brokeOrder")
    Observable<Result<BrokeOrderBean>> postBrokeOrder(@Body GetBrokeOrderPost getBrokeOrderPost);

    @POST("/newshub-mobile/mobile/banner/like")
    Observable<BaseResponse> postLike(@Body LikeUnLikePost likeUnLikePost);

    /**
     * postNewBrokeRecord posts the same body type to this same path, so the two methods produce
     * identical requests.
     */
    @POST("/newshub-mobile/mobile/gather/newsbroke")
    Observable<BaseResponse> postNewBroke(@Body NewBrokePost newBrokePost);

    @POST("/newshub-mobile/mobile/order/payment")
    Observable<BaseResponse> postPayment(@Body PaymentPost paymentPost);

    @POST("/newshub-mobile/mobile/gather/reportAdd")
    Observable<BaseResponse> postReport(@Body ReportPostBean reportPostBean);

    @POST("/newshub-mobile/mobile/news/submitQuestion")
    Observable<SubmitQuestionResponse> postSubmitQuestion(@Body SubmitQuestionPost submitQuestionPost);

    @POST("/newshub-mobile/mobile/news/addVote")
    Observable<BaseResponse> postVote(@Body VotePost votePost);

    @POST("/newshub-mobile/mobile/order/wxBindOrder")
    Observable<Result<ChargeOrderBean>> postWxBindOrder(@Body WxBindOrderPost wxBindOrderPost);

    /**
     * With DELETE, every value goes in the query string and no body is sent.
     */
    @DELETE("/newshub-mobile/mobile/banner/NewsAttention")
    Observable<BaseResponse> deleteNewsAttention(@Query("userId") String userId, @Query("type") int type, @Query("attentionId") String attentionId);

    /**
     * The response is paged by the page query parameter and wrapped in Result, unlike
     * getBrokeList, which decodes straight into its own type.
     */
    @GET("/newshub-mobile/mobile/gather/selecterjinewsbroke")
    Observable<Result<BrokeAppendDetail>> getAppendBrokeDetail(@Query("newsId") String newsId, @Query("userId") String userId, @Query("page") int page);

    @POST("/newshub-mobile/mobile/gather/collectionAdd")
    Observable<BaseResponse> postCollectionAdd(@Body BasePostBody basePostBody);

    @POST("/newshub-mobile/mobile/gather/newsbroke")
    Observable<BaseResponse> postNewBrokeRecord(@Body NewBrokePost newBrokePost);

    @GET("/newshub-mobile/mobile/order/alipaySign")
    Observable<Result<AliPaySignBean>> getAliPaySign(@Query("orderNo") String orderNo);

    @GET("/newshub-mobile/mobile/news/selectQuestionPrecent")
    Observable<QuestionList> getQuestionPercent(@Query("newsId") String newsId, @Query("userId") String userId);

    /**
     * Takes the same body type as postNewBroke and postNewBrokeRecord but targets a different
     * path.
     */
    @POST("/newshub-mobile/mobile/gather/newschildbroke")
    Observable<BaseResponse> postNewChildBroke(@Body NewBrokePost newBrokePost);

    @GET("/newshub-mobile/mobile/order/isPayPwd")
    Observable<BaseResponse> getIsPayPwd(@Query("userId") String userId);

    /**
     * Identifies the entry only by news id and user id in the query string.
     */
    @DELETE("/newshub-mobile/mobile/person/deleteCollection")
    Observable<BaseResponse> deleteCollection(@Query("newsId") String newsId, @Query("userId") String userId);

    @GET("/newshub-mobile/mobile/news/isHaveQuestionNaire")
    Observable<BaseResponse> getIsHaveQuestionnaire(@Query("newsId") String newsId);

    @GET("/newshub-mobile/mobile/gather/addpraise")
    Observable<BaseResponse> getAddPraise(@Query("baoliaoId") String baoliaoId, @Query("userId") String userId);

    /**
     * Takes the same two query parameters as getQuestionPercent but decodes into a different
     * response type.
     */
    @GET("/newshub-mobile/mobile/news/selectQuestionNair")
    Observable<SelectQuestionNairResponse> getSelectQuestionnaire(@Query("newsId") String newsId, @Query("userId") String userId);
}
