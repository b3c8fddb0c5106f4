/*
 * Stand-in for the vendor's feedback SDK (not served on any registry): one feedback as the user
 * gives it.
 */
package com.huawei.phoneservice.feedbackcommon.entity;

/**
 * Holds one feedback; only the description, contact and archive name have setters, so the other
 * getters return null, or 0 for the associated id.
 */
public class FeedbackInfo {
    private String problemId;
    private String problemDesc;
    private String contact;
    private String srCode;
    private String problemType;
    private long associatedId;
    private String uniqueCode;
    private String zipFileName;

    public String getProblemId() {
        return problemId;
    }

    public String getProblemDesc() {
        return problemDesc;
    }

    public void setProblemDesc(String problemDesc) {
        this.problemDesc = problemDesc;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getSrCode() {
        return srCode;
    }

    public String getProblemType() {
        return problemType;
    }

    public long getAssociatedId() {
        return associatedId;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public String getZipFileName() {
        return zipFileName;
    }

    public void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }
}
