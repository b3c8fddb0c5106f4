/*
 * Builds a request that adds a signature from an account id, signature name, signature content and
 * extra data, and passes the result back to the use-case callback. executeUseCase creates an
 * AddSignaturesRequest and an AddSignaturesCallback, wraps both in a RequestTask and queues it on
 * the RequestAgent. On failure the callback reports a maintenance event from the response's
 * retCode and retDesc and then forwards the response to onError. On success it forwards the
 * response to onSuccess, in both cases only if a callback was given. RequestValues carries the
 * four strings and parcels them in one fixed order.
 */
package com.huawei.mail.common.network.usecase.signatures;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.panshi.foundation.network.base.RequestCallback;
import com.huawei.panshi.foundation.usecase.UseCase;

import unnamed.AddSignaturesRequest;
import unnamed.AnalyticsEventBuilder;
import unnamed.Logger;
import unnamed.ReportManager;
import unnamed.RequestAgent;
import unnamed.RequestTask;

public class AddSignaturesUseCase extends UseCase<AddSignaturesUseCase.RequestValues> {
    @Override
    public void executeUseCase(RequestValues requestValues) {
        AddSignaturesRequest querySignaturesList = new AddSignaturesRequest(RequestValues.getAccountId(requestValues),
            RequestValues.getSignatureName(requestValues), RequestValues.getSignatureContent(requestValues),
            RequestValues.getExtraData(requestValues));
        // The extra data, not the signature name, is the second argument given to the
        // RequestCallback constructor.
        AddSignaturesCallback addSignaturesCallback = new AddSignaturesCallback(context, getCallback(),
            RequestValues.getExtraData(requestValues));
        RequestTask.Builder builder = new RequestTask.Builder(context, querySignaturesList, addSignaturesCallback);
        // The result is delivered through addSignaturesCallback, not returned from executeUseCase.
        RequestAgent.getInstance(context).addTask(builder.build());
    }

    /**
     * AddSignaturesCallback
     *
     */
    public static class AddSignaturesCallback extends RequestCallback {
        /**
         * May be null; both result methods check it before use, so a null callback only loses the
         * result.
         */
        public UseCase.UseCaseCallback callback;

        public AddSignaturesCallback(Context context, UseCaseCallback callback, String extraData) {
            super(context, extraData);
            this.callback = callback;
        }

        /**
         * Callback Failure
         *
         * @param response bundle
         */
        @Override
        public void onFailure(Bundle response) {
            Logger.info("AddSignaturesUseCase", "AddSignaturesListCallBack onFail", true);

            // The event is reported before the null check on callback, so a failure is reported
            // even when no callback is set; a null response would throw here first.
            AnalyticsEventBuilder event = new AnalyticsEventBuilder("PETAL_MAIL_ADD_SIGNATURES_LIST");
            event.setErrorCode(response.getInt("retCode"));
            event.setErrorDesc(response.getString("retDesc"));
            ReportManager.getInstance().reportMaintenance(requestName, event);
            // Without a callback, the failure is only logged and reported.
            if (callback != null) {
                callback.onError(response);
            }
        }

        /**
         * Callback Success
         *
         * @param response bundle
         */
        @Override
        public void onSuccess(Bundle response) {
            Logger.info("AddSignaturesUseCase", "AddSignaturesListCallBack onSuccess", true);
            if (callback != null) {
                callback.onSuccess(response);
            }
        }
    }

    /**
     * RequestValues
     *
     */
    public static final class RequestValues extends UseCase.RequestValues {
        public String accountId;
        public String signatureName;
        public String signatureContent;
        public String extraData;

        /**
         * The Parcel constructor and writeToParcel must keep the order accountId, signatureName,
         * signatureContent, extraData.
         */
        public RequestValues(String accountId, String signatureName, String signatureContent, String extraData) {
            this.accountId = accountId;
            this.signatureName = signatureName;
            this.signatureContent = signatureContent;
            this.extraData = extraData;
        }

        /**
         * Reads the four strings in exactly the order writeToParcel writes them; any other order
         * would put values in the wrong fields.
         */
        public RequestValues(Parcel in) {
            accountId = in.readString();
            signatureName = in.readString();
            signatureContent = in.readString();
            extraData = in.readString();
        }

        /**
         * Static accessors take the instance as an argument and throw NullPointerException when it
         * is null.
         */
        public static String getAccountId(RequestValues requestValues) {
            return requestValues.accountId;
        }

        public static String getSignatureName(RequestValues requestValues) {
            return requestValues.signatureName;
        }

        public static String getSignatureContent(RequestValues requestValues) {
            return requestValues.signatureContent;
        }

        public static String getExtraData(RequestValues requestValues) {
            return requestValues.extraData;
        }

        @Override
        public int describeContents() {
            // Returns 0 because only strings are written, with no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(accountId);
            dest.writeString(signatureName);
            dest.writeString(signatureContent);
            dest.writeString(extraData);
        }

        /**
         * Android uses this factory to rebuild RequestValues from a Parcel and to create typed
         * arrays.
         */
        public static final Parcelable.Creator<RequestValues> CREATOR = new Parcelable.Creator<RequestValues>() {
            @Override
            public RequestValues createFromParcel(Parcel in) {
                return new RequestValues(in);
            }

            @Override
            public RequestValues[] newArray(int size) {
                return new RequestValues[size];
            }
        };
    }
}
