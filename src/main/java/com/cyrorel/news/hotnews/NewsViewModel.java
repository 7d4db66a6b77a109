/*
 * Backs a data-bound news item view: setNews supplies the item and tells the binding, and the
 * click callbacks act on that item. Like and unlike run local guard checks, then send a request
 * whose completion updates the item's counts and flags. Collection toggling picks add or delete
 * from the state passed in, disables the view while the request runs and refetches the detail
 * afterwards. Every callback reads the news field at click time, so setNews must have been called
 * first.
 */
package com.cyrorel.news.hotnews;

import android.content.Context;
import android.content.Intent;
import android.databinding.Bindable;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.BaseResponse;
import com.cyrorel.news.bean.News;
import com.cyrorel.news.cache.NewsRepository;
import com.cyrorel.news.net.ApiErrors;
import com.cyrorel.news.util.ToastUtils;
import com.cyrorel.news.viewmodel.BaseViewModel;
import com.cyrorel.news.widget.ShareDialog;

public class NewsViewModel extends BaseViewModel {
    private News news;

    public NewsViewModel(Context context) {
        super(context);
    }

    @Bindable
    public News getNews() {
        return news;
    }

    public void setNews(News news) {
        this.news = news;
        // Bound views read getNews again only after this notification; without it they keep
        // showing the previous item.
        notifyPropertyChanged(18);
    }

    public void clickCallbackLikeOrUnlike(final boolean like) {
        // A like is refused when hasLikeUnlike reports either flag set, with a different toast for
        // each case; unlike mirrors this, so an item never gets both.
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
        // Captured so the completion updates the item that was clicked, even if setNews swaps the
        // item before the response arrives.
        final News target = news;
        requestLikeAction(like, target.getId(), new DisposableObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onComplete() {
                // Counts and flags change only on completion, locally, without reloading; an error
                // leaves them as they were and only shows a toast.
                if (like) {
                    target.setLikeCount(target.getLikeCount() + 1);
                    target.setHasLike("Y");
                } else {
                    target.setUnlikeCount(target.getUnlikeCount() + 1);
                    target.setHasUnlike("Y");
                }
            }

            @Override
            public void onError(Throwable e) {
                ApiErrors.ApiException error = ApiErrors.toApiException(e);
                ToastUtils.showToast(context, error.getMessage());
            }
        });
    }

    public void clickCallbackLaunchCollection(final View view, long isCollection) {
        final News target = news;
        final long collectValue;
        Observable<BaseResponse> request;
        // 2 counts as collected: it sends a delete and later stores 1, while any other value sends
        // an add and later stores 2. For example, isCollection 0 adds and stores 2.
        if (isCollection == 2) {
            collectValue = 1;
            request = NewsRepository.getInstance(context).deleteCollection(target.getId());
        } else {
            collectValue = 2;
            request = NewsRepository.getInstance(context).addCollection(target.getId());
        }
        // Blocks repeat taps while the request runs; both onComplete and onError turn clicks back
        // on.
        view.setClickable(false);
        request.subscribe(new DisposableObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onComplete() {
                view.setClickable(true);
                target.setIsCollection(collectValue);
                // The result is not used here; onErrorResumeNext with an empty stream keeps a
                // failed refetch from reaching a subscribe() that has no error handler.
                NewsRepository.getInstance(context).fetchHotNewsDetail(target.getId()).onErrorResumeNext(Observable.<com.cyrorel.news.bean.HotNewsDetail>empty()).subscribe();
            }

            @Override
            public void onError(Throwable e) {
                ApiErrors.ApiException error = ApiErrors.toApiException(e);
                view.setClickable(true);
                ToastUtils.showToast(context, error.getMessage());
            }
        });
    }

    public void clickCallbackShowShareDialog() {
        new ShareDialog(context, news).show();
    }

    public void clickCallbackLaunchComment() {
        Intent intent = new Intent(context, BrokeEditorActivity.class);
        intent.putExtra(BrokeEditorActivity.PARENT_ID_EXTRA, news.getId());
        // True only when the item has a non-empty parent id; TextUtils.isEmpty counts null as
        // empty.
        intent.putExtra(BrokeEditorActivity.APPEND_MODEL_EXTRA, !TextUtils.isEmpty(news.getParentId()));
        context.startActivity(intent);
    }
}
