/*
 * Drawable container that shows one child chosen by the current view state. StateListState stores
 * one int state set per child, and each state change selects the first child whose set matches,
 * falling back to the wildcard entry. Drawables share one StateListState until mutate clones its
 * state sets, and newDrawable builds new drawables over the same state.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.StateSet;

@SuppressLint("RestrictedAPI")
public class StateListDrawable extends BaseDrawableContainer {

    /**
     * Guards mutate so that this drawable clones its state sets at most once.
     */
    public boolean mutated;
    /**
     * Typed view of the container state, kept in step by setConstantState; it stays null when the
     * one-argument constructor gets null.
     */
    public StateListState stateListState;

    public StateListDrawable(StateListState state) {
        if (state != null) {
            setConstantState(state);
        }
    }

    /**
     * Always wraps a new StateListState copied from state, which may be null, and then picks a
     * child for the current state at once.
     */
    public StateListDrawable(StateListState state, Resources res) {
        setConstantState(new StateListState(state, this, res));
        // Force update the current state for the new drawable.
        onStateChange(getState());
    }

    /**
     * Copies the current typed state without Resources.
     */
    @Override
    public StateListState createConstantState() {
        return new StateListState(stateListState, this, null);
    }

    @Override
    public void setConstantState(BaseDrawableContainer.ContainerState state) {
        super.setConstantState(state);
        // Only a StateListState updates the typed field; any other state reaches the superclass
        // and leaves stateListState unchanged.
        if (state instanceof StateListState) {
            stateListState = (StateListState) state;
        }
    }

    /**
     * Turns each attribute except id and drawable into a state entry: the attribute's resource id
     * when its boolean value is true, or the negated id when it is false, e.g. state_pressed=false
     * gives -state_pressed. Attributes with no resource id are skipped, and the array is trimmed
     * to the j entries written.
     */
    public int[] extractStateSet(AttributeSet attrs) {
        int j = 0;
        int numAttrs = attrs.getAttributeCount();
        int[] states = new int[numAttrs];
        for (int i = 0; i < numAttrs; i++) {
            final int attrResId = attrs.getAttributeNameResource(i);
            if (attrResId != 0 && attrResId != android.R.attr.id && attrResId != android.R.attr.drawable) {
                states[j++] = attrs.getAttributeBooleanValue(i, false) ? attrResId : -attrResId;
            }
        }
        return StateSet.trimStateSet(states, j);
    }



    @Override
    public void applyTheme(Resources.Theme t) {
        super.applyTheme(t);
        // Re-evaluate the current state after the theme is applied.
        onStateChange(getState());
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public Drawable mutate() {
        // The state sets are cloned only when super.mutate() returns this same drawable.
        if (!mutated && super.mutate() == this) {
            stateListState.mutate();
            mutated = true;
        }
        return this;
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        // The superclass result is kept so that a change reported there still counts even when the
        // same child stays selected.
        boolean changed = super.onStateChange(stateSet);

        int idx = stateListState.indexOfStateSet(stateSet);
        // With no match, the wildcard entry is looked up; if that is missing too, idx stays -1 and
        // goes to selectDrawable as it is.
        if (idx < 0) {
            idx = stateListState.indexOfStateSet(StateSet.WILD_CARD);
        }

        return selectDrawable(idx) || changed;
    }

    public static class StateListState extends BaseDrawableContainer.ContainerState {
        /**
         * Runs parallel to the children: stateSets[i] belongs to child i.
         */
        public int[][] stateSets;

        public StateListState(StateListState orig, StateListDrawable owner,
                       Resources res) {
            super(orig, owner, res);

            // A copy shares orig's array object until mutate replaces it.
            if (orig != null) {
                stateSets = orig.stateSets;
            } else {
                stateSets = new int[getCapacity()][];
            }
        }

        /**
         * Keeps stateSets the same length as the children array, copying only the first oldSize
         * entries.
         */
        @Override
        public void growArray(int oldSize, int newSize) {
            super.growArray(oldSize, newSize);
            final int[][] newStateSets = new int[newSize][];
            System.arraycopy(stateSets, 0, newStateSets, 0, oldSize);
            stateSets = newStateSets;
        }

        /**
         * The set is stored at the index addChild returned for the drawable, which keeps the two
         * arrays aligned.
         */
        public int addStateSet(int[] stateSet, Drawable drawable) {
            int pos = addChild(drawable);
            stateSets[pos] = stateSet;
            return pos;
        }

        public int indexOfStateSet(int[] stateSet) {
            final int[][] stateSets = this.stateSets;
            final int count = getChildCount();
            // Only the first getChildCount entries are scanned and the first match wins, so the
            // order in which children are added sets priority; e.g. a wildcard set added first
            // would match every state.
            for (int i = 0; i < count; i++) {
                if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public Drawable newDrawable() {
            return new StateListDrawable(this, null);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new StateListDrawable(this, res);
        }

        // Clones the state sets so the mutated drawable no longer shares them
        @Override
        public void mutate() {
            // Each row is copied and null rows stay null, so later edits to this drawable's sets
            // do not reach drawables still sharing the old array.
            final int[][] cloneStateSets = new int[stateSets.length][];
            for (int i = stateSets.length - 1; i >= 0; i--) {
                cloneStateSets[i] = stateSets[i] != null ? stateSets[i].clone() : null;
            }
            stateSets = cloneStateSets;
        }
    }
}
