/*
 * Queries mail status for an account and session. executeUseCase builds a QueryMailStatusRequest,
 * stores it in the static mailStatusRequest, and gives it to both the MailStatusCallback and the
 * queued task. On failure the callback turns that request into a bundle. If that bundle's retCode
 * is nonzero, the caller's onError gets it in place of the response bundle; otherwise the response
 * bundle goes through. A maintenance event built from the response is then reported. Success
 * passes the response straight on.
 */
package com.huawei.mail.common.network.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.panshi.foundation.network.base.RequestCallback;
import com.huawei.panshi.foundation.usecase.UseCase;

import unnamed.AnalyticsEventBuilder;
import unnamed.MailLog;
import unnamed.QueryMailStatusRequest;
import unnamed.ReportManager;
import unnamed.RequestAgent;
import unnamed.RequestTask;

public class QueryMailStatusCase extends UseCase<QueryMailStatusCase.RequestValues> {
    /**
     * This field is static, so every instance shares it. Each executeUseCase overwrites it; the
     * callback reads it back on failure only when it holds no request of its own.
     */
    public static QueryMailStatusRequest mailStatusRequest;

    /**
     * Overwrites the shared request for all instances.
     */
    public static void setMailStatusRequest(QueryMailStatusRequest mailStatusRequest) {
        QueryMailStatusCase.mailStatusRequest = mailStatusRequest;
    }

    public static QueryMailStatusRequest getMailStatusRequest() {
        return mailStatusRequest;
    }

    @Override
    public void executeUseCase(RequestValues values) {
        // Logs each start of a status query.
        MailLog.info("QueryMailStatusCase", "executeUseCase ", true);
        // Stored before the task is built; the task and its callback each keep this request.
        QueryMailStatusRequest request = new QueryMailStatusRequest(RequestValues.getAccountName(values),
            RequestValues.getSessionId(values));
        setMailStatusRequest(request);
        // The session id goes into the superclass constructor's second argument, the parameter
        // named requestName.
        MailStatusCallback statusCallback =
            new MailStatusCallback(context, this.getCallback(), RequestValues.getSessionId(values));
        // executeUseCase can assign this private field directly because Java lets an outer class
        // reach a nested class's private members. The value is set before the task is built, so
        // callbacks created here never use the static fallback.
        statusCallback.request = request;
        RequestTask task = new RequestTask.Builder(context, request, statusCallback)
            .build();
        RequestAgent.getInstance(context).addTask(task);
    }

    public static final class RequestValues extends UseCase.RequestValues {
        public String accountName;
        public String sessionId;

        public RequestValues(Parcel in) {
            accountName = in.readString();
            sessionId = in.readString();
        }

        public RequestValues(String accountName, String sessionId) {
            this.accountName = accountName;
            this.sessionId = sessionId;
        }

        public static final Parcelable.Creator<QueryMailStatusCase.RequestValues> CREATOR =
            new Parcelable.Creator<QueryMailStatusCase.RequestValues>() {
                @Override
                public RequestValues createFromParcel(Parcel source) {
                    return new RequestValues(source);
                }

                @Override
                public RequestValues[] newArray(int size) {
                    return new RequestValues[size];
                }
            };

        public static String getAccountName(RequestValues values) {
            return values.accountName;
        }

        public static String getSessionId(RequestValues values) {
            return values.sessionId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(accountName);
            dest.writeString(sessionId);
        }
    }

    public static class MailStatusCallback extends RequestCallback {
        public UseCaseCallback callback;

        /**
         * Null unless assigned from outside, as executeUseCase does.
         */
        private QueryMailStatusRequest request;

        public MailStatusCallback(Context context, UseCaseCallback callback, String requestName) {
            super(context, requestName);
            this.callback = callback;
        }

        @Override
        public void onFailure(Bundle bundle) {
            // Reads this callback's own request, or the most recently stored one if it has none.
            Bundle mailStatusRequestToBundle =
                (request != null ? request : getMailStatusRequest()).toBundle();
            // If either bundle is null, the method logs and returns early. The caller then gets no
            // onError and no report is sent.
            if (mailStatusRequestToBundle == null || bundle == null) {
                MailLog.error("QueryMailStatusCase", "The bundle is null!", true);
                return;
            }
            // Example: a request bundle with retCode 5 goes to onError. A retCode of 0, or no key,
            // which getInt reads as 0, sends the response bundle instead.
            if (0 != mailStatusRequestToBundle.getInt("retCode")) {
                callback.onError(mailStatusRequestToBundle);
            } else {
                callback.onError(bundle);
            }
            MailLog.info("QueryMailStatusCase", "onFail valiant ", true);
            ReportManager reportManager = ReportManager.getInstance();
            AnalyticsEventBuilder event = new AnalyticsEventBuilder("PETAL_MAIL_QUERY_STATUS");
            // The report always uses the response bundle's retCode and retDesc, even when the
            // caller received the request bundle.
            event.setErrorCode(bundle.getInt("retCode"));
            event.setErrorDesc(bundle.getString("retDesc"));
            reportManager.reportMaintenance(this.requestName, event);
        }

        @Override
        public void onSuccess(Bundle bundle) {
            MailLog.info("QueryMailStatusCase", "onSuccess valiant ", true);
            // Passes the response bundle through unchanged.
            callback.onSuccess(bundle);
        }
    }
}
