/*
 * Finds which package started an activity and reads version names for the running app and two
 * fixed packages through PackageManager. Each lookup logs what it finds. When a lookup fails it
 * returns an empty string rather than null, except where a stored or reflected value is itself
 * null. setCallerPackageName stores its result in a static field that getCallerPackageName later
 * returns. loadCache and loadConfig need ContextHolder to already hold a context.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class PackageUtils {
    /**
     * Stays null until setCallerPackageName runs. Each later call overwrites it.
     */
    public static String callerPackageName;

    public static String getCallerPackageName() {
        LogUtil.i("PackageUtils"," callerPackageName " + callerPackageName,true);
        return callerPackageName;
    }
    public static String getCallingPackageName(Activity activity) {
        String callingPackageName = null;
        if (activity == null) {
            return "";
        }

        // Android reports a calling activity only when this activity was started for a result.
        // Otherwise the referrer is tried instead.
        ComponentName componentName = activity.getCallingActivity();
        if (componentName != null) {
            callingPackageName = componentName.getPackageName();
        } else {
            LogUtil.i("PackageUtils", "componentName is null",true);
        }
        if (callingPackageName == null) {
            LogUtil.i("PackageUtils", "Get calling package name failed from " + activity.getCallingActivity(),true);
            callingPackageName = PackageUtils.getReferrer(activity);
            // getReferrer returns "" when it fails, so this branch runs only when the referrer
            // field itself holds null.
            if (callingPackageName == null) {
                return "";
            }
        }
        return callingPackageName;
    }
    public static String getPackageName(Context  context) {
        if (context == null) {
            LogUtil.i("PackageUtils" , " context is null ",true);
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            LogUtil.i("PackageUtils", " PackageManager is null ",true);
            return "";
        }
        String packageName = "";
        try {
            // The name is read back from the PackageInfo rather than taken from the context. If
            // the lookup throws, the empty default is kept.
            packageName = packageManager.getPackageInfo(context.getPackageName(), 0x00004000).packageName;
            LogUtil.i("PackageUtils" , "packageName " + packageName,true);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("PackageUtils", "getVersionTag error" + e.getClass().getSimpleName(),true);
        } catch (Exception e) {
            LogUtil.e("PackageUtils", "getPackageInfo error" + e.getClass().getSimpleName(),true);
        }
        return packageName;
    }
    // Reads the hidden Activity.mReferrer field through reflection.
    public static String getReferrer(Object target) {
        try {
            Class activityClass = Class.forName("android.app.Activity");
            // The field is declared on Activity itself, so getDeclaredField must be called on that
            // class and not on the runtime subclass.
            final Field referrerField = activityClass.getDeclaredField("mReferrer");
            AccessController.doPrivileged(new PrivilegedAction() {
                @Override
                public Object run() {
                    referrerField.setAccessible(true);
                    return null;
                }
            });
            // If target is not an Activity, or the value is not a String, an exception is thrown
            // and caught below, and the method returns "".
            String referrer = (String)referrerField.get(target);

            return referrer;
        } catch (Exception e) {
            LogUtil.i("PackageUtils","Exception:" + e.getClass().getSimpleName(),true);
        }
        return "";
    }
    public static String getHmsVersionName() {
        PackageManager packageManager = ContextHolder.getInstance().getContext().getPackageManager();
        String versionRef = "";
        String pkgName= "com.huawei.hwid";
        try {
            PackageInfo pi = packageManager.getPackageInfo(pkgName, 0x00004000);
            // A missing PackageInfo or versionName becomes "". A package that is not installed
            // also ends in "" through the catch.
            versionRef = pi != null ? pi.versionName : "";
            versionRef = TextUtils.isEmpty(versionRef) ? "" : versionRef;
            LogUtil.i("PackageUtils", " login-HmsVersionName " + versionRef,true);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("PackageUtils", "getVersionTag error",true);
        } catch (Exception e) {
            LogUtil.e("PackageUtils", "getPackageInfo error" + e.getClass().getSimpleName(),true);
        }
        return versionRef;
    }
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        if (packageManager == null) {
            return "";
        }
        try {
            // This differs from the two fixed-package lookups: any failure returns "" at once, and
            // the message logged is the exception's text rather than its class name.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0x00004000);
            if (packageInfo != null) {
                versionName = packageInfo.versionName != null ? packageInfo.versionName : "";
            }
        } catch (Exception e) {
            LogUtil.e("PackageUtils", "An error occurred" + e.getMessage(),true);
            return "";
        }
        return versionName;
    }
    /**
     * Looks up this app's version once at start, off the UI thread.
     */
    public static void loadCache() {
        // The version is only logged, not stored, so each call repeats the PackageManager query.
        LogUtil.i("PackageUtils", " loadCache " + getPetalMailVersionName(), true);
    }

    /**
     * Looks up the vendor services' version once at start, off the UI thread.
     */
    public static void loadConfig() {
        LogUtil.i("PackageUtils", " loadConfig " + getHmsVersionName(), true);
    }

    public static void setCallerPackageName(Activity activity){
        callerPackageName =  getCallingPackageName(activity);
        LogUtil.i("PackageUtils", " callerPackageName " + callerPackageName,true);
    }
    /**
     * Follows the same lookup-and-fallback path as getHmsVersionName, but for a different fixed
     * package.
     */
    public static String  getPetalMailVersionName() {
        PackageManager packageManager = ContextHolder.getInstance().getContext().getPackageManager();
        String versionRef = "";
        String pkgName= "com.huawei.petalmail";
        try {
            PackageInfo pi = packageManager.getPackageInfo(pkgName, 0x00004000);
            versionRef = pi != null ? pi.versionName : "";
            versionRef = TextUtils.isEmpty(versionRef) ? "" : versionRef;
            LogUtil.i("PackageUtils", " PetalMailVersionName " + versionRef,true);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("PackageUtils", "getVersionTag error",true);
        } catch (Exception e) {
            LogUtil.e("PackageUtils", "getPackageInfo error" + e.getClass().getSimpleName(),true);
        }
        return versionRef;
    }
}
