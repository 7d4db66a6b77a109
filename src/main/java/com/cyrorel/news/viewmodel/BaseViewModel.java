package com.cyrorel.news.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;

import io.reactivex.observers.DisposableObserver;

import com.cyrorel.news.bean.BaseResponse;
import com.cyrorel.news.cache.NewsRepository;
import com.cyrorel.news.login.AccountStore;

/**
 * Base data-binding model holding a Context. It reads the stored account and starts like or unlike
 * requests through NewsRepository, with the caller supplying the observer.
 */
public class BaseViewModel extends BaseObservable {
    public Context context;

    @Bindable
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
        notifyPropertyChanged(6);
    }

    public BaseViewModel(Context context) {
        this.context = context;
    }

    public boolean isCurrentUser(String userId) {
        // Reads the stored account on each call; a null stored user id makes equals throw.
        return AccountStore.getAccount(context).getUserId().equals(userId);
    }

    public void requestLikeAction(boolean like, String postId, DisposableObserver<BaseResponse> observer) {
        NewsRepository.getInstance(context).likeUnlikePost(like, postId).subscribe(observer);
    }

}
