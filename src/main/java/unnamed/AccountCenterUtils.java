/*
 * Decides whether the current call came from an account-center app by comparing the caller's
 * package name against two fixed package names, and logs the outcome either way.
 */
package unnamed;

/**
 *账号中心工具类
 */
public class AccountCenterUtils {
    /**
     * Check if called from Account Center.
     *
     */
    public static boolean isFromAccountCenter() {
        String name = PackageUtils.getCallerPackageName();
        if ("com.huawei.hwid".equals(name) || "com.huawei.hms".equals(name)) {
            LogUtils.info("AccountCenterUtils"," isFromAccountCenter: true ",true);
            return true;
        }
        LogUtils.info("AccountCenterUtils"," isFromAccountCenter: false ",true);
        return false;
    }
}
