/*
 * RxJava observer base whose onError converts the throwable with ApiErrors.toApiException without
 * keeping the result; the other hooks do nothing.
 */
package com.cyrorel.news.viewmodel;

import android.support.annotation.CallSuper;

import io.reactivex.observers.DisposableObserver;

import com.cyrorel.news.base.BaseFragment;
import com.cyrorel.news.net.ApiErrors;

public abstract class ErrorReportingObserver<T> extends DisposableObserver<T> {
    private BaseFragment view;

    public ErrorReportingObserver(BaseFragment view) {
        this.view = view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @CallSuper
    @Override
    public void onComplete() {

    }

    @CallSuper
    @Override
    public void onError(Throwable e) {
        ApiErrors.toApiException(e);
    }
}
