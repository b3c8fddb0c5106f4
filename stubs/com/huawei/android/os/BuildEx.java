/*
 * Stand-in for the vendor ROM's build-info class (part of the device, not served on any
 * registry): this host is no vendor device, so its vendor SDK level is 0.
 */
package com.huawei.android.os;

public class BuildEx {
    public static class VERSION {
        public static final int EMUI_SDK_INT = 0;
    }
}
