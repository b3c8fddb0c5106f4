/*
 * Builds a request that queries signatures for an account id and signature id, and passes the
 * result back to the use-case callback. executeUseCase creates a QuerySignaturesRequest and a
 * QuerySignaturesCallback, wraps both in a RequestTask and queues it on the RequestAgent. On
 * failure the callback reports a maintenance event from the response's retCode and retDesc, then
 * forwards the response to onError. On success it forwards the response to onSuccess, in both
 * cases only when a callback is set. RequestValues carries the two strings and parcels them in one
 * fixed order.
 */
package com.huawei.mail.common.network.usecase.signatures;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.panshi.foundation.network.base.RequestCallback;
import com.huawei.panshi.foundation.usecase.UseCase;

import unnamed.AnalyticsEventBuilder;
import unnamed.Logger;
import unnamed.QuerySignaturesRequest;
import unnamed.ReportManager;
import unnamed.RequestAgent;
import unnamed.RequestTask;

public class QuerySignaturesUseCase extends UseCase<QuerySignaturesUseCase.RequestValues> {
    @Override
    public void executeUseCase(RequestValues requestValues) {
        QuerySignaturesRequest querySignaturesList = new QuerySignaturesRequest(RequestValues.getAccountId(
            requestValues), RequestValues.getSignatureId(requestValues));
        // Unlike the add and modify cases, which pass extra data, this passes the signature id as
        // the RequestCallback constructor's second argument.
        QuerySignaturesCallback queryAutoReplyCallback = new QuerySignaturesCallback(context, getCallback(),
            RequestValues.getSignatureId(requestValues));
        RequestTask.Builder builder = new RequestTask.Builder(context, querySignaturesList, queryAutoReplyCallback);
        // Results come back through queryAutoReplyCallback, not as a return value.
        RequestAgent.getInstance(context).addTask(builder.build());
    }

    /**
     * QuerySignaturesCallback
     *
     */
    public static class QuerySignaturesCallback extends RequestCallback {
        /**
         * May be null; both result methods check it first.
         */
        public UseCase.UseCaseCallback callback;

        public QuerySignaturesCallback(Context context, UseCaseCallback callback, String extraData) {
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
            Logger.info("QuerySignaturesUseCase", "QuerySignaturesListCallBack onFail", true);

            // The report goes out before the callback check, so it happens even with no callback;
            // a null response throws here.
            AnalyticsEventBuilder event = new AnalyticsEventBuilder("PETAL_MAIL_QUERY_SIGNATURES_LIST");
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
            Logger.info("QuerySignaturesUseCase", "QuerySignaturesListCallBack onSuccess", true);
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
        public String signatureId;

        /**
         * The Parcel constructor and writeToParcel both keep the order accountId, then
         * signatureId.
         */
        public RequestValues(String accountId, String signatureId) {
            this.accountId = accountId;
            this.signatureId = signatureId;
        }

        /**
         * Reads in the order writeToParcel writes; swapping them would exchange the account id and
         * signature id without any error.
         */
        public RequestValues(Parcel in) {
            accountId = in.readString();
            signatureId = in.readString();
        }

        /**
         * Static accessors take the instance and throw NullPointerException when it is null.
         */
        public static String getAccountId(RequestValues requestValues) {
            return requestValues.accountId;
        }

        public static String getSignatureId(RequestValues requestValues) {
            return requestValues.signatureId;
        }

        @Override
        public int describeContents() {
            // Returns 0 because only strings are parcelled.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(accountId);
            dest.writeString(signatureId);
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
