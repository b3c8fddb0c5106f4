package unnamed;

import com.huawei.mail.common.network.usecase.SignaturesInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The signatures kept in memory: the last signature read or saved, and each account's signature
 * text by address.
 */
public class SignatureCache {
    private static final SignatureCache INSTANCE = new SignatureCache();

    private final ConcurrentHashMap<String, String> signatureMap = new ConcurrentHashMap<>();

    private volatile SignaturesInfo signaturesInfo;

    public static SignatureCache getInstance() {
        return INSTANCE;
    }

    public SignaturesInfo getSignaturesInfo() {
        return signaturesInfo;
    }

    public void setSignaturesInfo(SignaturesInfo signaturesInfo) {
        this.signaturesInfo = signaturesInfo;
    }

    /**
     * Signature text by account address.
     */
    public ConcurrentHashMap<String, String> getSignatureMap() {
        return signatureMap;
    }
}
