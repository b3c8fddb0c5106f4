/*
 * Gives Java code access to the native KMS library. The library is loaded once, on demand. Each
 * native function returns a long status. Each public static wrapper calls one native function and,
 * when the status is nonzero, logs it and throws a UcsException carrying that status. Wrappers
 * that produce data allocate an OutputParam and pass it to the native call, then read its type or
 * return a copy of its bytes only after a zero status. checkNativeLibrary loads the library if
 * needed and throws when it is still unavailable; init wraps kmsInit.
 */
package com.huawei.wisesecurity.ucs.kms.nativelib;

import com.huawei.wisesecurity.kfs.util.ByteUtil;
import com.huawei.wisesecurity.ucs.common.exception.UcsException;
import com.huawei.wisesecurity.ucs.common.log.LogUcs;
import com.huawei.wisesecurity.ucs.kms.request.KeyAlgorithm;
import com.huawei.wisesecurity.ucs.kms.request.KeyInfo;

public class KmsLib {
    public static final String LIB_NAME = "ucs-kms";
    /**
     * True only after System.loadLibrary succeeds, and never reset, so a loaded library is not
     * loaded again; volatile because checkNativeLibrary reads it outside the lock.
     */
    public static volatile boolean FLAG;
    public static final String TAG = "KmsLib";

    /**
     * Returns an empty string if the library is already loaded or loads now, otherwise the failure
     * text; after a failure FLAG stays false, so the next call tries again.
     */
    public static synchronized String loadLibrary() {
        String errorInfo = "";
        if (!FLAG) {
            try {
                System.loadLibrary(LIB_NAME);
                LogUcs.i(TAG, "load lib {0} success", LIB_NAME);
                FLAG = true;
            } catch (Throwable e) {
                errorInfo = "load lib " + LIB_NAME + " error : " + e.getMessage();
                LogUcs.e(TAG, errorInfo);
            }
        }

        return errorInfo;
    }

    public static void checkNativeLibrary() throws UcsException {
        if (!FLAG) {
            String errorInfo = loadLibrary();
            // FLAG is checked again because loadLibrary reports failure only through its returned
            // text, which is then put into the exception message.
            if (!FLAG) {
                throw new UcsException(1004L,
                    "UCS load library error : " + errorInfo);
            }
        }
    }

    public static OutputParam newOutputParam() {
        return new OutputParam();
    }

    /**
     * Each native function returns 0 on success; the wrappers pass any other value on as the
     * UcsException code.
     */
    public static native long kmsInit(String callerInfo, String businessDirCfg);

    public static native long generateKey(int cipherAlg, int keyLength, String storeType, String owner, String alias);

    public static native long removeKey(int keyType, String owner, String storeType, String alias);

    public static native long getKeyInformation(String owner, String storeType, String alias, OutputParam outputParam);

    public static native long getPublickey(String alias, String storeType, String owner, OutputParam outputParam);

    public static native long signData(int algorithm, byte[] data, String alias, String storeType, String owner,
                                       OutputParam outputParam);

    public static native long doPbkdf(int mdType, byte[] srcData, byte[] salt, int iteraterCount, int keyLength,
                                      OutputParam outputParam);

    public static native long doHmac(byte[] srcData, String alias, String storeType, String owner,
                                     OutputParam outputParam);

    public static native long crypt(int cryptoAlg, int tagLen, byte[] key, byte[] iv, byte[] srcData, String alias,
                                    String storeType, String owner, OutputParam outputParam);

    public static native long ecdh(int key, byte[] tag, int digLen, String alias, String owner, String storeType,
                                   String outputKeyName, OutputParam outputParam);

    public static native long getRandom(int length, OutputParam outputParam);

    /**
     * Static synchronized methods here share the class lock, so init, mbedGenerateKey, remove,
     * ecdh and loadLibrary never run concurrently with one another; the other wrappers take no
     * lock.
     */
    public static synchronized void init(String callerInfo, String businessDirCfg) throws UcsException {
        long ret = kmsInit(callerInfo, businessDirCfg);
        if (ret != 0) {
            String err = "Fail to init， result : " + ret;
            LogUcs.e(TAG, err);
            throw new UcsException(ret, err);
        }
    }

    public static synchronized void mbedGenerateKey(int cipherAlg, int keyLength, String storeType, String owner,
                                                    String alias)
        throws UcsException {
        long ret = generateKey(cipherAlg, keyLength, storeType, owner, alias);
        if (ret != 0) {
            String err = "Fail to mbedGenerateKey， result : " + ret;
            LogUcs.e(TAG, err);
            throw new UcsException(ret, err);
        }
    }

    public static synchronized void remove(int keyType, String owner, String storeType, String alias)
        throws UcsException {
        long ret = removeKey(keyType, owner, storeType, alias);
        if (ret != 0) {
            String err = "Fail to removeKey， result : " + ret;
            LogUcs.e(TAG, err);
            throw new UcsException(ret, err);
        }
    }

    /**
     * The KeyInfo is built from the alias argument and the native-reported type, which
     * KeyAlgorithm.getKeyAlgorithm maps to an algorithm; outParam's bytes are not used.
     */
    public static KeyInfo getKeyInfo(String owner, String storeType, String alias) throws UcsException {
        OutputParam outParam = newOutputParam();
        long ret = getKeyInformation(owner, storeType, alias, outParam);
        if (ret != 0) {
            String err = "Fail to get key info， result : " + ret;
            LogUcs.e(TAG, err);
            throw new UcsException(ret, err);
        }
        KeyInfo keyInfo = new KeyInfo();
        keyInfo.setAlias(alias);
        keyInfo.setKeyAlgorithm(KeyAlgorithm.getKeyAlgorithm(outParam.getType()));
        keyInfo.setStoreType(1);
        return keyInfo;
    }

    /**
     * Wrappers take owner, storeType, alias, but the native order differs: here alias goes first
     * and owner last, so keep this mapping when either signature changes.
     */
    public static byte[] getPublicKey(String owner, String storeType, String alias) throws UcsException {
        OutputParam outParam = newOutputParam();
        long ret = getPublickey(alias, storeType, owner, outParam);
        if (ret != 0) {
            String err = "Fail to getPublicKey， result : " + ret;
            LogUcs.e(TAG, err);
            throw new UcsException(ret, err);
        }
        return outParam.getBytes();
    }

    public static byte[] signData(int signAlgorithm, byte[] srcData, String owner, String storeType, String alias)
        throws UcsException {
        OutputParam outParam = newOutputParam();
        // Only alias and owner swap positions relative to this method's parameters; signAlgorithm
        // and srcData keep their order.
        long ret = signData(signAlgorithm, srcData, alias, storeType, owner, outParam);

        if (ret != 0) {
            String err = "Fail to signData， result : " + ret;
            LogUcs.e(TAG, err);
            throw new UcsException(ret, err);
        }

        return outParam.getBytes();
    }

    public static byte[] pbkdf(byte[] srcData, byte[] salt, int iterationCount, int keyLength, int pbkdfType)
        throws UcsException {
        OutputParam outParam = newOutputParam();
        // pbkdfType moves from the last parameter to the native mdType slot at the front; the
        // other arguments keep their order.
        long ret = doPbkdf(pbkdfType, srcData, salt, iterationCount, keyLength, outParam);

        if (ret != 0) {
            String err = "Fail to do pbkdef， result : " + ret;
            LogUcs.e(TAG, err);
            throw new UcsException(ret, err);
        }

        return outParam.getBytes();
    }

    public static byte[] doHmac(byte[] srcData, String owner, String storeType, String alias) throws UcsException {
        OutputParam outParam = newOutputParam();
        long ret = doHmac(srcData, alias, storeType, owner, outParam);

        if (ret != 0) {
            String err = "Fail to doHmac, result : " + ret;
            LogUcs.e(TAG, err);
            throw new UcsException(ret, err);
        }

        return outParam.getBytes();
    }

    public static byte[] mbedCrypt(int cryptoAlg, byte[] key, byte[] iv, int tagLen, byte[] srcData, String owner,
                                   String storeType, String alias) throws UcsException {
        OutputParam outParam = newOutputParam();
        // tagLen moves ahead of key and iv, and owner and alias swap places, relative to this
        // method's parameters.
        long ret = crypt(cryptoAlg, tagLen, key, iv, srcData, alias, storeType, owner, outParam);

        if (ret != 0) {
            String err = "Fail to mbedCrypt， result : " + ret;
            LogUcs.e(TAG, err);
            throw new UcsException(ret, err);
        }

        return outParam.getBytes();
    }

    public static synchronized byte[] ecdh(byte[] tag, int key, int digLen, String owner, String storeType,
                                           String alias, String outputKeyName) throws UcsException {
        OutputParam outParam = newOutputParam();
        // key and tag swap, and alias is passed before owner and storeType; outputKeyName goes
        // through unchanged.
        long ret = ecdh(key, tag, digLen, alias, owner, storeType, outputKeyName, outParam);
        if (ret != 0) {
            String err = "Fail to ecdh， result : " + ret;
            LogUcs.e(TAG, err);
            throw new UcsException(ret, err);
        }
        return outParam.getBytes();
    }

    public static byte[] getRandom(int length) throws UcsException {
        OutputParam outParam = newOutputParam();
        // length is passed as is; no range check happens in Java before the native call.
        long ret = getRandom(length, outParam);
        if (ret != 0) {
            String err = "Fail to getRandom， result : " + ret;
            LogUcs.e(TAG, err);
            throw new UcsException(ret, err);
        }
        return outParam.getBytes();
    }

    /**
     * Result holder passed to native calls; wrappers read type or bytes from it only after a zero
     * status. The fields are public, so they can be written without the setters.
     */
    public static class OutputParam {
        public int type;
        public byte[] bytes;

        public int getType() {
            return type;
        }

        /**
         * Returns a copy, so changes to the returned array do not reach this holder.
         */
        public byte[] getBytes() {
            return ByteUtil.clone(bytes);
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setBytes(byte[] bytes) {
            // bytes 不进行 copy
            this.bytes = bytes;
        }
    }
}
