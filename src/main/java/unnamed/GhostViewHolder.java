/*
 * Keeps ghost views, as children of an overlay tied to a host ViewGroup, ordered to match the
 * drawing order of the views they mirror. The constructor tags the host with the holder, so
 * getHolder can find it, and registers it with the host's GhostViewManager. addGhostView builds
 * the mirrored view's root-first ancestor chain, binary-searches the existing ghosts by comparing
 * chains, and inserts at that index. When the last ghost is removed, the holder clears the tag,
 * unregisters and becomes detached, after which adding a view or calling refresh throws.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class GhostViewHolder extends FrameLayout {
    public ViewGroup host;
    /**
     * Set in the constructor and cleared when the last child goes; a detached holder rejects new
     * children and refresh.
     */
    public boolean attached;

    public GhostViewHolder(ViewGroup viewGroup) {
        super(viewGroup.getContext());
        setClipChildren(false);
        this.host = viewGroup;
        this.host.setTag(ResIds.ghost_view_holder, this);
        GhostViewManager.getManager(this.host).addHolder(this);
        attached = true;
    }

    public static GhostViewHolder getHolder(ViewGroup viewGroup) {
        return (GhostViewHolder) viewGroup.getTag(ResIds.ghost_view_holder);
    }

    // Collects the view and all its ancestors, root first.
    public static void collectViewChain(View view, ArrayList<View> arrayList) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            collectViewChain((View) parent, arrayList);
        }
        arrayList.add(view);
    }

    /**
     * Compares two siblings and casts v1's parent to ViewGroup. On API 21+, differing Z decides,
     * giving true if v1 is higher. Otherwise it walks the children in drawing order: false if v1
     * comes first, true if v2 comes first or neither is found.
     */
    public static boolean isDrawnBefore(View v1, View v2) {
        final ViewGroup parent = (ViewGroup)v1.getParent();
        int childCount = parent.getChildCount();
        boolean v1First = true;
        if (Build.VERSION.SDK_INT >= 21 && v1.getZ() != v2.getZ()) {
            return v1.getZ() > v2.getZ();
        }
        for(int j = 0; j < childCount;j ++) {
            View view = parent.getChildAt(GhostViewManager.getChildDrawingIndex(parent,j));
            if (view == v1) {
                v1First = false;
                break;
            }else if (view == v2) {
                break;
            }
        }
        return v1First;
    }

    /**
     * Empty chains or different roots give true; otherwise the first differing entry decides
     * through isDrawnBefore. When one chain is a prefix of the other, [r,a,b] against [r,a] gives
     * true and [r,a] against [r,a,b] gives false.
     */
    public static boolean isChainBefore(ArrayList<View> arrayList, ArrayList<View> arrayList2) {
        if (arrayList.isEmpty() || arrayList2.isEmpty()) {
            return true;
        }
        if (arrayList.get(0) == arrayList2.get(0)) {
            int min = Math.min(arrayList.size(),arrayList2.size());
            for(int i = 1; i < min; i++) {
                View view = arrayList.get(i);
                View view2 = arrayList2.get(i);
                if (view != view2) {
                    return isDrawnBefore(view,view2);
                }
            }
            return arrayList2.size() == min;
        }
        return true;
    }

    // Binary search over the existing ghosts for the position of the given view chain.
    public final int findInsertIndex(ArrayList<View> viewChain) {
        ArrayList<View> otherChain = new ArrayList<>();
        int min = 0;
        int max = getChildCount() - 1;
        while (min <= max) {
            int r = (min+max)/2;
            GhostView ghost = (GhostView) getChildAt(r);
            View view = ghost.view;
            otherChain.clear();
            collectViewChain(view,otherChain);
            // Children are cast to GhostView. A true result moves right, so the result lies
            // between 0 and the child count; with three ghosts all comparing true it returns 3.
            if (isChainBefore(viewChain,otherChain)) {
                min = r + 1;
            }else {
                max = r - 1;
            }
        }
        return min;
    }

    public void refresh() {
        if (!this.attached) {
            throw new IllegalStateException("This GhostViewHolder is detached!");
        }
        GhostViewManager.getManager(this.host).removeHolder(this);
        GhostViewManager.getManager(this.host).addHolder(this);
    }

    public void addGhostView(GhostView ghostView) {
        ArrayList<View> arrayList = new ArrayList<>();
        collectViewChain(ghostView.view, arrayList);
        int findInsertIndex = findInsertIndex(arrayList);
        // An index equal to the child count means append, so addView without an index is used.
        if (findInsertIndex < 0 || findInsertIndex >= getChildCount()) {
            addView(ghostView);
        }else {
            addView(ghostView,findInsertIndex);
        }
    }

    @Override
    public void onViewAdded(View view) {
        if (!this.attached) {
            throw new IllegalStateException("This GhostViewHolder is detached!");
        }
        super.onViewAdded(view);
    }

    @Override
    public void onViewRemoved(View view) {
        super.onViewRemoved(view);
        // Covers both cases, whether or not the removed view is still counted: no children left,
        // or the removed view as the only child.
        if ((getChildCount() == 1 && getChildAt(0) == view) || getChildCount() == 0) {
            this.host.setTag(ResIds.ghost_view_holder, null);
            GhostViewManager.getManager(this.host).removeHolder(this);
            this.attached = false;
        }
    }
}
