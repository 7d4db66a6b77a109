/*
 * Binding model for one news list row. setNews stores the news, notifies the binding and forwards
 * the news to a NewsViewModel presenter created in the constructor. setNews must therefore come
 * before like, toggleFollow or openStarInfo. Likes go through BaseViewModel.requestLikeAction and
 * follow toggles through NewsRepository; both change the News object only when the request
 * completes.
 */
package com.cyrorel.news.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.databinding.Bindable;
import android.databinding.ObservableBoolean;
import android.view.View;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import com.cyrorel.news.bean.BaseResponse;
import com.cyrorel.news.bean.News;
import com.cyrorel.news.bean.NewsBrokeList;
import com.cyrorel.news.cache.NewsRepository;
import com.cyrorel.news.hotnews.NewsViewModel;
import com.cyrorel.news.net.ApiErrors;
import com.cyrorel.news.star.StarInfoActivity;
import com.cyrorel.news.util.ToastUtils;

public class NewsItemViewModel extends BaseViewModel {
    public ObservableBoolean followed = new ObservableBoolean(false);
    private NewsBrokeList brokeList;
    private News news;

    public void setFollowed(Boolean value) {
        followed.set(value);
    }

    @Bindable
    public News getNews() {
        return news;
    }

    public void setNews(News news) {
        this.news = news;
        notifyPropertyChanged(18);
        // presenter is non-null here because the constructor creates it. A presenter swapped in
        // with setPresenter receives the next news.
        presenter.setNews(news);
    }

    @Bindable
    public NewsBrokeList getBrokeList() {
        return brokeList;
    }

    public void setBrokeList(NewsBrokeList brokeList) {
        this.brokeList = brokeList;
        notifyPropertyChanged(3);
    }

    public NewsItemViewModel(Context context) {
        super(context);
        this.context = context;
        this.presenter = new NewsViewModel(context);
    }

    public void like() {
        // Always sends like=true and does not check the news's like flags first, unlike
        // HotNewsDetailViewModel.submitVote.
        super.requestLikeAction(true, getNews().getId(), new DisposableObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onComplete() {
                // The count is bumped only in onComplete. onNext does nothing, and setNews re-notifies the
                // views and forwards the news again.
                news.setLikeCount(news.getLikeCount() + 1);
                setNews(news);
            }

            @Override
            public void onError(Throwable e) {
                // Failures are converted with ApiErrors.toApiException and toasted; the count is
                // left as it was.
                ApiErrors.ApiException error = ApiErrors.toApiException(e);
                ToastUtils.showToast(context, error.getMessage());
            }
        });
    }

    public int getLikeVisibility() {
        // VISIBLE only for non-null news with at least one system file and showType 0. A news with
        // three files and showType 1 gives GONE.
        return news != null && news.getSystemFilesList() != null && news.getSystemFilesList().size() > 0 && news.getShowType() == 0L ? View.VISIBLE : View.GONE;
    }

    public void openStarInfo(View view) {
        String userId = news.getUserId();
        Intent intent = new Intent(getContext(), StarInfoActivity.class);
        // The author id goes out under value_user_id, the key HotNewsDetailViewModel.onAuthorClick
        // also uses.
        intent.putExtra("value_user_id", userId);
        getContext().startActivity(intent);
    }

    public void toggleFollow(final View view) {
        Observable<BaseResponse> request;
        // The follow flag is captured before the request, so the flip below uses the value at tap
        // time. A value of 0 sends addNewsAttention with the post id; any other value sends
        // deleteNewsAttention with the user id.
        final long isFollow = news.getIsFollow();
        if (isFollow == 0) {
            request = NewsRepository.getInstance(context).addNewsAttention(news.getId());
        } else {
            request = NewsRepository.getInstance(context).deleteNewsAttention(news.getUserId());
        }
        // The view stays unclickable while the request runs, which blocks repeat taps. It is
        // re-enabled in both onComplete and onError.
        view.setClickable(false);
        request.subscribe(new DisposableObserver<BaseResponse>() {

            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onComplete() {
                view.setClickable(true);
                // Maps a captured 0 to 1 and any other value to 0. A captured 2 therefore sends
                // deleteNewsAttention and stores 0.
                news.setIsFollow(isFollow == 0 ? 1L : 0L);
                // After success the news detail is fetched again with an empty subscribe, so
                // nothing here reads its result.
                NewsRepository.getInstance(context).fetchHotNewsDetail(news.getId()).subscribe();
            }

            @Override
            public void onError(Throwable e) {
                ApiErrors.ApiException error = ApiErrors.toApiException(e);
                view.setClickable(true);
                ToastUtils.showToast(context, error.getMessage());
            }
        });
    }

    @Bindable
    public NewsViewModel getPresenter() {
        return presenter;
    }

    public void setPresenter(NewsViewModel presenter) {
        // No notify is sent; the next setNews forwards its news into this presenter.
        this.presenter = presenter;
    }

    /**
     * Declared after the methods that use it but assigned in the constructor, so it is set before
     * any setNews call.
     */
    private NewsViewModel presenter;
}
