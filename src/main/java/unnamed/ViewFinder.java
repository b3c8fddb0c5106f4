/*
 * Searches a parent's children for a view whose edge positions, compared with the parent's edges,
 * fit a bit mask. The caller supplies positions through ChildViewAccessor. One shared
 * AlignmentCriteria instance is reused: every check overwrites its bounds and flags. findView
 * walks the index range and returns the first child that matches the preferred mask, or else the
 * last child that matches the acceptable mask.
 */
package unnamed;

import android.view.View;

public class ViewFinder {

    /**
     * Supplies children by index and the start and end edges of parent and child.
     */
    public final ChildViewAccessor accessor;

    /**
     * Reused by findView and matches, so a call from another thread would change the bounds and
     * flags of a check already in progress.
     */
    public AlignmentCriteria criteria;

    public interface ChildViewAccessor {

        View getChildAt(int index);

        int getParentStart();

        int getParentEnd();

        int getChildStart(View view);

        int getChildEnd(View view);
    }

    public static class AlignmentCriteria {

        public int flags = 0;

        public int top, bottom, left, right;

        /**
         * Returns one bit per outcome: 1 when the child edge is past the parent edge, 2 when they
         * are equal, 4 when it is before.
         */
        public int compareEdges(int childEdge, int parentEdge) {
            if (childEdge > parentEdge) {
                return 1;
            } else if (childEdge == parentEdge) {
                return 2;
            } else {
                return 4;
            }
        }

        public void addFlag(int flag) {
            flags |= flag;
        }

        /**
         * The fields store the values in this order despite their names: left is parentStart, top
         * is parentEnd, right is childStart and bottom is childEnd.
         */
        public void setBounds(int parentStart, int parentEnd, int childStart, int childEnd) {
            left = parentStart;
            top = parentEnd;
            right = childStart;
            bottom = childEnd;
        }

        // Each 4-bit group of the flags holds the accepted comparison results for one pair of edges.
        public boolean matches() {
            // Worked example: with parent 0..100, child 10..50 and flags 0x6001, group 0 gives
            // compareEdges(10,0)=1, which is in the flags. Group 3 gives compareEdges(50,100)=4,
            // and 4<<12=0x4000 is in the flags, so the child matches. A group whose bits are all
            // zero is skipped, and the fourth bit of a group is never tested.
            if ((flags & 0x7) != 0) {
                int cmp = compareEdges(right, left);
                if ((flags & (cmp << 0)) == 0) {
                    return false;
                }
            }
            if ((flags & 0x70) != 0) {
                int cmp = compareEdges(right, top);
                if ((flags & (cmp << 4)) == 0) {
                    return false;
                }
            }
            if ((flags & 0x700) != 0) {
                int cmp = compareEdges(bottom, left);
                if ((flags & (cmp << 8)) == 0) {
                    return false;
                }
            }
            if ((flags & 0x7000) != 0) {
                int cmp = compareEdges(bottom, top);
                if ((flags & (cmp << 12)) == 0) {
                    return false;
                }
            }
            return true;
        }

        public void reset() {
            flags = 0;
        }
    }

    public ViewFinder(ChildViewAccessor accessor) {
        this.accessor = accessor;
        criteria = new AlignmentCriteria();
    }

    public View findView(int prefStart, int prefEnd, int prefAcceptableMask,
        int acceptableMask) {
        final int parentStart = accessor.getParentStart();
        final int parentEnd = accessor.getParentEnd();
        // Steps toward prefEnd, which is excluded. When prefStart equals prefEnd the loop does not
        // run and null is returned.
        final int next = prefEnd > prefStart ? 1 : -1;
        View acceptableMatch = null;
        // A mask of 0 disables that check. Without this, matches() would accept every child,
        // because all its groups would be skipped.
        for (int i = prefStart; i != prefEnd; i += next) {
            final View child = accessor.getChildAt(i);
            final int childStart = accessor.getChildStart(child);
            final int childEnd = accessor.getChildEnd(child);
            criteria.setBounds(parentStart, parentEnd, childStart, childEnd);
            if (prefAcceptableMask != 0) {
                criteria.reset();
                criteria.addFlag(prefAcceptableMask);
                if (criteria.matches()) {
                    // A preferred match is returned immediately
                    return child;
                }
            }
            if (acceptableMask != 0) {
                criteria.reset();
                criteria.addFlag(acceptableMask);
                if (criteria.matches()) {
                    // Later matches overwrite earlier ones, so the acceptable result is the last
                    // matching child in the walk order.
                    acceptableMatch = child;
                }
            }
        }
        return acceptableMatch;
    }

    public boolean matches(View view, int acceptableMask) {
        criteria.setBounds(accessor.getParentStart(), accessor.getParentEnd(),
            accessor.getChildStart(view), accessor.getChildEnd(view));
        // A zero mask returns false here, even though criteria.matches() with no flags would
        // return true.
        if (acceptableMask != 0) {
            criteria.reset();
            criteria.addFlag(acceptableMask);
            return criteria.matches();
        }
        return false;
    }

}
