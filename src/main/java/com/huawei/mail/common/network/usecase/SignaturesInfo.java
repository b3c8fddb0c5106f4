/*
 * Serializable bean for a signature summary with id, info, name and update time, each with a
 * getter and a setter. The no-argument constructor leaves all four fields null, while the other
 * sets all four at once.
 */
package com.huawei.mail.common.network.usecase;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * A serializable signature summary. The SerializedName annotations give the lower-case names used for the
 * id and the update time.
 */
public class SignaturesInfo implements Serializable {
    /**
     * info and name carry no annotation, so Gson matches them by their field names.
     */
    public String info;
    public String name;
    @SerializedName("signatureid")
    public String signatureId;
    @SerializedName("updatetime")
    public String updateTime;

    public SignaturesInfo() {
    }

    /**
     * Parameter order is id, info, name, update time, which differs from the order the fields are
     * declared in.
     */
    public SignaturesInfo(String signatureId2, String info2, String name2, String updatetime) {
        this.signatureId = signatureId2;
        this.info = info2;
        this.name = name2;
        this.updateTime = updatetime;
    }

    public String getInfo() {
        return this.info;
    }

    public String getName() {
        return this.name;
    }

    public String getSignatureId() {
        return this.signatureId;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setInfo(String info2) {
        this.info = info2;
    }

    public void setName(String name2) {
        this.name = name2;
    }

    public void setSignatureId(String signatureId2) {
        this.signatureId = signatureId2;
    }

    public void setUpdateTime(String updateTime2) {
        this.updateTime = updateTime2;
    }
}
