/*
 * Keeps the full item list in items, while the adapter's own backing list holds only what the
 * latest filter pass produced. getFilter creates one ItemFilter on first use. Its performFiltering
 * passes a copy of items to the subclass's filter method, and its publishResults replaces the
 * shown rows and reports through setHasResults whether anything matched.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class FilterableArrayAdapter<T> extends ArrayAdapter<T> {

    /**
     * Created on the first getFilter call and reused after that.
     */
    public Filter filter;
    /**
     * Unfiltered source list; the List constructor stores the caller's list as is, while the array
     * constructors pass a fresh ArrayList.
     */
    public List<T> items;

    public FilterableArrayAdapter(Context context, int layoutRes, T[] items) {
        this(context, layoutRes, 0, items);
    }

    public FilterableArrayAdapter(Context context, int layoutRes,
                                  int textViewResourceId, T[] objects) {
        this(context, layoutRes, textViewResourceId, new ArrayList<>(Arrays.asList(objects)));
    }

    public FilterableArrayAdapter(Context context, int layoutRes,
                                  int textViewResourceId, List<T> objects) {
        // The superclass gets its own copy, so clearing and refilling the shown rows leaves items
        // unchanged.
        super(context, layoutRes, textViewResourceId, new ArrayList<>(objects));
        this.items = objects;
    }

    @Override
    public Filter getFilter() {
        if (this.filter == null) {
            this.filter = new FilterableArrayAdapter.ItemFilter();
        }

        return this.filter;
    }

    public abstract void setHasResults(boolean hasResults);

    public abstract ArrayList<T> filter(List<T> items, String query);

    public class ItemFilter extends Filter {
        public ItemFilter() {
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // Filters a snapshot of items, so changes made to items during the pass do not reach
            // the subclass's filter.
            List<T> listItems = new ArrayList<>(FilterableArrayAdapter.this.items);
            FilterResults result = new FilterResults();
            // A null or empty query gives zero results, so the cleared adapter shows nothing
            // rather than every item.
            if (constraint != null && constraint.length() > 0) {
                String search = constraint.toString();

                ArrayList values = FilterableArrayAdapter.this.filter(listItems, search);
                result.count = values.size();
                result.values = values;
            } else {
                result.values = new ArrayList();
                result.count = 0;
            }

            return result;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            FilterableArrayAdapter.this.clear();
            if (results.count > 0) {
                FilterableArrayAdapter.this.setHasResults(true);
                FilterableArrayAdapter.this.addAll((Collection) results.values);
                FilterableArrayAdapter.this.notifyDataSetChanged();
            } else {
                FilterableArrayAdapter.this.setHasResults(false);
                // With no matches, observers are told the data is invalid rather than just
                // changed.
                FilterableArrayAdapter.this.notifyDataSetInvalidated();
            }

        }
    }
}
