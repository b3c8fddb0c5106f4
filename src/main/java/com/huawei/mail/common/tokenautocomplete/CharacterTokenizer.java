package com.huawei.mail.common.tokenautocomplete;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddressUtils;
import unnamed.TokenRange;
import unnamed.StringUtils;

/**
 * Splits text into ranges at any of the given delimiter characters; a delimiter stays inside the
 * range it closes. terminateToken adds the suffix while keeping the spans of the original text.
 */
public class CharacterTokenizer implements Tokenizer {
    
    public static final Parcelable.Creator<CharacterTokenizer> CREATOR = new Parcelable.Creator<CharacterTokenizer>() {
        
        @Override
        public CharacterTokenizer createFromParcel(Parcel source) {
        
            return new CharacterTokenizer(source);
        }
        
        @Override
        public CharacterTokenizer[] newArray(int size) {
            
            return new CharacterTokenizer[size];
        }
    };
    public ArrayList<Character> characters;
    public String suffix;
    
    public CharacterTokenizer(List<Character> characters, String suffix) {
        
        this.characters = new ArrayList<>(characters);
        this.suffix = suffix;
    }
    
    public CharacterTokenizer(Parcel p) {
        
        // Reads in the same order writeToParcel writes: the character list first, then the suffix
        // string.
        this(p.readArrayList(Character.class.getClassLoader()), p.readString());
    }
    
    @Override
    public List<TokenRange> findTokenRanges(CharSequence text, int start, int end) {
        
        List<TokenRange> results = new ArrayList<>();
        
        if (start == end) {
            return results;
        }
        
        boolean canConvertToStringEmail = false;
        int tokenStart = start;
        for (int i = start; i < end; i++) {
            
            char currentChar = text.charAt(i);
            
            // skip leading whitespace of a token
            if (tokenStart == i && Character.isWhitespace(currentChar)) {
                // Moves tokenStart forward only while it still equals i, so every leading
                // whitespace character of a token is skipped.
                tokenStart++;
            }
            
            // The slice passed to containsCompleteToken stops before the delimiter at i. A split happens
            // there only if that slice already holds a delimiter that is at its start or follows a
            // valid address. The last index of the range always closes a token.
            if ((characters.contains(currentChar) && containsCompleteToken(text.subSequence(tokenStart, i)))
                    || i == end - 1) {
                // A lone delimiter, or a token made only of whitespace that tokenStart has skipped
                // past, is dropped. Any longer stretch, or a single non-delimiter character, is
                // kept.
                canConvertToStringEmail = i > tokenStart || (i == tokenStart && !characters.contains(currentChar));
                if (canConvertToStringEmail) {
                    results.add(new TokenRange(tokenStart, i + 1));
                }
                // Whether or not a range was added, the next token starts right after index i.
                tokenStart = i + 1;
            }
        }
        
        return results;
    }
    
    @Override
    public boolean containsCompleteToken(CharSequence text) {
        
        // Stops at the first delimiter that qualifies. Empty text, or text without delimiters,
        // returns false.
        for (int i = 0; i < text.length(); i++) {
            
            if (characters.contains(text.charAt(i))) {
                String stringName = StringUtils.trim(text.subSequence(0, i).toString());
                if (AddressUtils.isValidAddress(stringName)) {
                    return true;
                }
                // A delimiter at index 0 counts even though the text before it is empty.
                if (i == 0) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    @Override
    public CharSequence terminateToken(CharSequence text) {
        
        // Plain concatenation drops spans; for Spanned input they are copied back below.
        CharSequence result = text + suffix;
        
        if (text instanceof Spanned) {
            SpannableString ss = new SpannableString(result);
            // Spans are copied to the same offsets, because the original text sits at the start of
            // the result. The suffix gets no spans.
            TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, ss, 0);
            return ss;
        } else {
            return result;
        }
    }
    
    @Override
    public int describeContents() {
        
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
        // The write order must match the Parcel constructor.
        dest.writeList(characters);
        dest.writeString(suffix);
    }
}
