package com.cyrorel.news.viewmodel;

import android.support.annotation.i;

import b.a.i.e_2;

import com.cyrorel.news.base.BaseFragment;
import com.cyrorel.news.net.ApiErrors;

public abstract class ErrorReportingObserver<T> extends e_2<T> {
    private BaseFragment view;

    public ErrorReportingObserver(BaseFragment view) {
        this.view = view;
    }

    @Override
    public void c() {
        super.c();
    }

    @i
    @Override
    public void e_() {

    }

    @i
    @Override
    public void a(Throwable e) {
        // The converted exception is neither stored nor shown here.
        ApiErrors.toApiException(e);
    }
}
