/*
 * Lays out a directory tree under the app's files directory:
 * baseDir/splitcompat/<versionCode>/verified-splits, creating each level when it is asked for. The
 * version code comes from the package manager and stays -1 when the lookup fails, so the
 * directories then sit under "-1". One shared instance is made by double-checked locking; the
 * context and localePath of later getInstance calls are ignored.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

public class SplitCompatStorage {
    public static final String TAG = "o20";
    /**
     * volatile so that other threads see a fully built instance through the unlocked check in
     * getInstance.
     */
    public static volatile SplitCompatStorage instance = null;
    public File baseDir;
    public long versionCode = -1L;

    public SplitCompatStorage(Context context, String localepath) {
        this.baseDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + localepath);
        try {
            this.versionCode =
                    context
                            .getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0)
                            .versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            SplitLog.logError(TAG, "get package info failed", ex);
        }

    }

    /**
     * An existing non-directory throws; a failed mkdirs is logged and returns null when the path
     * is not empty; otherwise the directory is returned.
     */
    public static File ensureDirectory(File dir) {
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                throw new IllegalArgumentException("File input must be directory when it exists.");
            }
            return dir;
        } else if (!dir.mkdirs()) {
            String path = String.valueOf(dir.getAbsolutePath());
            if (!TextUtils.isEmpty(path)) {
                SplitLog.logError(TAG, "Unable to create directory: " + path);
                return null;
            }
            return dir;
        } else {
            return dir;
        }
    }

    public static SplitCompatStorage getInstance(Context context, String localePath) {
        if (instance == null) {
            synchronized (SplitCompatStorage.class) {
                if (instance == null) {
                    instance = new SplitCompatStorage(context, localePath);
                }
            }
        }

        return instance;
    }

    public File getVersionDir() {
        // The version code names the folder, so each app version gets its own set of files.
        return ensureDirectory(
                new File(getSplitCompatDir(), Long.toString(this.versionCode))
        );
    }

    public File getSplitCompatDir() {
        return ensureDirectory(new File(this.baseDir, "splitcompat"));
    }

    public File getVerifiedSplitsDir() {
        return ensureDirectory(new File(getVersionDir(), "verified-splits"));
    }

}
