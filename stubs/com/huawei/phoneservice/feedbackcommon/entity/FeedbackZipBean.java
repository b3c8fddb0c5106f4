/*
 * Stand-in for the vendor's feedback SDK (not served on any registry): one log archive sent with
 * a feedback.
 */
package com.huawei.phoneservice.feedbackcommon.entity;

public class FeedbackZipBean {
    private final String fileName;

    private final long size;

    public FeedbackZipBean(String fileName, long size) {
        this.fileName = fileName;
        this.size = size;
    }
}
