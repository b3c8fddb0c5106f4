/*
 * Parcelable contract that exposes a recipient's email, name and nickname strings.
 */
package com.huawei.mail.common.tokenautocomplete;

import android.os.Parcelable;

public interface Recipient extends Parcelable {

    String getEmail();

    String getName();

    String getNickname();

}
