/*
 * Wraps a parent's child list, reached through Callback2, so that some children stay attached but
 * are hidden from index-based callers. Bucket keeps one bit per raw child index, set when that
 * child is hidden, and hiddenViews lists the same hidden views. Filtered methods such as
 * getChildAt, indexOfChild and removeViewAt take indexes that skip hidden children and map them to
 * raw offsets with getUnfilteredIndex, while the Unfiltered methods go straight to the callback.
 * Every add or remove has to change the bitset at the same raw index as the parent, so that bits
 * stay aligned with children.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChildHelper {
    public final Callback2 callback;
    public final Bucket bucket;
    public final List<View> hiddenViews;

    public ChildHelper(Callback2 callback) {
        this.callback = callback;
        this.bucket = new Bucket();
        this.hiddenViews = new ArrayList<>();
    }

    public void addView(View child, boolean hidden) {
        this.addView(child, -1, hidden);
    }

    /**
     * A negative index appends after all raw children; otherwise the filtered index is first
     * mapped to a raw offset. The bit is inserted before the callback adds the view, so later bits
     * shift along with the children.
     */
    public void addView(View child, int index, boolean hidden) {
        int offset;
        if (index < 0) {
            offset = this.callback.getChildCount();
        } else {
            offset = this.getUnfilteredIndex(index);
        }

        this.bucket.insert(offset, hidden);
        if (hidden) {
            this.addToHidden(child);
        }

        this.callback.addView(child, offset);
    }

    public final void addToHidden(View child) {
        this.hiddenViews.add(child);
        this.callback.attachViewToParent(child);
    }

    /**
     * Returns true when the view is not a child, after dropping it from the hidden list, or when
     * it was hidden and has now been removed; a visible child is left alone and false is returned.
     */
    public boolean removeViewIfHidden(View view) {
        int index = this.callback.indexOfChild(view);
        if (index == -1) {
            this.removeFromHidden(view);
            return true;
        } else if (this.bucket.get(index)) {
            this.bucket.removeAndShift(index);
            this.removeFromHidden(view);
            this.callback.removeViewAt(index);
            return true;
        } else {
            return false;
        }
    }

    public int getUnfilteredChildCount() {
        return this.callback.getChildCount();
    }

    public View getUnfilteredChildAt(int unfilteredIndex) {
        return this.callback.getChildAt(unfilteredIndex);
    }

    @Override
    public String toString() {
        return this.bucket.toString() + ", hidden list:" + this.hiddenViews.size();
    }

    public boolean isHidden(View view) {
        return this.hiddenViews.contains(view);
    }

    public void detachViewAt(int index) {
        int offset = this.getUnfilteredIndex(index);
        View view = this.callback.getChildAt(offset);
        if (view == null) {
            return;
        }

        // removeAndShift reports whether the removed bit was set, so only a hidden view is taken
        // out of the hidden list.
        if (this.bucket.removeAndShift(offset)) {
            this.removeFromHidden(view);
        }

        this.callback.detachViewFromParent(offset);
    }

    public void removeViewAt(int index) {
        int offset = this.getUnfilteredIndex(index);
        this.bucket.removeAndShift(offset);
        this.callback.removeViewAt(offset);
    }

    public void removeAllViews() {
        this.bucket.reset();
        // Walks the list from the end, so each remove(i) leaves the indexes still to visit
        // unchanged.
        for (int i = this.hiddenViews.size() - 1; i >= 0; --i) {
            View view = this.hiddenViews.get(i);
            this.callback.detachViewFromParent(view);
            this.hiddenViews.remove(i);
        }

        this.callback.removeAllViews();
    }

    /**
     * Searches the hidden views one by one for a holder at the given layout position that is
     * neither invalid nor removed; returns null when none matches.
     */
    public View findHiddenNonRemovedView(int position) {
        int count = this.hiddenViews.size();

        for (int i = 0; i < count; ++i) {
            View view = this.hiddenViews.get(i);
            RecyclerView.ViewHolder holder = this.callback.getChildViewHolder(view);
            if (holder.getLayoutPosition() == position && !holder.isInvalid()
                    && !holder.isRemoved()) {
                return view;
            }
        }

        return null;
    }

    public void attachViewToParent(View child, int index, ViewGroup.LayoutParams layoutParams,
            boolean hidden) {
        int offset;
        if (index < 0) {
            offset = this.callback.getChildCount();
        } else {
            offset = this.getUnfilteredIndex(index);
        }

        this.bucket.insert(offset, hidden);
        if (hidden) {
            this.addToHidden(child);
        }

        this.callback.addView(child, offset, layoutParams);
    }

    /**
     * Finds the raw offset whose count of visible children before it equals index, starting the
     * guess at index and moving forward by the shortfall. Example with four children where raw 0
     * and 2 are hidden: index 1 starts at offset 1 with one hidden before, so diff is 1; offset 2
     * has one hidden before, so diff is 0; hidden raw 2 is then skipped and 3 is returned. Returns
     * -1 for a negative index or one past the visible children.
     */
    public final int getUnfilteredIndex(int index) {
        if (index < 0) {
            return -1;
        } else {
            int limit = this.callback.getChildCount();
            int offset = index;

            while (offset < limit) {
                int removedBefore = this.bucket.countOnesBefore(offset);
                int diff = index - (offset - removedBefore);
                if (diff == 0) {
                    while (this.bucket.get(offset)) {
                        ++offset;
                    }

                    return offset;
                }

                offset += diff;
            }

            return -1;
        }
    }

    public void removeView(View view) {
        int index = this.callback.indexOfChild(view);
        if (index < 0) {
            return;
        }
        if (this.bucket.removeAndShift(index)) {
            this.removeFromHidden(view);
        }

        this.callback.removeViewAt(index);
    }

    public void hideView(View view) {
        int offset = this.callback.indexOfChild(view);
        if (offset < 0) {
            throw new IllegalArgumentException("view is not a child, cannot hide " + view);
        } else {
            this.bucket.set(offset);
            this.addToHidden(view);
        }
    }

    public void unhideView(View view) {
        int offset = this.callback.indexOfChild(view);
        if (offset < 0) {
            throw new IllegalArgumentException("view is not a child, cannot hide " + view);
        } else if (!this.bucket.get(offset)) {
            throw new RuntimeException("trying to unhide a view that was not hidden" + view);
        } else {
            this.bucket.clearBit(offset);
            this.removeFromHidden(view);
        }
    }

    public int indexOfChild(View view) {
        int offset = this.callback.indexOfChild(view);
        if (offset == -1) {
            return -1;
        } else {
            // A hidden child has no filtered index. A visible one loses one for each hidden child
            // before it, so raw 3 with raw 0 and 2 hidden gives 1.
            return this.bucket.get(offset) ? -1 : offset - this.bucket.countOnesBefore(offset);
        }
    }

    public View getChildAt(int index) {
        int offset = this.getUnfilteredIndex(index);
        return this.callback.getChildAt(offset);
    }

    public final boolean removeFromHidden(View view) {
        if (this.hiddenViews.remove(view)) {
            this.callback.detachViewFromParent(view);
            return true;
        } else {
            return false;
        }
    }

    public int getVisibleChildCount() {
        // Counts all attached children minus the hidden list, so it depends on hiddenViews
        // matching the set bits.
        return this.callback.getChildCount() - this.hiddenViews.size();
    }

    public interface Callback2 {

        int getChildCount();

        void addView(View child, int index);

        int indexOfChild(View view);

        void removeViewAt(int index);

        View getChildAt(int offset);

        void removeAllViews();

        RecyclerView.ViewHolder getChildViewHolder(View view);

        void attachViewToParent(View child);

        void detachViewFromParent(int offset);

        void detachViewFromParent(View view);

        void addView(View child, int index, ViewGroup.LayoutParams layoutParams);
    }

    /**
     * Bitset of unbounded length made from a chain of 64-bit words. Bit i of this word is raw
     * index i, and higher indexes go to next with 64 subtracted. set, get, insert and
     * removeAndShift create missing words on demand; clearBit and reset never do, because bits
     * past the chain already read as zero.
     */
    public static class Bucket {
        static final int BITS_PER_WORD = 64;
        static final long LAST_BIT = Long.MIN_VALUE;
        public long data = 0L;
        public Bucket next;

        public Bucket() {
        }

        public void set(int index) {
            if (index >= BITS_PER_WORD) {
                this.ensureNext();
                this.next.set(index - BITS_PER_WORD);
            } else {
                this.data |= 1L << index;
            }
        }

        public void clearBit(int index) {
            if (index >= BITS_PER_WORD) {
                if (this.next != null) {
                    this.next.clearBit(index - BITS_PER_WORD);
                }
            } else {
                this.data &= ~(1L << index);
            }
        }

        public boolean get(int index) {
            if (index >= BITS_PER_WORD) {
                this.ensureNext();
                return this.next.get(index - BITS_PER_WORD);
            } else {
                return (this.data & 1L << index) != 0L;
            }
        }

        public final void ensureNext() {
            if (this.next == null) {
                this.next = new Bucket();
            }

        }

        /**
         * Shifts the bits at and above index up by one and writes value at index. The old bit 63
         * is carried into bit 0 of the next word, and the chain grows only when that carry is set.
         * Example: data 0b101 with insert(1, true) keeps 0b1, shifts 0b100 to 0b1000 and sets bit
         * 1, giving 0b1011.
         */
        public void insert(int index, boolean value) {
            if (index >= BITS_PER_WORD) {
                this.ensureNext();
                this.next.insert(index - BITS_PER_WORD, value);
            } else {
                boolean lastBit = (this.data & LAST_BIT) != 0L;
                long mask = (1L << index) - 1L;
                long before = this.data & mask;
                long after = this.data & ~mask;
                this.data = before | after << 1;
                if (value) {
                    this.set(index);
                } else {
                    this.clearBit(index);
                }

                if (lastBit || this.next != null) {
                    this.ensureNext();
                    this.next.insert(0, lastBit);
                }
            }

        }

        /**
         * Clears the bit at index, shifts the higher bits down by one and pulls bit 0 of the next
         * word into bit 63, returning the removed bit's old value. Because the removed bit is
         * cleared first, rotateRight only carries a zero round to bit 63. Example: 0b1011 with
         * removeAndShift(1) returns true and leaves 0b101.
         */
        public boolean removeAndShift(int index) {
            if (index >= BITS_PER_WORD) {
                this.ensureNext();
                return this.next.removeAndShift(index - BITS_PER_WORD);
            } else {
                long mask = 1L << index;
                boolean value = (this.data & mask) != 0L;
                this.data &= ~mask;
                mask -= 1L;
                long before = this.data & mask;
                long after = this.data & ~mask;
                this.data = before | Long.rotateRight(after, 1);
                if (this.next != null) {
                    if (this.next.get(0)) {
                        this.set(63);
                    }

                    this.next.removeAndShift(0);
                }

                return value;
            }
        }

        /**
         * Counts the set bits below index across the chain by adding the full popcount of each
         * earlier word; with no next word, an index of 64 or more counts every bit of this word.
         */
        public int countOnesBefore(int index) {
            if (this.next == null) {
                return index >= BITS_PER_WORD ? Long.bitCount(this.data) : Long.bitCount(
                        this.data & (1L << index) - 1L);
            } else {
                return index < BITS_PER_WORD ? Long.bitCount(this.data & (1L << index) - 1L)
                        : this.next.countOnesBefore(index - BITS_PER_WORD) + Long.bitCount(
                                this.data);
            }
        }

        public void reset() {
            this.data = 0L;
            if (this.next != null) {
                this.next.reset();
            }

        }

        @Override
        public String toString() {
            // Prints higher words first, joined by xx.
            return this.next == null ? Long.toBinaryString(this.data)
                    : this.next.toString() + "xx" + Long.toBinaryString(this.data);
        }
    }
}
