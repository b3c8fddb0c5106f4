/*
 * Parcelable holder for one signature entry: type, text, sort order, update time, default flag,
 * account addresses and remark. It can only be built from a Parcel, and its constructor reads the
 * fields in exactly the order writeToParcel writes them.
 */
package com.huawei.mail.common.network.usecase;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SignInfo implements Parcelable {
    public static final Creator<SignInfo> CREATOR = new Creator<SignInfo>() {

        @Override // android.os.Parcelable.Creator
        public SignInfo createFromParcel(Parcel source) {
            return new SignInfo(source);
        }

        @Override // android.os.Parcelable.Creator
        public SignInfo[] newArray(int size) {
            return new SignInfo[size];
        }
    };
    public String remark;
    public int signType;
    public String signatureText;
    public int sortOrder;
    public String updateTime;
    public List<String> accountAddresses;
    public Boolean defaultFlag;

    /**
     * Order read: int, string, int, string, flag byte, string list, string; any change must be
     * mirrored in writeToParcel.
     */
    public SignInfo(Parcel in) {
        this.signType = in.readInt();
        this.signatureText = in.readString();
        this.sortOrder = in.readInt();
        this.updateTime = in.readString();
        // 0 = null, 1 = true, any other value = false
        byte defaultFlagByte = in.readByte();
        this.defaultFlag = defaultFlagByte == 0 ? null : Boolean.valueOf(defaultFlagByte == 1);
        // createStringArrayList pairs with writeStringList, so a null list written on the other
        // side reads back as null rather than as an empty list.
        this.accountAddresses = in.createStringArrayList();
        this.remark = in.readString();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.signType);
        dest.writeString(this.signatureText);
        dest.writeInt(this.sortOrder);
        dest.writeString(this.updateTime);
        Boolean bool = this.defaultFlag;
        // Encodes the three states of the Boolean as null to 0, true to 1 and false to 2;
        // Boolean.FALSE writes 2, which the reader maps back to false because it is neither 0 nor
        // 1.
        dest.writeByte((byte) (bool == null ? 0 : bool.booleanValue() ? 1 : 2));
        dest.writeStringList(this.accountAddresses);
        dest.writeString(this.remark);
    }
}
