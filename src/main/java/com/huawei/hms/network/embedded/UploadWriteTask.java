/*
 * Runnable that writes a RequestBody into an UploadDataSink built on the upload provider's target,
 * so the body can be produced on an executor thread.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.network.httpclient.RequestBody;

import java.io.IOException;

public class UploadWriteTask implements Runnable {
    public final CronetUploadDataProvider uploadProvider;

    public final RequestBody requestBody;

    public UploadWriteTask(CronetUploadDataProvider cronetUploadDataProvider, RequestBody requestBody) {
        this.uploadProvider = cronetUploadDataProvider;
        this.requestBody = requestBody;
    }

    @Override
    public void run() {
        UploadDataSink uploadDataSink = new UploadDataSink(CronetUploadDataProvider.getUploadTarget(this.uploadProvider));
        try {
            this.requestBody.writeTo(uploadDataSink);
        } catch (IOException e) {
            // The IOException is only logged, so run returns normally and the failure is not
            // passed on to the caller.
            Logger.w("CronetUploadDataProvide", "An IOException occurs during stream writing.");
        }
    }
}
