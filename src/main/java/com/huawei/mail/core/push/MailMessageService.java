/*
 * Receives push messages and token refreshes from the push service and applies them to the
 * accounts stored on the device. onMessageReceived queues each message on a push executor, where a
 * PushPayload reads the message's JSON data. checkUsername then drops messages whose hashed user
 * name is not a stored account, and checkMessageType routes the rest by pushContent:
 * re-authentication to handleInvalidation, deletion or suspension to stopMailServiceWithPush, and
 * setting updates to the two timestamp-guarded setting checks. Token refreshes reach the token
 * manager only when a current account with a session exists.
 */
package com.huawei.mail.core.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.support.api.push.PushException;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import unnamed.AccountApiImpl;
import unnamed.AccountCache;
import unnamed.AccountInvalidManager;
import unnamed.AccountStateEvent;
import unnamed.AddressMasker;
import unnamed.BaseUtil;
import unnamed.BrowserUtils;
import unnamed.Logger3;
import unnamed.MailServerStatusStore;
import unnamed.ManagerProvider;
import unnamed.ObjectUtils;
import unnamed.PushTokenManager;

public class MailMessageService extends HmsMessageService {

    private static final String TAG = "MailMessageService";

    /**
     * String fields of one push message. A key missing from the JSON data leaves its field null,
     * and every later step checks the fields it needs before using them.
     */
    public class PushPayload {
        public String pushContent;

        public String hashUsername;

        public String sceneId;

        public String expImprove;

        public String sendWithNickname;

        public String timeStamp;

        public PushPayload(RemoteMessage message) {
            parseRemoteMessage(message);
        }

        /**
         * The data string is parsed as JSON into a map and six keys are copied out. The scene
         * arrives under the key "sceneID" but is stored in sceneId.
         */
        public final void parseRemoteMessage(RemoteMessage message) {
            Map<String, String> map = BrowserUtils.parseJsonToMap(message.getData());
            pushContent = map.get("pushContent");
            hashUsername = map.get("hashUsername");
            sceneId = map.get("sceneID");
            expImprove = map.get("expImprove");
            sendWithNickname = map.get("sendWithNickname");
            timeStamp = map.get("timeStamp");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onNewToken(String newToken) {
        handleRefreshToken(newToken);
    }

    /**
     * The bundle is ignored, so this overload behaves exactly like the single-argument onNewToken.
     */
    @Override
    public void onNewToken(String newToken, Bundle bunle) {
        handleRefreshToken(newToken);
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        Logger3.info(TAG, "onMessageReceived is called", true);
        if (remoteMessage == null) {
            Logger3.error(TAG, "Received message entity is null!", true);
            return;
        }
        try {
            Logger3.info(TAG, "get Data: " + remoteMessage.getData() + "\n getFrom: " + remoteMessage.getFrom() +
                "\n getTo: " + remoteMessage.getTo() + "\n getMessageId: " + remoteMessage.getMessageId() +
                "\n getSendTime: " + remoteMessage.getSentTime() + "\n getTtl: " + remoteMessage.getTtl() +
                "\n getToken: " + remoteMessage.getToken(), false);

            // Parsing and handling are queued on the push executor of the folder cache keyed by
            // the sender (getFrom), so they run there rather than inside this callback; the catch
            // below only covers setting up and queueing the task.
            ManagerProvider.getSecondaryManager().getFolderCache(remoteMessage.getFrom()).getPushExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        PushPayload pushPayload = new PushPayload(remoteMessage);
                        MailMessageService.handleMessage(MailMessageService.this, pushPayload);
                    }
                });

        } catch (PushException pushException) {
            Logger3.error(TAG, "onMessageReceived pushException:" + pushException.getMessage(), true);
        }
    }

    /**
     * Static bridge used by the anonymous Runnable; every message enters handling through the
     * user-name check.
     */
    public static void handleMessage(MailMessageService service, PushPayload pushPayload) {
        service.checkUsername(pushPayload);
    }

    /**
     * Nothing happens without a current account. The token is passed on only when it is non-empty
     * and the current account has a non-empty session id, so a token arriving while logged out is
     * not forwarded by this method.
     */
    public final void handleRefreshToken(String newToken) {
        Logger3.info(TAG, "received refresh token:" + newToken, false);
        AccountCache curAccountSp = ManagerProvider.getPrimaryManager().getCurrentAccountInfo();
        if (ObjectUtils.isEmpty(curAccountSp)) {
            Logger3.error(TAG, "curAccountSp is null.", true);
            return;
        }
        String curAccount = curAccountSp.getAddress();
        String sessionId = curAccountSp.getSessionId();
        if (!TextUtils.isEmpty(newToken) && !TextUtils.isEmpty(sessionId)) {
            PushTokenManager.getInstance().updateToken(newToken, curAccount);
        }
    }

    /**
     * Applies the pushed experience-improvement flag with last-writer-wins by timestamp. For
     * example, a push timeStamp of "1700" against a stored stamp of 1500 saves the flag and the
     * new stamp, while a stored 1700 keeps the local value because the comparison is strict.
     * Boolean.valueOf yields true only for "true" in any letter case; any other text saves false.
     * A non-numeric timestamp makes Long.parseLong throw NumberFormatException, which this method
     * does not catch.
     */
    public final void checkExpImprove(PushPayload pushPayload) {
        String expImproveValue = pushPayload.expImprove;
        if (ObjectUtils.isEmpty(expImproveValue)) {
            Logger3.error(TAG, "checkExpImprove expImprove is null", true);
            return;
        }
        Logger3.info(TAG, "checkExpImprove expImprove：" + expImproveValue, true);
        String timeStamp = pushPayload.timeStamp;
        if (timeStamp == null) {
            Logger3.error(TAG, "checkExpImprove timestamp is null", true);
            return;
        }
        long pushTimeStamp = Long.parseLong(timeStamp);
        AccountCache accountSp = ManagerProvider.getPrimaryManager().getAccountInfo(pushPayload.hashUsername, true);
        if (accountSp != null) {
            long localTimeStamp = accountSp.getExpImproveStatusStamp();

            if (pushTimeStamp > localTimeStamp) {
                Logger3.info(TAG, "checkExpImprove push timestamp:" + pushTimeStamp
                    + " > local:" + localTimeStamp + ", save expImprove to local.", true);
                accountSp.setExpImproveStatus(Boolean.valueOf(expImproveValue).booleanValue());
                accountSp.setExpImproveStatusStamp(pushTimeStamp);
            }
        } else {
            Logger3.error(TAG, "checkExpImprove accountSp is null", true);
        }
    }

    /**
     * Same timestamp rule as checkExpImprove, but applied to the send-with-nickname flag and its
     * own stored stamp. The value is masked before logging. Both checks read the same timeStamp
     * field, so one update message can advance both stamps together.
     */
    public final void checkSendWithNickname(PushPayload pushPayload) {
        String sendWithNicknameValue = pushPayload.sendWithNickname;
        if (ObjectUtils.isEmpty(sendWithNicknameValue)) {
            Logger3.error(TAG, "checkSendWithNickname sendWithNickname is null", true);
            return;
        }
        Logger3.info(TAG, "checkSendWithNickname sendWithNickname：" + AddressMasker.mask(sendWithNicknameValue),
            true);
        String timeStamp = pushPayload.timeStamp;
        if (timeStamp == null) {
            Logger3.error(TAG, "checkSendWithNickname timestamp is null", true);
            return;
        }
        long pushTimestamp = Long.parseLong(timeStamp);
        AccountCache accountSp = ManagerProvider.getPrimaryManager().getAccountInfo(pushPayload.hashUsername, true);
        if (accountSp != null) {
            long localTimeStamp = accountSp.getSendWithNicknameTimestamp();

            // push timestamp 比本地时间戳新时，以push为准
            if (pushTimestamp > localTimeStamp) {
                Logger3.info(TAG, "checkSendWithNickname push timestamp:" + pushTimestamp
                    + " > local:" + localTimeStamp + ", save sendWithNickname to local.", true);
                accountSp.setSendWithNickname(Boolean.valueOf(sendWithNicknameValue).booleanValue());
                accountSp.setSendWithNicknameTimestamp(pushTimestamp);
            }
        } else {
            Logger3.error(TAG, "checkSendWithNickname accountSp is null", true);
        }
    }

    /**
     * Gate for all message types: a message proceeds only if its hashed user name is non-empty and
     * names an account stored on this device.
     */
    public final void checkUsername(PushPayload pushPayload) {
        if (TextUtils.isEmpty(pushPayload.hashUsername)) {
            Logger3.error(TAG, "checkUsername msgData not have hashUsername", true);
            return;
        }

        if (!ManagerProvider.getPrimaryManager().containsAccountName(pushPayload.hashUsername)) {
            Logger3.error(TAG, "checkUsername currrent account has not this hashUsername", true);
            return;
        }
        checkMessageType(pushPayload);
    }

    public final void checkMessageType(PushPayload pushPayload) {
        if (TextUtils.isEmpty(pushPayload.pushContent)) {
            Logger3.error(TAG, "checkMessageType msgData not have pushContent", true);
            return;
        }
        // Unknown contents fall through the default case and are ignored. Deletion and suspension
        // share one path. A setting update runs both checks, and each returns early on its own if
        // its value is empty.
        switch (pushPayload.pushContent) {
            case "up.reauthsync":
                handleInvalidation(pushPayload);
                break;
            case "up.delusersync":
            case "mail.suspendsync":
                stopMailServiceWithPush(pushPayload);
                break;
            case "mail.updatesetting":
                checkExpImprove(pushPayload);
                checkSendWithNickname(pushPayload);
                break;
            default:
                break;
        }
    }

    /**
     * The address resolved from the hashed name must pass isRepeatedLogin before anything else
     * happens. If it passes, the session is logged out with a fresh numeric request id, and only
     * then is the account status changed.
     */
    public final void handleInvalidation(PushPayload pushPayload) {
        Logger3.info(TAG, " enter invalidation ", true);
        int sceneID = 0;
        String invalidHashUsername = ManagerProvider.getPrimaryManager().getAddressByName(pushPayload.hashUsername);
        // Nothing happens unless the resolved address is an account of this device. In that case the
        // account's session is logged out at the server before the scene is examined.
        if (ManagerProvider.getPrimaryManager().isRepeatedLogin(invalidHashUsername)) {
            AccountApiImpl.getInstance().logout(BaseUtil.generateNumericId(), invalidHashUsername);
        } else {
            return;
        }
        try {
            // A missing or non-numeric sceneId leaves sceneID at 0. Integer.parseInt throws
            // NumberFormatException for null as well, and that is caught here.
            sceneID = Integer.parseInt(pushPayload.sceneId);
        } catch (NumberFormatException numException) {
            Logger3.error(TAG, "checkMessageType get sceneID error, " + numException.getMessage(), false);
        }
        Logger3.info(TAG, " enter invalidation sceneID " + sceneID, false);
        // Dialogs are shown only when the message targets the current account. The stored status
        // and the posted event apply to any matching account, and the event tells listeners
        // whether the current account was hit.
        boolean isCurrentAccount = ManagerProvider.getPrimaryManager().isSameWithCurrentAccount(pushPayload.hashUsername);
        // Scene 2 marks the account frozen with status 2. Every other value, including the default
        // 0, takes the invalid-session path with status 1. For example, "2" shows the frozen
        // dialog, while "5" or a missing scene shows the invalid dialog.
        if (sceneID == 2) {
            if (isCurrentAccount) {
                AccountInvalidManager.getInstance().showFrozenAccountDialog("",
                    isCurrentAccount, pushPayload.hashUsername);
            }
            ManagerProvider.getPrimaryManager().setAccountStatus(pushPayload.hashUsername, 2, true);
            EventBus.getDefault().post(new AccountStateEvent(2, isCurrentAccount));
        } else {
            if (isCurrentAccount) {
                AccountInvalidManager.getInstance().showStInvalidDialog(isCurrentAccount, pushPayload.hashUsername);
            }
            ManagerProvider.getPrimaryManager().setAccountStatus(pushPayload.hashUsername, 1, true);
            EventBus.getDefault().post(new AccountStateEvent(1, isCurrentAccount));
        }
    }

    /**
     * The account name comes from the current address when the hash matches the current account,
     * and otherwise from AccountInvalidManager. The method does nothing if no name is found or if
     * the status store already records mail as stopped for that account. Otherwise it shows the
     * deregistration dialog.
     */
    public void stopMailServiceWithPush(PushPayload pushPayload) {
        Logger3.info(TAG, "stop mail service with push", true);
        String deletedAccount;
        boolean isCurrentAccount = ManagerProvider.getPrimaryManager().isSameWithCurrentAccount(pushPayload.hashUsername);
        if (isCurrentAccount) {
            deletedAccount = ManagerProvider.getPrimaryManager().getCurrentAddress();
        } else {
            deletedAccount = AccountInvalidManager.getInstance().getAccountName(false, pushPayload.hashUsername);
        }
        if (ObjectUtils.isEmpty(deletedAccount)) {
            return;
        }
        if (MailServerStatusStore.isAccountMailStopped(deletedAccount)) {
            Logger3.error(TAG, "mail service has been stopped by normal process.", true);
            return;
        }
        Logger3.info(TAG, "stopMailService beging delete with push", true);
        AccountInvalidManager.getInstance().showDeregistrationDialog(isCurrentAccount, deletedAccount);
    }
}
