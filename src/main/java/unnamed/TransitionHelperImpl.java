/*
 * Carries out TransitionHelper's Object-typed operations on androidx Transition and TransitionSet,
 * casting each argument to those types. The merge methods group exit, enter and shared-element
 * transitions into sets. The target methods walk a TransitionSet recursively and change only leaf
 * transitions for which hasNonEmptyTargets is false. The schedule methods attach listeners that
 * change view visibility or target lists when the transition calls back.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements {@link TransitionHelper} with androidx transitions.
 */
@SuppressLint("RestrictedApi")
public class TransitionHelperImpl extends TransitionHelper {
    /**
     * True when any of the lists from j(), k() or l() is non-empty according to isNullOrEmpty.
     * addTargets and replaceTargets leave such transitions unchanged.
     */
    public static boolean hasNonEmptyTargets(Transition transition) {
        return !TransitionHelper.isNullOrEmpty(transition.j())
                || !TransitionHelper.isNullOrEmpty(transition.k())
                || !TransitionHelper.isNullOrEmpty(transition.l());
    }

    @Override
    public Object mergeInSequence(Object fromTransition, Object toTransition, Object sharedTransition) {
        Transition fromTrans = (Transition) fromTransition;
        Transition toTrans = (Transition) toTransition;
        Transition sharedTrans = (Transition) sharedTransition;
        Transition transition;
        // With both present, they go into a new set, from first and then to, and the set is passed
        // through c(1). With only one present, that one is used as it is. With neither, the result
        // is null.
        if (fromTrans != null && toTrans != null) {
            transition = new TransitionSet().addTransition(fromTrans).addTransition(toTrans).c(1);
        } else {
            transition = fromTrans != null ? fromTrans : toTrans;
        }
        // A shared transition is wrapped with the rest in an outer set. Example: from A, to null
        // and shared S give the set {A, S}; with from and to both null the set holds only S.
        if (sharedTrans != null) {
            TransitionSet together = new TransitionSet();
            if (transition != null) {
                together.addTransition(transition);
            }
            together.addTransition(sharedTrans);
            return together;
        }
        return transition;
    }

    @Override
    public void beginDelayedTransition(ViewGroup sceneRoot, Object transitionObject) {
        TransitionLauncher.begin(sceneRoot, (Transition) transitionObject);
    }

    @Override
    public void setEpicenterRect(Object transitionObject, final Rect epicenter) {
        // A null transitionObject is ignored. The rect is captured by reference, so changes made
        // to it later are seen when the callback runs.
        if (transitionObject != null) {
            ((Transition) transitionObject).setEpicenterCallback(
                new Transition.EpicenterCallback() {
                    @Override
                    public Rect onGetEpicenter(Transition transition) {
                        // A null or empty rect yields null instead of a zero-sized epicenter.
                        if (epicenter == null || epicenter.isEmpty()) {
                            return null;
                        }
                        return epicenter;
                    }
                }
            );
        }
    }

    @Override
    public void addTarget(Object transitionObject, View view) {
        // A null transitionObject is ignored. Otherwise the view is passed to the transition's a.
        if (transitionObject != null) {
            ((Transition) transitionObject).a(view);
        }
    }

    @Override
    public void scheduleHideView(Object transitionObject, final View exitingView, final ArrayList<View> exitingViews) {
        ((Transition) transitionObject).addListener(new Transition.TransitionListener() {
            @Override
            public void c(Transition transition) {
            }

            @Override
            public void a(Transition transition) {
            }

            @Override
            public void d(Transition transition) {
            }

            @Override
            public void b(Transition transition) {
            }

            @Override
            public void e(Transition transition) {
                // The listener removes itself first, so its work runs once even if e is called
                // again on this transition.
                transition.removeListener(this);
                // The single exitingView is hidden with GONE, and each view in exitingViews is
                // made VISIBLE.
                exitingView.setVisibility(View.GONE);
                int size = exitingViews.size();
                for (int i = 0; i < size; i++) {
                    exitingViews.get(i).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void scheduleRemoveTargets(Object transitionObject, final Object enterTransition,
        final ArrayList<View> enteringViews, final Object exitTransition,
        final ArrayList<View> exitingViews, final Object sharedElementTransition,
        final ArrayList<View> sharedElementsIn) {
        ((Transition) transitionObject).addListener(new TransitionListenerBase() {
            @Override
            public void e(Transition transition) {
                transition.removeListener(this);
            }

            @Override
            public void a(Transition transition) {
                if (enterTransition != null) {
                    TransitionHelperImpl.this.replaceTargets(enterTransition, enteringViews, null);
                }
                if (exitTransition != null) {
                    TransitionHelperImpl.this.replaceTargets(exitTransition, exitingViews, null);
                }
                if (sharedElementTransition != null) {
                    TransitionHelperImpl.this.replaceTargets(sharedElementTransition, sharedElementsIn, null);
                }
            }
        });
    }

    @Override
    public void addTargets(Object transitionObject, ArrayList<View> views) {
        Transition transition = (Transition) transitionObject;
        // A null transition does nothing.
        if (transition == null) {
            return;
        }
        // A set is handled through its children: set.r() gives the count and set.b(i) each child,
        // and nested sets recurse the same way.
        if (transition instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transition;
            int numTransitions = set.r();
            for (int i = 0; i < numTransitions; i++) {
                addTargets(set.b(i), views);
            }
        } else if (!hasNonEmptyTargets(transition)) {
            List<View> targets = transition.getTargets();
            // Example: a leaf whose target list is empty, given views [V1, V2], gets a(V1) and
            // then a(V2). A leaf that already has a target is left as it is.
            if (TransitionHelper.isNullOrEmpty(targets)) {
                int numViews = views.size();
                for (int i = 0; i < numViews; i++) {
                    transition.a(views.get(i));
                }
            }
        }
    }

    @Override
    public void replaceTargets(Object transitionObject, ArrayList<View> sceneRoot, ArrayList<View> transitioningViews) {
        Transition transition = (Transition) transitionObject;
        if (transition instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transition;
            int numTransitions = set.r();
            for (int i = 0; i < numTransitions; i++) {
                replaceTargets(set.b(i), sceneRoot, transitioningViews);
            }
        } else if (!hasNonEmptyTargets(transition)) {
            List<View> targets = transition.getTargets();
            // Matches only when the leaf's targets hold the same number of views and contain every
            // view in sceneRoot. For example, [A, B] matches [B, A], but [A] does not match [A,
            // B].
            if (targets.size() == sceneRoot.size() && targets.containsAll(sceneRoot)) {
                // With null transitioningViews the count is 0, so no views are passed to a and
                // only the d step runs.
                int targetCount = transitioningViews == null ? 0 : transitioningViews.size();
                for (int i = 0; i < targetCount; i++) {
                    transition.a(transitioningViews.get(i));
                }
                // The new views go to a before the old ones go to d, and the old ones are walked
                // from the last to the first.
                for (int i = sceneRoot.size() - 1; i >= 0; i--) {
                    transition.d(sceneRoot.get(i));
                }
            }
        }
    }

    @Override
    public boolean canHandle(Object transitionObject) {
        return transitionObject instanceof Transition;
    }

    @Override
    public Object cloneTransition(Object transitionObject) {
        if (transitionObject != null) {
            // A null input gives null.
            return ((Transition) transitionObject).clone();
        }
        return null;
    }

    @Override
    public Object mergeTogether(Object fromTransition, Object toTransition, Object sharedTransition) {
        // Always returns a new set, which is empty when all three inputs are null. Unlike
        // mergeInSequence, it does not call c.
        TransitionSet transitionSet = new TransitionSet();
        if (fromTransition != null) {
            transitionSet.addTransition((Transition) fromTransition);
        }
        if (toTransition != null) {
            transitionSet.addTransition((Transition) toTransition);
        }
        if (sharedTransition != null) {
            transitionSet.addTransition((Transition) sharedTransition);
        }
        return transitionSet;
    }

    @Override
    public void removeTarget(Object transitionObject, View view) {
        // A null transitionObject is ignored. Otherwise the view is passed to the transition's d.
        if (transitionObject != null) {
            ((Transition) transitionObject).d(view);
        }
    }

    @Override
    public void setSharedElementTargets(Object transitionObject, final View inView, final ArrayList<View> sceneRoot) {
        // The object must be a TransitionSet. Its target list is cleared and refilled in place
        // with the views that collectViews gathers under each sceneRoot entry, followed by inView.
        TransitionSet set = (TransitionSet) transitionObject;
        List<View> views = set.getTargets();
        views.clear();
        int size = sceneRoot.size();
        for (int i = 0; i < size; i++) {
            TransitionHelper.collectViews(views, sceneRoot.get(i));
        }
        views.add(inView);
        // The caller's sceneRoot list is changed here, because inView is appended to it.
        // addTargets then reaches only children that have no targets yet.
        sceneRoot.add(inView);
        addTargets(set, sceneRoot);
    }

    @Override
    public void swapSharedElementTargets(Object transitionObject, ArrayList<View> arrayList, ArrayList<View> arrayList1) {
        // A null object is ignored. The set's own targets become arrayList1. replaceTargets then
        // recurses into the children, and each child whose targets match arrayList gets arrayList1
        // in their place.
        Transition transitionSet = (TransitionSet) transitionObject;
        if (transitionSet != null) {
            transitionSet.getTargets().clear();
            transitionSet.getTargets().addAll(arrayList1);
            replaceTargets(transitionSet, arrayList, arrayList1);
        }
    }

    @Override
    public Object wrapInSet(Object transitionObject) {
        // A null input gives null and not an empty set.
        if (transitionObject == null) {
            return null;
        }
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition((Transition) transitionObject);
        return transitionSet;
    }

    @Override
    public void setEpicenterFromView(final Object transitionObject, final View sharedElement) {
        // A null sharedElement leaves the transition unchanged. The bounds are measured once,
        // here, and the callback keeps returning that same rect, even an empty one, unlike
        // setEpicenterRect.
        if (sharedElement != null) {
            final Transition transition = (Transition) transitionObject;
            final Rect epicenter = new Rect();
            getBoundsOnScreen(sharedElement, epicenter);
            transition.setEpicenterCallback(
                new Transition.EpicenterCallback() {
                    @Override
                    public Rect onGetEpicenter(Transition transition) {
                        return epicenter;
                    }
                });
        }
    }
}
