/*
 * Declares what the home screen asks of its presenter and holds no state of its own. Every method
 * returns nothing except isAccountInvalidCode, which returns a boolean for a code, and
 * getLastRefreshTime, which returns a long. The calls cover mail-list loading and refresh, account
 * and sign-in checks, folder choice, counts and badges, and starting and stopping background work.
 */
package unnamed;

import java.util.List;

/**
 * What the home screen asks of its presenter.
 */
public interface MailHomeContract {
    void listenMailListFromDb();

    void onPullToRefresh();

    void openLoadCompletedStatus();

    void checkReSign();

    void refreshAvatars();

    void refreshPetalMailInfo();

    void shutdownExecutor();

    void recordStartTime();

    void startOfflineTask();

    void logSysSetting();

    void syncBlockList();

    void updateDynamicFolderData();

    void updateDynamicFolderDataFromServer();

    void updateMsgCountTipView();

    void checkSignOrLogin();

    void addNewAccount();

    void checkMailStatus(AccountCache accountSp);

    void cleanAllMailByType(String folderName, List<Message2> allEntityMessageList);

    void getNewestMailList(RefreshConfig.MessageFilter messageFilter);

    void setLoadCompletedStatus(boolean isCompleted, String folderName);

    boolean isAccountInvalidCode(int code);

    void refreshAccountInfo(AccountCache accountSp);

    void setFolderOnAccount(String folderName);

    void checkPetalMailStatus();

    void updateBadgeNum(boolean isRefreshMsgBeforeUpdate);

    void checkUpgrade();

    long getLastRefreshTime();

    void invalidAccount(String address);

    void getLocalMailSumMap();

    void setFolderName(String folderName);

    void reloadMailList();

    void signMailAgreement(String accountAddress);

    void getMailList();

    void startMailService(String accountAddress);

    void initTaskAlarm();
}
