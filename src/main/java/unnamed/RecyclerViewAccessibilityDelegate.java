/*
 * Accessibility support for a RecyclerView, at two levels. The outer delegate serves the list
 * itself. It hands node info, actions and events to the layout manager, but only when
 * isLayoutSuppressed is false and a layout manager exists. The nested ItemDelegate serves item
 * views. For each view it forwards calls to a delegate that captureDelegate has stored in a weak
 * map, or falls back to the base behaviour when there is none. For node info and actions it also
 * involves the layout manager's per-item hooks. Both levels share the owner's RecyclerView and its
 * suppression check.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.WeakHashMap;

public class RecyclerViewAccessibilityDelegate extends AccessibilityDelegateBase {
    public final RecyclerView recyclerView;
    public final ItemDelegate itemDelegate;

    public static class ItemDelegate extends AccessibilityDelegateBase {
        public final RecyclerViewAccessibilityDelegate owner;
        /**
         * WeakHashMap holds its view keys weakly, so an entry goes away once the view is no longer
         * reachable elsewhere; removeDelegate drops an entry at once.
         */
        public Map<View, AccessibilityDelegateBase> delegates = new WeakHashMap();

        public ItemDelegate(RecyclerViewAccessibilityDelegate owner) {
            this.owner = owner;
        }

        @Override
        public AccessibilityNodeProviderWrapper getAccessibilityNodeProvider(View view) {
            AccessibilityDelegateBase delegate = delegates.get(view);
            return delegate != null ? delegate.getAccessibilityNodeProvider(view) : super.getAccessibilityNodeProvider(view);
        }

        @Override
        public void sendAccessibilityEvent(View view, int i) {
            AccessibilityDelegateBase delegate = delegates.get(view);
            if (delegate != null) {
                delegate.sendAccessibilityEvent(view, i);
            } else {
                super.sendAccessibilityEvent(view, i);
            }
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoWrapper hcVar) {
            // When layout is suppressed or there is no layout manager, only the base fills the
            // info. Otherwise the layout manager writes the item info first, and the captured
            // delegate or the base then works on the same info object.
            if (owner.isLayoutSuppressed() || owner.recyclerView.getLayoutManager() == null) {
                super.onInitializeAccessibilityNodeInfo(view, hcVar);
                return;
            }
            owner.recyclerView.getLayoutManager().onInitializeAccessibilityNodeInfoForItem(view, hcVar);
            AccessibilityDelegateBase delegate = delegates.get(view);
            if (delegate != null) {
                delegate.onInitializeAccessibilityNodeInfo(view, hcVar);
            } else {
                super.onInitializeAccessibilityNodeInfo(view, hcVar);
            }
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
            AccessibilityDelegateBase delegate = delegates.get(view);
            return delegate != null ? delegate.dispatchPopulateAccessibilityEvent(view, event) : super.dispatchPopulateAccessibilityEvent(view, event);
        }

        @Override
        public boolean onRequestSendAccessibilityEvent(ViewGroup viewGroup, View view, AccessibilityEvent accessibilityEvent) {
            // This lookup is keyed by the parent viewGroup, not by the child that raised the
            // event.
            AccessibilityDelegateBase delegate = delegates.get(viewGroup);
            return delegate != null ? delegate.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent) : super.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent);
        }

        @Override
        public boolean performAccessibilityAction(View view, int i, Bundle bundle) {
            // A suppressed layout or a missing layout manager sends the action only to the base,
            // with no per-item fallback.
            if (owner.isLayoutSuppressed() || owner.recyclerView.getLayoutManager() == null) {
                return super.performAccessibilityAction(view, i, bundle);
            }
            // The captured delegate, or the base if none is captured, gets the first chance. When
            // a delegate is captured, the base is not tried at all. The layout manager's per-item
            // action runs only if that first handler returns false.
            AccessibilityDelegateBase delegate = delegates.get(view);
            if (delegate != null) {
                if (delegate.performAccessibilityAction(view, i, bundle)) {
                    return true;
                }
            } else if (super.performAccessibilityAction(view, i, bundle)) {
                return true;
            }
            return owner.recyclerView.getLayoutManager().performAccessibilityActionForItem(view, i, bundle);
        }

        @Override
        public void onInitializeAccessibilityEvent(View view, AccessibilityEvent arg2) {
            AccessibilityDelegateBase delegate = delegates.get(view);
            if (delegate != null) {
                delegate.onInitializeAccessibilityEvent(view, arg2);
            } else {
                super.onInitializeAccessibilityEvent(view, arg2);
            }
        }

        public AccessibilityDelegateBase removeDelegate(View view) {
            return delegates.remove(view);
        }

        @Override
        public void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
            AccessibilityDelegateBase delegate = delegates.get(view);
            if (delegate != null) {
                delegate.onPopulateAccessibilityEvent(view, accessibilityEvent);
            } else {
                super.onPopulateAccessibilityEvent(view, accessibilityEvent);
            }
        }

        // Remembers the view's own delegate so that calls for the item can be forwarded to it.
        public void captureDelegate(View view) {
            AccessibilityDelegateBase capturedDelegate = ViewStyleHelper.getAccessibilityDelegate(view);
            // Skips a null delegate and this object itself. Mapping a view to this item delegate
            // would make each forwarded call land back here.
            if (capturedDelegate != null && capturedDelegate != this) {
                delegates.put(view, capturedDelegate);
            }
        }

        @Override
        public void sendAccessibilityEventUnchecked(View view, AccessibilityEvent arg2) {
            AccessibilityDelegateBase delegate = delegates.get(view);
            if (delegate != null) {
                delegate.sendAccessibilityEventUnchecked(view, arg2);
            } else {
                super.sendAccessibilityEventUnchecked(view, arg2);
            }
        }
    }

    public RecyclerViewAccessibilityDelegate(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Within this class getItemDelegate reads itemDelegate before it is assigned, so it
        // returns null and a new ItemDelegate is made. Only an override that returns an
        // ItemDelegate would be reused.
        AccessibilityDelegateBase delegate = getItemDelegate();
        if (delegate == null || (delegate instanceof ItemDelegate) == false) {
            this.itemDelegate = new ItemDelegate(this);
        } else {
            this.itemDelegate = (ItemDelegate) delegate;
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoWrapper info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // The base fills the info first, and then the layout manager adds to it.
        if (!isLayoutSuppressed() && recyclerView.getLayoutManager() != null) {
            this.recyclerView.getLayoutManager().onInitializeAccessibilityNodeInfo(info);
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // The base gets the action first. The layout manager is asked only if the base returns
        // false. The result is false when layout is suppressed or there is no layout manager.
        if (super.performAccessibilityAction(host, action, args)) {
            return true;
        }
        if (!isLayoutSuppressed() && recyclerView.getLayoutManager() != null) {
            return recyclerView.getLayoutManager().performAccessibilityAction(action, args);
        }
        return false;
    }

    public AccessibilityDelegateBase getItemDelegate() {
        return itemDelegate;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        // Uses the host passed in, not the recyclerView field, and only acts when that host is a
        // RecyclerView.
        if (host instanceof RecyclerView && !isLayoutSuppressed()) {
            RecyclerView recyclerView = (RecyclerView) host;
            if (recyclerView.getLayoutManager() != null) {
                recyclerView.getLayoutManager().onInitializeAccessibilityEvent(event);
            }
        }
    }

    public boolean isLayoutSuppressed() {
        // Every layout-manager path in both delegates checks this result from recyclerView.q()
        // first.
        return recyclerView.q();
    }
}
