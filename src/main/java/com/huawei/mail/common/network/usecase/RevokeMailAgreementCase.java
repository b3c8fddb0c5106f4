/*
 * Revokes mail agreements by sending the "as.user.revokeAll" action through MailAgreementRequest.
 * RequestValues carries a SignInfo and an account name, but only the account name is passed into
 * the request; the SignInfo travels only through the parcel. RevokeAgreementCallback logs each
 * outcome with false as the third log argument and relays the bundle when a caller callback is
 * set.
 */
package com.huawei.mail.common.network.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.panshi.foundation.network.base.RequestCallback;
import com.huawei.panshi.foundation.usecase.UseCase;

import unnamed.MailLog;
import unnamed.MailAgreementRequest;
import unnamed.RequestAgent;
import unnamed.RequestTask;

public class RevokeMailAgreementCase extends UseCase<RevokeMailAgreementCase.RequestValues> {
    @Override
    public void executeUseCase(RequestValues values) {
        // Same request class as the agreement query, differing only in the action string.
        MailAgreementRequest request = new MailAgreementRequest("as.user.revokeAll",
            RequestValues.getAccountName(values));
        RequestTask task = new RequestTask.Builder(context, request, new RevokeAgreementCallback(context,
            getCallback())).build();
        RequestAgent.getInstance(context).addTask(task);
    }

    public static final class RequestValues extends UseCase.RequestValues {
        public String accountName;
        public SignInfo signInfo;

        public RequestValues(Parcel in) {
            // SignInfo is read first, using its own class loader so readParcelable can find the
            // class. The order must match writeToParcel.
            signInfo = in.readParcelable(SignInfo.class.getClassLoader());
            this.accountName = in.readString();
        }

        /**
         * SignInfo comes first here, while the request built in executeUseCase uses only the
         * account name.
         */
        public RequestValues(SignInfo info, String accountName) {
            signInfo = info;
            this.accountName = accountName;
        }

        public static final Parcelable.Creator<RevokeMailAgreementCase.RequestValues> CREATOR =
            new Parcelable.Creator<RevokeMailAgreementCase.RequestValues>() {
                @Override
                public RevokeMailAgreementCase.RequestValues createFromParcel(Parcel source) {
                    return new RevokeMailAgreementCase.RequestValues(source);
                }

                @Override
                public RevokeMailAgreementCase.RequestValues[] newArray(int size) {
                    return new RevokeMailAgreementCase.RequestValues[size];
                }
            };

        public static String getAccountName(RequestValues values) {
            return values.accountName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes SignInfo before accountName, matching the read order in the Parcel
            // constructor.
            dest.writeParcelable(signInfo, flags);
            dest.writeString(accountName);
        }
    }

    /**
     * This is an inner, non-static class, so each instance holds a reference to the enclosing use
     * case. It can only be created through a RevokeMailAgreementCase instance.
     */
    public final class RevokeAgreementCallback extends RequestCallback {
        public UseCaseCallback callback;

        public RevokeAgreementCallback(Context context, UseCaseCallback callback) {
            // Only the context reaches the superclass; no account name is passed.
            super(context);
            this.callback = callback;
        }

        @Override
        public void onFailure(Bundle bundle) {
            MailLog.error("RevokeMailAgreementUseCase", "revoke mail agreement onFail", false);
            // A null callback means the failure is only logged.
            if (callback != null) {
                callback.onError(bundle);
            }
        }

        @Override
        public void onSuccess(Bundle bundle) {
            MailLog.info("RevokeMailAgreementUseCase", "revoke mail agreement onSuccess", false);
            // A null callback means the success is only logged.
            if (callback != null) {
                callback.onSuccess(bundle);
            }
        }
    }
}
