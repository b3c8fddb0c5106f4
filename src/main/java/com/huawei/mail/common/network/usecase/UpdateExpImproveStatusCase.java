/*
 * Builds a request from a plan type and plan name, sends it through the request agent, and passes
 * the outcome back to the use-case callback. executeUseCase creates the request, stores it both in
 * a shared static field and in a new UpdateExpImproveStatusCallback, then queues a RequestTask
 * that holds the request and that callback. On failure the callback turns its own request, or the
 * static one if it kept none, into a bundle. It hands that bundle or the server response to
 * onError, then reports a maintenance event built from the response. RequestValues carries the two
 * inputs and writes them to and reads them from a Parcel in one fixed order.
 */
package com.huawei.mail.common.network.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.panshi.foundation.network.base.RequestCallback;
import com.huawei.panshi.foundation.usecase.UseCase;

import unnamed.AnalyticsEventBuilder;
import unnamed.Logger;
import unnamed.ReportManager;
import unnamed.RequestAgent;
import unnamed.RequestTask;
import unnamed.UpdateExpImproveStatusRequest;

public class UpdateExpImproveStatusCase extends UseCase<UpdateExpImproveStatusCase.RequestValues> {
    /**
     * Holds the request built by the latest executeUseCase call. onFailure reads it back through
     * getRequest() only when its callback was not given a request of its own.
     */
    public static UpdateExpImproveStatusRequest request;

    /**
     * Overwrites the single static slot, so each execution replaces the request that any callback
     * without its own request would fall back to.
     */
    public static void setRequest(UpdateExpImproveStatusRequest request) {
        UpdateExpImproveStatusCase.request = request;
    }

    public static UpdateExpImproveStatusRequest getRequest() {
        return UpdateExpImproveStatusCase.request;
    }

    /**
     * 执行 UpdateExpImproveStatusCase
     *
     * @param requestValues RequestValues
     */
    @Override
    public void executeUseCase(RequestValues requestValues) {
        Logger.info("UpdateExpImproveStatusCase", "executeUseCase ", true);
        // The callback keeps this execution's request, so its failure handling reads the same one.
        UpdateExpImproveStatusRequest currentRequest = new UpdateExpImproveStatusRequest(
            RequestValues.getPlanType(requestValues), RequestValues.getPlanName(requestValues));
        // Also published to the static field, so getRequest() returns the request of the most
        // recent execution on any instance.
        setRequest(currentRequest);
        UpdateExpImproveStatusCallback statusCallback =
            new UpdateExpImproveStatusCallback(context, getCallback(), RequestValues.getPlanName(requestValues));
        // The field is private, but the outer class can set it because the callback class is
        // nested inside it; it is set after construction, so it is null until this line runs.
        statusCallback.statusRequest = currentRequest;
        RequestTask.Builder builder = new RequestTask.Builder(context, currentRequest, statusCallback);
        // The outcome arrives through statusCallback's onSuccess or onFailure, not as a return
        // value of executeUseCase.
        RequestAgent.getInstance(context).addTask(builder.build());
    }

    /**
     * RequestValues
     *
     */
    public static final class RequestValues extends UseCase.RequestValues {
        /**
         * writeToParcel writes planType first and planName second, and the Parcel constructor
         * reads them in that same order.
         */
        public int planType;
        public String planName;

        /**
         * 构造方法
         *
         * @param planType planType
         * @param planName planName
         */
        public RequestValues(int planType, String planName) {
            this.planType = planType;
            this.planName = planName;
        }

        /**
         * Must read in the same order writeToParcel writes; swapping one side only would read the
         * string slot as the int and the reverse.
         */
        public RequestValues(Parcel in) {
            planType = in.readInt();
            planName = in.readString();
        }

        /**
         * Static accessor that takes the instance as an argument, so a null requestValues throws
         * NullPointerException here.
         */
        public static int getPlanType(RequestValues requestValues) {
            return requestValues.planType;
        }

        public static String getPlanName(RequestValues requestValues) {
            return requestValues.planName;
        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds only an int and a string and no special objects
            // such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(planType);
            dest.writeString(planName);
        }

        /**
         * Android uses this factory to rebuild RequestValues from a Parcel and to make typed
         * arrays of it.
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

    /**
     * UpdateExpImproveStatusCallback
     *
     */
    public static class UpdateExpImproveStatusCallback extends RequestCallback {
        /**
         * Receives the final onSuccess or onError; unlike the signature callbacks, this class
         * calls it without a null check.
         */
        public UseCaseCallback callback;

        /**
         * The request of the execution that created this callback; it stays null if the callback
         * is built anywhere else without setting it.
         */
        private UpdateExpImproveStatusRequest statusRequest;

        public UpdateExpImproveStatusCallback(Context context, UseCaseCallback callback, String requestName) {
            super(context, requestName);
            this.callback = callback;
        }

        /**
         * Callback Failure
         *
         * @param response bundle
         */
        @Override
        public void onFailure(Bundle response) {
            // This bundle comes from the request kept by this callback, or from the shared static
            // request when none was kept.
            Bundle bundle = (statusRequest != null ? statusRequest : UpdateExpImproveStatusCase.getRequest())
                .toBundle();
            // If either bundle is null, the method logs and returns, so neither onError nor the
            // maintenance report happens.
            if (bundle == null || response == null) {
                Logger.error("UpdateExpImproveStatusCase", "The bundle is null!", true);
                return;
            }
            // A non-zero retCode in the request's bundle makes that bundle the error payload; with
            // retCode 0 the server response is sent to onError instead.
            if (bundle.getInt("retCode") != 0) {
                callback.onError(bundle);
            } else {
                callback.onError(response);
            }
            Logger.info("UpdateExpImproveStatusCase", "onFail valiant ", true);
            // Whichever bundle onError received, the reported error code and description always
            // come from the server response.
            AnalyticsEventBuilder event = new AnalyticsEventBuilder("PETAL_MAIL_EXPERIENCE_PLAN");
            event.setErrorCode(response.getInt("retCode"));
            event.setErrorDesc(response.getString("retDesc"));
            ReportManager.getInstance().reportMaintenance(requestName, event);
        }

        /**
         * Callback Success
         *
         * @param response bundle
         */
        @Override
        public void onSuccess(Bundle response) {
            Logger.info("UpdateExpImproveStatusCase", "onSuccess valiant ", true);
            // Success forwards the response unchanged, with no check of its retCode.
            callback.onSuccess(response);
        }
    }
}
