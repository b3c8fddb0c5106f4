/*
 * Fetches the block list for one account. executeUseCase builds a QueryBlockListRequest from the
 * account id alone, with no access token set on it here. It wraps the use case's callback in
 * QueryBlockListCallback and submits the task through the RequestManager for the context.
 * QueryBlockListCallback reports failures as a query-blocklist event, then forwards the response
 * Bundle to the use-case callback on failure or success, skipping that step when no callback was
 * given.
 */
package com.huawei.mail.common.network.usecase.blocklist;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.panshi.foundation.network.base.RequestCallback;
import com.huawei.panshi.foundation.usecase.UseCase;

import unnamed.LogUtil;
import unnamed.QueryBlockListRequest;
import unnamed.ReportEvent;
import unnamed.ReportManager;
import unnamed.RequestManager;
import unnamed.RequestTask;

public class QueryBlockListUseCase extends UseCase<QueryBlockListUseCase.RequestValues> {
    @Override
    public void executeUseCase(RequestValues parameter) {
        // Only the account id reaches the request; this use case carries no addresses.
        QueryBlockListRequest request = new QueryBlockListRequest(RequestValues.getAccountId(parameter));
        QueryBlockListUseCase.QueryBlockListCallback queryBlockListCallback
            = new QueryBlockListUseCase.QueryBlockListCallback(context, getUseCaseCallback());
        RequestTask task = new RequestTask.Builder(context, request, queryBlockListCallback).build();
        RequestManager.getInstance(context).submit(task);
    }

    /**
     * request parameter
     */
    public static final class RequestValues extends UseCase.RequestValues {
        /**
         * Lets a RequestValues instance be rebuilt from a Parcel by delegating to the Parcel
         * constructor.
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

        /**
         * The single readString here must match the single writeString in writeToParcel.
         */
        public RequestValues(Parcel in) {
            accountId = in.readString();
        }

        public RequestValues(String accountId) {
            this.accountId = accountId;
        }

        /**
         * Static accessor used by executeUseCase to read the id from the parameter.
         */
        public static String getAccountId(RequestValues values) {
            return values.accountId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(accountId);
        }
    }

    public static class QueryBlockListCallback extends RequestCallback {
        public UseCase.UseCaseCallback callback;

        public QueryBlockListCallback(Context ctx, UseCase.UseCaseCallback cb) {
            super(ctx);
            callback = cb;
        }

        @Override
        public void onFail(Bundle data) {
            LogUtil.i("QueryBlockListUseCase", "QueryBlockListCallBack onFail", true);
            ReportManager errorManager = ReportManager.getInstance();
            ReportEvent errorInfo = new ReportEvent("PETAL_MAIL_QUERY_BLOCKLIST");
            errorInfo.setRetCode(data.getInt("retCode"));
            errorInfo.setRetDesc(data.getString("retDesc"));
            errorManager.report(errorInfo);
            if (callback != null) {
                callback.onError(data);
            }
        }

        @Override
        public void onSuccess(Bundle data) {
            LogUtil.i("QueryBlockListUseCase", "QueryBlockListCallBack onSuccess", true);
            if (callback != null) {
                callback.onSuccess(data);
            }
        }
    }
}
