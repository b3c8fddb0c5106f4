/*
 * Maps signing algorithm indexes to their short names, JCA algorithm strings and SignAlg
 * constants: 1 is ES256, SHA256withECDSA and ECDSA, and 2 is HS256, HmacSHA256 and HMAC_SHA256.
 * Each static lookup scans values() for a matching index and returns one of these attributes.
 */
package com.huawei.wisesecurity.ucs.kms.request;

import com.huawei.wisesecurity.kfs.crypto.signer.SignAlg;
import com.huawei.wisesecurity.ucs.common.exception.UcsException;

public enum SignAlgorithm {
    SHA256_WITH_ECDSA(1, "ES256", "SHA256withECDSA", SignAlg.ECDSA),
    HMAC_SHA256(2, "HS256", "HmacSHA256", SignAlg.HMAC_SHA256);

    public final int algIndex;

    public final String algName;

    public final String algValue;

    public final SignAlg signAlg;

    SignAlgorithm(int id, String name, String value, SignAlg signAlg) {
        algIndex = id;
        algName = name;
        algValue = value;
        this.signAlg = signAlg;
    }

    public int getAlgIndex() {
        return algIndex;
    }

    public String getAlgName() {
        return algName;
    }

    public String getAlgValue() {
        return algValue;
    }

    /**
     * Non-positive ids throw "algorithm is empty.", while a positive id with no match, such as 3,
     * throws "algorithm not support"; both use the same code.
     */
    public static SignAlg getSignAlg(int id) throws UcsException {
        if (id <= 0) {
            throw new UcsException(4001L, "algorithm is empty.");
        }
        for (SignAlgorithm alg : values()) {
            if (alg.getAlgIndex() == id) {
                return alg.signAlg;
            }
        }
        throw new UcsException(4001L, "algorithm not support");
    }

    /**
     * Returns the short name, e.g. 2 gives "HS256"; same error rules as getSignAlg.
     */
    public static String getSignAlgName(int id) throws UcsException {
        if (id <= 0) {
            throw new UcsException(4001L, "algorithm is empty.");
        }
        for (SignAlgorithm alg : values()) {
            if (alg.getAlgIndex() == id) {
                return alg.getAlgName();
            }
        }
        throw new UcsException(4001L, "algorithm not support");
    }

    /**
     * Returns the JCA name, e.g. 1 gives "SHA256withECDSA"; same error rules as getSignAlg.
     */
    public static String getSignAlgValue(int id) throws UcsException {
        if (id <= 0) {
            throw new UcsException(4001L, "algorithm is empty.");
        }
        for (SignAlgorithm alg : values()) {
            if (alg.getAlgIndex() == id) {
                return alg.getAlgValue();
            }
        }
        throw new UcsException(4001L, "algorithm not support");
    }
}
