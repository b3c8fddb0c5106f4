/*
 * Static Android UI helpers: they colour the system bars and action bar, set cutout and immersive
 * modes, show toasts, place clickable spans, tint drawables, read screen and bar sizes, and break
 * long address text into lines. isDarkTheme drives both the bar icon flags and the dialog theme
 * choice, and setActionBarColor chains into the status and navigation bar setters. All toast calls
 * share one Toast in sToast, with its creation time in sToastTime. Many helpers use reflection and
 * log failures through Logger3 rather than letting them escape.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.text.TextUtilsCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class UiUtil {
    private static final String TAG = "UIUtil";

    /**
     * Age limit in milliseconds for reusing the shared toast, counted from when it was created,
     * not from when it was last shown.
     */
    private static final long TS = 2000;

    /**
     * Degrees of Y rotation applied by mirrorViewIfRtl; 180 mirrors a view horizontally. It is
     * public and mutable, so a change affects every later call.
     */
    public static float sRtlRotationY = 180.0f;

    /**
     * Marker inserted at each break position by autoBrAddress and convertAddress.
     */
    public static String sLineBreak = "<br>";

    /**
     * The single toast shared by every toast helper. It is null until makeToast first runs, and
     * set back to null when displayToast finds it too old.
     */
    public static Toast sToast = null;

    /**
     * Creation time of sToast in milliseconds. It is set only in makeToast, and 0 means no
     * timestamp is held.
     */
    public static long sToastTime = 0;

    public UiUtil() {}

    public static void setNavigationBarColor(Activity activity, int colorId) {
        Window window = activity.getWindow();
        // Three SDK tiers are handled. Below 19, nothing is changed.
        if (Build.VERSION.SDK_INT >= 23) {
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(134217728);
            window.setNavigationBarColor(activity.getResources().getColor(colorId, null));
            int visibility = window.getDecorView().getSystemUiVisibility();
            if (Build.VERSION.SDK_INT >= 26) {
                // On 26 and above, the value-16 bit of the system UI visibility is cleared in dark
                // themes (visibility & -17) and set otherwise.
                if (isDarkTheme(activity)) {
                    window.getDecorView().setSystemUiVisibility(visibility & -17);
                } else {
                    window.getDecorView().setSystemUiVisibility(visibility | 16);
                }
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(Integer.MIN_VALUE);
            // On this tier colorId is ignored and the bar colour is 0, which is fully transparent.
            window.setNavigationBarColor(0);
            window.clearFlags(134217728);
            window.getDecorView().setSystemUiVisibility(1280);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // For 19 and 20, a full-size child view is added to the decor view, and the content
            // view, if found, is told to fit system windows.
            View view = new View(activity.getApplicationContext());
            android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(-1, -1);
            ViewGroup contentView = (ViewGroup) window.getDecorView();
            contentView.addView(view, layoutParams);
            ViewGroup viewGroup = (ViewGroup) contentView.findViewById(16908290);
            if (viewGroup != null) {
                viewGroup.setFitsSystemWindows(true);
            }
            window.addFlags(134217728);
        }
    }

    public static boolean isDarkTheme(Context context) {
        if (context == null) {
            return false;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return false;
        }
        // A theme counts as dark when the two theme-check colour resources resolve to the same
        // value. A null context or null resources gives false.
        return resources.getColor(ColorRes.hwid_check_theme_color) == resources.getColor(ColorRes.hwid_check_theme_dark_color);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Mirrors setNavigationBarColor, but uses the theme-aware getColor. The value-8192
        // visibility bit is toggled by theme from SDK 23, with no extra 26 check.
        if (Build.VERSION.SDK_INT >= 23) {
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(activity.getResources().getColor(color, activity.getTheme()));
            int visibility = window.getDecorView().getSystemUiVisibility();
            if (isDarkTheme(activity)) {
                window.getDecorView().setSystemUiVisibility(visibility & -8193);
            } else {
                window.getDecorView().setSystemUiVisibility(visibility | 8192);
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(0);
            window.clearFlags(67108864);
            window.getDecorView().setSystemUiVisibility(1280);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View view = new View(activity.getApplicationContext());
            // The filler view here is only as tall as the status bar reported by DisplayUtils, not
            // full-height as in the navigation bar case.
            android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(-1, DisplayUtils.getStatusBarHeight(activity));
            ViewGroup contentView = (ViewGroup) window.getDecorView();
            contentView.addView(view, layoutParams);
            ViewGroup viewGroup = (ViewGroup) contentView.findViewById(16908290);
            if (viewGroup != null) {
                viewGroup.setFitsSystemWindows(true);
            }
            window.addFlags(67108864);
        }
    }

    public static void showToast(Context context, String msg) {
        showToastWithTheme(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Hides the toast on screen, if any.
     */
    public static void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
        }
    }

    public static void showToastByResId(Context context, int resId) {
        showToastWithTheme(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * Always replaces sToast with a new instance and restarts its age clock. It does not show the
     * toast.
     */
    public static void makeToast(Context context, String msg, int duration) {
        sToastTime = System.currentTimeMillis();
        sToast = Toast.makeText(context, msg, duration);
    }

    /**
     * Before 9 (per BaseUtil.isEmuiSdkAtLeast9), the caller's context gets the dark or light
     * system dialog theme when that theme resource exists. Any exception, including from the toast
     * itself, is logged and swallowed.
     */
    public static void showToastWithTheme(Context context, String msg, int duration) {
        try {
            if (!BaseUtil.isEmuiSdkAtLeast9()) {
                int currentWindowTheme = getDialogThemeRes(context);
                if (currentWindowTheme != 0) {
                    context.setTheme(currentWindowTheme);
                }
            }
            displayToast(context, msg, duration);
        } catch (Exception e) {
            Logger3.w(TAG, e.getMessage(), true);
        }
    }

    /**
     * Reuses the shared toast by replacing its text, unless more than TS has passed since it was
     * created. For example, a toast made at t=0 is reused at t=1500 but rebuilt at t=2500. The
     * second null check covers both the first-ever call and the expired case.
     */
    public static void displayToast(Context context, String msg, int duration) {
        if (sToast == null) {
            makeToast(context, msg, duration);
        } else {
            long currentTime = System.currentTimeMillis();
            sToast.setText(msg);
            if (sToastTime != 0 && currentTime - sToastTime > TS) {
                sToast = null;
                sToastTime = 0;
            }
        }
        if (sToast == null) {
            makeToast(context, msg, duration);
        }
        // A reused toast keeps the context and duration it was created with; only its text
        // changes.
        sToast.show();
    }

    public static int getDialogThemeRes(Context context) {
        String themeName;
        if (isDarkTheme(context)) {
            themeName = "androidhwext:style/Theme.Emui.Dark";
        } else {
            themeName = "androidhwext:style/Theme.Emui";
        }
        // getIdentifier yields 0 when the named theme does not exist on the device. Callers use 0
        // to mean no theme is available.
        return context.getResources().getIdentifier(themeName, null, null);
    }

    /**
     * Returns 0 when the EMUI theme is available, otherwise 2 (holo dark) or 3 (holo light).
     */
    public static int getDialogThemeId(Context context) {
        if (context == null) {
            Logger3.i(TAG, "getDialogThemeId, context is null", true);
            return 3;
        }
        int themeRes = getDialogThemeRes(context);
        // The null-context path above falls back to 3, the same value as a light theme.
        if (Build.VERSION.SDK_INT >= 16 && themeRes != 0) {
            Logger3.i(TAG, "getDialogThemeId, NEEDLESS_SETTING_THEME", true);
            return 0;
        }
        Logger3.i(TAG, "getDialogThemeId, THEME_HOLO_LIGHT", true);
        return isDarkTheme(context) ? 2 : 3;
    }

    public static void setActionBarColor(Activity activity, ActionBar actionBar, int colorId) {
        if (actionBar == null) {
            return;
        }
        // The same colorId is used for the action bar, status bar and navigation bar. The action
        // bar gets whatever colour value ActivityUtils.resolveOrDefault produces for it.
        setActionBarBackground(actionBar, new ColorDrawable(ActivityUtils.resolveOrDefault(activity, colorId)));
        setStatusBarColor(activity, colorId);
        setNavigationBarColor(activity, colorId);
    }

    public static void setActionBarBackground(ActionBar actionBar, Drawable drawable) {
        if (actionBar != null && drawable != null) {
            // When the version check passes, the drawable is first set through the vendor
            // ActionBarEx static method. Any Throwable from lookup or invocation falls through to
            // the standard setter below.
            if (BaseUtil.isEmuiSdkAtLeast9()) {
                try {
                    Method setAppbarBackground = Class.forName("com.huawei.android.app.ActionBarEx").getMethod("setAppbarBackground", ActionBar.class, Drawable.class);
                    setAppbarBackground.invoke(null, actionBar, drawable);
                    return;
                } catch (Throwable e) {
                    Logger3.i(TAG, "setAppbarBackground error", true);
                }
            }
            actionBar.setBackgroundDrawable(drawable);
        }
    }

    // Lets the window content extend into the display cutout area
    public static void setActivityCutoutMode(Activity activity) {
        if (BaseUtil.isEmuiSdkAtLeast9()) {
            try {
                // Writes the value 1 into the window attributes object by reflection. Any failure
                // is logged by exception class name only, and other SDKs are left untouched.
                activity.getWindow().getAttributes().getClass().getDeclaredField("layoutInDisplayCutoutMode")
                        .set(activity.getWindow().getAttributes(), 1);
            } catch (RuntimeException e) {
                Logger3.w(TAG, "RuntimeException: " + e.getClass().getSimpleName(), true);
            } catch (Exception e) {
                Logger3.w(TAG, "Exception: " + e.getClass().getSimpleName(), true);
            }
        }
    }

    // Lets the dialog content extend into the display cutout area
    public static void setDialogCutoutMode(Dialog dialog) {
        if (BaseUtil.isEmuiSdkAtLeast9()) {
            try {
                // Same reflective write as setActivityCutoutMode, applied to the dialog's window
                // attributes.
                dialog.getWindow().getAttributes().getClass().getDeclaredField("layoutInDisplayCutoutMode")
                        .set(dialog.getWindow().getAttributes(), 1);
            } catch (RuntimeException e) {
                Logger3.w(TAG, "RuntimeException: " + e.getClass().getSimpleName(), true);
            } catch (Exception e) {
                Logger3.w(TAG, "Exception: " + e.getClass().getSimpleName(), true);
            }
        }
    }

    public static void setSpanInString(String content, SpannableStringBuilder stringBuilder, String keyword, ClickableSpan clickableSpan, boolean isEnd) {
        try {
            int start;
            if (isEnd) {
                // isEnd picks the last occurrence of keyword, otherwise the first. The index is
                // taken in content, so content must have the same characters as stringBuilder for
                // the span to land on the keyword.
                start = content.lastIndexOf(keyword);
            } else {
                start = content.indexOf(keyword);
            }
            applySpanAtIndex(start, stringBuilder, keyword, clickableSpan);
        } catch (Exception e) {
            StringBuilder string = new StringBuilder();
            string.append("error string ").append(e.getClass().getSimpleName());
            Logger3.i(TAG, string.toString(), true);
        }
    }

    public static void setSpanAtIndex(int index, SpannableStringBuilder stringBuilder, String keyword, ClickableSpan clickableSpan) {
        applySpanAtIndex(index, stringBuilder, keyword, clickableSpan);
    }

    public static void applySpanAtIndex(int index, SpannableStringBuilder stringBuilder, String keyword, ClickableSpan clickableSpan) {
        // A missing keyword gives -1 and is ignored silently.
        if (index < 0) {
            return;
        }
        try {
            // The span covers keyword.length() characters from index. For example, "terms" at
            // index 5 spans 5 to 10. An out-of-range end throws and is only logged.
            stringBuilder.setSpan(clickableSpan, index, keyword.length() + index, 33);
        } catch (Exception e) {
            StringBuilder string = new StringBuilder();
            string.append("error string ").append(e.getClass().getSimpleName());
            Logger3.i(TAG, string.toString(), true);
        }
    }

    public static void setNavigateButtonTint(Context context, Toolbar toolbar, int tintColorId) {
        if (ObjectUtils.isNull(context)) {
            Logger3.w(TAG, "setNavigateButtonTint context is null.", true);
            return;
        } else if (ObjectUtils.isNull(toolbar)) {
            Logger3.w(TAG, "setNavigateButtonTint toolbar is null.", true);
            return;
        } else {
            // The private navigation button field is looked up on the runtime class itself, so
            // this works only when that class declares it. Otherwise the NoSuchFieldException is
            // logged.
            Class<? extends Toolbar> barclass = toolbar.getClass();
            try {
                Field navButtonView = barclass.getDeclaredField("mNavButtonView");
                AccessController.doPrivileged(new PrivilegedAction() {
                    @Override
                    public Object run() {
                        navButtonView.setAccessible(true);
                        return null;
                    }
                });
                try {
                    Object navButton = navButtonView.get(toolbar);
                    // A toolbar without a navigation button has a null field, and the method
                    // returns without changes.
                    if (navButton == null) {
                        return;
                    }
                    if (navButton instanceof ImageButton) {
                        ImageButton imageButton = (ImageButton) navButton;
                        imageButton.setImageTintMode(PorterDuff.Mode.SRC_IN);
                        imageButton.setImageTintList(ColorStateList.valueOf(context.getColor(tintColorId)));
                        // Besides the tint, the button is resized to a square from one dimension
                        // resource and given a start margin and click background. This assumes its
                        // layout params are MarginLayoutParams.
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageButton.getLayoutParams();
                        params.width = (int) context.getResources().getDimension(DimenRes.m_40_dp);
                        params.height = (int) context.getResources().getDimension(DimenRes.m_40_dp);
                        params.setMarginStart((int) context.getResources().getDimension(DimenRes.m_8_dp));
                        imageButton.setLayoutParams(params);
                        imageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        imageButton.setBackgroundResource(DrawableResources.bg_actionbar_click_selector);
                    }
                } catch (IllegalAccessException e1) {
                    Logger3.e(TAG, "setNavigateButtonTint toolbar navButtonView get error", true);
                }
            } catch (NoSuchFieldException e) {
                Logger3.e(TAG, "setNavigateButtonTint toolbar navButtonView declared error", true);
            }
        }
    }

    public static void applyStatusBarPadding(Activity activity, View view, int colorId) {
        int statusBarHeight = DisplayUtils.getStatusBarHeight(activity);
        int actionBarHeight = 0;
        if (activity.getActionBar() != null && activity.getActionBar().isShowing()) {
            actionBarHeight = DisplayUtils.getActionBarHeight(activity);
        }
        // Top padding replaces any existing top padding with the status bar height plus the action
        // bar height when a visible action bar exists. For example, 72 + 168 = 240 pixels.
        int height = statusBarHeight + actionBarHeight;
        view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
        setStatusBarColor(activity, colorId);
    }

    public static Drawable tintDrawable(Context context, Drawable originDrawable, int colorId) {
        if (ObjectUtils.isNull(context)) {
            Logger3.w(TAG, "setDrawableTint context is null.", true);
            // A null context returns the drawable untinted. A null drawable returns null.
            return originDrawable;
        } else if (ObjectUtils.isNull(originDrawable)) {
            Logger3.w(TAG, "setDrawableTint originDrawable is null.", true);
            return null;
        } else {
            Drawable.ConstantState constantState = originDrawable.getConstantState();
            Drawable tintDrawable;
            if (constantState != null) {
                // newDrawable gives a separate instance, and mutate below keeps the tint from
                // reaching other drawables that share the same constant state. Without a constant
                // state, the original itself is tinted.
                tintDrawable = constantState.newDrawable();
            } else {
                tintDrawable = originDrawable;
            }
            tintDrawable = DrawableCompat.wrap(tintDrawable).mutate();
            DrawableCompat.setTint(tintDrawable, context.getColor(colorId));
            return tintDrawable;
        }
    }

    /**
     * Returns the real screen height when key is 1, otherwise the real screen width.
     */
    public static int getScreenSize(Activity activity, int key) {
        int width = 0;
        int height = 0;
        Display disp = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dispMetrics = new DisplayMetrics();
        try {
            // getRealMetrics is called reflectively. If it fails, both sizes stay 0 and 0 is
            // returned for either key.
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(disp, dispMetrics);
            height = dispMetrics.heightPixels;
            width = dispMetrics.widthPixels;
        } catch (RuntimeException e1) {
            Logger3.i(TAG, e1.getClass().getSimpleName(), true);
        } catch (Exception e1) {
            Logger3.i(TAG, e1.getClass().getSimpleName(), true);
        }
        if (key == 1) {
            return height;
        }
        return width;
    }

    public static void setDialogBottom(Dialog dialog) {
        Logger3.i(TAG, " enter setBottomDisplayDialog ", true);
        if (dialog == null) {
            Logger3.i(TAG, " dialog is null ", true);
            return;
        } else {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog window is offset by y = 120 with gravity 80 applied. Other window
            // attributes are kept.
            lp.y = 120;
            window.setAttributes(lp);
            window.setGravity(80);
        }
    }

    /**
     * The page margins in pixels: 1 the larger (start), 2 the smaller (end).
     */
    public static int getSizeByType(Context context, int type) {
        // Any type other than 1 returns the second dimension, the same as type 2.
        return context.getResources().getDimensionPixelSize(type == 1 ? R.dimen.m_24_dp : R.dimen.m_16_dp);
    }

    public static int getActionBarHeight(Context context) {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // Returns 0 when the theme does not resolve the attribute. Otherwise the complex dimension
        // is converted with the current display metrics.
        if (context.getTheme().resolveAttribute(16843499, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    // Reads the system status bar height through the internal dimen resources
    public static int getStatusBarHeight(Context context) {
        try {
            // The resource id is read from a static field of an internal class by reflection. Any
            // failure, including a missing class or field, returns 0.
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimen = dimenClass.newInstance();
            int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
            return context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            Logger3.i(TAG, "getStatusBarHeight Exception" + e.getMessage(), true);
            return 0;
        }
    }

    public static void setFullScreenImmersive(final View view) {
        Logger3.i(TAG, " enter setFullScreenImmersive ", true);
        if (view == null) {
            Logger3.i(TAG, " view is null ", true);
            return;
        } else {
            // The flag value 5894 is applied immediately and again by the listener whenever the
            // value-4 bit is found cleared. For example, a change to visibility 0 reapplies 5894.
            view.setSystemUiVisibility(5894);
            view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & 4) == 0) {
                        view.setSystemUiVisibility(5894);
                    }
                }
            });
        }
    }

    public static void hideSoftInput(Context context, IBinder token) {
        if (context == null) {
            return;
        }
        try {
            // A null context is a no-op. A missing manager or a thrown exception leaves the
            // keyboard as it is, and the exception is logged.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(token, 0);
            }
        } catch (Exception e) {
            Logger3.w(TAG, e.getMessage(), true);
        }
    }

    public static boolean isRtl(Context context) {
        if (context == null) {
            return false;
        }
        // Only the configured locale is checked, not the view's resolved layout direction; 1 marks
        // right-to-left.
        return TextUtilsCompat.getLayoutDirectionFromLocale(context.getResources().getConfiguration().locale) == 1;
    }

    public static void mirrorViewIfRtl(Context context, View view) {
        if (isRtl(context)) {
            view.setRotationY(sRtlRotationY);
        }
    }

    /**
     * Grows a character count from startIndex until the measured width reaches limitLength or the
     * text ends, then returns the last index whose prefix still fit. With 10-pixel characters,
     * limit 25 and start 0, widths 10 and 20 fit but 30 does not, so it returns 2. When the text
     * runs out first, the result is text.length() - 1.
     */
    public static int getBrIndex(TextPaint textPaint, String text, float limitLength, int startIndex) {
        int countIndex = 1;
        int textLength = text.length();
        float textLengthToIndex = 0.0f;
        while (textLengthToIndex < limitLength && startIndex + countIndex < textLength) {
            textLengthToIndex = textPaint.measureText(text, startIndex, startIndex + countIndex);
            if (textLengthToIndex < limitLength) {
                countIndex++;
            }
        }
        int index = (startIndex + countIndex) - 1;
        StringBuilder string = new StringBuilder();
        string.append("getBrIndex index ").append(index);
        Logger3.i(TAG, string.toString(), true);
        return index;
    }

    public static String convertAddress(TextPaint textPaint, String text, float limitLength, int count, boolean noWarp) {
        // Builds count - 1 break positions, each search starting at the previous break, so count
        // must be at least 1. autoBrAddress calls this only with count of 2 or more.
        int[] indexes = new int[count - 1];
        int startIndex = 0;
        int i = 0;
        int oneCount = 0;
        while (i < indexes.length - oneCount) {
            indexes[i] = getBrIndex(textPaint, text, limitLength, startIndex);
            startIndex = indexes[i];
            i++;
        }
        int pos = text.lastIndexOf("@");
        StringBuilder stringBuilder = new StringBuilder(text);
        // oneCount is 0 on the first pass and -1 afterwards, so j walks from the last index down
        // to 0. Inserting from the end first keeps earlier positions valid in the growing builder.
        for (int j = indexes.length - 1; j >= 0; j += oneCount) {
            StringBuilder string = new StringBuilder();
            string.append("convertAddress indexes[ ").append(j).append("] ").append(indexes[j]);
            Logger3.i(TAG, string.toString(), true);
            int index = indexes[j];
            if (noWarp) {
                // With noWarp, no break is placed after the last '@' position.
                index = Math.min(indexes[j], pos);
            }
            stringBuilder.insert(index, sLineBreak);
            oneCount = -1;
        }
        Logger3.i(TAG, "convertAddress stringBuilder success", true);
        return stringBuilder.toString();
    }

    public static String autoBrAddress(TextView textView, String text, Context appContext, boolean noWarp) {
        TextPaint textPaint = textView.getPaint();
        textPaint.setTextSize(textView.getTextSize());
        int[] screenWh = DisplayUtils.getScreenWh(appContext);
        if (ObjectUtils.isNull(screenWh)) {
            Logger3.w(TAG, "autoBrAddress screenWh is null. ", true);
            return text;
        }
        int screenWidth = screenWh[0];
        // Usable line width is the screen width minus 146 raw pixels, or minus 146 dp converted to
        // pixels when noWarp is set.
        float limitLength = screenWidth - 146;
        if (noWarp) {
            limitLength = (float) (screenWidth - DisplayUtils.dpToPx(appContext, 146.0f));
        }
        float measureTextLengthWithBlank = textPaint.measureText(text);
        // count is the number of lines needed. For example, a 2000-pixel text on a 1080-pixel
        // screen gives a limit of 934 and ceil(2.14) = 3 lines. Under 2 lines, the text is
        // returned unchanged.
        int count = (int) Math.ceil(measureTextLengthWithBlank / limitLength);
        StringBuilder string = new StringBuilder();
        string.append("autoBrAddress ceil ").append(count);
        Logger3.i(TAG, string.toString(), true);
        if (count < 2) {
            return text;
        }
        int pos = text.lastIndexOf("@");
        float usernameLength = textPaint.measureText(text.substring(0, pos));
        StringBuilder stringBuilder = new StringBuilder(text);
        // If the part before the last '@' fits on one line, a single break is placed just before
        // the '@'. Otherwise width-based breaks are computed.
        if (usernameLength <= limitLength) {
            stringBuilder.insert(pos, sLineBreak);
            return stringBuilder.toString();
        }
        return convertAddress(textPaint, text, limitLength, count, noWarp);
    }

    public static String truncateTo120(String text) {
        if (ObjectUtils.isNull(text)) {
            return "";
        }
        // null becomes "". Longer text keeps its first 120 characters, so 200 characters become
        // 120 and 50 stay 50.
        int pos = Math.min(text.length(), 120);
        return text.substring(0, pos);
    }

    /**
     * 显示无网络提示
     */
    public static void showNetworkError(Context context) {
        // Goes through the shared toast, so it follows the same reuse and two-second age rules as
        // other toasts.
        UiUtil.showToastByResId(context, StringIds.petal_mail_dialog_network_error);
    }
}
