/*
 * Shows the list of one account's "File" folder through a MailFilePresenter. It creates and
 * replaces the presenter in the same way as the drafts fragment. getBasePresenter returns the
 * presenter only while the current account matches mAccountAddr, and returns null otherwise. The
 * bottom bar supports read, delete, archive, star and move. Sync events push read and star state
 * into the list adapter. Single and batch removal callbacks drop mails from the list through
 * base-class helpers. onCreateView must run, or setAccountMailAddress must be called, before
 * actions or sync events arrive, because both use the presenter or the adapter built there.
 */
package com.huawei.mail.core.home.file.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import unnamed.AddressMasker;
import unnamed.BaseHomeFragment;
import unnamed.HomeView;
import unnamed.ItemGroup;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.ManagerProvider;
import unnamed.MailBasePresenter;
import unnamed.MailFileContract;
import unnamed.MailFilePresenter;
import unnamed.Message2;
import unnamed.ObjectUtils;
import unnamed.RefreshViewType;

public class MailFileFragment extends BaseHomeFragment implements MailFileContract {
    public static final String TAG = "MailFileFragment";

    /**
     * The address the current presenter was built for. It holds checkCurrentAccount's result,
     * which getBasePresenter compares with the current account.
     */
    public String mAccountAddr;

    public MailFilePresenter mailFilePresenter;

    public MailFileFragment() {

    }

    public MailFileFragment(HomeView homeView, String accountAddr) {
        Logger3.info(TAG, "MailFileFragment constructions", true);
        mHomeView = homeView;
        // A fixed folder name that the base class reads as mFolderName.
        mFolderName = "File";
        mAccountAddr = accountAddr;
    }

    private void initMailFilePresenter(String accountAddr) {
        Logger3.info(TAG, "initMailFilePresenter", true);
        // A new presenter is built only when none exists or when its own address differs from the
        // argument. Repeat calls with the same address keep the existing presenter.
        if (ObjectUtils.isNull(mailFilePresenter) || !mailFilePresenter.getAccountAddress().equals(accountAddr)) {
            Logger3.info(TAG, "initMailFilePresenter address " + anonymize(accountAddr), true);
            mAccountAddr = checkCurrentAccount(accountAddr);
            mailFilePresenter = new MailFilePresenter(MailFileFragment.this, mHomeView, mAccountAddr);
            setBasePresenter(mailFilePresenter);
        }
    }

    @Override
    public void clickBottomActionByTypeProcess(MailBottomAction action) {
        // READ, DELETE, ARCHIVE and START are each forwarded to the matching presenter call.
        // MOVE_TO opens the folder picker. Other actions are silently ignored.
        switch (action) {
            case READ_ACTION:
                Logger3.info(TAG, "MailFileFragment clickBottomActionByType：onReadMailFormServer", true);
                mailFilePresenter.onReadMailFromServer();
                break;
            case DELETE_ACTION:
                Logger3.info(TAG, "MailFileFragment clickBottomActionByType：onDeleteMailFormServer", true);
                mailFilePresenter.deleteMailFromServer();
                break;
            case ARCHIVE_ACTION:
                Logger3.info(TAG, "MailFileFragment clickBottomActionByType：onCancelArchiveMailFromServer", true);
                mailFilePresenter.onArchiveMailFromServer();
                break;
            case START_ACTION:
                Logger3.info(TAG, "MailFileFragment clickBottomActionByType：onStarMailFormServer", true);
                mailFilePresenter.onStarMailFromServer();
                break;
            case MOVE_TO_ACTION:
                Logger3.info(TAG, "MailInboxFragment MOVE_TO_ACTION showCustomFolderList", true);
                showCustomFolderList();
                break;
            default:
                break;
        }
    }

    @Override
    public MailBasePresenter getBasePresenter() {
        String address = ManagerProvider.getPrimaryManager().getCurrentAddress();
        Logger3.info(TAG, "MailFileFragment getBasePresenter address " + AddressMasker.mask(address) +
                ",mAccountAddr " + anonymize(mAccountAddr), true);
        // Returns null when the current account differs from the one the presenter serves, so
        // callers must handle null.
        if (address.equals(mAccountAddr)) {
            return mailFilePresenter;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger3.info(TAG, "MailFileFragment onCreate", true);
    }

    @Override
    public void initView(View root) {
        // Delegates to the base class first so its views exist before anything else is logged or
        // used.
        super.initView(root);
        Logger3.info(TAG, "MailFileFragment initView", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Logger3.info(TAG, "MailFileFragment onCreateView", true);
        View root = inflater.inflate(LayoutRes2.mail_file_fragment, container, false);
        // The order is required: the presenter must exist before initAdapter receives it, and
        // initView must bind the views first.
        initMailFilePresenter(mAccountAddr);
        initView(root);
        initAdapter(mailFilePresenter, getLayoutId());
        return root;
    }

    @Override
    public void setAccountMailAddress(String accountMailAddress) {
        // A null address is logged and ignored, so the presenter and adapter stay unchanged.
        if (ObjectUtils.isNull(accountMailAddress)) {
            Logger3.error(TAG, "MailFileFragment setAccountMailAddress address is null", true);
            return;
        }
        initMailFilePresenter(accountMailAddress);
        // The adapter is rebuilt on every non-null call, even when the presenter was kept.
        initAdapter(mailFilePresenter, getLayoutId());
    }

    @Override
    public void onReShowRefresh() {
        Logger3.info(TAG, "MailFileFragment onReShowRefresh ", true);
        setRefreshData();
    }

    @Override
    public void setRefreshData() {
        Logger3.info(TAG, "MailFileFragment setRefreshData ", true);
        // Unlike the custom-folder fragment, no folder is reapplied to the presenter before the
        // list update.
        updateResultData(RefreshViewType.DEFAULT);
    }

    @Override
    public void onClick(View view) {
        Logger3.info(TAG, "MailFileFragment onClick", true);
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void syncEntityMessageEvent(ItemGroup itemGroup) {
        Logger3.info(TAG, "MailFileFragment SyncEntityMessageEvent", true);
        // A null group leaves the list unchanged. Otherwise the read and star state of its mails
        // is applied to the rows, which needs the adapter from initAdapter.
        if (ObjectUtils.isNull(itemGroup)) {
            return;
        }
        mMailHomeRvAdapter.refreshEntityMessageForReadAndStar(itemGroup.getItems());
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger3.info(TAG,"MailFileFragment onResume", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger3.info(TAG,"MailFileFragment onPause", true);
    }

    /**
     * Removes the single mail at the given list position through the base class once its filing is
     * cancelled.
     */
    public void onSingleMailCancelFile(int position, Message2 message) {
        Logger3.info(TAG, "MailFileFragment onSingleMailFile " + position, true);
        setRemoveEntityMessage(position, message);
    }

    public void onSingleMailRead(int position, boolean isRead) {
        Logger3.info(TAG, "MailFileFragment onSingleMailRead " + position + " isRead " + isRead, true);
    }

    @Override
    public void onMoreMailCancelFile(List<Message2> cancelFileMessages) {
        Logger3.info(TAG, "MailFileFragment onMoreMailCancelFile ", true);
        setRemoveEntityMessages(cancelFileMessages);
    }
}
