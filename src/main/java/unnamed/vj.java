package unnamed;

import android.view.View;
import androidx.transition.TransitionPropagation;
import androidx.transition.TransitionValues;

public abstract class vj extends TransitionPropagation {

    private static final String PROPNAME_VISIBILITY = "android:visibilityPropagation:visibility";

    private static final String PROPNAME_CENTER = "android:visibilityPropagation:center";

    /**
     * The property keys this class captures, returned by getPropagationProperties().
     */
    public static final String[] a =
            {
                    PROPNAME_VISIBILITY,
                    PROPNAME_CENTER
            };

    @Override
    public void captureValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        // Reuses a visibility already captured under the visibility key and falls back to the
        // view's current visibility.
        Integer visibility = (Integer) transitionValues.values.get("android:visibility:visibility");
        if (visibility == null) {
            visibility = view.getVisibility();
        }
        transitionValues.values.put(PROPNAME_VISIBILITY, visibility);
        // Center is the screen location plus rounded translation plus half the size; left 100,
        // translationX 10.4, width 50 gives x = 100 + 10 + 25 = 135.
        int[] center = new int[2];
        view.getLocationOnScreen(center);
        center[0] += Math.round(view.getTranslationX());
        center[0] += view.getWidth() / 2;
        center[1] += Math.round(view.getTranslationY());
        center[1] += view.getHeight() / 2;
        transitionValues.values.put(PROPNAME_CENTER, center);
    }

    @Override
    public String[] getPropagationProperties() {
        return a;
    }

    /**
     * Returns the captured visibility of <code>transitionValues</code>.
     *
     * @param transitionValues The captured values of a view.
     * @return The view's visibility property. If transitionValues is null or holds no visibility,
     * result is {@link android.view.View#GONE}.
     */
    public int b(TransitionValues transitionValues) {
        if (transitionValues == null) {
            return View.GONE;
        }

        Integer visibility = (Integer) transitionValues.values.get(PROPNAME_VISIBILITY);
        if (visibility == null) {
            return View.GONE;
        }
        return visibility;
    }

    /**
     * Returns the captured x coordinate of the view's center.
     *
     * @param transitionValues The captured values of a view.
     * @return The x coordinate of the center. If <code>transitionValues</code> is <code>null</code>, the
     * result will be <code>-1</code>.
     */
    public int c(TransitionValues transitionValues) {
        return a(transitionValues, 0);
    }

    /**
     * Returns the captured y coordinate of the view's center.
     *
     * @param transitionValues The captured values of a view.
     * @return The y coordinate of the center. If <code>transitionValues</code> is <code>null</code>, the
     * result will be <code>-1</code>.
     */
    public int d(TransitionValues transitionValues) {
        return a(transitionValues, 1);
    }

    /**
     * Index 0 reads x and 1 reads y; returns -1 when transitionValues is null or holds no center.
     */
    public static int a(TransitionValues transitionValues, int index) {
        if (transitionValues == null) {
            return -1;
        }
        int[] center = (int[]) transitionValues.values.get(PROPNAME_CENTER);
        if (center == null) {
            return -1;
        }
        return center[index];
    }
}
