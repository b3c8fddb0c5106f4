/*
 * Declares only abstract callbacks. The implementer owns all screen state, including the
 * first-loading flag, edit mode and the selection, and decides how each call is shown.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/**
 * The home screen as its presenters and folder pages see it.
 */
public interface HomeView {
    /**
     * Reads back the flag that setFirstLoading stores. The implementer keeps it.
     */
    boolean isFirstLoadingMessage();

    void setFirstLoading(boolean isFirstLoading);

    void showMailList(MailListData mailListData);

    void closeProgressBar();

    void closeRefreshStatus();

    /**
     * showStatusView and updateHeadView take the same pair of view type and folder name.
     */
    void showStatusView(RefreshViewType viewType, String folderName);

    void updateHeadView(RefreshViewType viewType, String folderName);

    void startRefreshCountdown();

    void loadMoreMails();

    void showToast(int stringId);

    void showHint(String hint);

    void refreshAccountView();

    void refreshAvatar();

    void updateNickname(String nickName);

    void setDisplayName(String displayName);

    void onAccountAdded(LoginResult loginResult);

    void jumpToRegisterAgreement(String regCountry);

    void updateExperienceView();

    /**
     * updateFolders and updateMsgCount each take an account address next to their data.
     */
    void updateFolders(List<FolderInfo> folders, String address);

    void updateFolderCountMap(Map<String, Integer> folderCountMap);

    void updateMsgCount(MsgCountInfo msgCountInfo, String address);

    void updateMsgCountTip(MsgCountInfo msgCountInfo, int unreadCount);

    void resetView();

    void hideLoading();

    void exitEditMode();

    void setEditMode(boolean isEditMode);

    void setReadChecked(boolean isRead);

    void setStarChecked(boolean isStar);

    void setSelectedCount(int count);

    void loadMoreMail();
}
