/*
 * Saves and restores int-keyed sparse arrays of BadgeDrawable, and attaches, detaches and sizes a
 * badge on an anchor view. Below API 18 the badge is shown as the foreground of the given
 * FrameLayout parent; from API 18 it is added to the anchor's overlay instead. attachBadgeDrawable
 * sets the badge's bounds through updateBadgeBounds before adding it. detachBadgeDrawable must get
 * the same anchor or parent that was used to attach.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.internal.ParcelableSparseArray;

public class BadgeUtils {

  /**
   * View.getOverlay exists only from API 18, so older devices use the FrameLayout foreground
   * instead.
   */
  public static final boolean isLegacyApi = Build.VERSION.SDK_INT < 18;

  public static SparseArray<BadgeDrawable> restoreBadgeDrawables(
      Context context, ParcelableSparseArray badgeDrawables) {
    // Keys are copied unchanged, and a null saved state throws instead of being skipped.
    SparseArray<BadgeDrawable> restoredBadgeDrawables = new SparseArray<>(badgeDrawables.size());
    for (int i = 0; i < badgeDrawables.size(); i++) {
      int key = badgeDrawables.keyAt(i);
      BadgeDrawable.SavedState badgeSavedState = (BadgeDrawable.SavedState) badgeDrawables.valueAt(i);
      if (badgeSavedState == null) {
        throw new IllegalArgumentException("BadgeDrawable's savedState cannot be null");
      }
      restoredBadgeDrawables.put(key, BadgeDrawable.a(context, badgeSavedState));
    }
    return restoredBadgeDrawables;
  }

  public static ParcelableSparseArray saveBadgeDrawables(
      SparseArray<BadgeDrawable> badgeDrawables) {
    ParcelableSparseArray savedBadges = new ParcelableSparseArray();
    for (int i = 0; i < badgeDrawables.size(); i++) {
      int key = badgeDrawables.keyAt(i);
      BadgeDrawable badgeDrawable = badgeDrawables.valueAt(i);
      if (badgeDrawable == null) {
        throw new IllegalArgumentException("badgeDrawable cannot be null");
      }
      savedBadges.put(key, badgeDrawable.f());
    }
    return savedBadges;
  }

  /**
   * Width and height act as half-extents around the center, and each edge is truncated to int:
   * center (10, 20), width 4, height 3 gives left 6, top 17, right 14, bottom 23.
   */
  public static void setRectCentered(Rect rect, float centerX, float centerY, float width, float height) {
    rect.set(
        (int) (centerX - width),
        (int) (centerY - height),
        (int) (centerX + width),
        (int) (centerY + height));
  }

  public static void attachBadgeDrawable(
      BadgeDrawable badgeDrawable,
      View anchor,
      FrameLayout customBadgeParent) {
    updateBadgeBounds(badgeDrawable, anchor, customBadgeParent);

    if (isLegacyApi) {
      customBadgeParent.setForeground(badgeDrawable);
    } else {
      anchor.getOverlay().add(badgeDrawable);
    }
  }

  public static void detachBadgeDrawable(
      BadgeDrawable badgeDrawable,
      View anchor,
      FrameLayout customBadgeParent) {
    if (badgeDrawable == null) {
      return;
    }

    // In legacy mode the parent's foreground is cleared, whatever drawable it holds at the time.
    if (isLegacyApi) {
      customBadgeParent.setForeground(null);
    } else {
      anchor.getOverlay().remove(badgeDrawable);
    }
  }

  public static void updateBadgeBounds(
      BadgeDrawable badgeDrawable,
      View anchor,
      FrameLayout customBadgeParent) {
    // Bounds come from the drawing rect of whichever view hosts the badge on this API level.
    Rect rect = new Rect();
    (isLegacyApi ? customBadgeParent : anchor).getDrawingRect(rect);
    badgeDrawable.setBounds(rect);
    badgeDrawable.a(anchor, customBadgeParent);
  }
}
