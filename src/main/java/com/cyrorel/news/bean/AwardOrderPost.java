/*
 * Award order request body that can also be written into a Parcel. Setters fill it, and balance is
 * the only field with a getter.
 */
package com.cyrorel.news.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AwardOrderPost implements Parcelable {

    private String relationId;
    private String payId;
    private double balance;
    private int type;
    private String message;

    public AwardOrderPost() {
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.relationId);
        dest.writeString(this.payId);
        dest.writeDouble(this.balance);
        dest.writeInt(this.type);
        dest.writeString(this.message);
    }

    /**
     * Null strings survive the round trip, because Parcel writes and reads null for them.
     */
    protected AwardOrderPost(Parcel in) {
        this.relationId = in.readString();
        this.payId = in.readString();
        this.balance = in.readDouble();
        this.type = in.readInt();
        this.message = in.readString();
    }

    public static final Creator<AwardOrderPost> CREATOR = new Creator<AwardOrderPost>() {
        @Override
        public AwardOrderPost createFromParcel(Parcel source) {
            return new AwardOrderPost(source);
        }

        @Override
        public AwardOrderPost[] newArray(int size) {
            return new AwardOrderPost[size];
        }
    };
}
