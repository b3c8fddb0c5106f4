/*
 * Parcelable contract for locating token ranges in text, testing whether text holds a finished
 * token, and terminating a token.
 */
package com.huawei.mail.common.tokenautocomplete;

import android.os.Parcelable;

import java.util.List;

import unnamed.TokenRange;

public interface Tokenizer extends Parcelable {

    List<TokenRange> findTokenRanges(CharSequence text, int start, int end);

    boolean containsCompleteToken(CharSequence text);

    CharSequence terminateToken(CharSequence text);
}
