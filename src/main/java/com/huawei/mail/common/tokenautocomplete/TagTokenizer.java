/*
 * Finds tag tokens that begin at any tag character and run up to the next character that is not a
 * letter, digit or underscore. Tag characters are separators too, so a new tag closes the one
 * before it. The tokenizer goes through a Parcel by writing and reading only the tag list, and
 * terminateToken adds nothing to the text.
 */
package com.huawei.mail.common.tokenautocomplete;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.TokenRange;

public class TagTokenizer implements Tokenizer {
    
    public static final Parcelable.Creator<TagTokenizer> CREATOR = new Parcelable.Creator<TagTokenizer>() {
        
        @Override
        public TagTokenizer createFromParcel(Parcel source) {
        
            return new TagTokenizer(source);
        }
        
        @Override
        public TagTokenizer[] newArray(int size) {
            
            return new TagTokenizer[size];
        }
    };
    public ArrayList<Character> tagChars;
    
    public TagTokenizer() {
        
        this(Arrays.asList(new Character[] {'@', '#'}));
    }
    
    public TagTokenizer(List<Character> tagChars) {
        
        this.tagChars = new ArrayList<>(tagChars);
    }
    
    public TagTokenizer(Parcel p) {
        
        this(p.readArrayList(Character.class.getClassLoader()));
    }
    
    @Override
    public List<TokenRange> findTokenRanges(CharSequence text, int start, int end) {
        
        List<TokenRange> results = new ArrayList<>();
        
        if (start == end) {
            return results;
        }
        
        // Integer.MAX_VALUE means no tag is open: both "i - 1 > tokenStart" and "end > tokenStart"
        // are then false, so nothing is emitted.
        int tokenStart = Integer.MAX_VALUE;
        for (int i = start; i < end; i++) {
            char currentChar = text.charAt(i);
            if (isSeparator(currentChar)) {
                // A range is kept only if at least one character follows the tag character. In
                // "#ab c" the space at 3 gives 2 > 0 and the range 0 to 3. In "# c" it gives 0 >
                // 0, so the lone "#" is dropped.
                if (i - 1 > tokenStart) {
                    results.add(new TokenRange(tokenStart, i));
                }
                tokenStart = Integer.MAX_VALUE;
            }
            if (tagChars.contains(currentChar)) {
                tokenStart = i;
            }
        }
        // A tag still open at the end of the range runs to end. This check only needs the tag to
        // start before end, so a trailing lone "#" at 0 with end 1 gives the range 0 to 1.
        if (end > tokenStart) {
            results.add(new TokenRange(tokenStart, end));
        }
        
        return results;
    }
    
    public boolean isSeparator(char c) {
        
        return !Character.isLetterOrDigit(c) && c != '_';
    }
    
    @Override
    public boolean containsCompleteToken(CharSequence text) {
        
        for (int i = 0; i < text.length(); i++) {
            // Tag characters are separators here as well, so text holding just "@" counts as
            // complete.
            if (isSeparator(text.charAt(i))) {
                return true;
            }
        }
        
        return false;
    }
    
    @Override
    public CharSequence terminateToken(CharSequence text) {
        
        return text;
    }
    
    @Override
    public int describeContents() {
        
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
        dest.writeList(tagChars);
    }
}
