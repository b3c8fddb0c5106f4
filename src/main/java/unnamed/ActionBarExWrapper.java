/*
 * Static helpers that replace an ActionBar's standard layout with a custom view and fill in its
 * navigation icon, optional menu icon and title. setupActionBar is the entry point: it configures
 * the bar, then inflates the navigation icon stub, then the menu icon stub, then sets the stub
 * margin and the title. Both icon helpers inflate ViewStubs. A stub is replaced by its layout once
 * inflated, so a later findViewById for the stub's id returns null and that step is skipped.
 */
package unnamed;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

public class ActionBarExWrapper {

    /**
     * Setting the display options to DISPLAY_SHOW_CUSTOM alone clears the title and home flags.
     * The custom view is then made to fill the bar, with zero elevation.
     */
    public static void configureActionBar(ActionBar actionBar, View actionbarExView) {
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setElevation(0F);
        actionBar.setCustomView(actionbarExView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    /**
     * 初始化ActionBarEx
     * @param actionBar           the action bar
     * @param actionbarExView     the custom action bar view
     * @param context             the context
     * @param showMenuIcon        show the menu
     * @param title               the text of the title
     * @param desc1               the text of the desc1
     * @param navigationIcon      the navigation icon drawable
     * @param menuIcon            the menu icon drawable
     * @param navigationIconClick navigationn icon 's listener
     * @param menuIconClick       menu icon 's listener
     * @param menuIconStub        menu icon 's view stub
     * @param backgroundColor     backgroundColor
     */
    public static void setupActionBar(ActionBar actionBar, View actionbarExView, Context context,
                                      boolean showMenuIcon,
                                      String title, String desc1, Drawable navigationIcon,
                                      Drawable menuIcon,
                                      View.OnClickListener navigationIconClick,
                                      View.OnClickListener menuIconClick, ViewStub menuIconStub, int backgroundColor) {

        // With a null bar or view nothing is configured, and only a warning is logged.
        if (actionbarExView == null || actionBar == null) {
            Logger3.warn("ActionBarExWrapper", "actionbarView or actionBar is null.", true);
            return;
        }

        configureActionBar(actionBar, actionbarExView);
        setupNavigationIcon(actionbarExView, context, navigationIcon,
                navigationIconClick, backgroundColor);

        // When no stub is passed, it is looked up inside the custom view. It may still be null,
        // which the menu and margin steps check.
        if (menuIconStub == null) {
            menuIconStub = actionbarExView
                    .findViewById(R.id.hwappbarpattern_menu_icon_container);
        }
        setupMenuIcon(context, showMenuIcon, menuIcon, menuIconClick,
                menuIconStub);

        // The margin goes on the stub's layout params even when setupMenuIcon skipped inflation.
        // getDimension returns pixels as a float, and the cast truncates, e.g. 36.75 becomes 36.
        if (menuIconStub != null) {
            setMarginEnd2(menuIconStub,
                    (int) context.getResources().getDimension(R.dimen.m_12_dp));
        }


        TextView titleText = actionbarExView.findViewById(R.id.hwappbarpattern_title);


        // An empty or null title leaves whatever text the layout already holds.
        if (titleText != null && !TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    /**
     * backgroundColor is a color resource id resolved through getColor, not a color value. The
     * view is made visible before the icon stub is looked up.
     */
    public static void setupNavigationIcon(View actionbarExView, Context context, Drawable navigationIcon,
                                           View.OnClickListener listener, int backgroundColor) {
        actionbarExView.setVisibility(View.VISIBLE);
        actionbarExView.setBackgroundColor(context.getResources().getColor(backgroundColor));

        ViewStub viewStub = actionbarExView.findViewById(R.id.hwappbarpattern_navigation_icon_container);
        if (viewStub != null) {
            // The inflated icon is a square of m_40_dp with an m_16_dp start margin, and
            // CENTER_INSIDE never scales the drawable up.
            ImageView imageView = viewStub.inflate().findViewById(R.id.hwappbarpattern_navigation_icon);
            imageView.setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams iconLayout = (ViewGroup.MarginLayoutParams) imageView
                    .getLayoutParams();
            iconLayout.width = (int) context.getResources().getDimension(R.dimen.m_40_dp);
            iconLayout.height = (int) context.getResources().getDimension(R.dimen.m_40_dp);
            iconLayout.setMarginStart((int) context.getResources().getDimension(R.dimen.m_16_dp));
            imageView.setLayoutParams(iconLayout);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            imageView.setBackgroundResource(R.drawable.bg_actionbar_click_selector);
            if (navigationIcon != null) {
                // Both icons are tinted to the primary text color, so the drawable's own color is
                // replaced.
                imageView.setImageDrawable(UiUtil.tintDrawable(context, navigationIcon, R.color.petal_mail_color_text_primary));
            }

            if (listener != null) {
                imageView.setOnClickListener(listener);
            }
        }
    }

    /**
     * Requires the stub's layout params to be MarginLayoutParams; any other type fails the cast.
     */
    public static void setMarginEnd2(ViewStub viewStubIcon, int margin) {
        ViewGroup.MarginLayoutParams textLayout = (ViewGroup.MarginLayoutParams) viewStubIcon
                .getLayoutParams();
        textLayout.setMarginEnd(margin);
    }

    /**
     * Inflates and styles the menu icon only when the stub, the drawable and showMenuIcon are all
     * present. A skipped call returns false, and setupActionBar ignores the result.
     */
    public static boolean setupMenuIcon(Context context, boolean showMenuIcon, Drawable menuIcon, View.OnClickListener listener, ViewStub menuIconStub) {
        if (menuIconStub != null && menuIcon != null && showMenuIcon) {
            View container = menuIconStub.inflate();
            container.setVisibility(View.VISIBLE);

            ImageView menuIconView = container.findViewById(R.id.hwappbarpattern_menu_icon);
            ViewGroup.MarginLayoutParams iconLayout2 = (ViewGroup.MarginLayoutParams) menuIconView
                    .getLayoutParams();
            iconLayout2.width = (int) context.getResources().getDimension(R.dimen.m_40_dp);
            iconLayout2.height = (int) context.getResources().getDimension(R.dimen.m_40_dp);
            // Uses the same m_40_dp square as the navigation icon but an m_4_dp end margin, and
            // clears padding so the drawable is centered in the full box.
            iconLayout2
                    .setMarginEnd((int) context.getResources().getDimension(R.dimen.m_4_dp));
            menuIconView.setPadding(0, 0, 0, 0);
            menuIconView.setLayoutParams(iconLayout2);
            menuIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            menuIconView.setBackgroundResource(R.drawable.bg_actionbar_click_selector);

            if (menuIconView == null) {
                return true;
            }
            if (menuIcon != null) {
                menuIconView.setImageDrawable(UiUtil.tintDrawable(context, menuIcon, R.color.petal_mail_color_text_primary));
            }
            menuIconView.setVisibility(View.VISIBLE);

            if (listener != null) {
                menuIconView.setOnClickListener(listener);
            }
        }
        return false;
    }
}
