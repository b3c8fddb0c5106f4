/*
 * Looks up the version name of any installed package through the PackageManager of the context
 * held by AppContextHolder. It returns an empty string when no context is held or the lookup
 * throws, after logging under TAG; otherwise it returns versionName as stored.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersionUtil {
    public static final String TAG = "h";

    /**
     * 获取指定包的版本名
     *
     * @param packageName 包名
     * @return 版本名，获取失败时返回空字符串
     */
    public static String getVersionName(String packageName) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return "";
        }
        // Stays empty when any of the catch branches runs.
        String version = "";
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger3.error(TAG, "getVersion NameNotFoundException : " + e.getMessage(), true);
        } catch (Exception e) {
            Logger3.error(TAG, "getVersion: " + e.getMessage(), true);
        } catch (Throwable e) {
            Logger3.error(TAG, "throwable", true);
        }
        return version;
    }

}
