package com.huawei.mail.common.network.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.panshi.foundation.network.base.RequestCallback;
import com.huawei.panshi.foundation.usecase.UseCase;

import unnamed.AccountManager;
import unnamed.AnalyticsEventBuilder;
import unnamed.LoginResult;
import unnamed.Logger3;
import unnamed.ReportManager;
import unnamed.RequestAgent;
import unnamed.RequestTask;
import unnamed.SetBirthdayRequest;

/**
 * Request data lives in static fields shared by every instance. executeUseCase reads these fields,
 * not the RequestValues it is given, so whichever RequestValues was constructed last supplies the
 * values that are sent.
 */
public class SetBirthdayUserCase extends UseCase<SetBirthdayUserCase.RequestValues> {
    // Filled by the RequestValues constructor and read when the use case is executed
    public static String userAccount = "";
    public static String birthdayDate = "";
    public static String userName;
    public static int birthdayType;
    public static String nickname;

    /**
     * Each static setter stores its argument and returns it unchanged.
     */
    public static int setBirthdayType(int type) {
        birthdayType = type;
        return type;
    }

    public static String setUserAccount(String account) {
        userAccount = account;
        return account;
    }

    public static String setBirthdayDate(String realDate) {
        birthdayDate = realDate;
        return realDate;
    }

    public static String setUserName(String name) {
        userName = name;
        return name;
    }

    public static String setNickname(String name) {
        nickname = name;
        return name;
    }

    public static final class RequestValues extends UseCase.RequestValues {
        public static final Parcelable.Creator<SetBirthdayUserCase.RequestValues> CREATOR = new Parcelable.Creator<RequestValues>() {

            @Override // android.os.Parcelable.Creator
            public RequestValues createFromParcel(Parcel in) {
                return new RequestValues(in);
            }

            @Override // android.os.Parcelable.Creator
            public RequestValues[] newArray(int size) {
                return new RequestValues[size];
            }
        };
        public String userAccount;

        public RequestValues(Parcel in) {
            this.userAccount = in.readString();
        }

        /**
         * Writes the account and the LoginResult fields into the outer class's static fields,
         * which executeUseCase later reads. Constructing a second RequestValues before execution
         * overwrites the first one's values.
         */
        public RequestValues(String account, LoginResult loginResult) {
            this.userAccount = account;
            SetBirthdayUserCase.setUserAccount(account);
            SetBirthdayUserCase.setBirthdayDate(loginResult.getTransId());
            SetBirthdayUserCase.setUserName(loginResult.getAccessToken());
            SetBirthdayUserCase.setBirthdayType((int) loginResult.getUid());
            SetBirthdayUserCase.setNickname(loginResult.getSiteDomain());
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.userAccount);
        }
    }

    @Override // com.huawei.panshi.foundation.usecase.UseCase
    public void executeUseCase(SetBirthdayUserCase.RequestValues requestValues) {
        // Every request argument comes from the static fields; requestValues itself is not
        // consulted here.
        RequestTask task = new RequestTask.Builder(this.context, new SetBirthdayRequest(userAccount, birthdayDate, userName, birthdayType, nickname), new BirthdayCallback(this.context, getCallback())).build();
        RequestAgent.getInstance(this.context).addTask(task);
    }

    public static class BirthdayCallback extends RequestCallback {
        public UseCase.UseCaseCallback listener;

        public BirthdayCallback(Context context, UseCase.UseCaseCallback callback) {
            super(context);
            this.listener = callback;
        }

        @Override // com.huawei.panshi.foundation.network.base.RequestCallback
        public void onFailure(Bundle error) {
            Logger3.info("SetBirthdayUserCase", "SetBirthdayCallback onFail", true);
            if (this.listener != null) {
                this.listener.onError(error);
            }
            ReportManager reportManager = ReportManager.getInstance();
            String userId = AccountManager.getInstance().getCurrentAddress();
            AnalyticsEventBuilder event = new AnalyticsEventBuilder("PETAL_MAIL_SET_BIRTHDAY");
            // Bundle.getInt gives 0 and getString gives null for an absent key, so a failure
            // bundle without these keys is reported with code 0 and no description.
            event.setErrorCode(error.getInt("retCode"));
            event.setErrorDesc(error.getString("retDesc"));
            reportManager.reportMaintenanceData(userId, event);
        }

        @Override // com.huawei.panshi.foundation.network.base.RequestCallback
        public void onSuccess(Bundle response) {
            Logger3.info("SetBirthdayUserCase", "SetBirthdayCallback onSuccess", true);
            if (this.listener != null) {
                this.listener.onSuccess(response);
            }
        }
    }
}
