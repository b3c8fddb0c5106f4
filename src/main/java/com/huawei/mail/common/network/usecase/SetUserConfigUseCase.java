/*
 * Sends one user configuration entry and hands the outcome to the use case's callback, reporting
 * an analytics event on failure. RequestValues holds an account, a config name, a notification
 * flag and a config value, and the flag travels through a Parcel as a byte. executeUseCase builds
 * a SetUserConfigRequest from all four and queues it with a UserConfigCallback that carries the
 * config name. The callback logs and forwards success or error when a callback is set. On failure
 * it reports "PETAL_MAIL_SET_USER_CONFIG" under the base class's requestName.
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
import unnamed.RequestAgent;
import unnamed.RequestTask;
import unnamed.ReportManager;
import unnamed.SetUserConfigRequest;

public class SetUserConfigUseCase extends UseCase<SetUserConfigUseCase.RequestValues> {
    public static final class RequestValues extends UseCase.RequestValues {
        public static final Parcelable.Creator<SetUserConfigUseCase.RequestValues> CREATOR = new Parcelable.Creator<RequestValues>() {

            @Override // android.os.Parcelable.Creator
            public RequestValues createFromParcel(Parcel in) {
                return new RequestValues(in);
            }

            @Override // android.os.Parcelable.Creator
            public RequestValues[] newArray(int size) {
                return new RequestValues[size];
            }
        };
        public String userAccount;
        public String configName;
        public boolean notificationEnabled;
        public String configValue;

        public RequestValues(Parcel in) {
            this.userAccount = in.readString();
            this.configName = in.readString();
            // Only the byte 1 reads as true; writeToParcel writes 1 for true and 0 for false, so
            // any other byte would also read as false.
            this.notificationEnabled = in.readByte() == 1;
            this.configValue = in.readString();
        }

        /**
         * Parameter order matches both the parcel layout and the order the request constructor
         * takes.
         */
        public RequestValues(String userAccount2, String configName2, boolean notificationEnabled2, String configValue2) {
            this.userAccount = userAccount2;
            this.configName = configName2;
            this.notificationEnabled = notificationEnabled2;
            this.configValue = configValue2;
        }

        /**
         * Static getters read fields of the given instance; executeUseCase calls getConfigName
         * twice, once for the request and once for the callback.
         */
        public static String getUserAccount(SetUserConfigUseCase.RequestValues requestValues) {
            return requestValues.userAccount;
        }

        public static String getConfigName(SetUserConfigUseCase.RequestValues requestValues) {
            return requestValues.configName;
        }

        public static boolean getNotificationEnabled(SetUserConfigUseCase.RequestValues requestValues) {
            return requestValues.notificationEnabled;
        }

        public static String getConfigValue(SetUserConfigUseCase.RequestValues requestValues) {
            return requestValues.configValue;
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel dest, int flags) {
            // Same order as read by the Parcel constructor
            dest.writeString(this.userAccount);
            dest.writeString(this.configName);
            // The boolean is stored as one byte, 1 or 0, since the constructor above reads it back
            // with readByte.
            dest.writeByte(this.notificationEnabled ? (byte) 1 : 0);
            dest.writeString(this.configValue);
        }
    }

    @Override // com.huawei.panshi.foundation.usecase.UseCase
    public void executeUseCase(SetUserConfigUseCase.RequestValues requestValues) {
        // All four values go to the request unchanged and in constructor order.
        SetUserConfigRequest request = new SetUserConfigRequest(SetUserConfigUseCase.RequestValues.getUserAccount(requestValues), SetUserConfigUseCase.RequestValues.getConfigName(requestValues), SetUserConfigUseCase.RequestValues.getNotificationEnabled(requestValues), SetUserConfigUseCase.RequestValues.getConfigValue(requestValues));
        // The callback receives configName and passes it to the base
        // RequestCallback constructor.
        RequestTask task = new RequestTask.Builder(this.context, request, new UserConfigCallback(this.context, getCallback(), SetUserConfigUseCase.RequestValues.getConfigName(requestValues))).build();
        // The task is only queued; executeUseCase returns before any response arrives.
        RequestAgent.getInstance(this.context).addTask(task);
    }

    public static class UserConfigCallback extends RequestCallback {
        public UseCase.UseCaseCallback listener;

        public UserConfigCallback(Context context, UseCase.UseCaseCallback callback, String configName) {
            super(context, configName);
            this.listener = callback;
        }

        @Override // com.huawei.panshi.foundation.network.base.RequestCallback
        public void onFailure(Bundle error) {
            Logger3.info("SetUserConfigUseCase", "QueryUserConfigCallback onFail", true);
            // With a null listener the error is not forwarded, but the failure is still reported
            // below.
            if (this.listener != null) {
                this.listener.onError(error);
            }
            ReportManager reportManager = ReportManager.getInstance();
            // requestName comes from the base class, which received the config name in the
            // constructor, so each failure is reported under the name of the setting that failed.
            String name = this.requestName;
            AnalyticsEventBuilder event = new AnalyticsEventBuilder("PETAL_MAIL_SET_USER_CONFIG");
            // Absent keys give 0 for the code and null for the description, per Bundle defaults.
            event.setErrorCode(error.getInt("retCode"));
            event.setErrorDesc(error.getString("retDesc"));
            reportManager.reportMaintenance(name, event);
        }

        @Override // com.huawei.panshi.foundation.network.base.RequestCallback
        public void onSuccess(Bundle response) {
            Logger3.info("SetUserConfigUseCase", "QueryUserConfigCallback onSuccess", true);
            // Success is only logged and forwarded; no report is sent.
            if (this.listener != null) {
                this.listener.onSuccess(response);
            }
        }
    }
}
