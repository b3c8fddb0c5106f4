package unnamed;

import android.graphics.Typeface;

public final class CancelableTypefaceCallback extends dy {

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
    public void a(int reason) {
        // This overload delivers the typeface given at construction instead of a resolved one.
        applyTypeface(typeface);
    }

    @Override
    public void a(Typeface typeface, boolean fontResolvedSynchronously) {
        applyTypeface(typeface);
    }

    public final void applyTypeface(Typeface font) {
        // After cancel(), results from either overload no longer reach the callback.
        if (cancelled) {
            return;
        }
        callback.onFontLoaded(font);
    }

    public interface FontCallback {
        void onFontLoaded(Typeface typeface);
    }
}
