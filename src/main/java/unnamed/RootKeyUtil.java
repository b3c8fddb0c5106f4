package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;

/**
 * Holds one root key derived from three string parts plus signature bytes. The key is set by
 * initRootKey, which both create methods call before returning.
 */
public class RootKeyUtil {
    public static final String TAG = RootKeyUtil.class.getSimpleName();

    public byte[] rootKey = null;

    /**
     * RootKeyUtil 创建
     * @param rk1 rk 1
     * @param rk2 rk 2
     * @param rk3 rk 3
     * @param raw_info raw info
     * @return RootKeyUtil
     */
    public static RootKeyUtil create(String rk1, String rk2, String rk3, String raw_info) {

        RootKeyUtil rootKey = new RootKeyUtil();
        rootKey.initRootKey(rk1, rk2, rk3, raw_info);
        return rootKey;

    }

    /**
     * RootKeyUtil 创建
     * @param rk1 rk 1
     * @param rk2 rk 2
     * @param rk3 rk 3
     * @param applicationSignature applicationSignature
     * @return RootKeyUtil
     */
    public static RootKeyUtil create(String rk1, String rk2, String rk3, byte[] applicationSignature) {

        RootKeyUtil rootKey = new RootKeyUtil();
        rootKey.initRootKey(rk1, rk2, rk3, applicationSignature);
        return rootKey;

    }

    public final void initRootKey(String rk1, String rk2, String rk3, String raw_info) {

        // raw_info is hex text. It is decoded to bytes and then goes through the same derivation
        // as a signature array.
        initRootKey(rk1, rk2, rk3, HexUtil.hexToBytes(raw_info));
    }

    @SuppressLint("NewApi")
    public final void initRootKey(String rk1, String rk2, String rk3, byte[] applicationSignature) {

        // The boolean passed to the generator follows the SDK level: false below API 26 (logged as
        // sha1), true from 26 on (logged as sha256).
        if (Build.VERSION.SDK_INT < 26) {
            RootKeyLogger.info(TAG, "initRootKey: sha1");
            rootKey = RootKeyGenerator.generate(rk1, rk2, rk3, applicationSignature, false);
        } else {
            RootKeyLogger.info(TAG, "initRootKey: sha256");
            rootKey = RootKeyGenerator.generate(rk1, rk2, rk3, applicationSignature, true);
        }
    }

    public byte[] getRootKey() {
        // Returns a copy, so callers cannot change the stored key. Throws NullPointerException if
        // rootKey is null.
        return rootKey.clone();
    }

}
