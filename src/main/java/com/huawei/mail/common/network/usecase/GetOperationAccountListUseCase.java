/*
 * Fetches an operation account list for one account. executeUseCase looks up the account's info
 * from the primary manager, passing false as the second argument. It builds an
 * OperationAccountListRequest from that info and the name, then queues it with an
 * OperationAccountListCallback. The callback logs each outcome. On failure it also reports a
 * maintenance event with the response's retCode and retDesc before relaying the bundle. It relays
 * nothing when no use-case callback is set.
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
import unnamed.ManagerProvider;
import unnamed.OperationAccountListRequest;
import unnamed.ReportManager;
import unnamed.RequestAgent;
import unnamed.RequestTask;

public class GetOperationAccountListUseCase extends UseCase<GetOperationAccountListUseCase.RequestValues> {

    @Override
    public void executeUseCase(RequestValues values) {
        // The account name is used three times: for the account-info lookup, as the request's
        // second argument, and as the callback's account.
        String accountName = values.accountName;

        OperationAccountListRequest request = new OperationAccountListRequest(
                ManagerProvider.getPrimaryManager().getAccountInfo(accountName, false), accountName);

        RequestCallback callback = new OperationAccountListCallback(
                context, getCallback(), accountName);
        // Nothing runs until the task reaches the RequestAgent. The outcome arrives through
        // OperationAccountListCallback.
        RequestTask task = new RequestTask.Builder(context, request, callback).build();
        RequestAgent.getInstance(context).addTask(task);
    }

    public static final class RequestValues extends UseCase.RequestValues {
        public String accountName;

        public RequestValues(String accountName) {
            this.accountName = accountName;
        }

        /**
         * The parcel format is a single string, matching writeToParcel.
         */
        public RequestValues(Parcel in) {
            this.accountName = in.readString();
        }

        public static final Parcelable.Creator<GetOperationAccountListUseCase.RequestValues> CREATOR =
                new Parcelable.Creator<GetOperationAccountListUseCase.RequestValues>() {
                    @Override
                    public GetOperationAccountListUseCase.RequestValues createFromParcel(Parcel source) {
                        return new GetOperationAccountListUseCase.RequestValues(source);
                    }

                    @Override
                    public GetOperationAccountListUseCase.RequestValues[] newArray(int size) {
                        return new GetOperationAccountListUseCase.RequestValues[size];
                    }
                };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(accountName);
        }
    }

    public static class OperationAccountListCallback extends RequestCallback {
        public UseCaseCallback callback;

        public OperationAccountListCallback(Context context,
                UseCaseCallback callback, String account) {
            // Unlike the callbacks that pass only a context, this one hands the account to the
            // RequestCallback constructor.
            super(context, account);
            this.callback = callback;
        }

        @Override
        public void onFailure(Bundle bundle) {
            MailLog.info("GetOperationAccountListUseCase",
                    "GetOperationAccountListCallBack onFail", true);
            ReportManager reportManager = ReportManager.getInstance();
            AnalyticsEventBuilder event = new AnalyticsEventBuilder("PETAL_MAIL_QUERY_BLOCKLIST");
            // Uses Bundle defaults for missing keys: no "retCode" gives error code 0, and no
            // "retDesc" gives a null description.
            event.setErrorCode(bundle.getInt("retCode"));
            event.setErrorDesc(bundle.getString("retDesc"));
            // The report is sent before the null check below, so it goes out even when no caller
            // will be notified.
            reportManager.reportMaintenance(this.requestName, event);
            // With a null callback, the failure is logged and reported but reaches no caller.
            if (callback != null) {
                callback.onError(bundle);
            }
        }

        @Override
        public void onSuccess(Bundle bundle) {
            MailLog.info("GetOperationAccountListUseCase",
                    "GetOperationAccountListCallBack onSuccess", true);
            // On success only a log line is written; nothing is reported.
            if (callback != null) {
                callback.onSuccess(bundle);
            }

        }
    }

}
