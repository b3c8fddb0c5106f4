/*
 * Adds e-mail addresses to an account's block list through the network layer. A caller builds
 * RequestValues holding the account id, access token and addresses. executeUseCase turns them into
 * an AddBlockListRequest, sets the token on it, wraps the use case's callback in
 * AddBlockListCallback and submits the task to the RequestManager for the context. The outcome
 * arrives later on AddBlockListCallback, which reports failures as an event and then forwards the
 * response data to the use-case callback, if one was set.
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

import unnamed.AddBlockListRequest;
import unnamed.BaseRequest;
import unnamed.LogUtil;
import unnamed.ReportEvent;
import unnamed.ReportManager;
import unnamed.RequestManager;
import unnamed.RequestTask;

public class AddBlockListUseCase extends UseCase<AddBlockListUseCase.RequestValues> {
    /**
     * request parameter
     */
    public static final class RequestValues extends UseCase.RequestValues {
        /**
         * Rebuilds RequestValues from a Parcel by delegating to the Parcel constructor, so the
         * field read order lives in one place.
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

        public String accountId;

        public List<String> addresses;

        public String accessToken;

        /**
         * Reads fields in the same order writeToParcel writes them (account id, token, then the
         * list); changing one order without the other would put values into the wrong fields.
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

        public static String getAccountId(RequestValues values) {
            return values.accountId;
        }

        /**
         * Returns the stored list itself as a raw List, which is what executeUseCase hands to the
         * request; getAddresses returns a copy instead.
         */
        public static List getAddressList(RequestValues values) {
            return values.addresses;
        }

        public static String getAccessToken(RequestValues values) {
            return values.accessToken;
        }

        /**
         * Copies the list so callers can change the result without touching these values; a null
         * addresses list makes the ArrayList constructor throw NullPointerException.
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
            dest.writeString(accountId);
            dest.writeString(accessToken);
            dest.writeList(addresses);
        }
    }

    @Override
    public void executeUseCase(RequestValues parameter) {
        // The token is set after construction because the request constructor shown here takes
        // only the account id and addresses.
        BaseRequest request = new AddBlockListRequest(RequestValues.getAccountId(parameter), RequestValues.getAddressList(parameter));
        request.setAccessToken(RequestValues.getAccessToken(parameter));
        // context and getUseCaseCallback come from UseCase; the use-case callback is captured at
        // this point, so the result goes to the one set before execution.
        AddBlockListCallback addBlockListCallback = new AddBlockListCallback(context, getUseCaseCallback());
        RequestTask task = new RequestTask.Builder(context, request, addBlockListCallback).build();
        // Nothing is returned from this method; the caller learns the result only through
        // addBlockListCallback.
        RequestManager.getInstance(context).submit(task);
    }

    public static class AddBlockListCallback extends RequestCallback {
        public UseCase.UseCaseCallback callback;

        public AddBlockListCallback(Context ctx, UseCase.UseCaseCallback cb) {
            super(ctx);
            callback = cb;
        }

        @Override
        public void onFail(Bundle data) {
            LogUtil.i("AddBlockListUseCase", "AddBlockListCallBack onFail", true);
            ReportManager errorManager = ReportManager.getInstance();
            ReportEvent errorInfo = new ReportEvent("PETAL_MAIL_ADD_BLOCKLIST");
            errorInfo.setRetCode(data.getInt("retCode"));
            errorInfo.setRetDesc(data.getString("retDesc"));
            errorManager.report(errorInfo);
            if (callback != null) {
                callback.onError(data);
            }
        }

        @Override
        public void onSuccess(Bundle data) {
            LogUtil.i("AddBlockListUseCase", "AddBlockListCallBack onSuccess", true);
            if (callback != null) {
                callback.onSuccess(data);
            }
        }
    }
}
