/*
 * Checks for an app update through UpdateSdkAPI and reports the outcome as a Handler message whose
 * what is 0 to 4: 0 when there is no network, 1 to 4 from the SDK callback. When an update is
 * offered, UpgradeCallback decides whether to show the SDK update dialog from the last cancelled
 * version and time; when the user cancels, it saves that version and the current time. The
 * interval, in hours, limits repeated dialogs for a version no newer than the cancelled one, and
 * zero or below shows the dialog at once.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.huawei.hms.ui.SafeIntent;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

public class UpgradeManager {
    /**
     * With no network it posts message 0 and never calls the SDK; otherwise the result arrives
     * later through UpgradeCallback.
     */
    public static void checkUpgrade(Context context, Handler handler, int defaultIntervalTime) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            Logger3.warn("AppUpgradeManager", "net net unavailable.", true);

            handler.sendMessage(handler.obtainMessage(0));
            return;
        }

        // Each check gets its own callback, so startTime measures only this check's response time.
        UpdateSdkAPI.checkClientOTAUpdate(context, new UpgradeCallback(context, handler, defaultIntervalTime), false, 0, false);
    }

    public static class UpgradeCallback implements CheckUpdateCallBack {

        /**
         * Set only by a status 7 result with a valid extra; showDialogIfNeeded and
         * saveCancelUpgradeInfo both do nothing without it.
         */
        public ApkUpgradeInfo upgradeInfo;

        public Context context;

        public Handler handler;

        /**
         * Minimum hours between dialogs for an already cancelled version; zero or below means show
         * at once.
         */
        public int dialogIntervalHours;

        public long startTime;

        public UpgradeCallback(Context context, Handler handler, int dialogIntervalHours){
            this.context = context;
            this.handler = handler;
            this.dialogIntervalHours = dialogIntervalHours;
            startTime = System.currentTimeMillis();
        }

        public final void sendStatus(int status) {
            handler.sendMessage(handler.obtainMessage(status));
        }

        public final boolean isImmediate() {
            return dialogIntervalHours <= 0;
        }


        @Override
        public void onUpdateInfo(Intent intent) {
            // Extras that are missing fall back to -99, or to false for the compulsory flag.
            Intent safeIntent = new SafeIntent(intent);
            int status = safeIntent.getIntExtra("status", -99);
            int rtnCode = safeIntent.getIntExtra("failcause", -99);
            String rtnMessage = safeIntent.getStringExtra("failreason");
            boolean isCompulsoryUpdate = safeIntent.getBooleanExtra("compulsoryUpdateCancel",false);
            Logger3.info("AppUpgradeManager", "onUpdateInfo status=" + status + ", return code=" + rtnCode
                    + ", force update="+isCompulsoryUpdate+", response time=" + (System.currentTimeMillis() - startTime)+", instance="+this, true);
            // Differs from the previous log line only by adding the fail reason, and is logged
            // with false instead of true.
            Logger3.info("AppUpgradeManager", "onUpdateInfo status=" + status + ", return code=" + rtnCode + ", reason=" + rtnMessage
                    + ", force update="+isCompulsoryUpdate+", response time=" + (System.currentTimeMillis() - startTime)+", instance="+this, false);

            // A compulsory-update cancel posts message 3 and skips the status handling entirely.
            if(isCompulsoryUpdate) {
                sendStatus(3);
                return;
            }

            // Status 3 posts 1 and status 6 posts 2, both returning at once; statuses 4, 5, 7, 8
            // and unknown values fall through to message 4.
            switch (status){
                case 3:
                    sendStatus(1);
                    return;
                case 4:
                    // The user cancelled: the offered version and the current time are saved so
                    // the next dialog can be held back.
                    saveCancelUpgradeInfo();
                    break;
                case 5:
                case 8:
                    break;
                case 6:
                    sendStatus(2);
                    return;
                case 7:

                    Serializable serializableExtra = intent.getSerializableExtra("updatesdk_update_info");
                    // A missing or wrong-type extra leaves upgradeInfo unchanged, skips the
                    // dialog, and still leads to message 4.
                    if (serializableExtra == null || !(serializableExtra instanceof ApkUpgradeInfo)) {
                        Logger3.info("AppUpgradeManager", "onUpdateInfo error, ApkUpgradeInfo=" + serializableExtra, true);
                        break;
                    } else {
                        upgradeInfo = (ApkUpgradeInfo)serializableExtra;
                    }

                    showDialogIfNeeded();

                    break;
                default:
                    Logger3.info("AppUpgradeManager", "onUpdateInfo unknow status=" + status, true);
                    break;
            }
            // Every status that breaks out of the switch ends here, so the handler receives
            // exactly one message per callback.
            sendStatus(4);
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            Intent safeIntent = new SafeIntent(intent);
            int downloadCode = safeIntent.getIntExtra("downloadStatus", -99);
            int mInstallState = safeIntent.getIntExtra("installState", -99);
            int mInstallType = safeIntent.getIntExtra("installType", -99);
            // Only logged; no message is sent to the handler.
            Logger3.info("AppUpgradeManager", "UpgradeManager onMarketInstallInfo downloadCode: " + downloadCode + " installState: " + mInstallState + " installType: " + mInstallType, true);
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            Logger3.error("AppUpgradeManager", "onUpdateStoreError responseCode: " + responseCode, true);
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            Logger3.error("AppUpgradeManager", "onMarketStoreError responseCode:" + responseCode, true);
        }

        public final void showDialogIfNeeded() {
            if (upgradeInfo == null) {
                Logger3.error("AppUpgradeManager", "show dialog error, upgradeInfo is null.", true);
                return;
            }

            // An interval of zero or below skips the cancel history and shows the dialog.
            if (isImmediate()) {
                Logger3.info("AppUpgradeManager", "show upgrade dialog immediate", true);
                UpdateSdkAPI.showUpdateDialog(context, upgradeInfo, false);
                return;
            }

            int lastCancelShowDialogVersion;
            long lastCancelShowDialogTime;

            PreferenceStore cancelUpgradeStore = PreferenceStore.getInstance("AppUpdateInfo");
            // 0 counts as unset, so the value falls back to SysSettingStore, which is the store
            // saveCancelUpgradeInfo writes.
            lastCancelShowDialogVersion = cancelUpgradeStore.getInt("LastCancelledUpdatedVersion", 0);
            if (lastCancelShowDialogVersion == 0) {
                lastCancelShowDialogVersion = SysSettingStore.getInstance().getLastCancelledVersion();
            }

            // Same fallback; if both stores give 0, the interval below becomes the time since the
            // epoch, which is large enough to show the dialog.
            lastCancelShowDialogTime = cancelUpgradeStore.getLong("LastCancelledUpdatedTime", 0L);
            if (lastCancelShowDialogTime == 0) {
                lastCancelShowDialogTime = SysSettingStore.getInstance().getLastCancelledTime();
            }

            // A newer version than the one cancelled is always shown; for example, cancelled 100
            // and offered 101 shows the dialog.
            if (upgradeInfo.getVersionCode_() > lastCancelShowDialogVersion) {
                Logger3.info("AppUpgradeManager", "show upgrade dialog, "
                        + "lastCancelShowDialogVersion = " + lastCancelShowDialogVersion
                        + ", this upgrade version=" + upgradeInfo.getVersionCode_(), true);

                UpdateSdkAPI.showUpdateDialog(context, upgradeInfo, false);
                return;
            }

            // Math.abs treats a clock set backwards like elapsed time, by its distance.
            long nowInterval = Math.abs(System.currentTimeMillis() - lastCancelShowDialogTime);
            // The 60L makes the multiplication long; 24 hours gives 86,400,000 ms, so a cancel 10
            // hours ago (36,000,000 ms) shows no dialog.
            long defaultDialogInterval = dialogIntervalHours * 60L * 60 * 1000L;
            boolean enableShowDialog = nowInterval >= defaultDialogInterval;
            if (enableShowDialog) {
                Logger3.info("AppUpgradeManager", "show upgrade dialog, "
                        + "lastCancelShowDialogTime = " + lastCancelShowDialogTime
                        + ", nowInterval=" + nowInterval+", defaultDialogInterval="+defaultDialogInterval,true);
                UpdateSdkAPI.showUpdateDialog(context, upgradeInfo, false);
                return;
            }

            Logger3.warn("AppUpgradeManager", "no show upgrade dialog, "
                    + "lastCancelShowDialogVersion=" + lastCancelShowDialogVersion
                    + ", lastCancelShowDialogTime=" + lastCancelShowDialogTime
                    + ", now upgrade version=" + upgradeInfo.getVersionCode_()
                    + ", nowInterval="+nowInterval+", defaultDialogInterval="+defaultDialogInterval, true);
        }

        public final void saveCancelUpgradeInfo() {
            if (upgradeInfo == null) {
                Logger3.warn("AppUpgradeManager", "saveCancelUpgradeInfo error, upgradeInfo is null.", true);
                return;
            }

            int versionCode = upgradeInfo.getVersionCode_();
            long lastCancelledTime = System.currentTimeMillis();
            Logger3.info("AppUpgradeManager", "saveCancelUpgradeInfo versionCode=" + versionCode
                    + ", time=" + lastCancelledTime, true);

            SysSettingStore.getInstance().saveLastCancelledVersion(versionCode);
            // Only SysSettingStore is written; the "AppUpdateInfo" store read first in
            // showDialogIfNeeded is left unchanged.
            SysSettingStore.getInstance().saveLastCancelledTime(lastCancelledTime);

        }
    }
}
