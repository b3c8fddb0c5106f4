/*
 * Stand-in for the vendor network kit's call handle (not served on any registry): one service
 * call sent; its callers only keep it.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

public class Submit {
}
