/*
 * Cursor-backed list adapter base that inflates item and drop-down rows from layout resource IDs
 * and leaves binding to subclasses. Both layouts start as the same resource, and dropDownLayout
 * can be reassigned to differ.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.cursoradapter.widget.CursorAdapter;

public abstract class CursorInflaterAdapter extends CursorAdapter {
   public int itemLayout;
   public int dropDownLayout;
   public LayoutInflater layoutInflater;

   @Deprecated
   public CursorInflaterAdapter(Context context, int layout, Cursor cursor, boolean autoRequery) {
      super(context, cursor, autoRequery);
      this.itemLayout = layout;
      this.dropDownLayout = layout;
      // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
      this.layoutInflater = (LayoutInflater)context.getSystemService("layout_inflater");
   }

   @Override
   public View newView(Context context, Cursor cursor, ViewGroup parent) {
      // Passing false inflates with the parent's layout params but does not attach; the list
      // attaches the returned row itself.
      return this.layoutInflater.inflate(this.itemLayout, parent, false);
   }

   @Override
   public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
      return this.layoutInflater.inflate(this.dropDownLayout, parent, false);
   }
}
