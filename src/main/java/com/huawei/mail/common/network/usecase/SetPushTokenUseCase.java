/*
 * Registers a push token for a user account and hands the result to the use case's callback.
 * RequestValues carries account, timestamp, app id, device name and source key, parcelled in that
 * order. executeUseCase first fetches a token from the primary manager using the source key. It
 * then builds a PushTokenRequest from the account, that token, app id, device name and source key.
 * The request is queued with a PushTokenCallback that forwards the bundle to the use case's
 * callback.
 */
package com.huawei.mail.common.network.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.panshi.foundation.network.base.RequestCallback;
import com.huawei.panshi.foundation.usecase.UseCase;

import unnamed.ManagerProvider;
import unnamed.PushTokenRequest;
import unnamed.RequestAgent;
import unnamed.RequestTask;

public class SetPushTokenUseCase extends UseCase<SetPushTokenUseCase.RequestValues> {
    public static final class RequestValues extends UseCase.RequestValues {
        public static final Parcelable.Creator<SetPushTokenUseCase.RequestValues> CREATOR = new Parcelable.Creator<RequestValues>() {

            @Override // android.os.Parcelable.Creator
            public RequestValues createFromParcel(Parcel in) {
                return new RequestValues(in);
            }

            @Override // android.os.Parcelable.Creator
            public RequestValues[] newArray(int size) {
                return new RequestValues[size];
            }
        };
        public String appId;
        public String deviceName;
        public long timestamp;
        public String sourceKey;
        public String userAccount;

        /**
         * Layout is string, long, string, string, string for account, timestamp, app id, device
         * name and source key; writeToParcel must keep the same order.
         */
        public RequestValues(Parcel in) {
            this.userAccount = in.readString();
            this.timestamp = in.readLong();
            this.appId = in.readString();
            this.deviceName = in.readString();
            this.sourceKey = in.readString();
        }

        public RequestValues(String userAccount2, long timestamp2, String appId2, String deviceName2, String sourceKey2) {
            this.userAccount = userAccount2;
            this.timestamp = timestamp2;
            this.appId = appId2;
            this.deviceName = deviceName2;
            this.sourceKey = sourceKey2;
        }

        /**
         * Each static getter is a direct field read on the given instance, which must be non-null.
         */
        public static String getSourceKey(SetPushTokenUseCase.RequestValues requestValues) {
            return requestValues.sourceKey;
        }

        public static String getUserAccount(SetPushTokenUseCase.RequestValues requestValues) {
            return requestValues.userAccount;
        }

        public static String getAppId(SetPushTokenUseCase.RequestValues requestValues) {
            return requestValues.appId;
        }

        public static String getDeviceName(SetPushTokenUseCase.RequestValues requestValues) {
            return requestValues.deviceName;
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.userAccount);
            dest.writeLong(this.timestamp);
            dest.writeString(this.appId);
            dest.writeString(this.deviceName);
            dest.writeString(this.sourceKey);
        }
    }

    @Override // com.huawei.panshi.foundation.usecase.UseCase
    public void executeUseCase(SetPushTokenUseCase.RequestValues requestValues) {
        // The token lookup runs before the task exists, on whatever thread calls executeUseCase,
        // and its result is fixed into the request; the source key selects which token is fetched.
        String pushToken = ManagerProvider.getPrimaryManager().getAccessTokenWithRefresh(SetPushTokenUseCase.RequestValues.getSourceKey(requestValues), false);
        // The source key is both the lookup key above and the last request argument, and the
        // fetched token takes the second slot after the account.
        PushTokenRequest request = new PushTokenRequest(SetPushTokenUseCase.RequestValues.getUserAccount(requestValues), pushToken, SetPushTokenUseCase.RequestValues.getAppId(requestValues), SetPushTokenUseCase.RequestValues.getDeviceName(requestValues), SetPushTokenUseCase.RequestValues.getSourceKey(requestValues));
        RequestTask task = new RequestTask.Builder(this.context, request, new PushTokenCallback(this.context, getCallback())).build();
        // Only the queueing happens here; the server response is delivered later through
        // PushTokenCallback.
        RequestAgent.getInstance(this.context).addTask(task);
    }

    public static class PushTokenCallback extends RequestCallback {
        public UseCase.UseCaseCallback listener;

        public PushTokenCallback(Context context, UseCase.UseCaseCallback callback) {
            super(context);
            this.listener = callback;
        }

        @Override // com.huawei.panshi.foundation.network.base.RequestCallback
        public void onFailure(Bundle error) {
            // Both methods call the listener unchecked, so a use case run without a callback
            // throws here.
            this.listener.onError(error);
        }

        @Override // com.huawei.panshi.foundation.network.base.RequestCallback
        public void onSuccess(Bundle response) {
            this.listener.onSuccess(response);
        }
    }
}
