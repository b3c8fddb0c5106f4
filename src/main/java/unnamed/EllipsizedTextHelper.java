/*
 * Builds a shortened, styled label from a comma-separated list. It keeps the first item and its
 * comma, optionally swaps that part for a replacement the caller gives, then places the listener's
 * text after it as a span. buildEllipsizedPrefix does the cutting and records in an EllipsizeRange
 * where the added ellipsis sits. ellipsize shifts that range as text is replaced, so the final
 * span lands on the tail. The result is null when the list text is empty, when n is 1 or less, or
 * when the split yields no items.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

public class EllipsizedTextHelper
{
    public static final String TAG;
    
    /**
     * charSequence is the optional replacement for the first item, n the count handed to the
     * listener, and charSequence2 the comma-separated source. The listener gets n first, then n
     * minus 1 once its text is placed.
     */
    public static Spanned ellipsize(final CharSequence charSequence, final EllipsizeListener ellipsizeListener, final int n, final CharSequence charSequence2) {
        if (ObjectUtils.isEmpty(charSequence2)) {
            return null;
        }
        if (ellipsizeListener != null) {
            ellipsizeListener.setCount(n);
        }
        final EllipsizeRange ellipsizeRange = new EllipsizeRange();
        CharSequence buildEllipsizedPrefix = null;
        SpannableStringBuilder duplicateSpannableStringBuilder;
        if (n > 1) {
            // String.split drops trailing empty strings, so a source made only of commas, such as
            // ",,", gives an empty array and is logged as an error.
            final String[] split = charSequence2.toString().split(",");
            if (ObjectUtils.isEmpty(split)) {
                Logger3.error(EllipsizedTextHelper.TAG, "The originalTextStr is error!", true);
                return null;
            }
            // The cut keeps the first item plus one character for its comma, clamped for a source
            // without commas. For "Ann,Bo,Cy", split[0] is "Ann", the cut is 4, and the prefix is
            // "Ann,…" with range start 4 and end 5.
            final CharSequence buildEllipsizedPrefix2 = buildEllipsizedPrefix(charSequence2, Math.min(1 + split[0].length(), charSequence2.length()), ellipsizeRange);
            final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(buildEllipsizedPrefix2);
            if (buildEllipsizedPrefix2 instanceof Spanned) {
                TextUtils.copySpansFrom((Spanned)buildEllipsizedPrefix2, 0, buildEllipsizedPrefix2.length(), Object.class, spannableStringBuilder, 0);
            }
            duplicateSpannableStringBuilder = spannableStringBuilder;
        }
        else {
            duplicateSpannableStringBuilder = null;
        }
        // The replacement is skipped when it is null, not longer than the kept prefix, or contains
        // a full-width colon. Continuing the example with the replacement "Ann Lee," (length 8),
        // the builder becomes "Ann Lee,…". End moves to 5 + 8 - 4 = 9 and start to 8, so the range
        // still covers the ellipsis.
        if (charSequence != null && charSequence.length() > ellipsizeRange.start && !charSequence.toString().contains("\uff1a") && duplicateSpannableStringBuilder != null) {
            duplicateSpannableStringBuilder.replace(0, ellipsizeRange.start, charSequence);
            ellipsizeRange.end = ellipsizeRange.end + charSequence.length() - ellipsizeRange.start;
            ellipsizeRange.start = charSequence.length();
        }
        // After buildEllipsizedPrefix, start and end always differ by the one-character ellipsis,
        // and the replacement keeps that gap, so this test depends only on whether the builder
        // exists.
        if (ellipsizeRange.start != ellipsizeRange.end && duplicateSpannableStringBuilder != null) {
            if (ellipsizeListener != null) {
                ellipsizeListener.setCount(n - 1);
                final CharSequence text = ellipsizeListener.getText();
                // The listener's text replaces everything from start to the end, ellipsis
                // included, and the listener itself spans that text. Without a listener the
                // ellipsis stays in place.
                duplicateSpannableStringBuilder.replace(ellipsizeRange.start, duplicateSpannableStringBuilder.length(), text);
                duplicateSpannableStringBuilder.setSpan(ellipsizeListener, ellipsizeRange.start, duplicateSpannableStringBuilder.length(), 33);
            }
            buildEllipsizedPrefix = duplicateSpannableStringBuilder;
        }
        return (Spanned)buildEllipsizedPrefix;
    }
    
    /**
     * Returns the first n characters of s followed by an ellipsis, so n must lie within s. The
     * range is set to start n and end n plus 1, covering the ellipsis.
     */
    public static CharSequence buildEllipsizedPrefix(final CharSequence s, final int n, final EllipsizeRange ellipsizeRange) {
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(s, 0, n);
        spannableStringBuilder.append("\u2026");
        ellipsizeRange.start = n;
        ellipsizeRange.end = spannableStringBuilder.length();
        return spannableStringBuilder;
    }
    
    static {
        TAG = "dj0";
    }
    
    /**
     * Holds the start and end of the ellipsized region. It also implements
     * TextUtils.EllipsizeCallback, so a TextUtils.ellipsize call could fill it, while the code
     * here sets the fields directly.
     */
    public static class EllipsizeRange implements TextUtils.EllipsizeCallback
    {
        public int start;
        public int end;
        
        public EllipsizeRange() {
            this.start = 0;
            this.end = 0;
        }
        
        @Override
        public void ellipsized(final int start, final int end) {
            this.start = start;
            this.end = end;
        }
    }
}
