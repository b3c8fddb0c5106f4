/*
 * Stand-in for the vendor ML kit's error (see MLApplication): a failed translation or detection.
 */
package com.huawei.hms.mlsdk.common;

public class MLException extends Exception {
    public MLException(String message) {
        super(message);
    }
}
