/*
 * Sends an email-address setting request and hands the server's answer to the use case's callback.
 * RequestValues holds five values: email address, timestamp, display name, signature and password.
 * It round-trips them through a Parcel in that same order. executeUseCase reads them with static
 * getters and passes them to SetEmailAddressRequest in a different order. It then queues the
 * request with an EmailAddressCallback, which passes the response or error bundle straight to the
 * use case's callback.
 */
package com.huawei.mail.common.network.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.panshi.foundation.network.base.RequestCallback;
import com.huawei.panshi.foundation.usecase.UseCase;

import unnamed.RequestAgent;
import unnamed.RequestTask;
import unnamed.SetEmailAddressRequest;

public class SetEmailAddressUseCase extends UseCase<SetEmailAddressUseCase.RequestValues> {
    public static final class RequestValues extends UseCase.RequestValues {
        public static final Parcelable.Creator<SetEmailAddressUseCase.RequestValues> CREATOR = new Parcelable.Creator<RequestValues>() {

            @Override // android.os.Parcelable.Creator
            public RequestValues createFromParcel(Parcel in) {
                return new RequestValues(in);
            }

            @Override // android.os.Parcelable.Creator
            public RequestValues[] newArray(int size) {
                return new RequestValues[size];
            }
        };
        public String displayName;
        public String emailAddress;
        public String password;
        public String signature;
        public long timestamp;

        /**
         * Parcel layout is string, long, string, string, string: email, timestamp, display name,
         * signature, password, matching writeToParcel.
         */
        public RequestValues(Parcel in) {
            this.emailAddress = in.readString();
            this.timestamp = in.readLong();
            this.displayName = in.readString();
            this.signature = in.readString();
            this.password = in.readString();
        }

        /**
         * Parameters follow the parcel order (email, timestamp, displayName, signature, password),
         * not the order the request constructor takes.
         */
        public RequestValues(String emailAddress2, long timestamp2, String displayName2, String signature2, String password2) {
            this.emailAddress = emailAddress2;
            this.timestamp = timestamp2;
            this.displayName = displayName2;
            this.signature = signature2;
            this.password = password2;
        }

        /**
         * The getters are static and take the instance as an argument; each is a plain field read,
         * so a null requestValues throws NullPointerException.
         */
        public static String getEmailAddress(SetEmailAddressUseCase.RequestValues requestValues) {
            return requestValues.emailAddress;
        }

        public static String getSignature(SetEmailAddressUseCase.RequestValues requestValues) {
            return requestValues.signature;
        }

        public static long getTimestamp(SetEmailAddressUseCase.RequestValues requestValues) {
            return requestValues.timestamp;
        }

        public static String getDisplayName(SetEmailAddressUseCase.RequestValues requestValues) {
            return requestValues.displayName;
        }

        public static String getPassword(SetEmailAddressUseCase.RequestValues requestValues) {
            return requestValues.password;
        }

        /**
         * setDisplayName is the only setter, so the display name is the one value that can be
         * changed after construction and before executeUseCase reads it.
         */
        public void setDisplayName(String displayName1) {
            this.displayName = displayName1;
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.emailAddress);
            dest.writeLong(this.timestamp);
            dest.writeString(this.displayName);
            dest.writeString(this.signature);
            dest.writeString(this.password);
        }
    }

    @Override // com.huawei.panshi.foundation.usecase.UseCase
    public void executeUseCase(SetEmailAddressUseCase.RequestValues requestValues) {
        // Arguments go in the order email, signature, timestamp, displayName, password; for
        // example, values built as ("a@x", 5L, "Ann", "sig", "pw") reach the request as ("a@x",
        // "sig", 5L, "Ann", "pw").
        SetEmailAddressRequest request = new SetEmailAddressRequest(SetEmailAddressUseCase.RequestValues.getEmailAddress(requestValues), SetEmailAddressUseCase.RequestValues.getSignature(requestValues), SetEmailAddressUseCase.RequestValues.getTimestamp(requestValues), SetEmailAddressUseCase.RequestValues.getDisplayName(requestValues), SetEmailAddressUseCase.RequestValues.getPassword(requestValues));
        // The callback is bound to the use case's current callback when the task is built.
        RequestTask task = new RequestTask.Builder(this.context, request, new EmailAddressCallback(this.context, getCallback())).build();
        RequestAgent.getInstance(this.context).addTask(task);
    }

    public static class EmailAddressCallback extends RequestCallback {
        public UseCase.UseCaseCallback listener;

        public EmailAddressCallback(Context context, UseCase.UseCaseCallback callback) {
            super(context);
            this.listener = callback;
        }

        @Override // com.huawei.panshi.foundation.network.base.RequestCallback
        public void onFailure(Bundle error) {
            // The listener is called with no null check here, so this callback expects a non-null
            // use case callback.
            this.listener.onError(error);
        }

        @Override // com.huawei.panshi.foundation.network.base.RequestCallback
        public void onSuccess(Bundle response) {
            this.listener.onSuccess(response);
        }
    }
}
