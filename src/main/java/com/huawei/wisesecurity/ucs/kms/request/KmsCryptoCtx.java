/*
 * Carries the inputs for a symmetric crypt request: the algorithm index, IV, data and tag length,
 * plus an optional AAD, raw key or key alias. checkParam rejects empty data or IV, any algorithm
 * other than AES_GCM, and a badly formed alias before the request is used.
 */
package com.huawei.wisesecurity.ucs.kms.request;

import android.text.TextUtils;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotNull;
import com.huawei.wisesecurity.ucs.common.exception.UcsException;
import com.huawei.wisesecurity.ucs.common.utils.StringUtil;

public class KmsCryptoCtx extends BaseRequest {
    @KfsNotNull
    public int cryptoAlg;

    @KfsNotNull
    public byte[] iv;

    @KfsNotNull
    public byte[] srcData;

    @KfsNotNull
    public int tagLen;

    public byte[] aad;

    public byte[] key;

    public String alias;

    public byte[] getAad() {
        return aad;
    }

    public String getAlias() {
        return alias;
    }

    public int getCryptoAlg() {
        return cryptoAlg;
    }

    public byte[] getIv() {
        return iv;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getSrcData() {
        return srcData;
    }

    public int getTagLen() {
        return tagLen;
    }

    public void setAad(byte[] aad) {
        this.aad = aad;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCrytoAlg(int cryptoAlg) {
        this.cryptoAlg = cryptoAlg;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setSrcData(byte[] srcData) {
        this.srcData = srcData;
    }

    public void setTagLen(int tagLen) {
        this.tagLen = tagLen;
    }

    @Override
    public void checkParam() throws UcsException {
        // srcData.length and iv.length are read directly, so both arrays must be non-null by the
        // time checkParam runs; a zero-length array throws.
        if (srcData.length <= 0) {
            throw new UcsException(4014L, "data are empty.");
        }
        if (iv.length <= 0) {
            throw new UcsException(4014L, "iv are empty.");
        }
        // Only index 1, AES_GCM, passes; tagLen, key and aad are not checked here.
        if (cryptoAlg != CipherAlgorithm.AES_GCM.getIndex()) {
            throw new UcsException(4001L, "crypto alg not support");
        }
        // A null or empty alias is allowed; a non-empty one must satisfy
        // StringUtil.isLetterDigitHyphens or the call throws.
        if (!TextUtils.isEmpty(alias) && !StringUtil.isLetterDigitHyphens(alias)) {
            throw new UcsException(4014L,
                "The alias contains special characters other than digits or letters or '-'.");
        }
    }
}
