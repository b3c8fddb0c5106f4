/*
 * Relays ViewPager2 page-change events to registered callbacks in the order they were added. Each
 * of the three event methods iterates the shared list directly, so callbacks must not be added or
 * removed while a dispatch is running. The resulting ConcurrentModificationException is turned
 * into an IllegalStateException that says so.
 */
package unnamed;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public final class CallbackDispatcher extends ViewPager2.OnPageChangeCallback {
    public final List<ViewPager2.OnPageChangeCallback> callbacks;

    public CallbackDispatcher(int i) {
        // The argument only sets the list's initial capacity; the list still grows past it.
        this.callbacks = new ArrayList<>(i);
    }

    public void addCallback(ViewPager2.OnPageChangeCallback callback) {
        // Duplicates are kept, so a callback added twice receives every event twice.
        this.callbacks.add(callback);
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void onPageScrollStateChanged(int i) {
        try {
            // If a callback throws anything else, dispatch stops and later callbacks miss this
            // event.
            for (ViewPager2.OnPageChangeCallback callback : this.callbacks) {
                callback.onPageScrollStateChanged(i);
            }
        } catch (ConcurrentModificationException e) {
            rethrowConcurrentModification(e);
        }
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void onPageScrolled(int i, float f, int i2) {
        try {
            for (ViewPager2.OnPageChangeCallback callback : this.callbacks) {
                callback.onPageScrolled(i, f, i2);
            }
        } catch (ConcurrentModificationException e) {
            rethrowConcurrentModification(e);
        }
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void onPageSelected(int i) {
        try {
            for (ViewPager2.OnPageChangeCallback callback : this.callbacks) {
                callback.onPageSelected(i);
            }
        } catch (ConcurrentModificationException e) {
            rethrowConcurrentModification(e);
        }
    }

    /**
     * Always throws, keeping the original exception as the cause so its stack trace is not lost.
     */
    public final void rethrowConcurrentModification(ConcurrentModificationException e) {
        throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
    }
}
