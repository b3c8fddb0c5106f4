/*
 * Sends a set-birthday request through the shared request queue and hands the outcome to the use
 * case's callback. A RequestValues is built either from a Parcel or from an account plus a
 * LoginResult. The second form copies five values into its own fields and, through the static
 * setters, into the outer class's static fields. executeUseCase builds a SetBirthdayRequest from
 * the RequestValues fields, wraps it with a BirthdayCallback in a RequestTask and adds it to
 * RequestAgent's queue. BirthdayCallback forwards success or failure to the listener and, on
 * failure, also reports an analytics event.
 */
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
 * Each RequestValues carries its own request data, and executeUseCase sends the RequestValues it is
 * given. The static fields only keep the values of the RequestValues constructed last.
 */
public class SetBirthdayUserCase extends UseCase<SetBirthdayUserCase.RequestValues> {
    // Filled by the RequestValues constructor; the request itself is built from the RequestValues
    public static String userAccount = "";
    public static String birthdayDate = "";
    /**
     * userName and nickname start as null and birthdayType as 0 until the first RequestValues is
     * built from a LoginResult, whereas userAccount and birthdayDate start as empty strings.
     */
    public static String userName;
    public static int birthdayType;
    public static String nickname;

    /**
     * Each static setter stores its argument in the matching static field and returns it
     * unchanged, so the RequestValues constructor can record a value and assign it in one
     * expression.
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
        /**
         * Android uses CREATOR to rebuild instances from a Parcel; createFromParcel delegates to
         * the Parcel constructor, and newArray only allocates an array of nulls.
         */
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
        public String birthdayDate;
        public String userName;
        public int birthdayType;
        public String nickname;

        /**
         * Reads three strings, an int and a string, in the exact order writeToParcel writes them;
         * changing the order on one side alone shifts every later field. This constructor leaves
         * the outer static fields untouched.
         */
        public RequestValues(Parcel in) {
            this.userAccount = in.readString();
            this.birthdayDate = in.readString();
            this.userName = in.readString();
            this.birthdayType = in.readInt();
            this.nickname = in.readString();
        }

        /**
         * Keeps the account and the LoginResult fields, which executeUseCase sends, and also writes
         * them into the outer class's static fields.
         */
        public RequestValues(String account, LoginResult loginResult) {
            this.userAccount = SetBirthdayUserCase.setUserAccount(account);
            // loginResult must be non-null, since each of its getters is called here with no
            // check.
            this.birthdayDate = SetBirthdayUserCase.setBirthdayDate(loginResult.getTransId());
            this.userName = SetBirthdayUserCase.setUserName(loginResult.getAccessToken());
            // birthdayType takes the LoginResult uid through an int cast before it is stored.
            this.birthdayType = SetBirthdayUserCase.setBirthdayType((int) loginResult.getUid());
            this.nickname = SetBirthdayUserCase.setNickname(loginResult.getSiteDomain());
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.userAccount);
            dest.writeString(this.birthdayDate);
            dest.writeString(this.userName);
            dest.writeInt(this.birthdayType);
            dest.writeString(this.nickname);
        }
    }

    @Override // com.huawei.panshi.foundation.usecase.UseCase
    public void executeUseCase(SetBirthdayUserCase.RequestValues requestValues) {
        // The request receives the fields in the order account, birthdayDate, userName,
        // birthdayType, nickname, read from the given RequestValues rather than from the static
        // fields. The BirthdayCallback is given the use case's callback as returned by
        // getCallback() at this point.
        RequestTask task = new RequestTask.Builder(this.context, new SetBirthdayRequest(requestValues.userAccount, requestValues.birthdayDate, requestValues.userName, requestValues.birthdayType, requestValues.nickname), new BirthdayCallback(this.context, getCallback())).build();
        // Queueing returns at once; the result arrives later through BirthdayCallback, not as a
        // return value of executeUseCase.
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
            // The null check lets a use case without a callback still log and report the failure
            // below.
            if (this.listener != null) {
                this.listener.onError(error);
            }
            ReportManager reportManager = ReportManager.getInstance();
            // The report is keyed by the address AccountManager returns as current, not by the
            // account carried in the request.
            String userId = AccountManager.getInstance().getCurrentAddress();
            AnalyticsEventBuilder event = new AnalyticsEventBuilder("PETAL_MAIL_SET_BIRTHDAY");
            // retCode and retDesc come from the error bundle; if a key is absent, Bundle.getInt
            // yields 0 and Bundle.getString yields null.
            event.setErrorCode(error.getInt("retCode"));
            event.setErrorDesc(error.getString("retDesc"));
            reportManager.reportMaintenanceData(userId, event);
        }

        @Override // com.huawei.panshi.foundation.network.base.RequestCallback
        public void onSuccess(Bundle response) {
            Logger3.info("SetBirthdayUserCase", "SetBirthdayCallback onSuccess", true);
            // Success only logs and forwards the response bundle; nothing is reported.
            if (this.listener != null) {
                this.listener.onSuccess(response);
            }
        }
    }
}
