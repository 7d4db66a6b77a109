/*
 * Holds a code, a desc and one nested ObjectBean of user account values, and moves them across
 * Android Parcels. writeToParcel writes code and desc as strings and then the ObjectBean through
 * writeParcelable. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order. ObjectBean does the same for its sixteen fields with its own CREATOR. Both classes keep
 * public no-arg constructors so instances can also be built and filled through setters.
 */
package com.cyrorel.news.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectUserInformationApi implements Parcelable{

    private String code;
    private String desc;
    /**
     * May be null: writeParcelable then writes a null marker, and readParcelable returns null on
     * the reading side.
     */
    private ObjectBean object;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the contents; every written value is a
        // string, number or nested Parcelable.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writing order is a contract with the Parcel constructor: code, desc, object. Reordering
        // one side alone would put desc into code and so on.
        parcel.writeString(this.code);
        parcel.writeString(this.desc);
        // writeParcelable records the concrete class name before the data, which is why the
        // reading side supplies ObjectBean's class loader.
        parcel.writeParcelable(this.object, i);
    }
    public SelectUserInformationApi(){}

    /**
     * Protected and reached only through CREATOR when a Parcel is unpacked.
     */
    protected SelectUserInformationApi(Parcel in) {
        this.code = in.readString();
        this.desc = in.readString();
        this.object = in.readParcelable(ObjectBean.class.getClassLoader());
    }

    /**
     * Parcel looks this field up by its exact name, so it must stay public, static, final and
     * called CREATOR.
     */
    public static final Creator<SelectUserInformationApi> CREATOR = new Creator<SelectUserInformationApi>() {
        @Override
        public SelectUserInformationApi createFromParcel(Parcel parcel) {
            return new SelectUserInformationApi(parcel);
        }

        @Override
        public SelectUserInformationApi[] newArray(int i) {
            // Returns an array of i nulls; the framework fills the slots itself.
            return new SelectUserInformationApi[i];
        }
    };

    public static class ObjectBean implements Parcelable{

        private String address;
        /**
         * The three double totals are written and read with writeDouble and readDouble, while
         * forzenAmountTotal is a float. Changing any field's type means changing both the write
         * and read call for it.
         */
        private double availableAmountTotal;
        private double balanceTotal;
        private String birth;
        private int fANSCOUNT;
        private int fOLLOWCOUNT;
        private float forzenAmountTotal;
        private String id;
        private double incomeTotal;
        private String lOGINNAME;
        private String mOBILENO;
        private String nickName;
        private String rEALNAME;
        /**
         * The empty-string default holds only for objects made with the no-arg constructor. The
         * Parcel constructor overwrites it with whatever was written, which may be null.
         */
        private String rEMARK="";
        private int sEX;
        private String uSERIMG;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getAvailableAmountTotal() {
            return availableAmountTotal;
        }

        public void setAvailableAmountTotal(double availableAmountTotal) {
            this.availableAmountTotal = availableAmountTotal;
        }

        public double getBalanceTotal() {
            return balanceTotal;
        }

        public void setBalanceTotal(double balanceTotal) {
            this.balanceTotal = balanceTotal;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public int getFANSCOUNT() {
            return fANSCOUNT;
        }

        public void setFANSCOUNT(int fANSCOUNT) {
            this.fANSCOUNT = fANSCOUNT;
        }

        public int getFOLLOWCOUNT() {
            return fOLLOWCOUNT;
        }

        public void setFOLLOWCOUNT(int fOLLOWCOUNT) {
            this.fOLLOWCOUNT = fOLLOWCOUNT;
        }

        public float getForzenAmountTotal() {
            return forzenAmountTotal;
        }

        public void setForzenAmountTotal(float forzenAmountTotal) {
            this.forzenAmountTotal = forzenAmountTotal;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public double getIncomeTotal() {
            return incomeTotal;
        }

        public void setIncomeTotal(double incomeTotal) {
            this.incomeTotal = incomeTotal;
        }

        public String getLOGINNAME() {
            return lOGINNAME;
        }

        public void setLOGINNAME(String lOGINNAME) {
            this.lOGINNAME = lOGINNAME;
        }

        public String getMOBILENO() {
            return mOBILENO;
        }

        public void setMOBILENO(String mOBILENO) {
            this.mOBILENO = mOBILENO;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getREALNAME() {
            return rEALNAME;
        }

        public void setREALNAME(String rEALNAME) {
            this.rEALNAME = rEALNAME;
        }

        public String getREMARK() {
            return rEMARK;
        }

        public void setREMARK(String rEMARK) {
            this.rEMARK = rEMARK;
        }

        public int getSEX() {
            return sEX;
        }

        public void setSEX(int sEX) {
            this.sEX = sEX;
        }

        public String getUSERIMG() {
            return uSERIMG;
        }

        public void setUSERIMG(String uSERIMG) {
            this.uSERIMG = uSERIMG;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Sixteen writes whose order and types must match the reads in the Parcel constructor
            // one for one. For example, reading forzenAmountTotal with readDouble instead of
            // readFloat would shift every later field.
            parcel.writeString(this.address);
            parcel.writeDouble(this.availableAmountTotal);
            parcel.writeDouble(this.balanceTotal);
            parcel.writeString(this.birth);
            parcel.writeInt(this.fANSCOUNT);
            parcel.writeInt(this.fOLLOWCOUNT);
            parcel.writeFloat(this.forzenAmountTotal);
            parcel.writeString(this.id);
            parcel.writeDouble(this.incomeTotal);
            parcel.writeString(this.lOGINNAME);
            parcel.writeString(this.mOBILENO);
            parcel.writeString(this.nickName);
            parcel.writeString(this.rEALNAME);
            parcel.writeString(this.rEMARK);
            parcel.writeInt(this.sEX);
            parcel.writeString(this.uSERIMG);
        }
        public ObjectBean(){}

        /**
         * Protected; CREATOR calls it, including when the outer class unpacks its object through
         * readParcelable.
         */
        protected ObjectBean(Parcel in) {
            this.address = in.readString();
            this.availableAmountTotal = in.readDouble();
            this.balanceTotal = in.readDouble();
            this.birth = in.readString();
            this.fANSCOUNT = in.readInt();
            this.fOLLOWCOUNT = in.readInt();
            this.forzenAmountTotal = in.readFloat();
            this.id = in.readString();
            this.incomeTotal = in.readDouble();
            this.lOGINNAME = in.readString();
            this.mOBILENO = in.readString();
            this.nickName = in.readString();
            this.rEALNAME = in.readString();
            this.rEMARK = in.readString();
            this.sEX = in.readInt();
            this.uSERIMG = in.readString();
        }

        /**
         * Found by readParcelable in the outer constructor after it reads the class name stored by
         * writeParcelable.
         */
        public static final Creator<ObjectBean> CREATOR = new Creator<ObjectBean>() {
            @Override
            public ObjectBean createFromParcel(Parcel parcel) {
                return new ObjectBean(parcel);
            }

            @Override
            public ObjectBean[] newArray(int i) {
                return new ObjectBean[i];
            }
        };
    }
}
