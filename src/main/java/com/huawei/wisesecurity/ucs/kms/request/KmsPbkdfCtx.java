/*
 * Holds the inputs for a PBKDF request: digest type, source data, salt, iteration count and output
 * key length. checkParam enforces non-empty data, a minimum salt size and at least one iteration
 * before derivation.
 */
package com.huawei.wisesecurity.ucs.kms.request;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotNull;
import com.huawei.wisesecurity.ucs.common.exception.UcsException;

public class KmsPbkdfCtx extends BaseRequest {
    @KfsNotNull
    public int pbkdfMdType;

    @KfsNotNull
    public byte[] srcData;

    @KfsNotNull
    public byte[] salt;

    public int iterationCount;

    public int keyLength;

    /**
     * Minimum salt size in bytes accepted by checkParam; a 16-byte salt passes, a 15-byte one
     * throws.
     */
    public static final int SALT_LENGTH = 16;

    public int getIterationCount() {
        return iterationCount;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public int getPbkdfMdType() {
        return pbkdfMdType;
    }

    public byte[] getSalt() {
        return salt;
    }

    public byte[] getSrcData() {
        return srcData;
    }

    public void setIterationCount(int iterationCount) {
        this.iterationCount = iterationCount;
    }

    public void setKeyLength(int keyLength) {
        this.keyLength = keyLength;
    }

    public void setPbkdfMdType(int pbkdfMdType) {
        this.pbkdfMdType = pbkdfMdType;
    }

    public void setSalt(byte[] salt) {
        this.salt = salt;
    }

    public void setSrcData(byte[] srcData) {
        this.srcData = srcData;
    }

    @Override
    public void checkParam() throws UcsException {
        // srcData and salt are dereferenced without null checks, so they must be set before
        // checkParam runs.
        if (srcData.length <= 0) {
            throw new UcsException(4014L, "data are empty.");
        }
        if (salt.length < SALT_LENGTH) {
            throw new UcsException(4014L, "salt length less than 16.");
        }
        // Zero or negative counts throw; keyLength and pbkdfMdType are not range-checked here.
        if (iterationCount < 1) {
            throw new UcsException(4014L, "iterationCount less than 1.");
        }
    }
}
