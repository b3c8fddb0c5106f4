/*
 * Adapts the RecyclerView.l callbacks to four abstract animate methods (add, change, move,
 * remove). Each overridden a, b or c method reads the a and b coordinates (used as left and top)
 * from the RecyclerView.l.c records and picks which animate method to call. Subclasses run the
 * animations and report progress through the dispatch methods. The Finished dispatchers call the
 * matching on hook and then the inherited b(item); the Starting dispatchers only call the hook,
 * and every hook is empty unless overridden.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AnimatorBase extends RecyclerView.l {
    /**
     * When false, a(viewHolder) returns true for every holder; nothing else in this class reads
     * it.
     */
    public boolean enabled = true;

    public abstract boolean animateAdd(RecyclerView.a0 holder);

    public abstract boolean animateChange(RecyclerView.a0 oldHolder, RecyclerView.a0 newHolder, int fromX, int fromY, int toX, int toY);

    public abstract boolean animateMove(RecyclerView.a0 holder, int fromX, int fromY, int toX, int toY);

    public abstract boolean animateRemove(RecyclerView.a0 holder);

    @Override
    public boolean a(RecyclerView.a0 viewHolder) {
        if (!enabled || viewHolder.p()) {
            return true;
        }
        return false;
    }

    /**
     * The hook runs before b(item); the other three Finished dispatchers keep the same order.
     */
    public final void dispatchAddFinished(RecyclerView.a0 item, boolean ret) {
        onAddFinished(item, ret);
        b(item);
    }

    /**
     * The start is preInfo. The end is postInfo unless newHolder.z() is true, in which case the
     * end equals the start: preInfo (10, 20) gives animateChange(..., 10, 20, 10, 20).
     */
    @Override
    public boolean a(RecyclerView.a0 oldHolder, RecyclerView.a0 newHolder, RecyclerView.l.c preInfo, RecyclerView.l.c postInfo) {
        int toLeft;
        int toTop;
        int fromLeft = preInfo.a;
        int fromTop = preInfo.b;
        if (newHolder.z()) {
            toLeft = preInfo.a;
            toTop = preInfo.b;
        } else {
            toLeft = postInfo.a;
            toTop = postInfo.b;
        }
        return animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
    }

    /**
     * A move is requested only when oldInfo exists and differs in a or b. A null oldInfo or
     * unchanged coordinates, such as (5, 5) to (5, 5), fall back to animateAdd.
     */
    @Override
    public boolean a(RecyclerView.a0 viewHolder, RecyclerView.l.c oldInfo, RecyclerView.l.c newInfo) {
        return oldInfo != null && (oldInfo.a != newInfo.a || oldInfo.b != newInfo.b) ? animateMove(viewHolder, oldInfo.a, oldInfo.b, newInfo.a, newInfo.b) : animateAdd(viewHolder);
    }

    public final void dispatchAddStarting(RecyclerView.a0 item, boolean ret) {
        onAddStarting(item, ret);
    }

    public final void dispatchChangeFinished(RecyclerView.a0 item) {
        onChangeFinished(item);
        b(item);
    }

    public final void dispatchChangeStarting(RecyclerView.a0 item) {
        onChangeStarting(item);
    }

    public final void dispatchMoveFinished(RecyclerView.a0 item) {
        onMoveFinished(item);
        b(item);
    }

    public final void dispatchMoveStarting(RecyclerView.a0 item) {
        onMoveStarting(item);
    }

    public final void dispatchRemoveFinished(RecyclerView.a0 item) {
        onRemoveFinished(item);
        b(item);
    }

    public final void dispatchRemoveStarting(RecyclerView.a0 item) {
        onRemoveStarting(item);
    }

    /**
     * A null l2 makes the view's current left and top the end point. If r() is true or the start
     * equals the end, this becomes a removal. Otherwise the view is first laid out at the end
     * point, keeping its width and height, and then moved from the start.
     */
    @Override
    public boolean b(RecyclerView.a0 viewHolder, RecyclerView.l.c l1, RecyclerView.l.c l2) {
        int left;
        int top;
        int left3 = l1.a;
        int top3 = l1.b;
        View view = viewHolder.a;
        if (l2 == null) {
            left = view.getLeft();
        } else {
            left = l2.a;
        }
        if (l2 == null) {
            top = view.getTop();
        } else {
            top = l2.b;
        }
        if (viewHolder.r() || (left3 == left && top3 == top)) {
            return animateRemove(viewHolder);
        }
        view.layout(left, top, view.getWidth() + left, view.getHeight() + top);
        return animateMove(viewHolder, left3, top3, left, top);
    }

    public void onAddFinished(RecyclerView.a0 item, boolean ret) {
    }

    /**
     * A zero-distance move is finished at once through dispatchMoveFinished and returns false
     * without calling animateMove.
     */
    @Override
    public boolean c(RecyclerView.a0 viewHolder, RecyclerView.l.c l1, RecyclerView.l.c l2) {
        if (l1.a == l2.a && l1.b == l2.b) {
            dispatchMoveFinished(viewHolder);
            return false;
        }
        return animateMove(viewHolder, l1.a, l1.b, l2.a, l2.b);
    }

    public void onAddStarting(RecyclerView.a0 item, boolean ret) {
    }

    public void onChangeFinished(RecyclerView.a0 item) {
    }

    public void onChangeStarting(RecyclerView.a0 item) {
    }

    public void onMoveFinished(RecyclerView.a0 item) {
    }

    public void onMoveStarting(RecyclerView.a0 item) {
    }

    public void onRemoveFinished(RecyclerView.a0 item) {
    }

    public void onRemoveStarting(RecyclerView.a0 item) {
    }
}
