/*
 * Shows a spinner-style date picker for the user's birthday and submits the choice. newInstance
 * stores the host activity and both callbacks in static fields, so the latest call replaces them
 * for every instance. On the positive button, the picked date is formatted as yyyyMMdd and checked
 * for network availability and against today's date in GMT+8. It is then sent through
 * SetBirthdayUserCase on the send executor: success reports "success" and dismisses, and an error
 * reports the retCode. The negative button reports failure code 0.
 */
package com.huawei.login.birthday;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.format.Time;

import com.huawei.mail.common.network.usecase.SetBirthdayUserCase;
import com.huawei.panshi.foundation.usecase.UseCase;
import com.huawei.uikit.hwdatepicker.widget.HwDatePicker;

import unnamed.AppContextHolder;
import unnamed.LoginCallback;
import unnamed.LoginResult;
import unnamed.Logger3;
import unnamed.ManagerProvider;
import unnamed.NetworkUtils;
import unnamed.PickerDialog;
import unnamed.StringIds;
import unnamed.UiUtil;
import unnamed.UseCaseExecutor;

/**
 * 设置用户生日界面，使用华为uiKit框架库
 */
public class BirthdayDialogFragment extends BaseShowDialogFragment {

    // 设置生日结果的回调
    public static LoginCallback resultCallback;
    // 上一页面Activity
    public static Activity hostActivity;
    // 设置生日请求携带的回调
    public static LoginResult dataCallback;

    /**
     * Assigned in onCreateDialog; null until the framework asks for the dialog.
     */
    public PickerDialog pickerDialog;

    /**
     * newinstance
     *
     * @param activity activity
     * @param loginResultCallback loginResultCallback
     * @param callback callback
     * @return BirthdayDialogFragment
     */
    public static BirthdayDialogFragment newInstance(Activity activity, LoginResult loginResultCallback,
        LoginCallback callback) {
        // No Bundle arguments are set; all inputs go into static fields, so a second newInstance
        // changes the callbacks used by a dialog that is already showing.
        BirthdayDialogFragment fragment = new BirthdayDialogFragment();
        dataCallback = loginResultCallback;
        hostActivity = activity;
        resultCallback = callback;
        return fragment;
    }

    public static LoginResult getDataCallback() {
        return dataCallback;
    }

    public static LoginCallback getResultCallback() {
        return resultCallback;
    }

    public final String getCurrentDate() {
        Time now;
        String time;
        Logger3.info("BirthdayDialogFragment", " enter onPositiveButtonClick ", true);
        // The zone is fixed at GMT+8 whatever the device zone is. Time.month is 0-based, hence the
        // +1. A single-digit month or day gets a leading zero: for 5 March 2024, month 2 becomes
        // 3, giving "202403" and then "20240305".
        now = new Time("GMT+8");
        now.setToNow();
        time = now.year + "";
        int month = now.month + 1;
        time =
            String.valueOf(month).length() == 1 ? time + "0" + month : time + month;
        time = String.valueOf(now.monthDay).length() == 1 ? time + "0" + now.monthDay
            : time + now.monthDay;
        Logger3.info("BirthdayDialogFragment", " currentTime = " + time, false);
        return time;
    }

    public final String formatPickedDate(HwDatePicker hwDatePicker) {
        Logger3.info("BirthdayDialogFragment", " enter getPickDate  ", true);
        // Builds the same yyyyMMdd form from the picker, whose month is also 0-based: 1999, 0, 7
        // gives "19990107". With four-digit years both strings have eight digits, so comparing
        // them as integers orders the dates correctly.
        String defaultDate = "" + hwDatePicker.getYear();
        int month = hwDatePicker.getMonth() + 1;
        defaultDate =
            String.valueOf(month).length() == 1 ? defaultDate + "0" + month
                : defaultDate + month;
        defaultDate =
            String.valueOf(hwDatePicker.getDayOfMonth()).length() == 1
                ? defaultDate + "0" + hwDatePicker.getDayOfMonth() : defaultDate
                + hwDatePicker.getDayOfMonth();
        Logger3.info("BirthdayDialogFragment", " pick date = " + defaultDate, false);
        return defaultDate;
    }

    public final boolean validateBirthday(String birthday) {
        Logger3.info("BirthdayDialogFragment", " enter checkSetBirthday", true);
        String currTime = getCurrentDate();
        // The network check comes first; without a connection a toast is shown and the date is
        // never compared or submitted.
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getInstance().getContext())) {
            Logger3.info("BirthdayDialogFragment", " net is not connected", true);
            UiUtil.showToast(getActivity(), getString(StringIds.petal_mail_dialog_network_error));
            return false;
        }
        try {
            // Example: birthday 20240306 against today 20240305 is rejected as a future date. If
            // either string fails to parse (NumberFormatException is an IllegalArgumentException),
            // the error is only logged and the method still returns true.
            if (Integer.valueOf(birthday) > Integer.valueOf(currTime)) {
                Logger3.info("BirthdayDialogFragment", " birthday > current time  ", true);
                UiUtil.showToast(getActivity(), getString(StringIds.mail_birthday_30_days));
                return false;
            }
        } catch (IllegalArgumentException e) {
            Logger3.error("BirthdayDialogFragment", "  valueOf exception  ", true);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // The static reference is cleared only if it still points at this fragment's activity, so
        // a newer host set by a later newInstance is kept.
        if (hostActivity == getActivity()) {
            hostActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger3.info("BirthdayDialogFragment", " enter onCreateDialog ", true);
        pickerDialog =
            new PickerDialog(getActivity(), new PickerDialog.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick(HwDatePicker hwDatePicker) {
                    Logger3.info("BirthdayDialogFragment", " enter onPositiveButtonClick ", true);
                    String birthday = formatPickedDate(hwDatePicker);
                    // 1. 判断网络，选择日期是否晚于当前日期
                    if (!validateBirthday(birthday)) {
                        Logger3.info("BirthdayDialogFragment", " no net or birthday is invalid ", true);
                        return;
                    }
                    // 2. 调用setbirthday接口，结果回调给调用方
                    new UseCaseExecutor(ManagerProvider.getSecondaryManager().getFolderCache("").getSendExecutor()).execute(
                        new SetBirthdayUserCase(), new SetBirthdayUserCase.RequestValues(birthday, getDataCallback()),
                        new UseCase.UseCaseCallback() {
                            @Override
                            public void onSuccess(Bundle bundle) {
                                // The retCode, -1 if absent, is only logged; the success path does
                                // not depend on it.
                                int code = bundle.getInt("retCode", -1);
                                Logger3.info("BirthdayDialogFragment", "onSuccess: retCode " + code, true);
                                // 回调成功并销毁对话框
                                getResultCallback().onSuccess("success");
                                BirthdayDialogFragment.this.dismiss();
                            }

                            @Override
                            public void onError(Bundle bundle) {
                                // Unlike onSuccess, this path does not call dismiss. Bundle.getInt
                                // gives 0 when retCode is missing, and that value is passed to
                                // onFailed.
                                int code = bundle.getInt("retCode");
                                Logger3.info("BirthdayDialogFragment", "onError: code: " + code, true);
                                getResultCallback().onFailed(code, null);
                            }
                        });
                }

                @Override
                public void onNegativeButtonClick(HwDatePicker hwDatePicker) {
                    Logger3.info("BirthdayDialogFragment", " enter onNegativeButtonClick ", true);
                    getResultCallback().onFailed(0, null);
                }
            });
        pickerDialog.setDialogTitle(getString(StringIds.mail_set_birthday));
        pickerDialog.setCalendarVisible(false);
        pickerDialog.setSpinnerMode(true);
        pickerDialog.setCanceledOnTouchOutside(false);
        // Starts the picker at 1 January 2000 (month argument 0 is January), with no date-change
        // listener.
        pickerDialog.getDatePicker().init(2000, 0, 1, null); // 设置日期

        //获取当前时间年
        Time now = new Time("GMT+8");
        now.setToNow();
        int currYear = now.year;

        //设置可选时间起始年份
        pickerDialog.setYearRange(1900, currYear);
        return pickerDialog;
    }
}
