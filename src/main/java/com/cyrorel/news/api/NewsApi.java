package com.cyrorel.news.api;

import b.a.x;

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

import f.b.a_2;
import f.b.b_2;
import f.b.f_2;
import f.b.o;
import f.b.t;

public interface NewsApi {
    public static final String EMPTY = "";

    @f_2(a = "/newshub-mobile/mobile/gather/selectyijinewsbroke")
    x<BrokeList> getBrokeList(@t(a = "type") int type, @t(a = "parentId") String parentId, @t(a = "page") int page, @t(a = "userId") String userId);

    @f_2(a = "/newshub-mobile/mobile/gather/selectyijinewsbrokeall")
    x<BrokeSelected> getBrokeSelected(@t(a = "sectionType") int sectionType, @t(a = "parentId") String parentId, @t(a = "pageSize") int pageSize, @t(a = "page") int page, @t(a = "userId") String userId);

    @f_2(a = "/newshub-mobile/mobile/fashion/getHotList")
    x<HotList> getHotList(@t(a = "page") int page);

    @f_2(a = "/newshub-mobile/mobile/news/newsDetail")
    x<HotNewsDetail> getNewsDetail(@t(a = "newsId") String newsId, @t(a = "userId") String userId);

    @f_2(a = "/newshub-mobile/mobile/qiniu/token")
    x<Result<QiniuToken>> getQiniuToken(@t(a = "number") int number, @t(a = "type") int type);

    @f_2(a = "/newshub-mobile/mobile/order/wxSign")
    x<Result<WeiChatPaySignBean>> getWxSign(@t(a = "orderNo") String orderNo);

    @o(a = "/newshub-mobile/mobile/order/awardOrder")
    x<AwardOrderResponse> postAwardOrder(@a_2 AwardOrderPost awardOrderPost);

    @o(a = "/newshub-mobile/mobile/banner/NewsAttention")
    x<BaseResponse> postNewsAttention(@a_2 BasePostBody basePostBody);

    @o(a = "/newshub-mobile/mobile/order/chargeOrder")
    x<Result<ChargeOrderBean>> postChargeOrder(@a_2 ChargeOrderPost chargeOrderPost);

    @o(a = "/newshub-mobile/mobile/order/brokeOrder")
    x<Result<BrokeOrderBean>> postBrokeOrder(@a_2 GetBrokeOrderPost getBrokeOrderPost);

    @o(a = "/newshub-mobile/mobile/banner/like")
    x<BaseResponse> postLike(@a_2 LikeUnLikePost likeUnLikePost);

    @o(a = "/newshub-mobile/mobile/gather/newsbroke")
    x<BaseResponse> postNewBroke(@a_2 NewBrokePost newBrokePost);

    @o(a = "/newshub-mobile/mobile/order/payment")
    x<BaseResponse> postPayment(@a_2 PaymentPost paymentPost);

    @o(a = "/newshub-mobile/mobile/gather/reportAdd")
    x<BaseResponse> postReport(@a_2 ReportPostBean reportPostBean);

    @o(a = "/newshub-mobile/mobile/news/submitQuestion")
    x<SubmitQuestionResponse> postSubmitQuestion(@a_2 SubmitQuestionPost submitQuestionPost);

    @o(a = "/newshub-mobile/mobile/news/addVote")
    x<BaseResponse> postVote(@a_2 VotePost votePost);

    @o(a = "/newshub-mobile/mobile/order/wxBindOrder")
    x<Result<ChargeOrderBean>> postWxBindOrder(@a_2 WxBindOrderPost wxBindOrderPost);

    @b_2(a = "/newshub-mobile/mobile/banner/NewsAttention")
    x<BaseResponse> deleteNewsAttention(@t(a = "userId") String userId, @t(a = "type") int type, @t(a = "attentionId") String attentionId);

    @f_2(a = "/newshub-mobile/mobile/gather/selecterjinewsbroke")
    x<Result<BrokeAppendDetail>> getAppendBrokeDetail(@t(a = "newsId") String newsId, @t(a = "userId") String userId, @t(a = "page") int page);

    @o(a = "/newshub-mobile/mobile/gather/collectionAdd")
    x<BaseResponse> postCollectionAdd(@a_2 BasePostBody basePostBody);

    @o(a = "/newshub-mobile/mobile/gather/newsbroke")
    x<BaseResponse> postNewBrokeRecord(@a_2 NewBrokePost newBrokePost);

    @f_2(a = "/newshub-mobile/mobile/order/alipaySign")
    x<Result<AliPaySignBean>> getAliPaySign(@t(a = "orderNo") String orderNo);

    @f_2(a = "/newshub-mobile/mobile/news/selectQuestionPrecent")
    x<QuestionList> getQuestionPercent(@t(a = "newsId") String newsId, @t(a = "userId") String userId);

    @o(a = "/newshub-mobile/mobile/gather/newschildbroke")
    x<BaseResponse> postNewChildBroke(@a_2 NewBrokePost newBrokePost);

    @f_2(a = "/newshub-mobile/mobile/order/isPayPwd")
    x<BaseResponse> getIsPayPwd(@t(a = "userId") String userId);

    @b_2(a = "/newshub-mobile/mobile/person/deleteCollection")
    x<BaseResponse> deleteCollection(@t(a = "newsId") String newsId, @t(a = "userId") String userId);

    @f_2(a = "/newshub-mobile/mobile/news/isHaveQuestionNaire")
    x<BaseResponse> getIsHaveQuestionnaire(@t(a = "newsId") String newsId);

    @f_2(a = "/newshub-mobile/mobile/gather/addpraise")
    x<BaseResponse> getAddPraise(@t(a = "baoliaoId") String baoliaoId, @t(a = "userId") String userId);

    @f_2(a = "/newshub-mobile/mobile/news/selectQuestionNair")
    x<SelectQuestionNairResponse> getSelectQuestionnaire(@t(a = "newsId") String newsId, @t(a = "userId") String userId);
}
