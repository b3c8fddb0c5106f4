/*
 * Handles the result of the signing request from SignAgreementTask. Success, and any error when
 * isFirstSign is false, mark the account's terms as signed, set the ROM agreement flag and call
 * onSignFinished. An error on a first signing instead reports a PETAL_MAIL_SET_AGREEMENT event and
 * hands off to stopMailServiceAndExit.
 */
package unnamed;

import android.os.Bundle;

import com.huawei.panshi.foundation.usecase.UseCase;

public class SignAgreementCallback implements UseCase.UseCaseCallback {

    public final SignAgreementTask task;

    public SignAgreementCallback(SignAgreementTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(Bundle result) {
        Logger3.info("AgreementUtil", " signMailAgreement onSuccess callback ", true);
        // The account leaves util.queryingAccounts on both paths, before any other work.
        task.util.queryingAccounts.remove(task.accountName);
        ReportManager.getInstance().reportMaintenance(task.accountName,
            new AnalyticsEventBuilder(" signMailAgreement success "));

        AccountCache accountSp = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(task.accountName);
        if (!ObjectUtils.isEmpty(accountSp)) {
            accountSp.setTermsSigned(true);
            // Success records the request time, while the non-first error path removes it but
            // still sets termsSigned.
            accountSp.recordTmsRequestTime();
        } else {
            Logger3.error("AgreementUtil", "accountSp is null.", true);
        }

        // 标记rom为已经签署过。
        SysSettingStore.getInstance().setRomAgreedUsed();
        // The flag is stored twice, in SysSettingStore and through saveDaoSysSetting; the DAO
        // result is only logged, so a false return does not stop onSignFinished.
        boolean retVal = ManagerProvider.getTertiaryManager().saveDaoSysSetting("rom_agreed_used", Boolean.valueOf(true));
        Logger3.info("AgreementUtil", "saveDaoSysSetting: " + retVal, true);
        // signCallback may be null, in which case signing ends without notifying anyone.
        if (task.signCallback != null) {
            task.signCallback.onSignFinished();
        }
    }

    @Override
    public void onError(Bundle result) {
        task.util.queryingAccounts.remove(task.accountName);
        int errorCode = result.getInt("retCode", -1);
        // A failed re-sign still leaves the account marked as signed; only a failed first sign
        // leads to stopping the service.
        if (!task.isFirstSign) {
            Logger3.error("AgreementUtil", " signMailAgreement error. isFirstSign = false, errorCode = " + errorCode, true);
            AccountCache accountSp = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(task.accountName);
            if (!ObjectUtils.isEmpty(accountSp)) {
                accountSp.setTermsSigned(true);
                accountSp.removeTmsRequestTime();
            } else {
                Logger3.error("AgreementUtil", "accountSp is null.", true);
            }

            // 标记rom为已经签署过。
            SysSettingStore.getInstance().setRomAgreedUsed();
            boolean retVal = ManagerProvider.getTertiaryManager().saveDaoSysSetting("rom_agreed_used", Boolean.valueOf(true));
            Logger3.info("AgreementUtil", "saveDaoSysSetting: " + retVal, true);
            if (task.signCallback != null) {
                task.signCallback.onSignFinished();
            }
            return;
        }

        AnalyticsEventBuilder event = new AnalyticsEventBuilder("PETAL_MAIL_SET_AGREEMENT");
        // retCode is read again here, and retDesc falls back to "sign agreement failed.".
        event.setErrorCode(result.getInt("retCode", -1));
        event.setErrorDesc(result.getString("retDesc", "sign agreement failed."));
        ReportManager.getInstance().reportMaintenance(task.accountName, event);
        Logger3.error("AgreementUtil", "signMailAgreement error. isFirstSign = true，errorCode = " + errorCode, true);
        task.util.stopMailServiceAndExit(task.activity, task.accountName);
    }
}
