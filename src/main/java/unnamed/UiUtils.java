/*
 * Gathers static helpers for screen geometry, notch handling, head-icon resource selection, column
 * layout sizing and reflective method calls. Screen dimensions from getRealScreenSize feed
 * isNearSquareScreen, which together with DeviceUtils.checkPad decides the column width and column
 * type applied to layouts. The notch helpers load a vendor utility class by reflection and fall
 * back to zero or false, with a logged error, when that class or method is absent. invokeMethod
 * locates a declared method through findMethodInHierarchy, makes it accessible and calls it,
 * returning null on any failure. The only shared state is the constant colour table.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Class provides tools of ui.
 */
public class UiUtils {
    /**
     * Six colour resources that getHeadColor cycles through by index.
     */
    public static final int[] headColors = {
            DrawableResources.mail_head_color_8658b9, DrawableResources.mail_head_color_6e68c3, DrawableResources.mail_head_color_5b79d2,
            DrawableResources.mail_head_color_cb6038, DrawableResources.mail_head_color_e89852, DrawableResources.mail_head_color_95b34f
    };

    /**
     * Maps any int onto the table. Negative indexes give the first entry, and others wrap by
     * modulo, so index 7 yields headColors[1] and index 6 yields headColors[0].
     */
    public static int getHeadColor(int index) {
        if (index < 0) {
            return headColors[0];
        }

        return headColors[index % headColors.length];
    }

    /**
     * Get real screen width or height.
     *
     * @param activity activity.
     * @param mode 1 for the height, any other value for the width.
     * @return real screen width or height, 0 on failure.
     */
    public static int getRealScreenSize(Activity activity, int mode) {
        // Both dimensions start at zero, so a reflective failure returns 0, which
        // isNearSquareScreen treats as an unknown size.
        int width = 0;
        int height = 0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        try {
            // getRealMetrics is reached by reflection and fills the metrics with the full display
            // size rather than the size available to the window.
            Class<?> cls = Class.forName("android.view.Display");
            Method method = cls.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, realDisplayMetrics);
            height = realDisplayMetrics.heightPixels;
            width = realDisplayMetrics.widthPixels;
        } catch (Exception ex) {
            Logger3.logError("UIUtils", ex.getClass().getSimpleName(), true);
        }

        // Only mode 1 selects the height. Any other value, such as the 2 passed by
        // isNearSquareScreen, selects the width.
        int screenSize = width;
        if (mode == 1) {
            screenSize = height;
        }

        return screenSize;
    }

    /**
     * Get notch screen height.
     *
     * @param context context.
     * @return notch height.
     */
    public static int getNotchHeight(Context context) {
        // The {0, 0} default makes a missing class or method yield a notch height of 0 instead of
        // throwing.
        int[] values = {0, 0};
        String exceptionMessage = "getNotchSize NoSuchMethodException";
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("getNotchSize");
            // The static method is invoked with the class object as receiver, which reflection
            // ignores for static methods. The returned array replaces the default pair.
            values = (int[]) get.invoke(hwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            exceptionMessage = "getNotchSize ClassNotFoundException";
            Logger3.logError("UIUtils", exceptionMessage, true);
        } catch (NoSuchMethodException e) {
            exceptionMessage = "getNotchSize NoSuchMethodException";
            Logger3.logError("UIUtils", exceptionMessage, true);
        } catch (Exception e) {
            exceptionMessage = "getNotchSize Exception" + e.getMessage();
            Logger3.logError("UIUtils", exceptionMessage, true);
        }

        // Element 1 of the pair is taken as the height returned to callers such as
        // applyNotchPadding.
        return values[1];
    }

    /**
     * Transform dip value to pixel value
     *
     * @param context context
     * @param dip the value of dip
     * @return pixel value
     */
    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dip at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Get icon background color depend on account index.
     *
     * @param address mailAddress
     * @return head resource
     */
    public static int getHeadColorByAddress(String address) {
        // An empty address gives the generic account-center head. Otherwise the slot number from
        // AccountManager is used directly as the index into headColors.
        if (ObjectUtils.isEmpty(address)) {
            return DrawableResources.ic_account_center_head;
        } else {
            int accountIndex = AccountManager.getInstance().getAccountSlot(address);
            return headColors[accountIndex];
        }
    }

    /**
     * Get icon background drr.
     *
     * @param address mailAddress
     * @param index the index of color
     * @param type the index of account center
     * @return return color icon
     */
    public static int getHeadResource(String address, int index, int type) {
        // Any nonzero type bypasses the colour table and uses the default head resource. Only type
        // 0 uses the index.
        if (type != 0) {
            return getDefaultHeadResource(address);
        }

        return getHeadColor(index);
    }

    /**
     * Get Default Head Resource.
     *
     * @param address address.
     * @return integer.
     */
    public static int getDefaultHeadResource(String address) {
        // The address content is not examined beyond emptiness: any non-empty address maps to the
        // invalid-colour resource.
        if (ObjectUtils.isEmpty(address)) {
            return DrawableResources.ic_account_center_head;
        } else {
            return DrawableResources.mail_head_color_invalid;
        }
    }

    /**
     * Get icon bitmap.
     *
     * @param context context
     * @param label mailAddress
     * @return bitmap
     */
    public static Bitmap getIconBitmap(Context context, String label) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        // The drawable is looked up by name in the app's own package, and an empty label falls
        // back to icon_mail_others. getIdentifier returns 0 when no drawable has that name.
        String tag = "";
        if (ObjectUtils.isEmpty(label)) {
            tag = "icon_mail_others";
        } else {
            tag = label;
        }

        int resID = context.getResources().getIdentifier(tag, "drawable", appInfo.packageName);
        return BitmapFactory.decodeResource(context.getResources(), resID);
    }

    /**
     * Get Drawable Resource By Id
     *
     * @param context context
     * @param id id
     * @return Drawable
     */
    public static Drawable getDrawableById(Context context, int id) {
        return ResourceUtils.getDrawable(context, id);
    }

    /**
     * Find method.
     *
     * @param obj object.
     * @param methodStr methodStr.
     * @param parameterValues parameterValues.
     * @param parameterTypes parameterTypes.
     * @return Method.
     */
    public static Method findMethod(final Object obj,
                                        final String methodStr, final Object[] parameterValues,
                                        final Class[] parameterTypes) {
        // Delegates unchanged to findMethodInHierarchy, so both entry points share the same search
        // rules.
        return findMethodInHierarchy(obj, methodStr, parameterValues, parameterTypes);
    }

    /**
     * Apply notch padding for new screen.
     *
     * @param activity activity
     * @param targetView the view to place top
     */
    public static void applyNotchPadding(final Activity activity, final View targetView) {
        // The work is posted to run 150 ms later on the view's queue, so the null and multi-window
        // checks happen at run time. A multi-window activity keeps its existing padding.
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null || targetView == null || isInMultiWindow(activity)) {
                    return;
                }
                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                int rotation = windowManager.getDefaultDisplay().getRotation();
                int notchPadding = getNotchHeight(activity);

                // At rotation 90 the notch padding goes on the left. At rotation 270 it goes on
                // the right, but only when the view width equals UiUtil.getScreenSize(activity,
                // 2). In every other case both horizontal paddings are cleared, while top and
                // bottom are always preserved.
                if (rotation == Surface.ROTATION_90) {
                    targetView.setPadding(notchPadding, targetView.getPaddingTop(), 0, targetView.getPaddingBottom());
                } else if (rotation == Surface.ROTATION_270
                        && targetView.getWidth() == UiUtil.getScreenSize(activity, 2)) {
                    targetView.setPadding(0, targetView.getPaddingTop(), notchPadding, targetView.getPaddingBottom());
                } else {
                    targetView.setPadding(0, targetView.getPaddingTop(), 0, targetView.getPaddingBottom());
                }
            }
        }, 150);
    }

    /**
     * hide soft input.
     *
     * @param view view
     */
    public static void hideSoftInput(View view) {
        try {
            // Uses the application context from AppContextHolder rather than the view's context.
            // Any exception, including one from a null view, is logged and swallowed.
            InputMethodManager inputMethodManager = (InputMethodManager) AppContextHolder.getInstance().getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            Logger3.logError("UIUtils", e.getMessage(), true);
        }
    }

    /**
     * Set activity width.
     *
     * @param columnLinearLayout hwColumnLinearLayout
     * @param activity context
     */
    public static void setColumnLayoutWidth(View columnLinearLayout, Activity activity) {
        if (columnLinearLayout == null || activity == null) {
            return;
        }

        ViewGroup.LayoutParams columnLayoutParams = columnLinearLayout.getLayoutParams();
        // On tablets or near-square screens, the width follows the total column count: 4 columns
        // fill the parent, 8 take the width of 6 columns, and 12 take the width of 8. Any other
        // count leaves the width as it was, but the params are still reapplied.
        if (DeviceUtils.checkPad(activity) || isNearSquareScreen(activity)) {
            HwColumnSystem hwColumnSystem = new HwColumnSystem(activity);
            int columnType = hwColumnSystem.getTotalColumnCount();
            if (columnType == 4) {
                columnLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (columnType == 8) {
                int columnNum = 6;
                columnLayoutParams.width = (int) hwColumnSystem.getColumnWidth(columnNum);
            } else if (columnType == 12) {
                int columnNum = 8;
                columnLayoutParams.width = (int) hwColumnSystem.getColumnWidth(columnNum);
            }
        } else {
            // On other screens the method returns early when the width is already MATCH_PARENT, so
            // no layout pass is triggered.
            if (columnLayoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                return;
            }

            columnLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        columnLinearLayout.setLayoutParams(columnLayoutParams);
        // The new params are already set at this point; only requestLayout is skipped when the
        // decor view does not exist yet.
        if (activity.getWindow().getDecorView() == null) {
            return;
        }
        columnLinearLayout.requestLayout();
    }

    /**
     * Set Full Screen WindowLayout In Notch region.
     *
     * @param win window.
     */
    public static void setNotchFullScreen(Window win) {
        if (win == null) {
            return;
        }

        Logger3.logInfo("UIUtils", "setFullScreenWindowLayoutInDisplayCutout", true);
        WindowManager.LayoutParams layoutParams = win.getAttributes();
        // The vendor extension wraps the current window attributes and adds a flag to them. Any
        // failure is logged, and the platform path below still runs.
        try {
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor<?> con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, 0x00010000);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException
                | InvocationTargetException e) {
            Logger3.logError("UIUtils", "hw add notch screen flag api error", true);
        } catch (Exception e) {
            Logger3.logError("UIUtils", "other Exception" + e.getMessage(), true);
        }

        // From API 28, the attributes are read again after the vendor call and written back with
        // setAttributes so that the cutout mode takes effect. The layout flags let content extend
        // beneath the status bar while insets stay stable.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams attr = win.getAttributes();
            attr.layoutInDisplayCutoutMode = 1;
            win.setAttributes(attr);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Set HwColumnLinear Layout Type.
     *
     * @param layout hwColumnLinearLayout
     * @param activity context
     */
    public static void setColumnLayoutType(HwColumnLinearLayout layout, Activity activity) {
        if (layout == null) {
            return;
        }

        int columnsType;
        // Tablets and near-square screens get column type 3, and all other screens get type 7.
        boolean isTablet = DeviceUtils.checkPad(activity) || isNearSquareScreen(activity);
        if (isTablet) {
            columnsType = 3;
        } else {
            columnsType = 7;
        }

        layout.setColumnType(columnsType);
    }

    /**
     * Whether the activity is in multi-window mode; always false below Android N.
     *
     * @param activity context
     * @return boolean
     */
    public static boolean isInMultiWindow(Activity activity) {
        Logger3.logInfo("UIUtils", " enter isMultiWindowMode. ", true);
        // isInMultiWindowMode exists only from API 24, so older devices are reported as
        // single-window.
        if (Build.VERSION.SDK_INT >= 24) {
            return activity.isInMultiWindowMode();
        }
        return false;
    }

    /**
     * reflect has notch in Screen.
     *
     * @param context context.
     * @return is notch.
     */
    public static boolean hasNotchInScreen(Context context) {
        Logger3.logInfo("UIUtils", " hasNotchInScreen ", true);
        String exceptionMessage = "hasNotchInScreen NoSuchMethodException";
        // On success the vendor result is returned directly. On any failure the error is logged
        // and false is returned. The finally block logs on every call, successful ones included.
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(hwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            exceptionMessage = "hasNotchInScreen ClassNotFoundException";
            Logger3.logError("UIUtils", exceptionMessage, true);
        } catch (NoSuchMethodException e) {
            exceptionMessage = "hasNotchInScreen NoSuchMethodException";
            Logger3.logError("UIUtils", exceptionMessage, true);
        } catch (Exception e) {
            exceptionMessage = "hasNotchInScreen Exception" + e.getMessage();
            Logger3.logError("UIUtils", exceptionMessage, true);
        } finally {
            Logger3.logError("UIUtils", "finally", true);
        }
        return false;
    }

    /**
     * Using reflection to call private methods of system apps.
     *
     * @param obj object.
     * @param methodStr methodStr.
     * @param parameterValues parameterValues.
     * @param parameterTypes parameterTypes.
     * @return Object.
     */
    public static Object invokeMethod(final Object obj, final String methodStr, final Object[] parameterValues,
                                      final Class[] parameterTypes) {
        // A null target returns null without logging anything.
        if (obj == null) {
            return null;
        }

        try {
            final Object finalObj = obj;
            // The lookup and the call run inside doPrivileged. parameterValues is passed as the
            // argument array, so it must match parameterTypes in count and order. Errors from the
            // call are logged and produce null, which means null signals failure and is also the
            // normal result of void methods.
            return AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    Method m = findMethod(finalObj, methodStr, parameterValues, parameterTypes);
                    if (m != null) {
                        m.setAccessible(true);
                        try {
                            return m.invoke(finalObj, parameterValues);
                        } catch (IllegalAccessException | IllegalArgumentException
                                | InvocationTargetException ex) {
                            Logger3.logError("UIUtils", ex.getClass().getSimpleName(), true);
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Logger3.logError("UIUtils", "Exception: " + e.getClass().getSimpleName(), true);
        }

        return null;
    }

    /**
     * Add the private window flag 0x80000 to the activity window.
     *
     * @param activity activity
     */
    public static void addPrivateFlagsToActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Calls the window's addPrivateFlags(int) by reflection, boxing the flag to match the int
        // parameter type. Nothing is done for a null or finishing activity.
        invokeMethod(activity.getWindow(), "addPrivateFlags",
                new Object[] {Integer.valueOf(0x00080000)},
                new Class[] {int.class});
    }

    /**
     * Walks from the runtime class up through its superclasses, stopping before Object. It returns
     * the first declared method of any visibility that has the exact name and parameter types.
     * Each miss is logged, null is returned when nothing matches, and methods declared only on
     * Object are never found. A null obj throws.
     */
    public static Method findMethodInHierarchy(final Object obj,
                                        final String methodStr, final Object[] parameterValues,
                                        final Class[] parameterTypes) {
        Method method = null;
        Class<?> clazz = obj.getClass();
        while (clazz != Object.class) {
            try {
                method = clazz.getDeclaredMethod(methodStr, parameterTypes);
                break;
            } catch (NoSuchMethodException | SecurityException ex) {
                Logger3.logError("UIUtils", ex.getClass().getSimpleName(), true);
            }
            clazz = clazz.getSuperclass();
        }

        return method;
    }

    /**
     * Compares the long side to the short side, so orientation does not matter. Ratios from 1.0 to
     * 1.33 count as near square: 1920 by 2200 gives about 1.15, which is true, while 1600 by 2560
     * gives 1.6, which is false. A zero dimension returns false.
     */
    public static boolean isNearSquareScreen(Activity activity) {
        final float minNearSquareScreenRatio = 1.0f;
        final float prominentNearSquareScreenRatio = 1.33f;
        float currentRatio;
        int screenRealWidth = getRealScreenSize(activity, 2);
        int screenRealHeight = getRealScreenSize(activity, 1);

        if (screenRealHeight > 0 && screenRealWidth > 0) {
            if (screenRealHeight > screenRealWidth) {
                currentRatio = (float) screenRealHeight / screenRealWidth;
            } else {
                currentRatio = (float) screenRealWidth / screenRealHeight;
            }
            if (currentRatio >= minNearSquareScreenRatio && currentRatio <= prominentNearSquareScreenRatio) {
                return true;
            }
        }
        return false;
    }
}
