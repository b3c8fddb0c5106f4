/*
 * Groups four lookup tables for transition data: TransitionValues per View, and Views by int id,
 * by long key and by name. The fields are final, but each collection stays mutable.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.transition.TransitionValues;

public class ViewCache
{
    public final ArrayMap<View, TransitionValues> transitionsByView = new ArrayMap<>();

    public final SparseArray<View> viewsById = new SparseArray<>();

    public final LongSparseArray<View> viewSet = new LongSparseArray<>();

    public final ArrayMap<String, View> viewsByName = new ArrayMap<>();
}
