/*
 * A tab entry that holds a code, a label and a review flag, and that can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the three
 * strings in the same order. needCheck turns the flag into a boolean.
 */
package com.cyrorel.news.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class NewsTabItem implements Parcelable {
    public NewsTabItem() {
        // NOP
    }

    /**
     * isExamine stays null here, so needCheck returns true for tabs made this way.
     */
    public NewsTabItem(String code, String lableName) {
        this.code = code;
        this.lableName = lableName;
    }

    private String code;
    private String lableName;
    private String isExamine;  // 是否需要审核（1不需要）

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLableName() {
        return lableName;
    }

    public void setLableName(String lableName) {
        this.lableName = lableName;
    }

    public boolean needCheck() {
        // Only the exact string "1" gives false. null, "", "0" and " 1" all give true.
        return TextUtils.isEmpty(isExamine) || !isExamine.equals("1");
    }

    public String getIsExamine() {
        return isExamine;
    }

    public void setIsExamine(String examine) {
        isExamine = examine;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fields back by position, so adding a field means
        // changing both methods in the same order.
        dest.writeString(this.code);
        dest.writeString(this.lableName);
        dest.writeString(this.isExamine);
    }

    protected NewsTabItem(Parcel in) {
        this.code = in.readString();
        this.lableName = in.readString();
        this.isExamine = in.readString();
    }

    public static final Creator<NewsTabItem> CREATOR = new Creator<NewsTabItem>() {
        @Override
        public NewsTabItem createFromParcel(Parcel source) {
            return new NewsTabItem(source);
        }

        @Override
        public NewsTabItem[] newArray(int size) {
            return new NewsTabItem[size];
        }
    };
}
