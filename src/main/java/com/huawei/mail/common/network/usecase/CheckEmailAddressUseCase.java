/*
 * Checks an email address by sending one queued network request. executeUseCase copies the five
 * request values into a CheckEmailAddressRequest, pairs it with an EmailCheckCallback that holds
 * the use case's own callback, and hands the built task to the RequestAgent singleton.
 * RequestValues carries the inputs and can be passed between components as a Parcelable. Its
 * constructor fills requestId from generateRequestId. EmailCheckCallback relays the result bundle
 * to onError or onSuccess.
 */
package com.huawei.mail.common.network.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.panshi.foundation.network.base.RequestCallback;
import com.huawei.panshi.foundation.usecase.UseCase;

import java.util.Random;

import unnamed.CheckEmailAddressRequest;
import unnamed.RandomFactory;
import unnamed.RequestAgent;
import unnamed.RequestTask;

public class CheckEmailAddressUseCase extends UseCase<CheckEmailAddressUseCase.RequestValues> {
    @Override
    public void executeUseCase(RequestValues values) {
        // The request takes its arguments as requestId, appId, timestamp, emailAddress, region,
        // which differs from the field order in RequestValues. A change to either side must keep
        // this mapping intact.
        CheckEmailAddressRequest request = new CheckEmailAddressRequest(values.getRequestId(),
            values.getAppId(),
            values.getTimestamp(),
            values.getEmailAddress(),
            values.getRegion());

        // The callback gets the same context and getCallback(). Whatever bundle the request
        // produces therefore reaches the caller's UseCaseCallback.
        RequestTask task = new RequestTask.Builder(
                context, request, new EmailCheckCallback(context, getCallback()))
                .build();
        // Once the task is handed to the shared RequestAgent, the caller learns the outcome only
        // through EmailCheckCallback. This method returns nothing.
        RequestAgent.getInstance(context).addTask(task);
    }

    public static final class RequestValues extends UseCase.RequestValues {
        public String requestId;
        public long timestamp;
        public String emailAddress;
        public String appId;
        public String region;

        /**
         * Reads the fields as string, long, string, string, string, in the exact order
         * writeToParcel writes them. Reordering one side without the other shifts every later
         * field into the wrong slot.
         */
        public RequestValues(Parcel in) {
            requestId = in.readString();
            timestamp = in.readLong();
            emailAddress = in.readString();
            appId = in.readString();
            region = in.readString();
        }

        public RequestValues(String requestId, long timestamp,
            String emailAddress, String appId, String region) {
            // requestId is filled from generateRequestId. Two RequestValues built with identical
            // arguments therefore carry different ids, or both get an empty string when no secure
            // random source exists.
            this.requestId = generateRequestId();
            this.timestamp = timestamp;
            this.emailAddress = emailAddress;
            this.appId = appId;
            this.region = region;
        }

        /**
         * The Parcelable creator rebuilds a RequestValues through the Parcel constructor above.
         */
        public static final Parcelable.Creator<CheckEmailAddressUseCase.RequestValues> CREATOR =
                new Parcelable.Creator<CheckEmailAddressUseCase.RequestValues>() {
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
         * These static accessors mirror the instance getters further down. They read the field
         * directly, so a null argument throws NullPointerException.
         */
        public static String getRequestId(RequestValues values) {
            return values.requestId;
        }

        public static String getAppId(RequestValues values) {
            return values.appId;
        }

        public static long getTimestamp(RequestValues values) {
            return values.timestamp;
        }

        public static String getEmailAddress(CheckEmailAddressUseCase.RequestValues values) {
            return values.emailAddress;
        }

        public static String getRegion(RequestValues values) {
            return values.region;
        }

        /**
         * Builds a 19-digit random request id; empty when no random source is available.
         */
        public static String generateRequestId() {
            String retReqID;
            Random random = RandomFactory.getSecureRandom();
            if (random == null) {
                return "";
            }
            // The id stays a string because 19 decimal digits can exceed Long.MAX_VALUE
            // (9223372036854775807, itself 19 digits).
            StringBuilder reqIDBuilder = new StringBuilder();
            for (int i = 0; i < 19; i++) {
                // Each position is an independent digit from 0 to 9, so leading zeros are kept.
                // For example, 0, 0, 4, … yields "004…", still 19 characters long.
                reqIDBuilder.append(random.nextInt(10));
            }
            retReqID = reqIDBuilder.toString();
            return retReqID;
        }

        public String getAppId() {
            return appId;
        }

        /**
         * This is the only setter. The other fields are public, so they can still be changed by
         * direct assignment.
         */
        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public String getRegion() {
            return region;
        }

        public String getRequestId() {
            return requestId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes in the order the Parcel constructor reads: requestId, timestamp,
            // emailAddress, appId, region.
            dest.writeString(requestId);
            dest.writeLong(timestamp);
            dest.writeString(emailAddress);
            dest.writeString(appId);
            dest.writeString(region);
        }
    }

    /**
     * Forwards the bundle unchanged, with no logging or maintenance reporting.
     */
    public static class EmailCheckCallback extends RequestCallback {
        public UseCaseCallback callback;

        public EmailCheckCallback(Context context,
            UseCaseCallback callback) {
            super(context);
            this.callback = callback;
        }

        @Override
        public void onFailure(Bundle bundle) {
            this.callback.onError(bundle);
        }

        @Override
        public void onSuccess(Bundle bundle) {
            this.callback.onSuccess(bundle);
        }
    }
}
