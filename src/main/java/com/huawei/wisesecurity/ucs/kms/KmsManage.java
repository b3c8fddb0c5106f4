/*
 * Builds a KMS management client by wrapping the given context in KmsManageClientImpl, whose
 * constructor may throw UcsException.
 */
package com.huawei.wisesecurity.ucs.kms;

import com.huawei.wisesecurity.ucs.common.exception.UcsException;
import com.huawei.wisesecurity.ucs.kms.request.KmsClientCtx;
import com.huawei.wisesecurity.ucs_kms.KmsManageClientImpl;

public class KmsManage {
    public static KmsManageClient getClient(KmsClientCtx kmsClientCtx) throws UcsException {
        return new KmsManageClientImpl(kmsClientCtx);
    }
}
