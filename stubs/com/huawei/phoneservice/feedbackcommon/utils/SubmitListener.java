/*
 * Stand-in for the vendor's feedback SDK (not served on any registry): how a feedback screen hears
 * the outcome of a submission (type 6 sent, with the feedback id; 7 failed, with a code).
 */
package com.huawei.phoneservice.feedbackcommon.utils;

public interface SubmitListener {
    void submitNotify(int notifyType, int errorCode, String data);
}
