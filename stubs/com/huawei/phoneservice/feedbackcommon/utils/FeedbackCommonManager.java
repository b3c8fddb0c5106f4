/*
 * Stand-in for the vendor's feedback SDK (not served on any registry). The vendor's feedback
 * service can't be had: a feedback is handed on to a local outbox instead (files/feedback/sent/
 * <id>/: the request as JSON and a copy of its log archive), on a worker thread, and the answer
 * (the feedback id, or a FaqWebServiceException) comes back on the main thread. An update names
 * the feedback by its problem id and must find it there.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.network.FaqWebServiceException;
import com.huawei.phoneservice.feedbackcommon.network.FeedbackWebConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import unnamed.FeedbackRequest;
import unnamed.FeedbackResponse;

public enum FeedbackCommonManager {
    INSTANCE;

    public Submit callFeedBackService(Context context, FeedbackRequest request, FaqCallback<FeedbackResponse> callback) {
        return send(context, request, null, callback);
    }

    public Submit updateFeedBackInfo(Context context, FeedbackRequest request, FaqCallback<FeedbackResponse> callback) {
        return send(context, request, String.valueOf(request.getProblemId()), callback);
    }

    private Submit send(Context context, FeedbackRequest request, String id, FaqCallback<FeedbackResponse> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                FeedbackResponse response = new FeedbackResponse(store(context, request, id));
                main.post(() -> callback.onResult(null, response));
            } catch (FaqWebServiceException e) {
                main.post(() -> callback.onResult(e, null));
            }
        }, "feedback-submit").start();
        return new Submit();
    }

    private synchronized String store(Context context, FeedbackRequest request, String id)
        throws FaqWebServiceException {
        File outbox = new File(context.getFilesDir(), "feedback/sent");
        String[] sent = outbox.list();
        String feedbackId = id != null ? id : String.valueOf(sent == null ? 1 : sent.length + 1);
        File dir = new File(outbox, feedbackId);
        if (id != null && !dir.isDirectory()) {
            throw new FaqWebServiceException(404, "no feedback " + id);
        }
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (OutputStream out = new FileOutputStream(new File(dir, "request.json"))) {
                out.write(new Gson().toJson(request).getBytes(StandardCharsets.UTF_8));
            }
            if (request.getZipFileName() != null) {
                File zip = new File(FeedbackWebConstants.getZipFilePath(context));
                Files.copy(zip.toPath(), new File(dir, request.getZipFileName()).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new FaqWebServiceException(500, e.getMessage());
        }
        return feedbackId;
    }
}
