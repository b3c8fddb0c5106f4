/*
 * Requests client configuration for an account. executeUseCase reads the four values through the
 * static accessors, builds a ClientCfgRequest, and queues it on the RequestAgent singleton. The
 * task's ClientCfgCallback passes the response bundle straight to the use case's callback.
 * RequestValues is a Parcelable whose parcel constructor and writeToParcel share one fixed field
 * order.
 */
package com.huawei.mail.common.network.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.panshi.foundation.network.base.RequestCallback;
import com.huawei.panshi.foundation.usecase.UseCase;

import unnamed.ClientCfgRequest;
import unnamed.RequestAgent;
import unnamed.RequestTask;

public class GetClientCfgUseCase extends UseCase<GetClientCfgUseCase.RequestValues> {
    @Override
    public void executeUseCase(RequestValues values) {
        // The argument order is accountId, timestamp, emailAddress, appId, the same order the
        // values use in a parcel.
        ClientCfgRequest request = new ClientCfgRequest(RequestValues.getAccountId(values),
            RequestValues.getTimestamp(values),
            RequestValues.getEmailAddress(values),
            RequestValues.getAppId(values));

        RequestTask task = new RequestTask.Builder(
            context, request, new ClientCfgCallback(context, getCallback()))
            .build();
        // The result reaches the caller only through ClientCfgCallback.
        RequestAgent.getInstance(context).addTask(task);
    }

    public static final class RequestValues extends UseCase.RequestValues {
        public String accountId;
        public long timestamp;
        public String emailAddress;
        public String appId;

        /**
         * The read order must match writeToParcel exactly: accountId, timestamp, emailAddress,
         * appId. A mismatch misreads the long and every later string.
         */
        public RequestValues(Parcel in) {
            accountId = in.readString();
            timestamp = in.readLong();
            emailAddress = in.readString();
            appId = in.readString();
        }

        /**
         * Each argument is stored as given; no id is generated here.
         */
        public RequestValues(String accountId, long timestamp, String emailAddress,
                String appId) {
            this.emailAddress = emailAddress;
            this.accountId = accountId;
            this.timestamp = timestamp;
            this.appId = appId;
        }

        /**
         * The Parcelable creator delegates to the Parcel constructor.
         */
        public static final Parcelable.Creator<GetClientCfgUseCase.RequestValues> CREATOR =
            new Parcelable.Creator<GetClientCfgUseCase.RequestValues>() {
            @Override
            public RequestValues createFromParcel(Parcel source) {
                return new RequestValues(source);
            }

            @Override
            public RequestValues[] newArray(int size) {
                return new RequestValues[size];
            }
        };

        /**
         * The static accessors read fields directly, so a null RequestValues throws
         * NullPointerException.
         */
        public static String getAccountId(RequestValues values) {
            return values.accountId;
        }

        public static long getTimestamp(RequestValues values) {
            return values.timestamp;
        }

        public static String getEmailAddress(RequestValues values) {
            return values.emailAddress;
        }

        public static String getAppId(RequestValues values) {
            return values.appId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with the Parcel constructor's read order.
            dest.writeString(accountId);
            dest.writeLong(timestamp);
            dest.writeString(emailAddress);
            dest.writeString(appId);
        }
    }

    /**
     * Relays failure to onError and success to onSuccess with the bundle untouched. It does no
     * logging or reporting.
     */
    public static class ClientCfgCallback extends RequestCallback {
        public UseCaseCallback callback;

        public ClientCfgCallback(Context context, UseCaseCallback callback) {
            super(context);
            this.callback = callback;
        }

        @Override
        public void onFailure(Bundle bundle) {
            callback.onError(bundle);
        }

        @Override
        public void onSuccess(Bundle bundle) {
            callback.onSuccess(bundle);
        }
    }
}
