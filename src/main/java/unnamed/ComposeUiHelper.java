package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Layout helpers of the compose screen.
 */
public final class ComposeUiHelper {
    private ComposeUiHelper() {
    }

    /**
     * Lays the screen out again around the focused field and opens the keyboard for it.
     */
    public static void adjustLayout(Activity activity, View rootView) {
        if (activity == null || rootView == null) {
            return;
        }
        rootView.requestLayout();
        View focused = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focused != null && imm != null) {
            imm.showSoftInput(focused, 0);
        }
    }

    /**
     * Gives a field the colour background while it has focus, and clears it when focus leaves.
     */
    public static void setFocusBackground(Activity activity, View view, int colorRes) {
        if (activity == null || view == null) {
            return;
        }
        if (view.hasFocus()) {
            view.setBackgroundColor(activity.getColor(colorRes));
        } else {
            view.setBackground(null);
        }
    }
}
