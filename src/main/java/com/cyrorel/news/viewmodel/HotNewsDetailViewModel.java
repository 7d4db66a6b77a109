/*
 * Binding model for the hot news detail screen. setDetail must be called first: every click
 * handler reads the news inside the detail, and setDetail also passes that news to the
 * NewsViewModel presenter. Vote, follow and collection clicks each send a NewsRepository request.
 * Each writes the new state into the shared News object when its request completes and shows
 * failures as toasts. Follow and collection also refetch the detail afterwards. Comment and reply
 * clicks go out through the ResultHandler, and like and unlike through the ActionListener, both
 * set by setListeners.
 */
package com.cyrorel.news.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.ObservableBoolean;
import android.view.View;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.BaseResponse;
import com.cyrorel.news.bean.BrokeSelected;
import com.cyrorel.news.bean.HotNewsDetail;
import com.cyrorel.news.bean.News;
import com.cyrorel.news.bean.Question;
import com.cyrorel.news.cache.NewsRepository;
import com.cyrorel.news.hotnews.NewsViewModel;
import com.cyrorel.news.hotnews.ReportActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ApiErrors;
import com.cyrorel.news.star.StarInfoActivity;
import com.cyrorel.news.util.ToastUtils;
import com.cyrorel.news.widget.ShareDialog;

public class HotNewsDetailViewModel extends BaseObservable {
    /**
     * liked gates the like and unlike clicks below. unliked is written only through setUnliked
     * here.
     */
    public ObservableBoolean liked = new ObservableBoolean(false);
    public ObservableBoolean actionsVisible = new ObservableBoolean(true);
    public ObservableBoolean fullScreen = new ObservableBoolean(false);
    public ObservableBoolean commentOpen = new ObservableBoolean(false);
    public ObservableBoolean collectOpen = new ObservableBoolean(false);
    public ObservableBoolean unliked = new ObservableBoolean(false);
    // The questionnaire card's binding reads these three under the names fullScreen (card shown),
    // commentOpen (submit hidden) and collectOpen (bonus hint shown).
    public ObservableBoolean questionVisible = fullScreen;
    public ObservableBoolean hasVoted = commentOpen;
    public ObservableBoolean hasAward = collectOpen;
    public ObservableBoolean mVotePeopleError = new ObservableBoolean(false);
    private NewsViewModel presenter;
    private BrokeSelected.AllBrokeList selectedBroke;
    private Question question;

    public void setLiked(Boolean value) {
        liked.set(value);
    }

    public void setUnliked(Boolean value) {
        unliked.set(value);
    }

    /**
     * Creates its own presenter. setPresenter can replace it before setDetail, and setDetail
     * writes the news into whichever presenter is current.
     */
    public HotNewsDetailViewModel(Context context) {
        this.context = context;
        this.presenter = new NewsViewModel(context);
    }

    @Bindable
    public HotNewsDetail getDetail() {
        return detail;
    }

    @Bindable
    public NewsViewModel getPresenter() {
        return presenter;
    }

    public void setDetail(HotNewsDetail detail) {
        this.detail = detail;
        // The news reaches the presenter before the notify, so bindings that re-read the presenter
        // on this change see the new news. A null detail throws here.
        this.presenter.setNews(detail.getObjectBean().getNews());
        notifyPropertyChanged(7);
    }

    @Bindable
    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
        notifyPropertyChanged(21);
    }

    private Context context;

    @Bindable
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
        notifyPropertyChanged(6);
    }

    @Bindable
    public ActionListener getListener() {
        return listener;
    }

    private ActionListener listener;
    private ResultHandler resultHandler;

    public void setListeners(ActionListener listener, ResultHandler resultHandler) {
        this.listener = listener;
        this.resultHandler = resultHandler;
        // One notify covers both handlers; only the listener has a bindable getter.
        notifyPropertyChanged(17);
    }

    public BrokeSelected.AllBrokeList getSelectedBroke() {
        return selectedBroke;
    }

    public void setSelectedBroke(BrokeSelected.AllBrokeList selectedBroke) {
        this.selectedBroke = selectedBroke;
    }

    public String formatString(int formatResId, Object value) {
        // A null value yields "" instead of a formatted "null". Otherwise the resource is
        // formatted with the value, so a resource "%1$s likes" with 12 gives "12 likes".
        if (value == null) {
            return "";
        }
        return context.getString(formatResId, value);
    }

    public void onCommentClick(View view) {
        // Without a result handler nothing happens. Otherwise the news id goes out as
        // EXTRA_PARENT_ID in an intent that has no target, for the handler to act on.
        if (resultHandler != null) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_PARENT_ID", detail.getObjectBean().getNews().getId());
            resultHandler.onResult(intent);
        }
    }

    public void onReplyClick(View view) {
        onCommentClick(view);
    }

    public void onLikeClick(View view) {
        // Like fires only while liked is false, and unlike only while it is true. The unliked flag
        // is not consulted, and neither click changes liked itself.
        if (listener != null && !liked.get()) {
            listener.onLike();
        }
    }

    public void onUnlikeClick(View view) {
        if (listener != null && liked.get()) {
            listener.onUnlike();
        }
    }

    public interface ActionListener {
        void onLike();

        void onUnlike();
    }

    public interface ResultHandler {
        void onResult(Intent intent);
    }

    /**
     * Returns the same object as getPresenter, without the binding annotation.
     */
    public NewsViewModel getNewsPresenter() {
        return presenter;
    }

    /**
     * Sends no binding notify; a later setDetail pushes its news into this presenter.
     */
    public void setPresenter(NewsViewModel presenter) {
        this.presenter = presenter;
    }

    public void submitVote(final boolean like) {
        final News news = detail.getObjectBean().getNews();
        // The stored flags are checked before any request. Liking after a like shows hasLiked, and
        // liking after an unlike shows cantLike; the unlike branch mirrors this. A vote is sent
        // only while neither flag is set.
        if (like) {
            if (news.hasLikeUnlike(news.getHasLike())) {
                ToastUtils.showToast(context, R.string.hasLiked);
                return;
            }
            if (news.hasLikeUnlike(news.getHasUnlike())) {
                ToastUtils.showToast(context, R.string.cantLike);
                return;
            }
        } else {
            if (news.hasLikeUnlike(news.getHasUnlike())) {
                ToastUtils.showToast(context, R.string.hasUnliked);
                return;
            }
            if (news.hasLikeUnlike(news.getHasLike())) {
                ToastUtils.showToast(context, R.string.cantUnlike);
                return;
            }
        }
        NewsRepository.getInstance(context).likeUnlikePost(like, detail.getObjectBean().getNews().getId())
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onComplete() {
                        // The like count or the unlike count is raised, and its flag set, only in
                        // onComplete, following the like argument.
                        if (like) {
                            detail.getObjectBean().getNews().setLikeCount(detail.getObjectBean().getNews().getLikeCount() + 1);
                            detail.getObjectBean().getNews().setHasLike("Y");
                        } else {
                            detail.getObjectBean().getNews().setUnlikeCount(detail.getObjectBean().getNews().getUnlikeCount() + 1);
                            detail.getObjectBean().getNews().setHasUnlike("Y");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure is converted with ApiErrors.toApiException and its message
                        // is toasted; counts and flags stay unchanged.
                        ApiErrors.ApiException error = ApiErrors.toApiException(e);
                        ToastUtils.showToast(context, error.getMessage());
                    }
                });
    }

    /**
     * Same check as BaseViewModel.isCurrentUser, since this class does not extend it.
     */
    public boolean isCurrentUser(String userId) {
        return AccountStore.getAccount(context).getUserId().equals(userId);
    }

    public void onFollowClick(final View view) {
        Observable<BaseResponse> request;
        // Same rule as the follow toggle in the list item: 0 sends addNewsAttention with the post id,
        // any other value sends deleteNewsAttention with the user id, and the flag flips in onComplete.
        final long isFollow = detail.getObjectBean().getNews().getIsFollow();
        if (isFollow == 0) {
            request = NewsRepository.getInstance(context).addNewsAttention(detail.getObjectBean().getNews().getId());
        } else {
            request = NewsRepository.getInstance(context).deleteNewsAttention(detail.getObjectBean().getNews().getUserId());
        }
        // Repeat taps are blocked until the request ends, whichever way it ends.
        view.setClickable(false);
        request.subscribe(new DisposableObserver<BaseResponse>() {

            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onComplete() {
                view.setClickable(true);
                detail.getObjectBean().getNews().setIsFollow(isFollow == 0 ? 1L : 0L);
                // After success the detail is fetched again with an empty subscribe, so its result
                // is not read here.
                NewsRepository.getInstance(context).fetchHotNewsDetail(detail.getObjectBean().getNews().getId()).subscribe();
            }

            @Override
            public void onError(Throwable e) {
                ApiErrors.ApiException error = ApiErrors.toApiException(e);
                view.setClickable(true);
                ToastUtils.showToast(context, error.getMessage());
            }
        });
    }

    public void updateCollection(final View view, long showType) {
        // The view is disabled before the request is chosen and re-enabled on either outcome.
        view.setClickable(false);
        long collectValue;
        Observable<BaseResponse> request;
        // showType 2 sends deleteCollection and stores collection value 1. Any other showType sends
        // addCollection and stores 2.
        if (showType == 2) {
            collectValue = 1;
            request = NewsRepository.getInstance(context).deleteCollection(this.detail.getObjectBean().getNews().getId());
        } else {
            collectValue = 2;
            request = NewsRepository.getInstance(context).addCollection(this.detail.getObjectBean().getNews().getId());
        }
        // Copied into a final local so the anonymous observer can capture it. The branch follows
        // the showType argument, not the news's stored collection value.
        final long finalCollectValue = collectValue;
        request.subscribe(new DisposableObserver<BaseResponse>() {

            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onComplete() {
                view.setClickable(true);
                HotNewsDetailViewModel.this.detail.getObjectBean().getNews().setIsCollection(finalCollectValue);
                // The detail refetch mirrors the one in onFollowClick; nothing here reads its
                // result.
                NewsRepository.getInstance(HotNewsDetailViewModel.this.context).fetchHotNewsDetail(HotNewsDetailViewModel.this.detail.getObjectBean().getNews().getId()).subscribe();
            }

            @Override
            public void onError(Throwable e) {
                ApiErrors.ApiException error = ApiErrors.toApiException(e);
                view.setClickable(true);
                ToastUtils.showToast(context, error.getMessage());
            }
        });
    }

    public void showMoreDialog() {
        // Builds a new ShareDialog on each call from the bound context and the current news.
        new ShareDialog(getContext(), detail.getObjectBean().getNews()).show();
    }

    public void onAuthorClick(View view) {
        String userId = detail.getObjectBean().getNews().getUserId();
        Intent intent = new Intent(getContext(), StarInfoActivity.class);
        // Sends the author's user id under value_user_id, the same key
        // NewsItemViewModel.openStarInfo uses.
        intent.putExtra("value_user_id", userId);
        getContext().startActivity(intent);
    }

    public void openReportActivity() {
        Intent reportIntent = new Intent(context, ReportActivity.class);
        // The report screen receives the news id, not the author id, under EXTRA_REPORT_ID.
        reportIntent.putExtra("EXTRA_REPORT_ID", detail.getObjectBean().getNews().getId());
        context.startActivity(reportIntent);
    }

    /**
     * Null until setDetail, and most methods above dereference it.
     */
    private HotNewsDetail detail;
}
