/*
 * Sends the "as.user.query" action through a MailAgreementRequest for one account. It queues the
 * request with a MailAgreementCallback that receives the same account name. On failure the
 * callback logs, notifies the caller when one is set, and then reports a
 * PETAL_MAIL_QUERY_AGREEMENT maintenance event from the response's retCode and retDesc. On success
 * it logs and relays the bundle.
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
import unnamed.MailAgreementRequest;
import unnamed.ReportManager;
import unnamed.RequestAgent;
import unnamed.RequestTask;

/**
 * @Description: 本类用于查询用户协议
 */
public class QueryMailAgreementUserCase extends UseCase<QueryMailAgreementUserCase.RequestValues> {
    @Override
    public void executeUseCase(RequestValues values) {
        // The action string chooses the operation. RevokeMailAgreementCase uses the same request
        // class with "as.user.revokeAll".
        MailAgreementRequest request = new MailAgreementRequest("as.user.query",
            RequestValues.getAccountName(values));
        // The account name is read twice, once for the request and once for the callback's
        // superclass.
        RequestTask task = new RequestTask.Builder(context, request,
            new MailAgreementCallback(context, getCallback(), RequestValues.getAccountName(values))).build();
        RequestAgent.getInstance(context).addTask(task);
    }

    public static final class RequestValues extends UseCase.RequestValues {
        public String accountName;

        /**
         * Reads the single string that writeToParcel writes.
         */
        public RequestValues(Parcel in) {
            this.accountName = in.readString();
        }

        public RequestValues(String accountName) {
            this.accountName = accountName;
        }

        public static final Parcelable.Creator<QueryMailAgreementUserCase.RequestValues> CREATOR =
            new Parcelable.Creator<QueryMailAgreementUserCase.RequestValues>() {
                @Override
                public QueryMailAgreementUserCase.RequestValues createFromParcel(Parcel source) {
                    return new QueryMailAgreementUserCase.RequestValues(source);
                }

                @Override
                public QueryMailAgreementUserCase.RequestValues[] newArray(int size) {
                    return new QueryMailAgreementUserCase.RequestValues[size];
                }
            };

        public static String getAccountName(RequestValues values) {
            return values.accountName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(accountName);
        }
    }

    public static class MailAgreementCallback extends RequestCallback {
        public UseCaseCallback callback;

        public MailAgreementCallback(Context context, UseCaseCallback callback, String accountName) {
            super(context, accountName);
            this.callback = callback;
        }

        @Override
        public void onFailure(Bundle bundle) {
            MailLog.info("QueryMailAgreementUserCase", "QueryMailAgreementCallBack onFail", true);
            // The caller is notified before the report is built, so onError runs even if building
            // or sending the report throws.
            if (callback != null) {
                callback.onError(bundle);
            }
            ReportManager reportManager = ReportManager.getInstance();
            AnalyticsEventBuilder event = new AnalyticsEventBuilder("PETAL_MAIL_QUERY_AGREEMENT");
            // A missing "retCode" key yields 0 through Bundle.getInt's default.
            event.setErrorCode(bundle.getInt("retCode"));
            event.setErrorDesc(bundle.getString("retDesc"));
            reportManager.reportMaintenance(this.requestName, event);
        }

        @Override
        public void onSuccess(Bundle bundle) {
            MailLog.info("QueryMailAgreementUserCase", "QueryMailAgreementCallBack onSuccess", true);

            // With no callback, a success is only logged.
            if (callback != null) {
                callback.onSuccess(bundle);
            }
        }
    }
}
