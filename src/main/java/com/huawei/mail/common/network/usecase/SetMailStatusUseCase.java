/*
 * Sends a status change for one mail id and hands the result to the use case's callback; on
 * failure it also reports an analytics event. RequestValues holds the mail id and status strings,
 * parcelled in that order. executeUseCase builds a MailStatusRequest from both and gives the
 * status to MailStatusCallback, which passes it on to the base RequestCallback constructor. On
 * failure the callback forwards the error, then reports "PETAL_MAIL_SET_STATUS" with retCode and
 * retDesc under the base class's requestName.
 */
package com.huawei.mail.common.network.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.panshi.foundation.network.base.RequestCallback;
import com.huawei.panshi.foundation.usecase.UseCase;

import unnamed.AnalyticsEventBuilder;
import unnamed.Logger3;
import unnamed.MailStatusRequest;
import unnamed.RequestAgent;
import unnamed.RequestTask;
import unnamed.ReportManager;

public class SetMailStatusUseCase extends UseCase<SetMailStatusUseCase.RequestValues> {
    public static final class RequestValues extends UseCase.RequestValues {
        public static final Parcelable.Creator<SetMailStatusUseCase.RequestValues> CREATOR = new Parcelable.Creator<RequestValues>() {

            @Override // android.os.Parcelable.Creator
            public RequestValues createFromParcel(Parcel in) {
                return new RequestValues(in);
            }

            @Override // android.os.Parcelable.Creator
            public RequestValues[] newArray(int size) {
                return new RequestValues[size];
            }
        };
        public String mailId;
        public String status;

        /**
         * Two strings are read as mail id then status, the same order writeToParcel writes them.
         */
        public RequestValues(Parcel in) {
            this.mailId = in.readString();
            this.status = in.readString();
        }

        public RequestValues(String mailId2, String status2) {
            this.mailId = mailId2;
            this.status = status2;
        }

        public static String getMailId(SetMailStatusUseCase.RequestValues requestValues) {
            return requestValues.mailId;
        }

        public static String getStatus(SetMailStatusUseCase.RequestValues requestValues) {
            return requestValues.status;
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mailId);
            dest.writeString(this.status);
        }
    }

    @Override // com.huawei.panshi.foundation.usecase.UseCase
    public void executeUseCase(SetMailStatusUseCase.RequestValues requestValues) {
        MailStatusRequest request = new MailStatusRequest(SetMailStatusUseCase.RequestValues.getMailId(requestValues), SetMailStatusUseCase.RequestValues.getStatus(requestValues));
        // The status is used twice: once as request data and once as the second argument that the
        // callback passes to its base class.
        RequestTask task = new RequestTask.Builder(this.context, request, new MailStatusCallback(this.context, getCallback(), SetMailStatusUseCase.RequestValues.getStatus(requestValues))).build();
        RequestAgent.getInstance(this.context).addTask(task);
    }

    public static class MailStatusCallback extends RequestCallback {
        public UseCase.UseCaseCallback listener;

        public MailStatusCallback(Context context, UseCase.UseCaseCallback callback, String status) {
            // The two-argument base constructor receives the status string; the failure path later
            // reads requestName from the base class.
            super(context, status);
            this.listener = callback;
        }

        @Override // com.huawei.panshi.foundation.network.base.RequestCallback
        public void onFailure(Bundle error) {
            Logger3.info("SetMailStatusUseCase", "SetMailStatusCallback onFail", true);
            // The listener is called without a null check, so it must be set; otherwise the
            // failure report below is never reached.
            this.listener.onError(error);
            ReportManager reportManager = ReportManager.getInstance();
            // requestName is inherited from RequestCallback and becomes the key of the report; the
            // birthday callback keys its report by account address and uses reportMaintenanceData
            // instead.
            String name = this.requestName;
            AnalyticsEventBuilder event = new AnalyticsEventBuilder("PETAL_MAIL_SET_STATUS");
            // A missing retCode reads as 0 and a missing retDesc as null, following Bundle's
            // defaults.
            event.setErrorCode(error.getInt("retCode"));
            event.setErrorDesc(error.getString("retDesc"));
            reportManager.reportMaintenance(name, event);
        }

        @Override // com.huawei.panshi.foundation.network.base.RequestCallback
        public void onSuccess(Bundle response) {
            Logger3.info("SetMailStatusUseCase", "SetMailStatusCallback onSuccess", true);
            this.listener.onSuccess(response);
        }
    }
}
