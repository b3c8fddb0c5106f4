/*
 * Maps the single supported cipher, AES-GCM, between its numeric index 1, the short name "AES",
 * its JCA transformation string and the CipherAlg constant. The static lookups scan values() and
 * throw UcsException for empty or unknown input, so a newly added constant becomes reachable by
 * every lookup.
 */
package com.huawei.wisesecurity.ucs.kms.request;

import android.text.TextUtils;

import com.huawei.wisesecurity.kfs.crypto.cipher.CipherAlg;
import com.huawei.wisesecurity.ucs.common.exception.UcsException;

public enum CipherAlgorithm {
    AES_GCM(1, "AES", "AES/GCM/NoPadding", CipherAlg.AES_GCM);

    public final String algName;

    public final String algValue;

    public final int index;

    public final CipherAlg cipherAlg;

    CipherAlgorithm(int ind, String algN, String algV, CipherAlg cipherAlg) {
        this.algName = algN;
        this.algValue = algV;
        this.cipherAlg = cipherAlg;
        this.index = ind;
    }

    public String getAlgName() {
        return this.algName;
    }

    public String getAlgValue() {
        return this.algValue;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * The match is exact and case-sensitive: "AES" returns "AES/GCM/NoPadding", while "aes", null
     * or "" throw.
     */
    public static String getAlgValue(String algName) throws UcsException {
        if (TextUtils.isEmpty(algName)) {
            throw new UcsException(4001L, "algorithm is empty.");
        }
        for (CipherAlgorithm alg : CipherAlgorithm.values()) {
            if (alg.getAlgName().equals(algName)) {
                return alg.getAlgValue();
            }
        }
        throw new UcsException(4001L, "algorithm not support.");
    }

    /**
     * Indexes of zero or below are rejected before the scan; 1 yields "AES", and any other
     * positive value falls through to the not-supported exception.
     */
    public static String getAlgName(int index) throws UcsException {
        if (index <= 0) {
            throw new UcsException(4001L, "algorithm not support");
        }
        for (CipherAlgorithm alg : CipherAlgorithm.values()) {
            if (alg.getIndex() == index) {
                return alg.getAlgName();
            }
        }
        throw new UcsException(4001L, "algorithm not support.");
    }

    /**
     * Same index rules as getAlgName, but returns the CipherAlg constant, e.g. 1 gives
     * CipherAlg.AES_GCM.
     */
    public static CipherAlg getCipherAlgValue(int index) throws UcsException {
        if (index <= 0) {
            throw new UcsException(4001L, "algorithm not support");
        }
        for (CipherAlgorithm alg : CipherAlgorithm.values()) {
            if (alg.getIndex() == index) {
                return alg.cipherAlg;
            }
        }
        throw new UcsException(4001L, "algorithm not support");
    }
}
