/*
 * Stand-in for the vendor's FAQ SDK (not served on any registry): a service call refused, with
 * the service's code.
 */
package com.huawei.phoneservice.faq.base.network;

public class FaqWebServiceException extends Exception {
    public final int errorCode;

    public FaqWebServiceException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
