/*
 * Stand-in for the vendor's push kit error (not served on any registry): a failure inside the
 * push kit.
 */
package com.huawei.hms.support.api.push;

public class PushException extends RuntimeException {
    public PushException(String message) {
        super(message);
    }
}
