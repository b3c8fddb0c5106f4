/*
 * Mutable cursor for a RecyclerView layout pass, holding the current adapter position, step
 * direction, remaining space and line bounds. nextView fetches the view at the current position
 * and then steps; hasMore checks that the position lies in [0, itemCount).
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LayoutState {
   public int available;
   public int currentPosition;
   public int itemDirection;
   public int layoutDirection;

   public boolean shouldLayout = true;
   public boolean isPreLayout;
   public boolean stopAtEnd;

   public int startLine = 0;
   public int endLine = 0;

   public View nextView(RecyclerView.Recycler recycler) {
      View view = recycler.getViewForPosition(currentPosition);
      // With itemDirection -1 a fetch at 5 leaves position 4; stepping past 0 gives -1, and
      // hasMore then returns false.
      currentPosition += itemDirection;
      return view;
   }

   public boolean hasMore(RecyclerView.State state) {
      return this.currentPosition >= 0 && this.currentPosition < state.getItemCount();
   }

   @Override
   public String toString()
   {
      return "LayoutState{mAvailable=" + available
              + ", mCurrentPosition=" + currentPosition
              + ", mItemDirection=" + itemDirection
              + ", mLayoutDirection=" + layoutDirection
              + ", mStartLine=" + startLine
              + ", mEndLine=" + endLine
              + '}';
   }
}
