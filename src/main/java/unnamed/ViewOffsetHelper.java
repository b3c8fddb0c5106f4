package unnamed;

import android.view.View;
import androidx.core.view.ViewCompat;

/**
 * Keeps a view shifted by fixed offsets from its last laid-out position.
 */
public class ViewOffsetHelper {

  public final View view;

  public int layoutTop;
  public int layoutLeft;
  public int topOffset;
  public int leftOffset;

  public boolean verticalOffsetsEnabled = true;
  public boolean horizontalOffsetsEnabled = true;

  public ViewOffsetHelper(View view) {
    this.view = view;
  }

  /**
   * Must run after each layout, since layout moves the view back. Offsets are then reapplied by
   * applyOffsets.
   */
  public void onViewLayout() {
    // Capture the layout state
    layoutTop = view.getTop();
    layoutLeft = view.getLeft();
  }

  public void applyOffsets() {
    // The view moves by the gap between the wanted and current offset, so repeated calls are
    // stable. E.g. layoutTop 100, top 110, topOffset 25 moves it 15.
    ViewCompat.offsetTopAndBottom(view, topOffset - (view.getTop() - layoutTop));
    ViewCompat.offsetLeftAndRight(view, leftOffset - (view.getLeft() - layoutLeft));
  }

  /**
   * Set the top and bottom offset for this {@link ViewOffsetHelper}'s view.
   *
   * @param offset the offset in px.
   * @return true if the offset has changed
   */
  public boolean setTopAndBottomOffset(int offset) {
    // When disabled or unchanged, nothing moves and false is returned.
    if (verticalOffsetsEnabled && topOffset != offset) {
      topOffset = offset;
      applyOffsets();
      return true;
    }
    return false;
  }

  /**
   * Set the left and right offset for this {@link ViewOffsetHelper}'s view.
   *
   * @param offset the offset in px.
   * @return true if the offset has changed
   */
  public boolean setLeftAndRightOffset(int offset) {
    if (horizontalOffsetsEnabled && leftOffset != offset) {
      leftOffset = offset;
      applyOffsets();
      return true;
    }
    return false;
  }

  public int getTopAndBottomOffset() {
    return topOffset;
  }

  public int getLayoutTop() {
    return layoutTop;
  }

}
