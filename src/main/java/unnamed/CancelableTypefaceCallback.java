/*
 * Forwards a font result to a FontCallback unless cancel has been called. A retrieved font is
 * passed on as is, and a failed retrieval passes the fallback typeface given at construction.
 * Cancelling only sets a flag that is checked at delivery, so any result arriving afterwards is
 * dropped.
 */
package unnamed;

import android.graphics.Typeface;
import com.google.android.material.resources.TextAppearanceFontCallback;

public final class CancelableTypefaceCallback extends TextAppearanceFontCallback {

    public final Typeface typeface;
    public final FontCallback callback;
    public boolean cancelled;

    public CancelableTypefaceCallback(FontCallback callback, Typeface typeface) {
        this.typeface = typeface;
        this.callback = callback;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        // On failure the listener still receives a typeface: the fallback held in the field.
        applyTypeface(typeface);
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        applyTypeface(typeface);
    }

    public final void applyTypeface(Typeface font) {
        if (cancelled) {
            return;
        }
        callback.onFontLoaded(font);
    }

    public interface FontCallback {
        void onFontLoaded(Typeface typeface);
    }
}
