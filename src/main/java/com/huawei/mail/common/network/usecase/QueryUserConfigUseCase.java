/*
 * Queries a user's configuration for an account and session. executeUseCase builds a
 * QueryUserConfigRequest from both values and queues it on the RequestAgent singleton with a
 * UserConfigCallback. On failure the callback logs, notifies the caller when one is set, and then
 * reports a PETAL_MAIL_GET_USER_CONFIG maintenance event from the response's retCode and retDesc.
 * On success it logs and relays the bundle.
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
import unnamed.QueryUserConfigRequest;
import unnamed.ReportManager;
import unnamed.RequestAgent;
import unnamed.RequestTask;

public class QueryUserConfigUseCase extends UseCase<QueryUserConfigUseCase.RequestValues> {
    @Override
    public void executeUseCase(RequestValues values) {
        // The request takes the account name and then the session id.
        QueryUserConfigRequest request = new QueryUserConfigRequest(RequestValues.getAccountName(values),
            RequestValues.getSessionId(values));
        // The callback parameter named accountName receives the session id, not the account name.
        RequestTask task = new RequestTask.Builder(context, request,
            new UserConfigCallback(context, getCallback(), RequestValues.getSessionId(values))).build();
        // The result reaches the caller only through UserConfigCallback.
        RequestAgent.getInstance(context).addTask(task);
    }

    public static final class RequestValues extends UseCase.RequestValues {
        public String accountName;
        public String sessionId;

        /**
         * Reads accountName and then sessionId, mirroring writeToParcel.
         */
        public RequestValues(Parcel in) {
            accountName = in.readString();
            sessionId = in.readString();
        }

        public RequestValues(String accountName, String sessionId) {
            this.accountName = accountName;
            this.sessionId = sessionId;
        }

        public static final Parcelable.Creator<QueryUserConfigUseCase.RequestValues> CREATOR =
            new Parcelable.Creator<QueryUserConfigUseCase.RequestValues>() {
                @Override
                public QueryUserConfigUseCase.RequestValues createFromParcel(Parcel source) {
                    return new QueryUserConfigUseCase.RequestValues(source);
                }

                @Override
                public QueryUserConfigUseCase.RequestValues[] newArray(int size) {
                    return new QueryUserConfigUseCase.RequestValues[size];
                }
            };

        /**
         * The static accessors read fields directly, so a null argument throws
         * NullPointerException.
         */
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

    public static class UserConfigCallback extends RequestCallback {
        public UseCaseCallback callback;

        public UserConfigCallback(Context context, UseCaseCallback callback, String accountName) {
            super(context, accountName);
            this.callback = callback;
        }

        @Override
        public void onFailure(Bundle bundle) {
            MailLog.info("QueryUserConfigUseCase", "QueryUserConfigCallback onFail", true);
            // The caller is notified before the report is built and sent.
            if (callback != null) {
                callback.onError(bundle);
            }
            ReportManager reportManager = ReportManager.getInstance();
            AnalyticsEventBuilder event = new AnalyticsEventBuilder("PETAL_MAIL_GET_USER_CONFIG");
            // Missing keys fall back to Bundle defaults: 0 for retCode and null for retDesc.
            event.setErrorCode(bundle.getInt("retCode"));
            event.setErrorDesc(bundle.getString("retDesc"));
            reportManager.reportMaintenance(this.requestName, event);
        }

        @Override
        public void onSuccess(Bundle bundle) {
            MailLog.info("QueryUserConfigUseCase", "QueryUserConfigCallback onSuccess", true);
            // With no callback, a success is only logged.
            if (callback != null) {
                callback.onSuccess(bundle);
            }
        }
    }
}
