/*
 * Wraps one Message2 record with its visible and hidden attachment lists and exposes them through
 * getters, setters, a fluent Builder and Parcelable. Address fields live in the record as strings:
 * Builder methods join EntityAddress lists into them through ArrayUtils, and the get*Addresses
 * methods parse them back. Accessors pair up by record field rather than by name. For example,
 * getTimestamp reads messageRowId, which withTimestampValue sets, and withRecordId sets the
 * received timestamp that getReceivedTime reads. compareTo sorts newest first.
 */
package com.huawei.mail.common.database;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArrayUtils;
import unnamed.Logger3;
import unnamed.Message2;
import unnamed.ObjectUtils;
import unnamed.TimeFormatter;
import unnamed.TimeUtils;

/**
 * A view over a Message2 record (the messages row) and its attachments. Date is kept in threadId
 * and thread id in bodyPreview, which the table does not store.
 */
public class MessageWithAttachment implements Parcelable, Comparable<MessageWithAttachment> {
    public static final Creator<MessageWithAttachment> CREATOR = new Creator<MessageWithAttachment>() {
        @Override
        public MessageWithAttachment createFromParcel(Parcel in) {
            return new MessageWithAttachment(in);
        }

        @Override
        public MessageWithAttachment[] newArray(int size) {
            return new MessageWithAttachment[size];
        }
    };
    public Message2 record;
    /**
     * Both lists start empty, but the Builder and setAttachments can replace them with null.
     * getAttachments and getHiddenAttachments then return a fresh empty list that is not stored,
     * so adding to it changes nothing here.
     */
    public List<EntityAttachment> attachments = new ArrayList();
    public List<EntityAttachment> hiddenAttachments = new ArrayList();

    public MessageWithAttachment() {
        this.record = new Message2();
    }

    /**
     * Reads nineteen values in the order writeToParcel writes them. Long fields use readValue with
     * Long's class loader, so a null written by writeValue comes back as null. A list written as
     * null by writeTypedList comes back as null from createTypedArrayList.
     */
    public MessageWithAttachment(Parcel in) {
        this.record = new Message2();
        this.record.messageRowId = (Long) in.readValue(Long.class.getClassLoader());
        this.record.rowId = (Long) in.readValue(Long.class.getClassLoader());
        this.record.messageId = in.readString();
        this.record.folder = in.readString();
        this.record.bodyPreview = in.readString();
        this.record.setRead(in.readByte() != 0);
        this.record.isDirty = in.readByte() != 0;
        this.record.setFlagged(in.readByte() != 0);
        this.record.setReceivedTimestamp((Long) in.readValue(Long.class.getClassLoader()));
        this.record.setSentTimestamp((Long) in.readValue(Long.class.getClassLoader()));
        this.record.sender = in.readString();
        this.record.senderName = in.readString();
        this.record.bccAddress = in.readString();
        this.record.ccAddress = in.readString();
        this.record.recipients = in.readString();
        this.record.subject = in.readString();
        this.record.threadId = (Long) in.readValue(Long.class.getClassLoader());
        this.attachments = in.createTypedArrayList(EntityAttachment.CREATOR);
        this.hiddenAttachments = in.createTypedArrayList(EntityAttachment.CREATOR);
    }

    /**
     * Takes the builder's record and lists by reference. A builder reused after build() keeps
     * editing the same Message2 as the built object, and a bare builder leaves both lists null.
     */
    public MessageWithAttachment(MessageWithAttachment.Builder builder) {
        this.record = builder.record;
        this.attachments = builder.attachments;
        this.hiddenAttachments = builder.hiddenAttachments;
    }

    public static MessageWithAttachment.Builder newBuilder() {
        return new MessageWithAttachment.Builder();
    }

    /**
     * Compares rather than subtracts, so extreme values cannot overflow to the wrong sign:
     * compareLongs(Long.MAX_VALUE, -1) is 1, where the subtraction would wrap to a negative
     * number.
     */
    public final int compareLongs(long time1, long time2) {
        return time1 > time2 ? 1 : (time1 == time2 ? 0 : -1);
    }

    /**
     * Each side's time comes from TimeFormatter.firstValid over its sent and received times. The
     * arguments go to compareLongs reversed, so larger times sort first: this at 200 against the
     * other at 100 gives compareLongs(100, 200) = -1, placing this first. When
     * ObjectUtils.isNullOrEmpty flags the other message, its time stays 0, so this sorts ahead of
     * it whenever its own time is positive.
     */
    @Override
    public int compareTo(MessageWithAttachment messageWithAttachment) {
        long firstValid = TimeFormatter.firstValid(this.getSentTime(), this.getReceivedTime());
        long anotherTime = 0L;
        if (!ObjectUtils.isNullOrEmpty(messageWithAttachment)) {
            anotherTime = TimeFormatter.firstValid(messageWithAttachment.getSentTime(),
                    messageWithAttachment.getReceivedTime());
        }

        return compareLongs(anotherTime, firstValid);
    }

    public List<EntityAddress> getToAddresses() {
        // Parses the recipients string on every call; the list is rebuilt each time, not cached.
        return ArrayUtils.parseAddresses(this.record.recipients);
    }

    public void setAttachments(List<EntityAttachment> attachments) {
        this.attachments = attachments;
    }

    public void setDate(Long timestamp) {
        this.record.threadId = timestamp;
    }

    public void setSubject(String subject) {
        this.record.subject = subject;
    }

    public void setRecord(Message2 record) {
        this.record = record;
    }

    public void setFlagged(boolean flagged) {
        this.record.setFlagged(flagged);
    }

    public List<EntityAddress> getCcAddresses() {
        return ArrayUtils.parseAddresses(this.record.ccAddress);
    }

    public void setId(Long rowId) {
        this.record.rowId = rowId;
    }

    public String getSubject() {
        return this.record.subject;
    }

    public void setTimestamp(Long timestamp) {
        // A null timestamp falls back to System.currentTimeMillis(). Either value passes through
        // TimeUtils.toWholeSeconds before it is stored as the sent timestamp, unlike
        // Builder.withTimestamp, which stores its argument unchanged.
        this.record.setSentTimestamp(TimeUtils.toWholeSeconds(timestamp == null ?
                System.currentTimeMillis() : timestamp));
    }

    public List<EntityAttachment> getHiddenAttachments() {
        return this.hiddenAttachments == null ? new ArrayList() : this.hiddenAttachments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSnippet() {
        return this.record.getPreview();
    }

    public List<EntityAttachment> getAttachments() {
        return this.attachments == null ? new ArrayList() : this.attachments;
    }

    public Message2 getRecord() {
        return this.record;
    }

    public Long getDate() {
        return this.record.threadId;
    }

    public String getMessageId() {
        return this.record.messageId;
    }

    public Long getId() {
        return this.record.rowId;
    }

    public boolean isFlagged() {
        return this.record.isFlagged();
    }

    public boolean isRead() {
        return this.record.isRead();
    }

    public String getSender() {
        return this.record.sender;
    }

    public String getFolderName() {
        return this.record.getFolder();
    }

    public Long getReceivedTime() {
        return this.record.getReceivedTimestamp();
    }

    public String getThreadId() {
        return this.record.bodyPreview;
    }

    public Long getSentTime() {
        return this.record.getSentTimestamp();
    }

    public String getFolder() {
        return this.record.getFolder();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            // The Long fields are written with writeValue, so a null is kept; any other exception
            // is logged and not rethrown, and whatever was already written stays in the parcel.
            dest.writeValue(this.record.messageRowId);
            dest.writeValue(this.record.rowId);
            dest.writeString(this.record.messageId);
            dest.writeString(this.record.folder);
            dest.writeString(this.record.bodyPreview);
            dest.writeByte((byte) (this.record.isRead() ? 1 : 0));
            dest.writeByte((byte) (this.record.isDirty ? 1 : 0));
            dest.writeByte((byte) (this.record.isFlagged() ? 1 : 0));
            dest.writeValue(this.record.getReceivedTimestamp());
            dest.writeValue(this.record.getSentTimestamp());
            dest.writeString(this.record.sender);
            dest.writeString(this.record.senderName);
            dest.writeString(this.record.bccAddress);
            dest.writeString(this.record.ccAddress);
            dest.writeString(this.record.recipients);
            dest.writeString(this.record.subject);
            dest.writeValue(this.record.threadId);
            dest.writeTypedList(this.attachments);
            dest.writeTypedList(this.hiddenAttachments);
        } catch (NullPointerException e) {
            // A null record makes the first field read throw before anything is written. The
            // parcel then holds nothing for this object, and no exception reaches the caller.
            Logger3.error("MessageWithAttachment", "NullPointerException " + e.getMessage(), true);
        }

    }

    public List<EntityAddress> getBccAddresses() {
        return ArrayUtils.parseAddresses(this.record.bccAddress);
    }

    public Long getTimestamp() {
        // Returns -1 when messageRowId is null, so the result is never null; the value comes from
        // withTimestampValue or a parcel.
        return this.record.messageRowId == null ? -1L : this.record.messageRowId;
    }

    public static class Builder {
        /**
         * Starts with a fresh Message2 that the with-methods edit in place; the lists stay null
         * unless withAttachments or withHiddenAttachments is called.
         */
        public Message2 record = new Message2();
        public List<EntityAttachment> attachments;
        public List<EntityAttachment> hiddenAttachments;

        public Builder() {
        }

        /**
         * threadId goes to bodyPreview, the field that getThreadId reads.
         */
        public Builder(String threadId, String folder, String subject) {
            Message2 record = this.record;
            record.bodyPreview = threadId;
            record.setFolder(folder);
            record.subject = subject;
        }

        public MessageWithAttachment.Builder withId(Long rowId) {
            this.record.rowId = rowId;
            return this;
        }

        public MessageWithAttachment.Builder withSubject(String subject) {
            this.record.subject = subject;
            return this;
        }

        public MessageWithAttachment.Builder withToAddresses(List<EntityAddress> toAddrList) {
            // To, cc and bcc each have two setters. The plain one joins with
            // ArrayUtils.joinAddressNames and the Alt one with ArrayUtils.formatAddresses, and
            // both write the same record string, so the later call wins.
            this.record.recipients = ArrayUtils.joinAddressNames(toAddrList);
            return this;
        }

        public MessageWithAttachment.Builder withRead(boolean isRead) {
            this.record.setRead(isRead);
            return this;
        }

        public MessageWithAttachment build() {
            return new MessageWithAttachment(this);
        }

        public MessageWithAttachment.Builder withRecordId(Long id) {
            // Writes the received timestamp, which getReceivedTime reads and compareTo can use.
            this.record.setReceivedTimestamp(id);
            return this;
        }

        public MessageWithAttachment.Builder withMessageId(String messageId) {
            this.record.messageId = messageId;
            return this;
        }

        public MessageWithAttachment.Builder withToAlt(List<EntityAddress> toAddrList) {
            this.record.recipients = ArrayUtils.formatAddresses(toAddrList);
            return this;
        }

        public boolean isRecordMissing() {
            // record is public and starts non-null, so this is true only after outside code
            // assigns null to it.
            return this.record == null;
        }

        public MessageWithAttachment.Builder withTimestamp(Long timestamp) {
            // Stored as given, without the whole-seconds step that setTimestamp applies.
            this.record.setSentTimestamp(timestamp);
            return this;
        }

        public MessageWithAttachment.Builder withSender(String senderAddress) {
            this.record.sender = senderAddress;
            return this;
        }

        public MessageWithAttachment.Builder withCcAddresses(List<EntityAddress> ccAddrList) {
            this.record.ccAddress = ArrayUtils.joinAddressNames(ccAddrList);
            return this;
        }

        public MessageWithAttachment.Builder withTimestampValue(Long timestampValue) {
            // Sets messageRowId, the field getTimestamp returns.
            this.record.messageRowId = timestampValue;
            return this;
        }

        public MessageWithAttachment.Builder withSenderName(String senderName) {
            this.record.senderName = senderName;
            return this;
        }

        public MessageWithAttachment.Builder withCcAddressesAlt(List<EntityAddress> ccAddrList) {
            this.record.ccAddress = ArrayUtils.formatAddresses(ccAddrList);
            return this;
        }

        public MessageWithAttachment.Builder withHiddenAttachments
                (List<EntityAttachment> hiddenAttachments) {
            this.hiddenAttachments = hiddenAttachments;
            return this;
        }

        public MessageWithAttachment.Builder withThreadId(String threadId) {
            this.record.bodyPreview = threadId;
            return this;
        }

        public MessageWithAttachment.Builder withAttachments(List<EntityAttachment> attachments) {
            this.attachments = attachments;
            return this;
        }

        public MessageWithAttachment.Builder withFolder(String folderName) {
            this.record.setFolder(folderName);
            return this;
        }

        public MessageWithAttachment.Builder withBccAddresses(List<EntityAddress> bccAddrList) {
            this.record.bccAddress = ArrayUtils.joinAddressNames(bccAddrList);
            return this;
        }

        public MessageWithAttachment.Builder withBccAddressesAlt
                (List<EntityAddress> bccAddrList) {
            this.record.bccAddress = ArrayUtils.formatAddresses(bccAddrList);
            return this;
        }
    }
}
