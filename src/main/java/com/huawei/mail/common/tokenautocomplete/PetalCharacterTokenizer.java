/*
 * Splits typed recipient text into token ranges at a configurable set of delimiter characters, and
 * appends a fixed suffix when a token is finished. findTokenRanges calls containsCompleteToken to
 * decide whether a delimiter ends a token, and both read the same delimiter list. The delimiters
 * and the suffix are the only state; they are written to a Parcel and read back in that same
 * order.
 */
package com.huawei.mail.common.tokenautocomplete;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddressNickUtils;
import unnamed.ThreadFactories;
import unnamed.TokenRange;

/**
 * Tokenizer that splits on given characters.
 */
public class PetalCharacterTokenizer implements Tokenizer {

    public ArrayList<Character> delimiters;

    public String suffix;

    public PetalCharacterTokenizer(List<Character> delimiters, String suffix){
        this.delimiters = new ArrayList<Character>(delimiters);
        this.suffix = suffix;
    }

    /**
     * Walks from start to end once. A range closes at a delimiter accepted by
     * containsCompleteToken, or at the last character, and the closing character is part of the
     * range. Whitespace right at a token start is skipped, so text " x" with start 0 and end 2
     * yields one range from 1 to 2.
     */
    @Override
    public List<TokenRange> findTokenRanges(CharSequence text, int start, int end){
        List<TokenRange> ranges = new ArrayList<TokenRange>();
        if (start == end){
            return ranges;
        }

        int tokenStart = start;
        for (int tokenEnd = start; tokenEnd < end; tokenEnd++){
            char c = text.charAt(tokenEnd);
            if (tokenStart == tokenEnd && Character.isWhitespace(c)){
                tokenStart++;
            }
            if ((delimiters.contains(c) && containsCompleteToken(text.subSequence(tokenStart, tokenEnd)))
                || (tokenEnd == end - 1)){
                // A one-character range made of a lone delimiter is dropped, so text "," with
                // start 0 and end 1 yields no range.
                boolean isultimeTokenEndWhitespace = (tokenEnd > tokenStart) || ((tokenEnd == tokenStart)
                    && !delimiters.contains(Character.valueOf(c)));
                if (isultimeTokenEndWhitespace){
                    ranges.add(new TokenRange(tokenStart, tokenEnd + 1));
                }
                tokenStart = tokenEnd + 1;
            }
        }
        return ranges;
    }

    @Override
    public boolean containsCompleteToken(CharSequence text){
        // Return true if a delimiter follows a valid e-mail address or starts the text
        for (int tokenEnd = 0; tokenEnd < text.length(); tokenEnd++){
            if (delimiters.contains(text.charAt(tokenEnd))){
                CharSequence possibleCompleteToken = text.subSequence(0, tokenEnd);
                String cleanedPossibleToken = ThreadFactories.normalize(possibleCompleteToken.toString());
                if (AddressNickUtils.isValidEmail(cleanedPossibleToken) || tokenEnd == 0){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public CharSequence terminateToken(CharSequence text){
        // Spans from a Spanned input are copied to the same offsets. They cover only the original
        // text, and the appended suffix carries none.
        CharSequence sequence = text + suffix;
        if (text instanceof Spanned){
            SpannableString spannable = new SpannableString(sequence);
            TextUtils.copySpansFrom((Spanned)text, 0, text.length(), Object.class, spannable, 0);
            return spannable;
        }
        else{
            return sequence;
        }
    }

    @Override
    public int describeContents(){
        return 0;
    }

    public PetalCharacterTokenizer(Parcel in){
        this(in.readArrayList(Character.class.getClassLoader()), in.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags){
        out.writeList(delimiters);
        out.writeString(suffix);
    }

    public static final Parcelable.Creator<PetalCharacterTokenizer> CREATOR = new Parcelable.Creator<PetalCharacterTokenizer>(){
        public PetalCharacterTokenizer createFromParcel(Parcel in){
            return new PetalCharacterTokenizer(in);
        }

        public PetalCharacterTokenizer[] newArray(int size){
            return new PetalCharacterTokenizer[size];
        }
    };
}
