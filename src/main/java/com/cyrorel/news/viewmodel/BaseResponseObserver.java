/*
 * Base RxJava observer that screens BaseResponse values before subclasses handle them, redirecting
 * a non-success code into this observer's own onError. onComplete and onError are empty hooks
 * marked @CallSuper, so subclasses that override them must call super.
 */
package com.cyrorel.news.viewmodel;

import android.support.annotation.CallSuper;

import io.reactivex.observers.DisposableObserver;

import com.cyrorel.news.base.BaseActivity;
import com.cyrorel.news.bean.BaseResponse;
import com.cyrorel.news.net.ApiErrors;

import java.io.IOException;

public abstract class BaseResponseObserver<T> extends DisposableObserver<T> {
    private BaseActivity view;

    public BaseResponseObserver(BaseActivity view) {
        this.view = view;
    }

    // 非成功返回码的响应转交给错误回调处理
    @CallSuper
    @Override
    public void onNext(T value) {
        // Values that are not a BaseResponse pass through untouched. A code other than "000000" is
        // passed on to onError(...) with that code and its desc.
        if (value instanceof BaseResponse) {
            BaseResponse response = (BaseResponse) value;
            if (response == null) {
                onError(new ApiErrors.ApiException(new IOException("value = null"),
                        String.valueOf(1001), "value = null"));
            }else{
                // After onError is called here, onNext just returns. The upstream is not disposed,
                // so onComplete can still arrive afterwards. A null code makes equals throw.
                if (!response.getCode().equals("000000")) {
                    onError(new ApiErrors.ApiException(new IOException("value = null"),
                            response.getCode(), response.getDesc()));
                }
            }
        }
    }

    @CallSuper
    @Override
    public void onComplete() {

    }

    @CallSuper
    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
