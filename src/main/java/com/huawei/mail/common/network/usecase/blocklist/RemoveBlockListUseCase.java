/*
 * Removes addresses from an account's block list. RequestValues carries the account id, access
 * token and addresses. executeUseCase builds a RemoveBlockListRequest from the id and the list,
 * sets the token on it, and submits a task whose callback is RemoveBlockListCallback. That
 * callback reports failures under a delete-blocklist event and relays the response Bundle to the
 * use-case callback, when one exists, on either outcome.
 */
package com.huawei.mail.common.network.usecase.blocklist;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.panshi.foundation.network.base.RequestCallback;
import com.huawei.panshi.foundation.usecase.UseCase;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRequest;
import unnamed.LogUtil;
import unnamed.RemoveBlockListRequest;
import unnamed.ReportEvent;
import unnamed.ReportManager;
import unnamed.RequestManager;
import unnamed.RequestTask;

public class RemoveBlockListUseCase extends UseCase<RemoveBlockListUseCase.RequestValues> {
    @Override
    public void executeUseCase(RemoveBlockListUseCase.RequestValues parameter) {
        // getAddressList hands over the stored list itself rather than the copy that getAddresses
        // makes.
        BaseRequest request = new RemoveBlockListRequest(RequestValues.getAccountId(parameter), RequestValues.getAddressList(parameter));
        // The token is applied separately because the request constructor takes only the id and
        // the addresses.
        request.setAccessToken(RequestValues.getAccessToken(parameter));
        RemoveBlockListUseCase.RemoveBlockListCallback removeBlockListCallback
            = new RemoveBlockListUseCase.RemoveBlockListCallback(context, getUseCaseCallback());
        RequestTask task = new RequestTask.Builder(context, request, removeBlockListCallback).build();
        RequestManager.getInstance(context).submit(task);
    }

    /**
     * request parameter
     */
    public static final class RequestValues extends UseCase.RequestValues {
        /**
         * Lets the platform rebuild RequestValues from a Parcel by calling the Parcel constructor.
         */
        public static final Parcelable.Creator<RemoveBlockListUseCase.RequestValues> CREATOR
                = new Parcelable.Creator<RemoveBlockListUseCase.RequestValues>() {
            @Override
            public RemoveBlockListUseCase.RequestValues createFromParcel(Parcel in) {
                return new RemoveBlockListUseCase.RequestValues(in);
            }

            @Override
            public RemoveBlockListUseCase.RequestValues[] newArray(int size) {
                return new RemoveBlockListUseCase.RequestValues[size];
            }
        };

        public String accountId;

        public List<String> addresses;

        public String accessToken;

        /**
         * The read order (account id, token, then list) must match writeToParcel, or the values
         * land in the wrong fields.
         */
        public RequestValues(Parcel in) {
            accountId = in.readString();
            accessToken = in.readString();
            addresses = in.readArrayList(String.class.getClassLoader());
        }

        public RequestValues(String accountId, String accessToken, List<String> addresses) {
            this.accountId = accountId;
            this.addresses = addresses;
            this.accessToken = accessToken;
        }

        public static String getAccountId(RemoveBlockListUseCase.RequestValues values) {
            return values.accountId;
        }

        /**
         * Returns the same list instance held in addresses, typed as a raw List.
         */
        public static List getAddressList(RemoveBlockListUseCase.RequestValues values) {
            return values.addresses;
        }

        public static String getAccessToken(RemoveBlockListUseCase.RequestValues values) {
            return values.accessToken;
        }

        /**
         * Defensive copy; it throws NullPointerException if addresses is null, for example when
         * built with a null list.
         */
        public List<String> getAddresses() {
            return new ArrayList<>(addresses);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the account id, the token, then the list; writeList stores each String so
            // readArrayList can rebuild it with the String class loader.
            dest.writeString(accountId);
            dest.writeString(accessToken);
            dest.writeList(addresses);
        }
    }

    public static class RemoveBlockListCallback extends RequestCallback {
        public UseCase.UseCaseCallback callback;

        public RemoveBlockListCallback(Context ctx, UseCase.UseCaseCallback cb) {
            super(ctx);
            callback = cb;
        }

        @Override
        public void onFail(Bundle data) {
            LogUtil.i("RemoveBlockListUseCase", "RemoveBlockListCallBack onFail", true);
            ReportManager errorManager = ReportManager.getInstance();
            ReportEvent errorInfo = new ReportEvent("PETAL_MAIL_DEL_BLOCKLIST");
            errorInfo.setRetCode(data.getInt("retCode"));
            errorInfo.setRetDesc(data.getString("retDesc"));
            errorManager.report(errorInfo);
            if (callback != null) {
                callback.onError(data);
            }
        }

        @Override
        public void onSuccess(Bundle data) {
            LogUtil.i("RemoveBlockListUseCase", "RemoveBlockListCallBack onSuccess", true);
            if (callback != null) {
                callback.onSuccess(data);
            }
        }
    }
}
