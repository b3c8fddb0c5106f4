package unnamed;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds view lookups keyed by view, id and name, plus a view set.
 */
public class ViewCache
{
    public final p4<View, dj> transitionsByView = new p4<>();

    public final SparseArray<View> viewsById = new SparseArray<>();

    public final s4<View> viewSet = new s4<>();

    public final p4<String, View> viewsByName = new p4<>();
}
