/*
 * Reads the four background insets of a Material alert dialog from styled attributes, falling back
 * to a dimen resource for each one that is missing. On API 17+ with an RTL layout it swaps start
 * and end, then returns them as an absolute left, top, right, bottom Rect. insetDrawable wraps a
 * drawable with the insets held in such a Rect.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.view.View;
import com.google.android.material.internal.ThemeEnforcement;

public class AlertDialogUtils {
  // Gets the background insets of the dialog from the context's theme.
  public static Rect getBackgroundInsetRect(Context context, int insetDefaultStyle, int insetResource) {
    // The attributes are resolved from the given default style attribute and style resource, and
    // each later read supplies its own dimen fallback.
    TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(context, null, R.styleable.MaterialAlertDialog, insetDefaultStyle, insetResource);
    int insetStart = attributes.getDimensionPixelSize(
            R.styleable.MaterialAlertDialog_backgroundInsetStart, context.getResources().getDimensionPixelSize(
                    R.dimen.mtrl_alert_dialog_background_inset_start));
    int insetTop =
            attributes.getDimensionPixelSize(
                    R.styleable.MaterialAlertDialog_backgroundInsetTop,
                    context
                            .getResources()
                            .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
    int insetEnd =
            attributes.getDimensionPixelSize(
                    R.styleable.MaterialAlertDialog_backgroundInsetEnd,
                    context
                            .getResources()
                            .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
    int insetBottom =
            attributes.getDimensionPixelSize(
                    R.styleable.MaterialAlertDialog_backgroundInsetBottom,
                    context
                            .getResources()
                            .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
    // Recycled only after all four reads, because the values have already been copied into ints.
    attributes.recycle();

    // Swap insetStart and insetEnd if RTL.
    if (Build.VERSION.SDK_INT >= 17
            && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
      int tmpStart = insetStart;
      insetStart = insetEnd;
      insetEnd = tmpStart;
    }
    return new Rect(insetStart, insetTop, insetEnd, insetBottom);
  }

  /**
   * The Rect's sides are applied as absolute left, top, right and bottom insets, so the Rect
   * should come from getBackgroundInsetRect after its RTL swap.
   */
  public static InsetDrawable insetDrawable(Drawable drawable, Rect insetRect) {
    return new InsetDrawable(
            drawable,
            insetRect.left,
            insetRect.top,
            insetRect.right,
            insetRect.bottom);
  }
}
