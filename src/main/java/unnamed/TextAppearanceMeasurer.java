/*
 * Measures text with a paint styled by a TextAppearance and caches the last width until it is
 * marked dirty. setTextAppearance applies the appearance to the paint, marks the width dirty and
 * asks the view callback to invalidate and re-check its state. Fonts delivered later through
 * fontCallback trigger the same dirty-and-invalidate step. The callback is held only weakly, and
 * every use checks that it is still there.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;
import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

public class TextAppearanceMeasurer {
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public float textWidth;

    /**
     * While false, getTextWidth returns the cached width regardless of its argument: after
     * measuring "ab", a call with "abcd" still returns the "ab" width until the flag is set again.
     */
    public boolean textWidthDirty = true;

    public TextAppearance textAppearance;

    public WeakReference<ViewStateCallback> callbackRef = new WeakReference<ViewStateCallback>(null);

    public final TextAppearanceFontCallback fontCallback = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
            // A synchronous delivery returns without marking the width dirty or invalidating;
            // asynchronous deliveries and failures do both.
            if (fontResolvedSynchronously) {
                return;
            }
            textWidthDirty = true;
            final ViewStateCallback callback = callbackRef.get();
            if (callback != null) {
                callback.invalidateView();
            }
        }

        @Override
        public void onFontRetrievalFailed(int reason) {
            textWidthDirty = true;
            final ViewStateCallback callback = callbackRef.get();
            if (callback != null) {
                callback.invalidateView();
            }
        }
    };

    public TextAppearanceMeasurer(ViewStateCallback callback) {
        setCallback(callback);
    }

    public final float measureText(CharSequence text) {
        // Null text measures as 0.
        return (text == null) ? 0 : textPaint.measureText(text, 0, text.length());
    }

    public float getTextWidth(String text) {
        if (!textWidthDirty) {
            return textWidth;
        }

        textWidth = measureText(text);
        textWidthDirty = false;

        return textWidth;
    }

    public TextAppearance getTextAppearance() {
        return textAppearance;
    }

    public void refreshFont(Context context) {
        // Requires textAppearance to be set. The width is marked dirty here only if the font
        // arrives asynchronously through fontCallback.
        textAppearance.updateMeasureState(context, textPaint, fontCallback);
    }

    public void setTextAppearance(TextAppearance textAppearance, Context context) {
        // Passing the current appearance does nothing, not even an invalidate. Passing null clears
        // it but leaves the paint and the dirty flag as they were.
        if (this.textAppearance == textAppearance) {
            return;
        }

        this.textAppearance = textAppearance;
        if (textAppearance != null) {
            textAppearance.updateMeasureState(context, textPaint, fontCallback);
            ViewStateCallback callback = callbackRef.get();
            if (callback != null) {
                // The drawable state is copied before the draw update so that state-dependent
                // values use the view's current state.
                textPaint.drawableState = callback.getState();
            }

            textAppearance.updateDrawState(context, textPaint, fontCallback);
            textWidthDirty = true;
        }
        // The callback is notified whether the appearance was set or cleared.
        ViewStateCallback callback = callbackRef.get();
        if (callback != null) {
            callback.invalidateView();
            callback.onStateChange(callback.getState());
        }
    }

    public void setCallback(ViewStateCallback callback) {
        callbackRef = new WeakReference<ViewStateCallback>(callback);
    }

    public void setTextWidthDirty(boolean textWidthDirty) {
        this.textWidthDirty = textWidthDirty;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public interface ViewStateCallback {
        void invalidateView();

        int[] getState();

        boolean onStateChange(int[] state);
    }
}
