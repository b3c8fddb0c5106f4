/*
 * Finds tags that begin at a trigger character, '@' or '#' by default, and run over letters,
 * digits and underscores. findTokenRanges and containsCompleteToken share isTagBoundary, and
 * terminateToken leaves text as it is. Only the trigger list is parceled.
 */
package com.huawei.mail.common.tokenautocomplete;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.TokenRange;

public class PetalMailTagTokenizer implements Tokenizer {

    public ArrayList<Character> triggers;

    public PetalMailTagTokenizer() {
        this(Arrays.asList('@', '#'));
    }

    public PetalMailTagTokenizer(List<Character> triggers) {
        this.triggers = new ArrayList<Character>(triggers);
    }

    // Returns ranges of tag text that starts at a trigger character
    public List<TokenRange> findTokenRanges(CharSequence text, int start, int end) {
        List<TokenRange> ranges = new ArrayList<TokenRange>();

        if (start == end) return ranges;

        // Integer.MAX_VALUE means no tag is open, which keeps the length test in the loop and the
        // final end test false until a trigger is seen.
        int tokenStart = Integer.MAX_VALUE;
        int tokenEnd = start;

        while (tokenEnd < end) {
            char c = text.charAt(tokenEnd);

            if (isTagBoundary(c)) {
                if (tokenEnd - 1 > tokenStart) { // Token has more than the trigger character
                    ranges.add(new TokenRange(tokenStart, tokenEnd));
                }

                tokenStart = Integer.MAX_VALUE;
            }
            // Triggers are themselves boundaries, so this check runs after the boundary check: a
            // trigger first closes any open tag and then opens a new one. For "hi #ab c", the '#'
            // at 3 opens a tag and the space at 6 closes it as range 3 to 6.
            if (triggers.contains(c)) {
                tokenStart = tokenEnd;
            }
            tokenEnd++;
        }

        // A tag still open at end is added even when it holds only the trigger, so "#" gives range
        // 0 to 1.
        if ((end > tokenStart)) {
            ranges.add(new TokenRange(tokenStart, end));
        }

        return ranges;
    }

    // a tag can only contain alphanumerical and underscores
    public boolean isTagBoundary(char c) {
        return !(Character.isLetterOrDigit(c) || c == '_');
    }

    // A token is complete once it contains a tag boundary
    public boolean containsCompleteToken(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (isTagBoundary(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    // No suffix is appended
    public CharSequence terminateToken(CharSequence text) {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PetalMailTagTokenizer(Parcel in) {
        this(in.readArrayList(Character.class.getClassLoader()));
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeList(triggers);
    }

    public static final Creator<PetalMailTagTokenizer> CREATOR = new Creator<PetalMailTagTokenizer>() {
        public PetalMailTagTokenizer createFromParcel(Parcel in) {
            return new PetalMailTagTokenizer(in);
        }

        public PetalMailTagTokenizer[] newArray(int size) {
            return new PetalMailTagTokenizer[size];
        }
    };
}
