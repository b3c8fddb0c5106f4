/*
 * A mail address paired with a display nickname, plus list-state fields: id, sort index, update
 * time and a checked flag. Instances come from the Builder, the two direct constructors or a
 * Parcel. compareTo sorts them by the text before the '@'. Only nickname and address travel
 * through a Parcel, so the other fields come back unset on the receiving side.
 */
package com.huawei.mail.common.database;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AddressNickUtils;
import unnamed.ObjectUtils;

public class EntityAddress implements Parcelable, Comparable<EntityAddress> {
    public static final Creator<EntityAddress> CREATOR = new Creator<EntityAddress>() {
        @Override
        public EntityAddress createFromParcel(Parcel in) {
            return new EntityAddress(in);
        }

        @Override
        public EntityAddress[] newArray(int size) {
            return new EntityAddress[size];
        }
    };
    public boolean checked;
    public Long id;
    public String address;
    public String nickname;
    public String sortIndex;
    public Long lastUpdateTime;

    /**
     * Reads nickname and then address, the order writeToParcel writes them; id, sortIndex and
     * lastUpdateTime stay null and checked stays false.
     */
    public EntityAddress(Parcel in) {
        this.nickname = in.readString();
        this.address = in.readString();
    }

    /**
     * Only nickname and address are copied from the builder; every other field keeps its default.
     */
    public EntityAddress(EntityAddress.Builder builder) {
        this.nickname = builder.nickname;
        this.address = builder.address;
    }

    public EntityAddress(String address, String nickname, Long lastUpdateTime) {
        this.address = address;
        this.nickname = nickname;
        this.lastUpdateTime = lastUpdateTime;
    }

    public EntityAddress(String address, Long lastUpdateTime) {
        // Delegates with an empty nickname rather than null.
        this(address, "", lastUpdateTime);
    }

    public static EntityAddress.Builder newBuilder() {
        return new EntityAddress.Builder();
    }

    @Override
    public int compareTo(EntityAddress otherAddress) {
        String localPart1 = this.localPart(this.getAddress());
        String localPart2 = this.localPart(otherAddress.getAddress());
        return localPart1.compareTo(localPart2);
    }

    /**
     * Returns "" instead of the stored value when ObjectUtils.isNullOrEmpty flags it, and
     * compareTo works on this result rather than the raw field.
     */
    public String getAddress() {
        return ObjectUtils.isNullOrEmpty(this.address) ? "" : this.address;
    }

    // Part before the first '@'; input without '@' is returned unchanged.
    public final String localPart(String address) {
        // Cuts at indexOf, the first '@', so "a@b@c" gives "a".
        return address != null && address.length() != 0 && address.contains("@")
                ? address.substring(0, address.indexOf("@")) : address;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Long getId() {
        return this.id;
    }

    public void setLastUpdateTime(Long lastUpdate) {
        this.lastUpdateTime = lastUpdate;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSortIndex() {
        return this.sortIndex == null ? "" : this.sortIndex;
    }

    public void setSortIndex(String sortIndex) {
        this.sortIndex = sortIndex;
    }

    public Long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Decodes entities through AddressNickUtils at read time; the stored nickname and the one
     * written to the parcel stay in raw form.
     */
    public String getDisplayNickname() {
        return ObjectUtils.isNullOrEmpty(this.nickname) ? "" : AddressNickUtils.decodeEntities(this.nickname);
    }

    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public String toString() {
        return "EntityAddress{id=" + this.id + ", index='" + this.sortIndex + "', address='" + this.address +
                "', nickname='" + this.nickname + "', lastUpdateTime=" + this.lastUpdateTime + ", isChecked=" + this.checked + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nickname);
        dest.writeString(this.address);
    }

    /**
     * Carries only nickname and address into the EntityAddress constructor.
     */
    public static class Builder {
        public String nickname;
        public String address;

        public Builder() {
        }

        public EntityAddress.Builder withAddress(String address) {
            this.address = address;
            return this;
        }

        public EntityAddress build() {
            return new EntityAddress(this);
        }

        public EntityAddress.Builder withNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }
    }
}
