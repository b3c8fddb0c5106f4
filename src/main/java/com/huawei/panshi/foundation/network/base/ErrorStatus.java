/*
 * Carries an integer error code and a message, and lets Android pack them into a Parcel and
 * rebuild them through CREATOR. writeToParcel writes the code and then the message, and
 * createFromParcel reads them back in that same order, so the two methods must change together.
 */
package com.huawei.panshi.foundation.network.base;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrorStatus implements Parcelable {
    public static final Creator<ErrorStatus> CREATOR = new Creator<ErrorStatus>() {
        /**
         * create
         */
        @Override
        public ErrorStatus createFromParcel(Parcel parcel) {
            ErrorStatus status = new ErrorStatus();
            // Reads must follow the order used in writeToParcel: the int first, then the string.
            status.errorCode = parcel.readInt();
            status.errorMessage = parcel.readString();
            return status;
        }

        /**
         * create
         */
        @Override
        public ErrorStatus[] newArray(int size) {
            return new ErrorStatus[size];
        }
    };

    public int errorCode;

    public String errorMessage;

    public ErrorStatus() {
    }

    public ErrorStatus(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * print errorCode
     */
    @Override
    public String toString() {
        // Only the code appears in the text form. The message is left out, so logs built from this
        // string never carry it.
        return "[ErrorCode]:" + errorCode;
    }

    /**
     * write to pacel
     */
    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // support Parcelable
        parcel.writeInt(errorCode);
        parcel.writeString(errorMessage);
    }
}
