/*
 * Sends a mail agreement request and hands the outcome to the use case's callback. RequestValues
 * keeps a status, a type and a signature, and parcels them in type, status, signature order.
 * executeUseCase builds a MailAgreementRequest from a fixed string, the type and the signature. It
 * queues the request with a MailAgreementCallback that logs and forwards the result.
 */
package com.huawei.mail.common.network.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.panshi.foundation.network.base.RequestCallback;
import com.huawei.panshi.foundation.usecase.UseCase;

import unnamed.Logger3;
import unnamed.MailAgreementRequest;
import unnamed.RequestAgent;
import unnamed.RequestTask;

public class SetMailAgreementCase extends UseCase<SetMailAgreementCase.RequestValues> {
    public static final class RequestValues extends UseCase.RequestValues {
        public static final Parcelable.Creator<SetMailAgreementCase.RequestValues> CREATOR = new Parcelable.Creator<RequestValues>() {

            @Override // android.os.Parcelable.Creator
            public RequestValues createFromParcel(Parcel in) {
                return new RequestValues(in);
            }

            @Override // android.os.Parcelable.Creator
            public RequestValues[] newArray(int size) {
                return new RequestValues[size];
            }
        };
        public int agreementStatus;
        public int agreementType;
        public String signature;

        /**
         * Reads int, int, string as type, status, signature, the order writeToParcel uses.
         */
        public RequestValues(Parcel in) {
            this.agreementType = in.readInt();
            this.agreementStatus = in.readInt();
            this.signature = in.readString();
        }

        /**
         * The constructor takes status before type, while the parcel writes type first; new
         * RequestValues(1, 2, "s") stores status 1 and type 2, and writes 2, 1, "s".
         */
        public RequestValues(int status, int type, String signature2) {
            this.agreementType = type;
            this.agreementStatus = status;
            this.signature = signature2;
        }

        /**
         * Static getters exist for type and signature, the two values executeUseCase reads from
         * the RequestValues.
         */
        public static int getAgreementType(SetMailAgreementCase.RequestValues requestValues) {
            return requestValues.agreementType;
        }

        public static String getSignature(SetMailAgreementCase.RequestValues requestValues) {
            return requestValues.signature;
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.agreementType);
            dest.writeInt(this.agreementStatus);
            dest.writeString(this.signature);
        }
    }

    @Override // com.huawei.panshi.foundation.usecase.UseCase
    public void executeUseCase(SetMailAgreementCase.RequestValues requestValues) {
        // The first argument is always the same string; only the type and signature vary between
        // calls.
        MailAgreementRequest request = new MailAgreementRequest("as.user.sign", SetMailAgreementCase.RequestValues.getAgreementType(requestValues), SetMailAgreementCase.RequestValues.getSignature(requestValues));
        RequestTask task = new RequestTask.Builder(this.context, request, new MailAgreementCallback(this.context, getCallback())).build();
        RequestAgent.getInstance(this.context).addTask(task);
    }

    /**
     * The callback is an inner, non-static class, so each instance holds a reference to its
     * enclosing SetMailAgreementCase; it is created inside executeUseCase, where that instance
     * exists.
     */
    public final class MailAgreementCallback extends RequestCallback {
        public UseCase.UseCaseCallback listener;

        public MailAgreementCallback(Context context, UseCase.UseCaseCallback callback) {
            super(context);
            this.listener = callback;
        }

        @Override // com.huawei.panshi.foundation.network.base.RequestCallback
        public void onFailure(Bundle error) {
            Logger3.error("SetMailAgreementCase", "set mail agreement onFail", false);
            // Both paths check the listener first, so a missing callback only skips the forwarding
            // while the log line still runs.
            if (this.listener != null) {
                this.listener.onError(error);
            }
        }

        @Override // com.huawei.panshi.foundation.network.base.RequestCallback
        public void onSuccess(Bundle response) {
            Logger3.info("SetMailAgreementCase", "set mail agreement onSuccess", false);
            if (this.listener != null) {
                this.listener.onSuccess(response);
            }
        }
    }
}
