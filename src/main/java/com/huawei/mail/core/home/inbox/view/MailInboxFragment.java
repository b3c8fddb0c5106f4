/*
 * Inbox screen for one account address: it builds a MailInboxPresenter for that address and hands
 * it to the base fragment's adapter setup. The constructor stores the home view, fixes the folder
 * name to "INBOX" and records the address. onCreateView then inflates the layout, creates the
 * presenter, runs initView and finally initAdapter, which takes that presenter. Bottom-bar actions
 * are routed to the presenter or to the folder picker. setAccountMailAddress rebuilds the
 * presenter and adapter when the account changes. getBasePresenter returns the presenter only
 * while the globally current address matches this fragment's address.
 */
package com.huawei.mail.core.home.inbox.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.List;

import unnamed.ItemGroup;
import unnamed.BaseHomeFragment;
import unnamed.RefreshViewType;
import unnamed.HomeView;
import unnamed.ObjectUtils;
import unnamed.Logger3;
import unnamed.LayoutRes2;
import unnamed.ManagerProvider;
import unnamed.MailBasePresenter;
import unnamed.Message2;
import unnamed.MailInboxView;
import unnamed.MailInboxPresenter;

/**
 * 邮箱主界面文件夹
 *
 */
public class MailInboxFragment extends BaseHomeFragment implements MailInboxView {
    /**
     * Log tag shared by every log call in this fragment.
     */
    public static final String TAG = "MailInboxFragment1";
    public MailInboxPresenter mailInboxPresenter;
    public String mAccountAddr;

    /**
     * Android needs a public no-argument constructor to re-create fragments. This one leaves
     * mHomeView, mFolderName and mAccountAddr unset.
     */
    public MailInboxFragment() {
    }

    public MailInboxFragment(HomeView mHomeView, String mAccountAddr) {
        Logger3.info(TAG, "MailInboxFragment constructions", true);
        this.mHomeView = mHomeView;
        this.mFolderName = "INBOX";
        this.mAccountAddr = mAccountAddr;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger3.info(TAG, "MailInboxFragment onCreate", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger3.info(TAG, "MailInboxFragment onCreateView", true);
        View view = inflater.inflate(LayoutRes2.mail_inbox_fragment, container, false);
        // Must run before initAdapter below, which receives mailInboxPresenter and would otherwise
        // get null on first creation.
        initMailInboxPresenter(this.mAccountAddr);
        initView(view);
        initAdapter(mailInboxPresenter, getLayoutId());
        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        Logger3.info(TAG, "MailInboxFragment initView", true);
    }

    /**
     * 初始化收件箱界面presenter
     *
     * @param address 邮箱地址
     */
    private void initMailInboxPresenter(String address) {
        Logger3.info(TAG, "initMailInboxPresenter", true);
        // A new presenter is built only when none exists or it serves a different address. Calling
        // again with the same address keeps the existing presenter.
        if (ObjectUtils.isEmpty(mailInboxPresenter) || !mailInboxPresenter.getAccountAddress().equals(address)) {
            Logger3.info(TAG, "initMailInboxPresenter address " + anonymize(address), true);
            mailInboxPresenter = null;
            // The stored address is whatever checkCurrentAccount returns, which may differ from
            // the argument; the presenter is built with that returned value.
            mAccountAddr = checkCurrentAccount(address);
            mailInboxPresenter = new MailInboxPresenter(this, mHomeView, mAccountAddr);
            // Registers the presenter with the base fragment so shared home logic talks to the
            // same instance.
            setBasePresenter(mailInboxPresenter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger3.info(TAG, "MailInboxFragment onPause", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger3.info(TAG, "MailInboxFragment onResume", true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger3.info(TAG, "MailInboxFragment onHiddenChanged hidden " + hidden, true);
    }

    @Override
    public void onReShowRefresh() {
        Logger3.info(TAG, "MailInboxFragment onReShowRefresh ", true);
        // Reshowing the fragment triggers a DEFAULT refresh through the base class.
        this.setRefreshData();
    }

    @Override
    public void onMoreMailFile(List<Message2> messagesFiles) {
        Logger3.info(TAG, "MailInboxFragment onMoreMailFile ", true);
        // The listed messages are handed to the base class for removal from the shown list.
        setRemoveEntityMessages(messagesFiles);
    }

    @Override
    public void syncEntityMessageEvent(ItemGroup eventMsg) {
        Logger3.info(TAG, "MailInboxFragment SyncEntityMessageEvent", true);
        // A null or empty event is ignored. Otherwise only the read and star states of the listed
        // items are refreshed in the adapter.
        if (ObjectUtils.isEmpty(eventMsg)) {
            return;
        }
        mMailHomeRvAdapter.refreshEntityMessageForReadAndStar(eventMsg.getItems());
    }

    @Override
    public MailBasePresenter getBasePresenter() {
        String address = ManagerProvider.getPrimaryManager().getCurrentAddress();
        Logger3.info(TAG, "MailInboxFragment getBasePresenter address " + anonymize(address)
                + ",mAccountAddr " + anonymize(mAccountAddr), true);
        // Callers receive null whenever another account is current, so the stale presenter of a
        // previous account is never handed out.
        return address.equals(mAccountAddr) ? mailInboxPresenter : null;
    }

    @Override
    public void setRefreshData() {
        Logger3.info(TAG, "MailInboxFragment setRefreshData ", true);
        this.updateResultData(RefreshViewType.DEFAULT);
    }

    @Override
    public void clickBottomActionByTypeProcess(MailBottomAction actionType) {
        // Read, star, archive and delete go to the presenter. Move opens the custom folder list
        // instead, and any other action is ignored.
        switch (actionType) {
            case READ_ACTION:
                Logger3.info(TAG, "MailInboxFragment clickBottomActionByType：onReadMailFormServer", true);
                mailInboxPresenter.onReadMailFormServer();
                break;
            case START_ACTION:
                Logger3.info(TAG, "MailInboxFragment clickBottomActionByType：onStarMailFormServer", true);
                mailInboxPresenter.onStarMailFormServer();
                break;
            case ARCHIVE_ACTION:
                Logger3.info(TAG, "MailInboxFragment clickBottomActionByType：onArchiveMailFormServer", true);
                mailInboxPresenter.onArchiveMailFormServer();
                break;
            case DELETE_ACTION:
                Logger3.info(TAG, "MailInboxFragment clickBottomActionByType：onDeleteMailFormServer", true);
                mailInboxPresenter.onDeleteMailFormServer();
                break;
            case MOVE_TO_ACTION:
                Logger3.info(TAG, "MailInboxFragment MOVE_TO_ACTION showCustomFolderList", true);
                this.showCustomFolderList();
                break;
            default:
                break;
        }
    }

    @Override
    public void setAccountMailAddress(String mailAddress) {
        // An empty address is logged and ignored, keeping the current presenter and adapter.
        if (ObjectUtils.isEmpty(mailAddress)) {
            Logger3.error(TAG, "MailInboxFragment setAccountMailAddress address is null", true);
            return;
        }
        Logger3.info(TAG, "MailInboxFragment init presenter and adapter.", true);
        this.initMailInboxPresenter(mailAddress);
        // The adapter is re-initialised even when initMailInboxPresenter kept the existing
        // presenter.
        initAdapter(mailInboxPresenter, getLayoutId());
    }
}
