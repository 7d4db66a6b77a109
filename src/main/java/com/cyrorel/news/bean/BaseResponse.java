/*
 * Holds the code and desc shared by every response type. It extends BaseObservable so subclasses
 * can notify data binding of changes.
 */
package com.cyrorel.news.bean;

import android.databinding.BaseObservable;

public class BaseResponse extends BaseObservable {

    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
