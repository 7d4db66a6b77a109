/*
 * Binding model for one broke list entry. It exposes the entry and works out whether liking is
 * locked. It also sends a praise request whose success raises the like count and re-notifies the
 * binding. A static binding adapter refreshes the image list's adapter.
 */
package com.cyrorel.news.viewmodel;

import android.content.Context;
import android.databinding.Bindable;
import android.databinding.BindingAdapter;
import android.support.v7.widget.RecyclerView;

import io.reactivex.observers.DisposableObserver;

import com.cyrorel.news.R;
import com.cyrorel.news.bean.BaseResponse;
import com.cyrorel.news.bean.NewsBrokeList;
import com.cyrorel.news.bean.SystemFilesList;
import com.cyrorel.news.cache.NewsRepository;
import com.cyrorel.news.util.ToastUtils;

import java.util.List;

public class NewsBrokeViewModel extends BaseViewModel {

    private boolean likeLocked = false;

    @Bindable
    public NewsBrokeList getBrokeList() {
        return brokeList;
    }

    public void setBrokeList(NewsBrokeList brokeList) {
        this.brokeList = brokeList;
        notifyPropertyChanged(5);
    }

    @Bindable
    public boolean isLikeLocked() {
        // Locked when the amount is exactly zero or the flag is set; an amount of 0.5 with the
        // flag clear leaves liking open. brokeList must be set first, or getAmount throws.
        return brokeList.getAmount().doubleValue() == 0d || likeLocked;
    }

    public void setLikeLocked(boolean likeLocked) {
        this.likeLocked = likeLocked;
        notifyPropertyChanged(20);
    }

    private NewsBrokeList brokeList;

    public NewsBrokeViewModel(Context context) {
        super(context);
        this.context = context;
    }

    public void like() {
        // Only the stored like flag is checked, and it is set only after a successful response.
        boolean hasLiked = brokeList.hasLiked();
        if (hasLiked) {
            ToastUtils.showToast(context, R.string.hasLiked);
            return;
        }
        NewsRepository.getInstance(context).addPraise(getBrokeList().getId())
            .subscribe(new DisposableObserver<BaseResponse>() {
                @Override
                public void onNext(BaseResponse response) {
                    // Success is judged by the "000000" code in onNext, not by completion. Any
                    // other code changes nothing and shows no message.
                    if (response.getCode().equals("000000")) {
                        brokeList.setLikeCount(brokeList.getLikeCount() + 1);
                        brokeList.setHasLike("Y");
                        setBrokeList(brokeList);
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                    ToastUtils.showToast(context, e.getMessage());
                }
            });
    }

    @BindingAdapter("imgUrls")
    public static void bindImgUrls(RecyclerView recyclerView, List<SystemFilesList> files) {
        if (files != null && files.size() != 0) {
            // Only a non-empty list triggers a refresh, and the list itself is not passed on. The
            // RecyclerView must already have an adapter that reads the same data.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
