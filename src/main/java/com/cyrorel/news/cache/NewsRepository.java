/*
 * Fetches hot news lists, news details, question percentages and broke posts through ApiClient as
 * RxJava Observables, and sends likes, praises, attention, collections, votes, reports and new
 * posts. Each network method runs its request on an io thread, delivers results on the Android
 * main thread and ends with ErrorResumeFunction. Most of them turn any response code other than
 * "000000" into a BusinessException. The single instance from getInstance keeps in-memory caches
 * of the hot list, of details keyed by news id and of question lists keyed by question id.
 * getHotList, getHotNewsDetail and getQuestions answer from these caches and fall back to the
 * matching fetch method, while a static needsRefresh flag tells every caller whether the hot list
 * should be reloaded.
 */
package com.cyrorel.news.cache;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.Gson;
import com.cyrorel.news.bean.BasePostBody;
import com.cyrorel.news.bean.BaseResponse;
import com.cyrorel.news.bean.BrokeAppendDetail;
import com.cyrorel.news.bean.BrokeList;
import com.cyrorel.news.bean.BrokeSelected;
import com.cyrorel.news.bean.HotList;
import com.cyrorel.news.bean.HotNewsDetail;
import com.cyrorel.news.bean.LikeUnLikePost;
import com.cyrorel.news.bean.NewBrokePost;
import com.cyrorel.news.bean.QiniuToken;
import com.cyrorel.news.bean.Question;
import com.cyrorel.news.bean.QuestionList;
import com.cyrorel.news.bean.ReportPostBean;
import com.cyrorel.news.bean.VotePost;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ApiClient;
import com.cyrorel.news.net.ApiErrors.BusinessException;
import com.cyrorel.news.net.ApiErrors.ErrorResumeFunction;
import com.cyrorel.news.net.ApiErrors.ResultUnwrapFunction;
import com.cyrorel.news.util.PreferenceUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class NewsRepository {
    /**
     * Preference keys: HOT_LIST_KEY holds the hot list as JSON that loadCachedHotList parses with
     * Gson, while the HOT_DETAIL_KEY value is only tested for emptiness.
     */
    public static final String HOT_LIST_KEY = "hotnews_hotlist";
    public static final String HOT_DETAIL_KEY = "hotnews_detail";
    /**
     * Static, so every caller sees one value; it is set true when the singleton is first created,
     * cleared by setHotList and by each successful detail in fetchFirstHotNews, and set directly
     * by both setters.
     */
    private static boolean needsRefresh;
    private static NewsRepository instance;

    /**
     * Always an application context, overwritten by every getInstance call; it is used for
     * preferences and to read the current account's user id.
     */
    private Context context;
    /**
     * Last hot list received; it stays null until fetchHotList succeeds or setHotList is called,
     * and getHotList and getHotListItem both test it for null.
     */
    private HotList hotList;
    /**
     * Filled only through cacheDetail: fetchHotNewsDetail does not store what it fetches, so
     * getHotNewsDetail goes back to the network for an id until some caller caches that id.
     */
    private HashMap<String, HotNewsDetail> detailCache = new HashMap<String, HotNewsDetail>();
    /**
     * Question lists keyed by question id, written by fetchQuestions on each successful response
     * and never removed here, so getQuestions keeps returning the stored list until fetchQuestions
     * runs again for that id.
     */
    private HashMap<String, List<Question>> questionCache = new HashMap<>();

    //provide a singleton instance:
    public synchronized static NewsRepository getInstance(Context context) {
        // Only the first call creates the instance and marks the hot list as needing a refresh;
        // later calls reuse it.
        if (instance == null) {
            instance = new NewsRepository();
            needsRefresh = true;
        }
        // Keeping the application context instead of the caller's means the singleton never holds
        // on to an Activity.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public static boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public void setHotList(HotList hotList) {
        this.hotList = hotList;
        // A list supplied from outside counts as fresh, so callers checking isNeedsRefresh stop
        // reloading.
        this.needsRefresh = false;
    }

    public void cacheDetail(String newsId, HotNewsDetail detail) {
        detailCache.put(newsId, detail);
    }

    /**
     * Lets code without an instance change the shared flag.
     */
    public static void setNeedsRefreshStatic(boolean b) {
        needsRefresh = b;
    }

    /**
     * Restores the hot list from the JSON saved under HOT_LIST_KEY; a missing or empty value
     * leaves hotList as it was, and nothing is read into detailCache.
     */
    private void loadCachedHotList(){
        Gson parser = new Gson();
        String jsonHotList = PreferenceUtils.getString(context, HOT_LIST_KEY, "");
        if(!TextUtils.isEmpty(jsonHotList)){
            hotList = parser.fromJson(jsonHotList, HotList.class);
        }
        if(!TextUtils.isEmpty(PreferenceUtils.getString(context, HOT_DETAIL_KEY, ""))){
        }
    }

    public Observable<HotList> getHotList() {
        // A null list means a network load of page 1; otherwise the cached list is emitted on the
        // main thread, the same thread fetchHotList delivers on.
        if(hotList == null) {
            return fetchHotList(1);
        } else {
            return Observable.just(hotList).observeOn(AndroidSchedulers.mainThread());
        }
    }

    public HotList.HotListBean getHotListItem(int index) {
        if(hotList == null) return null;
        // The index goes straight to the list's get with no range check; only a missing list gives
        // null.
        return hotList.getObject().get(index);
    }

    public Observable<HotNewsDetail> getHotNewsDetail(String newsId) {
        // A detail stored by cacheDetail is emitted on the main thread; a miss fetches from the
        // server and does not fill the cache.
        HotNewsDetail hotNewsDetail = detailCache.get(newsId);
        if(hotNewsDetail == null) {
            return fetchHotNewsDetail(newsId);
        } else {
            return Observable.just(hotNewsDetail).observeOn(AndroidSchedulers.mainThread());
        }
    }

    public Observable<HotList> fetchHotList(final int page) {
        // subscribeOn puts the request on an io thread, and because observeOn comes before
        // doOnNext, the code check and the hotList assignment run on the main thread.
        return ApiClient.getApiService().getHotList(page)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<HotList>() {
                    @Override
                    public void accept(HotList hotListResp) throws Exception {
                        // Only a successful response replaces the cached list; any other code
                        // becomes an error and hotList keeps its old value.
                        if (!hotListResp.getCode().equals("000000"))
                            throw new BusinessException(hotListResp.getCode(), hotListResp.getDesc());
                        hotList = hotListResp;
                    }
                })
                .onErrorResumeNext(new ErrorResumeFunction());
    }

    /**
     * Loads page 1 of the hot list, splits it into items, keeps the first count and fetches each
     * one's detail. flatMap merges these requests, so details arrive in completion order, not list
     * order. For example, count 3 with a 10-item list makes 3 detail requests, and a list shorter
     * than count gives one request per item. Loading page 1 also replaces the cached hotList.
     */
    public Observable<HotNewsDetail> fetchFirstHotNews(final int count) {
        return fetchHotList(1)
                .flatMap(new Function<HotList, ObservableSource<HotList.HotListBean>>() {
                    @Override
                    public ObservableSource<HotList.HotListBean> apply(HotList hotList) throws Exception {
                        return Observable.fromIterable(hotList.getObject());
                    }
                })
                .take(count)
                .flatMap(new Function<HotList.HotListBean, ObservableSource<HotNewsDetail>>() {
                    @Override
                    public ObservableSource<HotNewsDetail> apply(HotList.HotListBean hotListBean) throws Exception {
                        return fetchHotNewsDetail(hotListBean.getId());
                    }
                })
                .doOnNext(new Consumer<HotNewsDetail>() {
                    @Override
                    public void accept(HotNewsDetail hotNewsDetail) throws Exception {
                        // Checks the code again after fetchHotNewsDetail; every successful detail
                        // clears the shared needsRefresh flag.
                        if (!hotNewsDetail.getCode().equals("000000"))
                            throw new BusinessException(hotNewsDetail.getCode(), hotNewsDetail.getDesc());
                        needsRefresh = false;
                    }
                })
                .doOnNext(new Consumer<HotNewsDetail>() {
                    @Override
                    public void accept(HotNewsDetail hotNewsDetail) throws Exception {
                        // Starts a separate broke-selected request for the detail's news id
                        // without keeping the subscription, and drops both its result and its
                        // error, so its outcome never affects the detail stream.
                        NewsRepository.this.getBrokeSelected(hotNewsDetail.getObjectBean().getNews().getId())
                                .subscribe(new Consumer<BrokeSelected>() {
                            @Override
                            public void accept(BrokeSelected response) throws Exception {
                                // the result is not used here
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // nor is a failure
                            }
                        });
                    }
                })
                .onErrorResumeNext(new ErrorResumeFunction());
    }

    public Observable<HotNewsDetail> fetchHotNewsDetail(final String newsId) {
        // The user id is read from the current account when this method is called, not when the
        // Observable is subscribed.
        return ApiClient.getApiService().getNewsDetail(newsId, AccountStore.getAccount(context).getUserId())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onTerminateDetach()
                .doOnNext(new Consumer<HotNewsDetail>() {
                    @Override
                    public void accept(HotNewsDetail hotNewsDetail) throws Exception {
                        // A null body is reported as an I/O error before getCode is read.
                        if (hotNewsDetail == null)
                            throw new IOException("detail is null");
                        if (!hotNewsDetail.getCode().equals("000000"))
                            throw new BusinessException(hotNewsDetail.getCode(), ""+hotNewsDetail.getDesc());
                    }
                })
                .onErrorResumeNext(new ErrorResumeFunction());
    }

    public Observable<List<Question>> fetchQuestions(final String questionId) {
        return ApiClient.getApiService().getQuestionPercent(questionId, AccountStore.getAccount(context).getUserId())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .flatMap(new Function<QuestionList, ObservableSource<List<Question>>>() {
                    @Override
                    public ObservableSource<List<Question>> apply(QuestionList response) throws Exception {
                        if (response == null)
                            throw new IOException("response is null");
                        if (!response.getCode().equals("000000"))
                            throw new BusinessException(response.getCode(), ""+response.getDesc());
                        questionCache.put(questionId, response.getObject());
                        return Observable.just(response.getObject());
                    }
                })
                .onErrorResumeNext(new ErrorResumeFunction());
    }

    public Observable<List<Question>> getQuestions(String questionId) {
        List<Question> questions = questionCache.get(questionId);
        if(questions == null) {
            return fetchQuestions(questionId);
        } else {
            // This cached branch has no observeOn, so it emits at once on whatever thread
            // subscribes, unlike the network branch.
            return Observable.just(questions);
        }
    }

    /**
     * Always goes to the network, because broke-selected results are not cached.
     */
    public Observable<BrokeSelected> getBrokeSelected(String newsId) {
        return fetchBrokeSelected(newsId);
    }

    public Observable<BrokeSelected> fetchBrokeSelected(final String newsId) {
        return ApiClient.getApiService().getBrokeSelected(2, newsId, 11, 1, AccountStore.getAccount(context).getUserId())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<BrokeSelected>() {
                    @Override
                    public void accept(BrokeSelected response) throws Exception {
                        if (response == null)
                            throw new IOException("response is null");
                        if (!response.getCode().equals("000000"))
                            throw new BusinessException(response.getCode(), ""+response.getDesc());
                    }
                })
                .onErrorResumeNext(new ErrorResumeFunction());
    }

    public Observable<BaseResponse> likeUnlikePost(boolean liked, String newsId) {
        // Traced: liked = true sends "0" and liked = false sends "1".
        LikeUnLikePost post = new LikeUnLikePost(newsId,
                AccountStore.getAccount(context).getUserId(), liked ? "0" : "1");
        return ApiClient.getApiService().postLike(post)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        if (response == null)
                            throw new IOException("response is null");
                        if (!response.getCode().equals("000000"))
                            throw new BusinessException(response.getCode(), response.getDesc());
                    }
                })
                .onErrorResumeNext(new ErrorResumeFunction());
    }

    /**
     * Sends the broke id and the current user id through getAddPraise.
     */
    public Observable<BaseResponse> addPraise(String brokeId) {
        return ApiClient.getApiService().getAddPraise(brokeId,
                AccountStore.getAccount(context).getUserId())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        if (response == null)
                            throw new IOException("response is null");
                        if (!response.getCode().equals("000000"))
                            throw new BusinessException(response.getCode(), response.getDesc());
                    }
                })
                .onErrorResumeNext(new ErrorResumeFunction());
    }

    /**
     * Unlike most methods here, there is no code check, so callers get the BrokeList whatever code
     * it carries.
     */
    public Observable<BrokeList> fetchBrokeList(int type, String newsId, int page) {
        return ApiClient.getApiService().getBrokeList(type, newsId, page,
                AccountStore.getAccount(context).getUserId())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorResumeNext(new ErrorResumeFunction());
    }

    /**
     * The response goes through ResultUnwrapFunction instead of an inline code check.
     */
    public Observable<BrokeAppendDetail> fetchBrokeAppendDetail(String detailId, int page) {
        return ApiClient.getApiService().getAppendBrokeDetail(detailId,
                AccountStore.getAccount(context).getUserId(), page)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .map(new ResultUnwrapFunction())
                .onErrorResumeNext(new ErrorResumeFunction());
    }

    /**
     * addNewsAttention, deleteNewsAttention, addCollection and deleteCollection differ only in
     * endpoint and in how target and user id travel: in a BasePostBody for the adds, as separate
     * arguments for the deletes.
     */
    public Observable<BaseResponse> addNewsAttention(String targetId) {
        return ApiClient.getApiService().postNewsAttention(
                new BasePostBody(targetId, AccountStore.getAccount(context).getUserId()))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        if (response == null || !response.getCode().equals("000000"))
                            throw new BusinessException(response.getCode(), response.getDesc());
                    }
                })
                .onErrorResumeNext(new ErrorResumeFunction());
    }

    public Observable<BaseResponse> deleteNewsAttention(String targetId) {
        return ApiClient.getApiService().deleteNewsAttention(
                AccountStore.getAccount(context).getUserId(), 1, targetId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        if (response == null || !response.getCode().equals("000000"))
                            throw new BusinessException(response.getCode(), response.getDesc());
                    }
                })
                .onErrorResumeNext(new ErrorResumeFunction());
    }

    public Observable<BaseResponse> addCollection(String targetId) {
        return ApiClient.getApiService().postCollectionAdd(
                new BasePostBody(targetId, AccountStore.getAccount(context).getUserId()))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        if (response == null || !response.getCode().equals("000000"))
                            throw new BusinessException(response.getCode(), response.getDesc());
                    }
                })
                .onErrorResumeNext(new ErrorResumeFunction());
    }

    public Observable<BaseResponse> deleteCollection(String targetId) {
        return ApiClient.getApiService().deleteCollection(targetId,
                AccountStore.getAccount(context).getUserId())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        if (response == null || !response.getCode().equals("000000"))
                            throw new BusinessException(response.getCode(), response.getDesc());
                    }
                })
                .onErrorResumeNext(new ErrorResumeFunction());
    }

    /**
     * Like fetchBrokeAppendDetail, this relies on ResultUnwrapFunction rather than its own code
     * check.
     */
    public Observable<QiniuToken> fetchQiniuToken(int number) {
        return ApiClient.getApiService().getQiniuToken(number, 1)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .map(new ResultUnwrapFunction())
                .onErrorResumeNext(new ErrorResumeFunction());
    }

    /**
     * Builds a top-level broke post. The amount goes into brokeAmount as text made by string
     * concatenation, so 5 becomes "5.0", and showType is always 0.
     */
    public Observable<BaseResponse> publishBroke(String title, String parentId, String content,
           double amount, String frameContent, String frameContentId, List<NewBrokePost.FilesList> imgUrls) {
        NewBrokePost post = new NewBrokePost();
        post.setTitle(title);
        post.setContent(content);
        post.setParentId(parentId);
        post.setSystemFilesList(imgUrls);
        post.setBrokeAmount("" + amount);
        post.setFrameContentId(frameContentId);
        post.setFrameContent(frameContent);
        post.setUserId(AccountStore.getAccount(context).getUserId());
        post.setShowType(0);
        return ApiClient.getApiService().postNewBrokeRecord(post)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        if (response == null || !response.getCode().equals("000000"))
                            throw new BusinessException(response.getCode(), response.getDesc());
                    }
                })
                .onErrorResumeNext(new ErrorResumeFunction());
    }

    /**
     * Builds a child post under newsId with an empty title and sends it to the child endpoint. The
     * amount goes into amount rather than brokeAmount, so 12.5 becomes "12.5", and showType and
     * the frame fields are left unset.
     */
    public Observable<BaseResponse> createBrokeAmount(String newsId, String content, double amount, List<NewBrokePost.FilesList> urls) {
        NewBrokePost post = new NewBrokePost();
        post.setTitle("");
        post.setContent(content);
        post.setParentId(newsId);
        post.setSystemFilesList(urls);
        post.setAmount("" + amount);
        post.setUserId(AccountStore.getAccount(context).getUserId());

        return ApiClient.getApiService().postNewChildBroke(post)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        if (response == null || !response.getCode().equals("000000"))
                            throw new BusinessException(response.getCode(), response.getDesc());
                    }
                })
                .onErrorResumeNext(new ErrorResumeFunction());
    }

    /**
     * questionCache is not updated after a vote, so getQuestions keeps returning the list stored
     * before it until fetchQuestions runs again.
     */
    public Observable<BaseResponse> submitVote(String voteId, String questionId, String percent) {
        return ApiClient.getApiService().postVote(new VotePost(voteId,
                AccountStore.getAccount(context).getUserId(),
                questionId, percent))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        if (response == null || !response.getCode().equals("000000"))
                            throw new BusinessException(response.getCode(), response.getDesc());
                    }
                })
                .onErrorResumeNext(new ErrorResumeFunction());
    }

    /**
     * No code check here; the caller reads the returned BaseResponse itself.
     */
    public Observable<BaseResponse> fetchIsPayPwd() {
        return ApiClient.getApiService().getIsPayPwd(AccountStore.getAccount(context).getUserId())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorResumeNext(new ErrorResumeFunction());
    }

    /**
     * objectTitle is sent as the content and reportMessage as the remark. objectType and reportObject go to
     * separate fields.
     */
    public Observable<BaseResponse> reportPost(String objectTitle, String objectId, int objectType,
                                             String reportMessage, int reportObject) {
        ReportPostBean post = new ReportPostBean();
        post.setContent(objectTitle);
        post.setRelationId(objectId);
        post.setRemark(reportMessage);
        post.setType(objectType);
        post.setReportObject(reportObject);
        post.setUserId(AccountStore.getAccount(context).getUserId());
        return ApiClient.getApiService().postReport(post)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        if (response == null || !response.getCode().equals("000000"))
                            throw new BusinessException(response.getCode(), response.getDesc());
                    }
                })
                .onErrorResumeNext(new ErrorResumeFunction());
    }

    /**
     * Instance setter for the same static flag as setNeedsRefreshStatic, so the change is seen by
     * all callers.
     */
    public void setNeedsRefresh(boolean b) {
        needsRefresh = b;
    }
}
