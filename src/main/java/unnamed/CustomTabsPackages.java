/*
 * Lists installed browsers that handle plain http and https links, marks which of them offer a
 * Custom Tabs service, and picks one for a filter the caller supplies. getCustomTabsPackages
 * queries activities for BROWSE_INTENT and keeps only generic browser filters via
 * isBrowserResolveInfo. It probes each package with hasCustomTabsService and builds an ordered
 * list with the system default browser moved to the front. findPreferredPackage walks that list in
 * order, so the ordering decides which browser wins.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CustomTabsPackages
{
    /**
     * Generic http VIEW intent with an empty scheme-specific part. It is used both to find the
     * default handler and to list all handlers, so no particular host narrows the match.
     */
    public static final Intent BROWSE_INTENT = new Intent().setAction("android.intent.action.VIEW")
            .addCategory("android.intent.category.BROWSABLE").setData(Uri.fromParts("http", "", null));
    
    @SuppressLint({ "PackageManagerGetSignatures" })
    public static PackageSignatureInfo findPreferredPackage(final Context context, final BrowserFilter browserFilter) {
        // Returns the first matching entry whose debug flag is set. Failing that, it returns the
        // first match in list order, which puts the default browser's entries ahead of the rest.
        // It returns null when nothing matches or the list is empty.
        final Iterator<PackageSignatureInfo> iterator = getCustomTabsPackages(context).iterator();
        PackageSignatureInfo packageSignatureInfo = null;
        while (iterator.hasNext()) {
            final PackageSignatureInfo e = iterator.next();
            if (browserFilter.matches(e)) {
                // A debug match ends the search at once, even if an earlier non-debug match was
                // already kept.
                if (e.debug) {
                    return e;
                }
                // Only the earliest non-debug match is kept; later ones are skipped.
                if (packageSignatureInfo != null) {
                    continue;
                }
                packageSignatureInfo = e;
            }
        }
        return packageSignatureInfo;
    }
    
    @SuppressLint({ "PackageManagerGetSignatures" })
    public static List<PackageSignatureInfo> getCustomTabsPackages(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        final List<PackageSignatureInfo> result = new ArrayList<>();
        int queryFlags;
        // API 23 and later query activities with a different flag value than older releases;
        // getPackageInfo below always uses 64.
        if (Build.VERSION.SDK_INT >= 23) {
            queryFlags = 131136;
        }
        else {
            queryFlags = 64;
        }
        // The default handler's package name is what the loop compares against to move the default
        // browser first. If nothing resolves, packageName stays null, equals never matches, and
        // the list keeps query order.
        final ResolveInfo resolveActivity = packageManager.resolveActivity(CustomTabsPackages.BROWSE_INTENT, 0);
        String packageName;
        if (resolveActivity != null) {
            packageName = resolveActivity.activityInfo.packageName;
        }
        else {
            packageName = null;
        }
        final List<ResolveInfo> list = packageManager.queryIntentActivities(CustomTabsPackages.BROWSE_INTENT, queryFlags);
        for (ResolveInfo resolveInfo : list) {
            if (!isBrowserResolveInfo(resolveInfo)) {
                continue;
            }
            try {
                // A package that cannot be looked up throws NameNotFoundException and is skipped
                // by the empty catch, leaving the list as it was.
                final PackageInfo packageInfo = packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, 64);
                final boolean hasCustomTabsService = hasCustomTabsService(packageManager, resolveInfo.activityInfo.packageName);
                // The default browser goes first, its custom tabs entry ahead of its plain one.
                int insertIndex = 1;
                // Trace with default D and query order A, D, B, where A and D have the service and
                // B does not. A gives [A(true), A(false)]. D is inserted at 0 and its plain entry
                // at 1, giving [D(true), D(false), A(true), A(false)]. B then appends B(false).
                if (hasCustomTabsService) {
                    final PackageSignatureInfo customTabsInfo = new PackageSignatureInfo(packageInfo, true);
                    if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                        result.add(0, customTabsInfo);
                    }
                    else {
                        result.add(customTabsInfo);
                        insertIndex = 0;
                    }
                }
                else {
                    // Without a custom tabs entry, nothing sits ahead of the default browser's
                    // plain entry, so it goes to index 0.
                    insertIndex = 0;
                }
                final PackageSignatureInfo packageSignatureInfo = new PackageSignatureInfo(packageInfo, false);
                if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                    result.add(insertIndex, packageSignatureInfo);
                    continue;
                }
                result.add(packageSignatureInfo);
            }
            catch (PackageManager.NameNotFoundException ex) {}
        }
        return result;
    }
    
    /**
     * True when the package declares a service answering the Custom Tabs action. The intent is
     * pinned to that package, so no other app's service counts.
     */
    public static boolean hasCustomTabsService(final PackageManager packageManager, final String packageName) {
        final Intent intent = new Intent();
        intent.setAction("android.support.customtabs.action.CustomTabsService");
        intent.setPackage(packageName);
        return packageManager.resolveService(intent, 0) != null;
    }
    
    public static boolean isBrowserResolveInfo(final ResolveInfo resolveInfo) {
        final IntentFilter filter = resolveInfo.filter;
        // Requires VIEW plus BROWSABLE, at least one scheme and no authority list. Filters bound
        // to particular hosts are therefore rejected, and only generic link handlers remain.
        if (filter != null && filter.hasAction("android.intent.action.VIEW") && resolveInfo.filter.hasCategory("android.intent.category.BROWSABLE") && resolveInfo.filter.schemesIterator() != null && resolveInfo.filter.authoritiesIterator() == null) {
            final Iterator<String> schemesIterator = resolveInfo.filter.schemesIterator();
            boolean b = false;
            boolean b2 = false;
            // Returns as soon as both http and https have been seen, in either order; a filter
            // with only one of them returns false.
            while (schemesIterator.hasNext()) {
                final String s = schemesIterator.next();
                b |= "http".equals(s);
                b2 |= "https".equals(s);
                if (b && b2) {
                    return true;
                }
            }
        }
        return false;
    }
}
