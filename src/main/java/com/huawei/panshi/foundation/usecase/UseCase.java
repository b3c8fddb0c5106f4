/*
 * Base class for a unit of work whose input is a Parcelable request type. The caller sets the
 * request values and a callback, then calls execute, which passes the stored values to the
 * subclass's executeUseCase. The subclass reports results through the stored UseCaseCallback as
 * Bundles. NonRequestValues stands in for requests that carry no data, so its parcel form is
 * empty.
 */
package com.huawei.panshi.foundation.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AppContextHolder;

public abstract class UseCase<Q extends UseCase.RequestValues> {

    public final Context context;

    public Q requestValues;

    /**
     * The base class only stores and returns this field. Subclasses read it to report their
     * results.
     */
    public UseCaseCallback callback;

    public UseCase() {
        // Read once at construction and final afterwards, so it keeps whatever context the holder
        // had at that moment.
        context = AppContextHolder.getInstance().getContext();
    }

    public UseCaseCallback getCallback() {
        return callback;
    }

    public abstract void executeUseCase(Q requestValues);

    /**
     * set callback
     *
     * @param callback callback
     */
    public void setCallback(UseCaseCallback callback) {
        this.callback = callback;
    }

    /**
     * execute
     */
    public void execute() {
        // Nothing is checked here. If setRequestValues was never called, executeUseCase receives
        // null.
        this.executeUseCase(requestValues);
    }

    /**
     * set request value
     *
     * @param request request value
     */
    public void setRequestValues(Q request) {
        this.requestValues = request;
    }

    /**
     * UseCaseCallback
     */
    public interface UseCaseCallback {
        /**
         * call request success
         *
         * @param bundle bundle
         */
        void onSuccess(Bundle bundle);

        /**
         * call request error
         *
         * @param bundle bundle
         */
        void onError(Bundle bundle);
    }

    /**
     * Data passed to a request.
     */
    public abstract static class RequestValues implements Parcelable {
    }

    /**
     * NonRequestValues
     */
    public static final class NonRequestValues extends RequestValues {

        public static final Creator<NonRequestValues> CREATOR = new Creator<NonRequestValues>() {
            /**
             * create
             */
            @Override
            public NonRequestValues createFromParcel(Parcel parcel) {
                // No fields are read, which matches the empty writeToParcel.
                return new NonRequestValues();
            }

            /**
             * new array
             */
            @Override
            public NonRequestValues[] newArray(int size) {
                return new NonRequestValues[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * write to pacel
         */
        @Override
        public void writeToParcel(Parcel parcel, int flag) {
            // no data to write
        }
    }
}
