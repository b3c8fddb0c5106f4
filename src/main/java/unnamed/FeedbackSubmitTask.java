/*
 * Builds a feedback request from a FeedbackInfo plus values read from the SDK settings, sends it
 * through FeedbackCommonManager and reports the outcome to a weakly held SubmitListener.
 * attachListener stores the listener and calls buildAndSubmit, which uses updateFeedback when
 * isDeepLink is Y and submitWithRetry otherwise. On a 401 while the SDK reports an accessToken
 * error, both of those register a BaseSdkUpdateRequest, ask the SDK for a new token and resend
 * once through submitFeedback or submitAndCleanZip, whose callbacks never refresh again. Callbacks
 * report notify type 6 with code -1 and the response data on success, type 7 with code 1 for
 * timeouts and connection failures, and type 7 with the code from reportError for other failures;
 * the token-refresh branch itself reports nothing.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.network.FaqWebServiceException;
import com.huawei.phoneservice.faq.base.util.BaseSdkUpdateRequest;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackZipBean;
import com.huawei.phoneservice.feedbackcommon.network.FeedbackWebConstants;
import com.huawei.phoneservice.feedbackcommon.utils.FeedbackCommonManager;
import com.huawei.phoneservice.feedbackcommon.utils.SubmitListener;
import com.huawei.phoneservice.feedbackcommon.utils.ZipUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

public class FeedbackSubmitTask extends FeedbackTaskBase {

    /**
     * Held weakly, so once the listener has been garbage collected getListener returns null and
     * every notification is silently dropped.
     */
    public WeakReference<SubmitListener> listenerRef;
    /**
     * Copied into the request only when non-null; a null list leaves the request's image paths
     * unset.
     */
    public List<String> imagePaths;
    /**
     * Without it buildAndSubmit returns at once and nothing is sent.
     */
    public FeedbackInfo feedbackInfo;

    /**
     * Only stores state; no request is sent until attachListener is called. The zip beans reach
     * the request only when hasZipFile is true.
     */
    public FeedbackSubmitTask(Context context, boolean hasZipFile,  List<String> imagePaths, List<FeedbackZipBean> zipFileNames, FeedbackInfo feedbackInfo) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.feedbackInfo = feedbackInfo;
        this.zipEnabled = hasZipFile;
        this.zipBeans = zipFileNames;
    }

    /**
     * All results pass through here, and the listener is looked up on each call because the weak
     * reference may have been cleared in between.
     */
    public final void notifyListener(int notifyType, int errorCode,  String data) {
        SubmitListener submitListener = getListener();
        if (submitListener != null) {
            submitListener.submitNotify(notifyType, errorCode, data);
        }
    }

    /**
     * Chooses the code sent with notify type 7: it stays 3 unless the SDK is in deep-link mode and
     * the exception carries 401 or 405. For example, a 500 in deep-link mode reports 3, and a 401
     * outside deep-link mode also reports 3.
     */
    public final void reportError(FaqWebServiceException exception) {
        int error = 3;
        if (exception != null && "Y".equals(FaqSdk.getSdk().getSdk("isDeepLink"))) {
            int currentError = exception.errorCode;
            if (currentError == 401 || currentError == 405) {
                error = exception.errorCode;
            }
        }
        notifyListener(7, error, null );
    }

    /**
     * A null listener keeps any earlier reference, yet the submission still starts, so results
     * then go to that earlier listener or nowhere.
     */
    public void attachListener(SubmitListener submitListener) {
        if (submitListener != null) {
            this.listenerRef = new WeakReference<>(submitListener);
        }
        buildAndSubmit();
    }

    /**
     * Plain send used as the retry after a token refresh in submitWithRetry: it has no 401 branch,
     * so a second 401 ends in reportError instead of another refresh, and it leaves the zip file
     * in place.
     */
    public final void submitFeedback(FeedbackRequest feedbackRequest) {
        Submit submit = FeedbackCommonManager.INSTANCE.callFeedBackService(context, feedbackRequest, new FaqCallback<FeedbackResponse>(FeedbackResponse.class, null) {
            @Override
            public void onResult(Throwable throwable, FeedbackResponse response) {
                if (throwable == null && response != null) {
                    notifyListener(6, -1, response.data);
                } else if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectException) {
                    notifyListener(7, 1, null);
                } else {
                    try {
                        // A null throwable with a null response, or any throwable that is not a
                        // FaqWebServiceException, is passed on as null and reports code 3.
                        FaqWebServiceException exception = throwable instanceof FaqWebServiceException ? (FaqWebServiceException) throwable : null;
                        reportError(exception);
                    }catch (Exception exception) {
                        FaqLogger.e("SubmitTask", exception.getMessage());
                    }
                }
            }

        });
        // Only the latest Submit is tracked; the reference to the previous one is cleared before
        // it is replaced.
        if (this.submitRef != null) {
            this.submitRef.clear();
        }
        this.submitRef = new WeakReference<>(submit);
    }

    public final SubmitListener getListener() {
        if (listenerRef != null) {
            return listenerRef.get();
        }
        return null;
    }

    /**
     * Default path outside deep-link mode. Success deletes the zip file before notifying; a 401
     * while the SDK reports an accessToken error triggers one token refresh and a resend.
     */
    public final void submitWithRetry(final FeedbackRequest feedbackRequest) {
        Submit submit = FeedbackCommonManager.INSTANCE.callFeedBackService(context, feedbackRequest, new FaqCallback<FeedbackResponse>(FeedbackResponse.class, null) {
            @Override
            public void onResult(Throwable throwable, FeedbackResponse response) {
                if (throwable == null && response != null) {
                    // Deletes whatever is at this context's zip path once the server has accepted
                    // the request.
                    File file = new File(FeedbackWebConstants.getZipFilePath(context));
                    ZipUtil.deleteFile(file);
                    notifyListener(6, -1, response.data);
                }  else if (throwable instanceof FaqWebServiceException && (((FaqWebServiceException) throwable).errorCode == 401) && FaqSdk.getISdk().haveSdkErr("accessToken")) {
                    // Update the access token and retry after access token is expired.
                    
                    BaseSdkUpdateRequest mAccessTokenHandler = new BaseSdkUpdateRequest<FeedbackRequest>(feedbackRequest) {
                        @Override
                        public void onCallback(String sdkInfoKey, String errCodeKey, String errMsgKey, FeedbackRequest updateRequest) {
                            // Updates for other keys are ignored and the handler stays registered;
                            // on accessToken it unregisters itself first, so a later update cannot
                            // resend the request a second time.
                            if ("accessToken".equals(sdkInfoKey)) {
                                FaqSdk.getISdk().unregisterUpdateListener(this);
                                if (null != sdkUpdateRef) {
                                    sdkUpdateRef.clear();
                                    sdkUpdateRef = null;
                                }
                                //update accesstoken
                                updateRequest.setAccessToken(errMsgKey);
                                // The value arriving as errMsgKey becomes the token, and the
                                // resend goes through submitFeedback, which does not refresh
                                // again.
                                submitFeedback(updateRequest);
                            }
                        }
                    };
                    // Clearing drops only this weak reference; unregistering is left to the
                    // handler's own callback.
                    if (null != sdkUpdateRef) {
                        sdkUpdateRef.clear();
                    }
                    sdkUpdateRef = new WeakReference<>(mAccessTokenHandler);
                    // Registered before onSdkErr is called, so the handler is already in place if
                    // the new token is delivered during that call.
                    FaqSdk.getISdk().registerUpdateListener(mAccessTokenHandler);
                    // Reports the current access token as failing; the new token is expected back
                    // through onCallback of the registered handler.
                    FaqSdk.getISdk().onSdkErr("accessToken", FaqSdk.getSdk().getSdk("accessToken"));
                } else if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectException) {
                    notifyListener(7, 1, null);
                } else {
                    try {
                        FaqWebServiceException exception = throwable instanceof FaqWebServiceException ? (FaqWebServiceException) throwable : null;
                        reportError(exception);
                    }catch (Exception exception) {
                        FaqLogger.e("SubmitTask", exception.getMessage());
                    }
                }
            }

        });
        if (this.submitRef != null) {
            this.submitRef.clear();
        }
        this.submitRef = new WeakReference<>(submit);
    }

    /**
     * Copies problem fields from feedbackInfo and device and locale values from the SDK settings
     * into one request. A null feedbackInfo returns before anything is sent, so the listener never
     * hears back.
     */
    public void buildAndSubmit() {
        if (feedbackInfo == null) {
            return;
        }
        FeedbackRequest feedBackRequest = new FeedbackRequest();
        feedBackRequest.setProblemId(feedbackInfo.getProblemId());
        feedBackRequest.setChannel(FaqSdk.getSdk().getSdk("channel"));
        feedBackRequest.setCountry(FaqSdk.getSdk().getSdk("country"));
        feedBackRequest.setLanguageCode(FaqSdk.getSdk().getSdk("languageCode"));
        feedBackRequest.setLanguage(FaqSdk.getSdk().getSdk("language"));
        feedBackRequest.setProblemDesc(feedbackInfo.getProblemDesc());
        feedBackRequest.setContact(feedbackInfo.getContact());
        if (imagePaths != null) {
            feedBackRequest.setImagePaths(imagePaths);
        }
        feedBackRequest.setShaSN(FaqSdk.getSdk().getSdk("shaSN"));
        feedBackRequest.setEmuiVersion(FaqSdk.getSdk().getSdk("emuiVersion"));
        feedBackRequest.setAppVersion(FaqSdk.getSdk().getSdk("appVersion"));
        feedBackRequest.setModel(FaqSdk.getSdk().getSdk("model"));
        feedBackRequest.setAccessToken(FaqSdk.getSdk().getSdk("accessToken"));
        String softVersion = FaqSdk.getSdk().getSdk("softversion");
        // Soft version and SR code are set only when non-empty, leaving the request's own values
        // otherwise.
        if (!TextUtils.isEmpty(softVersion)) {
            feedBackRequest.setSoftVersion(softVersion);
        }
        if (!TextUtils.isEmpty(feedbackInfo.getSrCode())) {
            feedBackRequest.setSrCode(feedbackInfo.getSrCode());
        }
        feedBackRequest.setProblemType(feedbackInfo.getProblemType());
        // Send the associated id and unique code along with the feedback
        if (!TextUtils.isEmpty(String.valueOf(feedbackInfo.getAssociatedId()))) {
            feedBackRequest.setAssociatedId(feedbackInfo.getAssociatedId());
            feedBackRequest.setUniqueCode(feedbackInfo.getUniqueCode());
        }
        if (zipEnabled) {
            // The stored name gets the extension appended, so a name of report becomes report.zip.
            feedBackRequest.setZipFileName(feedbackInfo.getZipFileName() + ".zip");
            feedBackRequest.setZipFiles(zipBeans);
        }
        //If Deep Link, update the feedback else submit the feedback
        if ("Y".equals(FaqSdk.getSdk().getSdk("isDeepLink"))) {
            updateFeedback(feedBackRequest);
        } else {
            submitWithRetry(feedBackRequest);
        }
    }

    /**
     * Update the feedback when it come from Deep link
     * if 401 error, re-submit the feedback
     */
    public final void updateFeedback(FeedbackRequest feedBackRequest) {
        // Sends through updateFeedBackInfo; after a token refresh the resend goes through
        // submitAndCleanZip, a regular submission rather than another update. Unlike
        // submitWithRetry, success here keeps the zip file.
        Submit submit = FeedbackCommonManager.INSTANCE.updateFeedBackInfo(context, feedBackRequest, new FaqCallback<FeedbackResponse>(FeedbackResponse.class, null) {
            @Override
            public void onResult(Throwable throwable, FeedbackResponse response) {
                if (throwable == null && response != null) {
                    notifyListener(6, -1, response.data);
                } else if (throwable instanceof FaqWebServiceException && (((FaqWebServiceException) throwable).errorCode == 401) && FaqSdk.getISdk().haveSdkErr("accessToken")) {
                    BaseSdkUpdateRequest mAccessTokenHandler = new BaseSdkUpdateRequest<FeedbackRequest>(feedBackRequest) {
                        @Override
                        public void onCallback(String sdkInfoKey, String errCodeKey, String errMsgKey, FeedbackRequest updateRequest) {
                            if ("accessToken".equals(sdkInfoKey)) {
                                FaqSdk.getISdk().unregisterUpdateListener(this);
                                if (null != sdkUpdateRef) {
                                    sdkUpdateRef.clear();
                                    sdkUpdateRef = null;
                                }
                                updateRequest.setAccessToken(errMsgKey);
                                submitAndCleanZip( updateRequest);
                            }
                        }
                    };
                    //update accesstoken
                    if (null != sdkUpdateRef) {
                        sdkUpdateRef.clear();
                    }
                    sdkUpdateRef = new WeakReference<>(mAccessTokenHandler);
                    FaqSdk.getISdk().registerUpdateListener(mAccessTokenHandler);
                    FaqSdk.getISdk().onSdkErr("accessToken", FaqSdk.getSdk().getSdk("accessToken"));
                } else if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectException) {
                    notifyListener(7, 1, null);
                } else {
                    try {
                        FaqWebServiceException exception = throwable instanceof FaqWebServiceException ? (FaqWebServiceException) throwable : null;
                        reportError(exception);
                    }catch (Exception exception) {
                        FaqLogger.e("SubmitTask", exception.getMessage());
                    }
                }
            }

        });
        if (this.submitRef != null) {
            this.submitRef.clear();
        }
        this.submitRef = new WeakReference<>(submit);
    }


    /**
     * Retry target of updateFeedback: deletes the zip file on success and has no 401 branch, so a
     * further 401 ends in reportError.
     */
    public final void submitAndCleanZip(FeedbackRequest feedBackRequest) {
        Submit submit = FeedbackCommonManager.INSTANCE.callFeedBackService(context, feedBackRequest, new FaqCallback<FeedbackResponse>(FeedbackResponse.class, null) {
            @Override
            public void onResult(Throwable throwable, FeedbackResponse response) {
                if (throwable == null && response != null) {
                    File file = new File(FeedbackWebConstants.getZipFilePath(context));
                    ZipUtil.deleteFile(file);
                    notifyListener(6, -1, response.data);
                } else if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectException) {
                    notifyListener(7, 1, null);
                } else {
                    try {
                        FaqWebServiceException exception = throwable instanceof FaqWebServiceException ? (FaqWebServiceException) throwable : null;
                        reportError(exception);
                    }catch (Exception exception) {
                        FaqLogger.e("SubmitTask", exception.getMessage());
                    }
                }
            }

        });
        if (this.submitRef != null) {
            this.submitRef.clear();
        }
        this.submitRef = new WeakReference<>(submit);
    }

}
