/*
 * An attachment record holding name, size, MIME type, content id, local path, remote URL, download
 * progress and status, with links to a message id and a local draft id. Instances come from the
 * Builder, the empty constructor or a Parcel. Setters and getters for several string fields map
 * null or empty values to "". writeToParcel and the Parcel constructor must keep the same
 * ten-field order. size, position, messageId, localDraftId, downloaded and sha256 are not carried
 * across a parcel.
 */
package com.huawei.mail.common.database;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ObjectUtils;

public class EntityAttachment implements Parcelable, Cloneable {
    public static final Creator<EntityAttachment> CREATOR = new Creator<EntityAttachment>() {
        @Override
        public EntityAttachment createFromParcel(Parcel in) {
            return new EntityAttachment(in);
        }

        @Override
        public EntityAttachment[] newArray(int size) {
            return new EntityAttachment[size];
        }
    };
    /**
     * These initial values apply under all three constructors, because field initializers run
     * before each constructor body. A parcelled copy therefore keeps size 0 and messageId "",
     * since neither is read from the parcel.
     */
    public Long size = 0L;
    public String name;
    public String remoteUrl;
    public Float progress = 0.0f;
    public String mimeType="";
    public Long attachmentId;
    public boolean inline= false;
    public String extra;
    public String contentId="";
    public String localPath;
    public int position;
    public int status;
    // The attachments columns without a field above: attachmentId is its id, localPath its
    // location_path, mimeType its type, contentId its cid, position its att_index.
    public String messageId = "";
    public Long localDraftId;
    public boolean downloaded;
    public String sha256;

    /**
     * Reads the ten fields in exactly the order writeToParcel writes them; inserting or moving one
     * field on either side shifts every later read. A null string written for mimeType or
     * contentId comes back as null and replaces the "" default.
     */
    public EntityAttachment(Parcel in) {
        this.progress = 0.0f;
        this.localPath = in.readString();
        this.name = in.readString();
        this.remoteUrl = in.readString();
        this.progress = in.readFloat();
        this.mimeType = in.readString();
        // readLong yields a primitive, so a parcelled copy never has a null attachmentId.
        this.attachmentId = in.readLong();
        this.inline = in.readByte() != 0;
        this.contentId = in.readString();
        this.status = in.readInt();
        this.extra = in.readString();
    }

    /**
     * The builder has no position, so position stays 0. contentId and mimeType
     * are copied from the builder's public fields as they are; the getters still map null to "".
     */
    public EntityAttachment(EntityAttachment.Builder builder) {
        this.progress = 0.0f;
        this.localPath = builder.localPath;
        this.name = builder.name;
        this.remoteUrl = builder.remoteUrl;
        // withProgress maps null to 0.0f, so a builder filled only through its methods passes a
        // non-null progress.
        this.progress = builder.progress;
        this.mimeType = builder.mimeType;
        this.attachmentId = builder.attachmentId;
        this.inline = builder.inline;
        this.contentId = builder.contentId;
        this.status = builder.status;
        this.extra = builder.extra;
        this.size = builder.size;
    }

    /**
     * Sets the same defaults the field initializers already give; every other field stays null, 0
     * or false.
     */
    public EntityAttachment() {
        this.progress = 0.0f;
        this.mimeType = "";
        this.contentId = "";
        this.inline = false;
    }

    public static EntityAttachment.Builder newBuilder() {
        return new EntityAttachment.Builder();
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Long getLocalDraftId() {
        return this.localDraftId;
    }

    public void setLocalDraftId(Long localDraftId) {
        this.localDraftId = localDraftId;
    }

    public boolean isDownloaded() {
        return this.downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getSha256() {
        return this.sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setProgress(Float progress) {
        // Null becomes 0.0f, which keeps progress non-null for the unboxing writeFloat in
        // writeToParcel.
        this.progress = progress == null ? 0.0f : progress;
    }

    public void setAttachmentId(Long attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setInline(boolean isInline) {
        this.inline = isInline;
    }

    public String getLocalPath() {
        return ObjectUtils.isNullOrEmpty(this.localPath) ? "" : this.localPath;
    }

    public void setPosition(int index) {
        this.position = index;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public int getPosition() {
        return this.position;
    }

    public void setContentId(String contentId) {
        // Stores "" for null or empty input, so this setter never leaves the field null.
        this.contentId = ObjectUtils.isNullOrEmpty(contentId) ? "" : contentId;
    }

    /**
     * Object.clone copies each field into a new instance, and the String and boxed values are
     * shared references to immutable objects. Implementing Cloneable keeps super.clone from
     * throwing, though the signature still declares CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isInline() {
        return this.inline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Long getAttachmentId() {
        return this.attachmentId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Long getSize() {
        return this.size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = ObjectUtils.isNullOrEmpty(mimeType) ? "" : mimeType;
    }

    public String getRemoteUrl() {
        return ObjectUtils.isNullOrEmpty(this.remoteUrl) ? "" : this.remoteUrl;
    }

    public String getName() {
        return this.name;
    }

    public String getContentId() {
        return ObjectUtils.isNullOrEmpty(this.contentId) ? "" : this.contentId;
    }

    public String getExtra() {
        return ObjectUtils.isNullOrEmpty(this.extra) ? "" : this.extra;
    }

    public Float getProgress() {
        return this.progress;
    }

    public String getMimeType() {
        return ObjectUtils.isNullOrEmpty(this.mimeType) ? "" : this.mimeType;
    }

    /**
     * Writes ten fields. attachmentId goes through writeLong and progress through writeFloat, both
     * of which unbox, so each must be non-null here or a NullPointerException is thrown. inline is
     * stored as one byte: 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.localPath);
        dest.writeString(this.name);
        dest.writeString(this.remoteUrl);
        dest.writeFloat(this.progress);
        dest.writeString(this.mimeType);
        dest.writeLong(this.attachmentId);
        dest.writeByte(this.inline ? (byte) 1 : (byte) 0);
        dest.writeString(this.contentId);
        dest.writeInt(this.status);
        dest.writeString(this.extra);
    }

    /**
     * Mirrors the constructor inputs except position. withContentId, withMimeType and withProgress
     * normalise null or empty input the same way the entity setters do. extra and attachmentId
     * have no with-method and are set through the public fields.
     */
    public static class Builder {
        public String extra;
        public String contentId="";
        public String localPath;
        public String name;
        public int status;
        public String remoteUrl;
        public Float progress = 0.0f;
        public String mimeType="";
        public Long attachmentId;
        public boolean inline= false;
        public Long size = 0L;

        public Builder() {
        }

        public EntityAttachment.Builder withSize(Long size) {
            this.size = size;
            return this;
        }

        public EntityAttachment.Builder withStatus(int status) {
            this.status = status;
            return this;
        }

        public EntityAttachment.Builder withProgress(Float progress) {
            this.progress = progress == null ? 0.0f : progress;
            return this;
        }

        public EntityAttachment.Builder withLocalPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        public EntityAttachment.Builder withInline(boolean isInline) {
            this.inline = isInline;
            return this;
        }

        public EntityAttachment.Builder withRemoteUrl(String remoteUrl) {
            this.remoteUrl = remoteUrl;
            return this;
        }

        public EntityAttachment.Builder withContentId(String contentId) {
            this.contentId = ObjectUtils.isNullOrEmpty(contentId) ? "" : contentId;
            return this;
        }

        public EntityAttachment.Builder withName(String name) {
            this.name = name;
            return this;
        }

        public EntityAttachment.Builder withMimeType(String mimeType) {
            this.mimeType = ObjectUtils.isNullOrEmpty(mimeType) ? "" : mimeType;
            return this;
        }

        public EntityAttachment build() {
            return new EntityAttachment(this);
        }
    }
}
