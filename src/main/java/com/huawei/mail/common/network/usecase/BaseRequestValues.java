/*
 * Carries one account's request input across a Parcel. The Parcel keeps mailData, transId and
 * mailAddress in that order: writeToParcel writes them in that order, and CREATOR reads them back
 * in the same order into the three-argument constructor. The two-argument constructor leaves
 * transId null.
 */
package com.huawei.mail.common.network.usecase;

import android.os.Parcel;

import com.huawei.panshi.foundation.usecase.UseCase;

/**
 * Input of a request made for one account: the access token (mailData), the account address and
 * an optional transaction id.
 */
public class BaseRequestValues extends UseCase.RequestValues {
    /**
     * Rebuilds a value from a Parcel that writeToParcel filled.
     */
    public static final Creator<BaseRequestValues> CREATOR = new Creator<BaseRequestValues>() {
        @Override
        public BaseRequestValues createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads line up with the written
            // order: mailData, then transId, then mailAddress.
            return new BaseRequestValues(in.readString(), in.readString(), in.readString());
        }

        @Override
        public BaseRequestValues[] newArray(int size) {
            return new BaseRequestValues[size];
        }
    };

    public String mailData;

    public String transId;

    public String mailAddress;

    /**
     * Used when no transaction id applies; transId stays null.
     */
    public BaseRequestValues(String mailData, String mailAddress) {
        this(mailData, null, mailAddress);
    }

    public BaseRequestValues(String mailData, String transId, String mailAddress) {
        this.mailData = mailData;
        this.transId = transId;
        this.mailAddress = mailAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be matched in createFromParcel.
        dest.writeString(mailData);
        dest.writeString(transId);
        dest.writeString(mailAddress);
    }
}
