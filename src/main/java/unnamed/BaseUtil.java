/*
 * Collects static helpers for an Android mail app: reading package, version, meta-data and EMUI
 * properties, building locale strings, reading device resource flags, adjusting dialogs and
 * windows, converting units and de-duplicating account lists. Many helpers log a problem and
 * return a neutral value ("", null, false or -1) instead of throwing. Two pieces of static state
 * are shared. isTest is computed once at class load from the build-variant meta-data, and
 * cachedPackageName keeps the package name after its first non-null lookup. Several helpers build
 * on one another: isHuawei on getEmuiVersion, getLocaleTag on the language, script and region
 * getters, and getAppId on getApplicationInfo.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;

import com.huawei.android.os.BuildEx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class BaseUtil {
    /**
     * Set once at class load from the running SDK level; true from API 11 upward.
     */
    public static final boolean IS_API_ELEVEN_OR_ABOVE;
    private static final String TAG = "BaseUtil";
    /**
     * Final and computed once in the static block, so it reflects whatever context
     * AppContextHolder held when BaseUtil was first loaded; with no context, getApplicationInfo
     * returns null and this stays false.
     */
    public static final boolean isTest;

    /**
     * The screens show the window's action bar (with the up arrow and the title they set).
     */
    public static boolean useActionBar = true;
    /**
     * Filled by resolvePackageName; an empty value means not yet resolved, and a null context
     * resets it to empty.
     */
    public static String cachedPackageName = "";

    static {
        IS_API_ELEVEN_OR_ABOVE = Build.VERSION.SDK_INT >= 11;
        isTest = computeTestBuildFlag();
    }

    /**
     * Calls SystemProperties.get(key, default) by reflection with "" as the default, so a missing
     * property, a null result or any reflection failure each yield "", which isHuawei treats as a
     * non-EMUI device.
     */
    public static String getEmuiVersion() {
        String emuiVersion = "";
        try {
            Object result = ReflectionUtil.invokeStaticMethod(
                    "android.os.SystemProperties", "get",
                    new Class[] { String.class, String.class },
                    new Object[] { "ro.build.version.emui", emuiVersion });
            if (result != null) {
                emuiVersion = (String) result;
            }
        } catch (Exception e) {
            Logger3.e(TAG, e.getClass().getSimpleName(), true);
        }
        return emuiVersion;
    }

    public static void setFlagSecure(Window window) {
        if (window == null) {
            Logger3.w(TAG, "setFlagSecure window is null.", true);
        } else {
            window.addFlags(8192);
        }
    }

    public static void showDialogHidingNavBar(Dialog dialog) {
        if (dialog == null) {
            Logger3.i(TAG, "dialog is null.", true);
            return;
        }
        // isNotOobe returning false selects the branch that shows the dialog with the system bars
        // hidden; otherwise the dialog is shown plainly.
        if (!ActionBarUtils.isNotOobe()) {
            // Show without focus and in immersive mode so the navigation bar stays hidden
            dialog.getWindow().setFlags(8, 8);
            dialog.getWindow().getDecorView().setSystemUiVisibility(5122);
            dialog.show();
            // Cleared only after show, so the window is first attached without focus and is then
            // made focusable again for input.
            dialog.getWindow().clearFlags(8);
            return;
        }
        Logger3.i(TAG, "it is not OOBE.", true);
        dialog.show();
    }

    /**
     * Only the exact string "debug" gives true; a missing ApplicationInfo, bundle or key gives
     * false, since String.valueOf(null) yields "null".
     */
    public static boolean computeTestBuildFlag() {
        ApplicationInfo appInfo = getApplicationInfo(AppContextHolder.getInstance().getContext());
        boolean isTestBuild =
                appInfo != null
                        && appInfo.metaData != null
                        && "debug"
                                .equals(
                                        String.valueOf(
                                                appInfo.metaData.get("com.huawei.petalmail.build.variant")));
        Logger3.i(TAG, "init isTest:" + isTestBuild, true);
        return isTestBuild;
    }

    /**
     * Appends 19 independent decimal digits from the secure random source. Leading zeros are
     * possible (for example "0421..."), so callers should treat the result as text; an all-nines
     * result also exceeds the long maximum, 9223372036854775807.
     */
    public static String generateNumericId() {
        Random random = RandomFactory.getSecureRandom();
        if (random == null) {
            Logger3.w(TAG, " secure random is null ", true);
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 19; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * Looks up this app's own ApplicationInfo with GET_META_DATA so that metaData is filled; a
     * null context, a missing PackageManager or any lookup exception each give null after a log
     * line.
     */
    public static ApplicationInfo getApplicationInfo(Context context) {
        ApplicationInfo applicationInfo = null;
        if (context == null) {
            Logger3.w(TAG, "In getApplicationInfo, context is null", true);
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                return packageManager.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
            }
            Logger3.w(
                    TAG,
                    "In getApplicationInfo, Failed to get 'PackageManager' instance.",
                    true);
            return null;
        } catch (Exception e) {
            Logger3.w(
                    TAG,
                    "In getApplicationInfo, Failed to read meta data for the AppID. Excetion: "
                            + e.getMessage(),
                    true);
            return applicationInfo;
        }
    }

    /**
     * Only ClassNotFoundException marks the class as absent; when the class is found,
     * Class.forName also initialises it.
     */
    public static boolean isClassExisting(String className) {
        boolean exists = true;
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            Logger3.w(TAG, "The class is not existing", true);
            exists = false;
        }
        return exists;
    }

    public static String getPackageName() {
        return resolvePackageName(AppContextHolder.getInstance().getContext());
    }

    /**
     * The first non-null context fixes the cached name, and later calls return it without
     * consulting their own context; a null context clears the cache and returns "".
     */
    public static String resolvePackageName(Context context) {
        if (context == null) {
            Logger3.w(TAG, "getPackageNameEx failed ,context is null", true);
            cachedPackageName = "";
        } else if (TextUtils.isEmpty(cachedPackageName)) {
            cachedPackageName = context.getPackageName();
        }
        return cachedPackageName;
    }

    /**
     * A null or empty package name falls back to the caller's own package; a null context returns
     * "" before getVersionName, which would otherwise dereference it outside its try block.
     */
    public static String getVersionNameSafe(Context context, String packageName) {
        if (context == null) {
            return "";
        }
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        return getVersionName(context, packageName);
    }

    /**
     * Returns the package's versionName, or "" when the package is not installed, the name is
     * empty or the lookup fails in any other way; the context must be non-null.
     */
    public static String getVersionName(Context context, String packageName) {
        String prefix;
        String message;
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 16384);
            String packageVersionName = packageInfo != null ? packageInfo.versionName : "";
            if (!TextUtils.isEmpty(packageVersionName)) {
                versionName = packageVersionName;
            }
            Logger3.i(TAG, "versionName " + versionName, true);
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            message = "getVersionTag error";
            Logger3.w(TAG, message, true);
            return versionName;
        } catch (Exception e) {
            prefix = "getPackageInfo error";
            message = prefix + e.getClass().getSimpleName();
            Logger3.w(TAG, message, true);
            return versionName;
        }
    }

    /**
     * Strips a leading six-character "appid=" prefix, so "appid=12345" becomes "12345" and a plain
     * "12345" is returned unchanged; a missing ApplicationInfo, bundle or key returns "".
     */
    public static String getAppId(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        if (applicationInfo != null && applicationInfo.metaData != null) {
            Object appIdValue = applicationInfo.metaData.get("com.huawei.hms.client.appid");
            if (appIdValue != null) {
                String appId = String.valueOf(appIdValue);
                Logger3.i(TAG, " appid = " + appId, true);
                return appId.startsWith("appid=") ? appId.substring(6) : appId;
            }
        }
        Logger3.w(
                TAG,
                "In getMetaDataAppId, Failed to read meta data for the AppID.",
                true);
        return "";
    }

    /**
     * A new SimpleDateFormat per call avoids sharing that non-thread-safe class, and
     * Locale.ENGLISH keeps digits and names independent of the device language.
     */
    public static String formatCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
    }

    /**
     * With an empty package name, getVersionNameSafe resolves the app's own version, giving
     * "PetalMail_" plus that version, or just "PetalMail_" when the version cannot be read.
     */
    public static String getPetalMailTag(Context context) {
        return "PetalMail_" + getVersionNameSafe(context, "");
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
     * density 2.75 is 27.5 + 0.5, giving 28. Negative inputs truncate toward zero, so -10 dp gives
     * -27.
     */
    public static int dpToPx(Context context, float dp) {
        return (int)
                ((dp * context.getResources().getDisplayMetrics().density)
                        + 0.5f);
    }

    /**
     * True only for a non-empty name that differs from "petalmail" ignoring case; null and "" give
     * false.
     */
    public static boolean isNotPetalMailPackage(String name) {
        return !TextUtils.isEmpty(name) && !"petalmail".equalsIgnoreCase(name);
    }

    /**
     * Any parse failure, including null, non-digits or overflow, returns -1, which callers cannot
     * tell apart from a genuine "-1".
     */
    public static int parseIntSafe(String text) {
        int value;
        try {
            value = Integer.parseInt(text);
        } catch (Exception e) {
            Logger3.w(TAG, "paseInt error " + e.getClass().getSimpleName(), true);
            value = -1;
        }
        return value;
    }

    /**
     * Yields a fixed-width 17-digit string (4 for the year, 2 each for month, day, hour, minute
     * and second, and 3 for milliseconds), so string order matches time order.
     */
    public static String getCurrentTimestamp() {
        return formatCurrentTime("yyyyMMddHHmmssSSS");
    }

    /**
     * A position outside the current text raises IndexOutOfBoundsException, which is logged and
     * ignored.
     */
    public static void setSafeSelection(EditText editText, int i) {
        if (editText == null) {
            Logger3.w(TAG, "setSelection editText is null. ", true);
            return;
        }
        try {
            editText.setSelection(i);
        } catch (IndexOutOfBoundsException e) {
            Logger3.w(TAG, "setSelection exception is " + e.getMessage(), true);
        }
    }

    /**
     * Country of the configuration's primary locale, lower-cased with the default locale's rules.
     */
    public static String getRegionCode(Context context) {
        String region = context.getResources().getConfiguration().locale.getCountry().toLowerCase(
                        Locale.getDefault());
        Logger3.i(TAG, "regionStr:" + region, true);
        return region;
    }

    /**
     * Below API 21 the script is not read and null is returned; getLocaleTag treats null like an
     * empty script.
     */
    public static String getLocaleScript(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= 21) {
            return configuration.locale.getScript();
        }
        return null;
    }

    public static String getLanguageCode(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage().toLowerCase(
                        Locale.getDefault());
        Logger3.i(TAG, "languageStr:" + language, true);
        return language;
    }

    /**
     * Looks up the boolean resource by name through ResourceUtil; only Resources.NotFoundException
     * is caught here, leaving the result false when the resource is absent.
     */
    public static boolean isPad(Context context) {
        boolean isPadDevice = false;
        if (context == null) {
            return false;
        }
        try {
            isPadDevice =
                    context.getResources()
                            .getBoolean(
                                    ResourceUtil.getResourceIdentifier(context, "config_is_pad"));
        } catch (Resources.NotFoundException e) {
            Logger3.w(TAG, "get isPad : " + e.getClass().getSimpleName(), true);
        }
        Logger3.i(TAG, "isPad:" + isPadDevice, true);
        return isPadDevice;
    }

    /**
     * Same lookup as isPad but for the landscape flag; here any exception is caught and leaves the
     * result false.
     */
    public static boolean isLandscapeCapable(Context context) {
        boolean landCapable = false;
        if (context == null) {
            return false;
        }
        try {
            landCapable =
                    context.getResources()
                            .getBoolean(
                                    ResourceUtil.getResourceIdentifier(
                                            context, "config_land_capable"));
        } catch (Exception e) {
            Logger3.w(
                    TAG,
                    "get configLandCapable : " + e.getClass().getSimpleName(),
                    true);
        }
        Logger3.i(TAG, "configLandCapable:" + landCapable, true);
        return landCapable;
    }

    public static boolean isHuawei() {
        String emuiVersion = getEmuiVersion();
        boolean isHuaweiDevice = !TextUtils.isEmpty(emuiVersion);
        Logger3.i(TAG, "isHuawei " + isHuaweiDevice, true);
        return isHuaweiDevice;
    }

    /**
     * The class check runs first, so BuildEx is only touched when it can be loaded; with the
     * short-circuit reversed, a device without that class would fail when resolving BuildEx.
     */
    public static boolean isEmuiSdkAtLeast9() {
        if (!isClassExisting("com.huawei.android.os.BuildEx")
                || BuildEx.VERSION.EMUI_SDK_INT < 9) {
            return false;
        }
        Logger3.i(
                TAG,
                "BuildEx.VERSION.EMUI_SDK_INT = " + BuildEx.VERSION.EMUI_SDK_INT,
                true);
        return true;
    }

    /**
     * Huawei devices on API 26 or later open the wireless settings with the EMUI-UI extra, and
     * every other device opens the top-level settings. Launch failures are logged, not thrown.
     */
    public static void jumpToNetworkSettings(Context context) {
        String message;
        try {
            Intent intent = new Intent();
            if (!isHuawei() || Build.VERSION.SDK_INT < 26) {
                Logger3.i(TAG, "gotoNetSettings", true);
                intent.setAction("android.settings.SETTINGS");
            } else {
                Logger3.i(TAG, "android O gotoNetSettings", true);
                intent.setAction("android.settings.WIRELESS_SETTINGS");
                intent.putExtra("use_emui_ui", true);
            }
            context.startActivity(intent);
            return;
        } catch (ActivityNotFoundException e) {
            message = "got jump2NetSettings ActivityNotFoundException error";
            Logger3.w(TAG, message, true);
        } catch (Exception e) {
            message = "exception:" + e.getMessage();
            Logger3.w(TAG, message, true);
        }
    }

    /**
     * Joins the language, an optional script and the upper-cased region with hyphens: "zh", "Hans"
     * and "cn" give "zh-Hans-CN", while "en", no script and "us" give "en-US". A null context
     * returns "".
     */
    public static String getLocaleTag(Context context) {
        String languageCode = "";
        if (context == null) {
            return languageCode;
        }
        if (TextUtils.isEmpty(getLocaleScript(context))) {
            languageCode = getLanguageCode(context);
        } else {
            languageCode = getLanguageCode(context) + "-" + getLocaleScript(context);
        }
        return languageCode
                + "-"
                + getRegionCode(context).toUpperCase(Locale.getDefault());
    }

    /**
     * Joined with an underscore and fully lower-cased, so "en" and "us" give "en_us"; unlike
     * getLocaleTag, it omits the script and does not check for a null context.
     */
    public static String getLocaleKey(Context context) {
        return getLanguageCode(context)
                + "_"
                + getRegionCode(context).toLowerCase(Locale.getDefault());
    }

    /**
     * Copies the collection first because removeInvalidAndDuplicates deletes entries from the list
     * it is given; this leaves the caller's collection untouched.
     */
    public static List<AccountCache> distinct(Collection<AccountCache> collection) {
        return removeInvalidAndDuplicates(new ArrayList(collection));
    }

    /**
     * Runs in two passes. The first deletes entries with a null or empty address from the passed
     * list itself; the second keeps, in order, the first entry seen for each address. For A(p),
     * B(""), C(p), D(q) the result is A, D, and the input list loses B.
     */
    public static List<AccountCache> removeInvalidAndDuplicates(List<AccountCache> list) {
        HashSet hashSet = new HashSet();
        ArrayList arrayList = new ArrayList();
        Iterator<AccountCache> it = list.iterator();
        while (it.hasNext()) {
            AccountCache next = it.next();
            if (next.getAddress() == null || next.getAddress().equals("")) {
                it.remove();
            }
        }
        for (AccountCache accountCache : list) {
            if (hashSet.add(accountCache.getAddress())) {
                arrayList.add(accountCache);
            }
        }
        return arrayList;
    }
}
