/*
 * Stand-in for the vendor UI kit's action-bar helper (not served on any registry), on the
 * platform ActionBar: a custom view holding a start icon and a title view.
 */
package unnamed;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ActionBarHelper {
    private ActionBarHelper() {
    }

    public static void setStartIcon(ActionBar actionBar, boolean show, View.OnClickListener listener) {
        LinearLayout bar = customBar(actionBar);
        ImageButton icon = (ImageButton) bar.getChildAt(0);
        icon.setVisibility(show ? View.VISIBLE : View.GONE);
        icon.setOnClickListener(listener);
    }

    /**
     * The start icon stands for "up": the platform's own home icon and title give way to it.
     */
    public static void setDisplayHomeAsUp(ActionBar actionBar, boolean enabled) {
        customBar(actionBar);
        actionBar.setDisplayOptions(enabled ? ActionBar.DISPLAY_SHOW_CUSTOM : ActionBar.DISPLAY_SHOW_TITLE);
    }

    /**
     * The custom title takes the text and look of the given title view, which stays where it is.
     */
    public static void setTitleView(ActionBar actionBar, TextView titleView) {
        TextView title = (TextView) customBar(actionBar).getChildAt(1);
        title.setText(titleView.getText());
        title.setTextColor(titleView.getTextColors());
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleView.getTextSize());
    }

    public static void setTitle(ActionBar actionBar, CharSequence title) {
        ((TextView) customBar(actionBar).getChildAt(1)).setText(title);
    }

    private static LinearLayout customBar(ActionBar actionBar) {
        if (actionBar.getCustomView() instanceof LinearLayout) {
            return (LinearLayout) actionBar.getCustomView();
        }
        Context context = actionBar.getThemedContext();
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(android.view.Gravity.CENTER_VERTICAL);
        ImageButton icon = new ImageButton(context);
        TypedArray attrs = context.obtainStyledAttributes(new int[] {android.R.attr.homeAsUpIndicator});
        icon.setImageDrawable(attrs.getDrawable(0));
        attrs.recycle();
        icon.setBackground(null);
        bar.addView(icon);
        TextView title = new TextView(context);
        title.setText(actionBar.getTitle());
        bar.addView(title);
        actionBar.setCustomView(bar);
        return bar;
    }
}
