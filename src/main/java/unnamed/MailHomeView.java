package unnamed;

import java.util.List;

/**
 * A folder page of the home screen as its presenter sees it.
 */
public interface MailHomeView {
    void onItemClickListener(Message2 entityMessage, int remoteState);

    void showEmptyView(boolean show);

    void setIsEnabledPullDown(boolean isEnabled);

    void setHomePageListData(List<Message2> messageList, String customBox);

    void showLoadingAnimation();

    void deleteMailList(List<Message2> messageList);

    void showDeleteCompletelyMailDialog(List<Message2> entityMessages, boolean isEdit);
}
