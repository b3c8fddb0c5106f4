/*
 * Holds one mail recipient as email, name and nickname strings and moves it through Android
 * Parcels. The getters turn null or empty fields into empty strings, and the name and nickname
 * getters also run AddressNickUtils.decodeEntities. Callers therefore always read a non-null
 * value, while the raw fields keep exactly what was stored or set.
 */
package com.huawei.mail.common.tokenautocomplete;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AddressNickUtils;
import unnamed.ObjectUtils;

public class HwRecipient implements Recipient {

    public String email;

    public String name;

    public String nickname;

    /**
     * Reads the three strings in the same order writeToParcel writes them; changing one order
     * without the other would mix up the fields.
     */
    public HwRecipient(Parcel source) {
        this.email = source.readString();
        this.name = source.readString();
        this.nickname = source.readString();
    }

    public HwRecipient(String email, String name, String nickname) {
        this.email = email;
        this.name = name;
        this.nickname = nickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getEmail() {
        if (ObjectUtils.isEmpty(email)) {
            return "";
        }
        return email;
    }

    @Override
    public String getName() {
        if (ObjectUtils.isEmpty(name)) {
            return "";
        }
        return AddressNickUtils.decodeEntities(name);
    }

    @Override
    public String getNickname() {
        if (ObjectUtils.isEmpty(nickname)) {
            return "";
        }
        return AddressNickUtils.decodeEntities(nickname);
    }

    public static final Creator<HwRecipient> CREATOR = new Creator<HwRecipient>() {
        @Override
        public HwRecipient createFromParcel(Parcel source) {
            return new HwRecipient(source);
        }

        @Override
        public HwRecipient[] newArray(int size) {
            return new HwRecipient[size];
        }
    };

    /**
     * Shows the email only, so a recipient without an email prints as an empty string.
     */
    @Override
    public String toString() {
        return getEmail();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.email);
        dest.writeString(this.name);
        dest.writeString(this.nickname);
    }
}
