/*
 * Shows the mail list of one user-named folder for one account, driven by a MailCustomPresenter.
 * The fragment keeps the presenter tied to an account address. initMailCustomPresenter builds a
 * new presenter when there is none or when its address differs. getBasePresenter rebuilds the
 * presenter and adapter when the primary manager's current account differs from mAccountAddr.
 * onCreateView inflates the layout, ensures a presenter, initializes the views and then builds the
 * adapter, in that order. Bottom-bar actions go to the presenter, and refreshes reapply the folder
 * name before updating the list.
 */
package com.huawei.mail.core.home.custom.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.AccountCache;
import unnamed.BaseHomeFragment;
import unnamed.HomeView;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.ManagerProvider;
import unnamed.MailBasePresenter;
import unnamed.MailCustomContract;
import unnamed.MailCustomPresenter;
import unnamed.ObjectUtils;
import unnamed.RefreshViewType;

public class MailCustomFragment extends BaseHomeFragment implements MailCustomContract {
    public static final String TAG = "MailCustomFragment";

    /**
     * The address the current presenter was built for. It is replaced either by
     * checkCurrentAccount's result or by the primary manager's current address.
     */
    public String mAccountAddr;

    public MailCustomPresenter mailCustomPresenter;

    /**
     * Leaves the home view, folder name and address unset.
     */
    public MailCustomFragment() {

    }

    public MailCustomFragment(HomeView homeView, String accountAddress, String folderName) {
        Logger3.info(TAG, "MailCustomFragment constructions", true);
        mHomeView = homeView;
        mFolderName = folderName;
        mAccountAddr = accountAddress;
    }

    /**
     * Compares the argument with the presenter's own address, not with mAccountAddr, and then
     * stores whatever checkCurrentAccount returns, which may differ from the argument. For
     * example, a presenter for a@x called with b@x is replaced, while a second call with a@x keeps
     * it.
     */
    private void initMailCustomPresenter(String accountAddr) {
        Logger3.info(TAG, "initMailCustomPresenter", true);
        if (ObjectUtils.isNull(mailCustomPresenter) || !mailCustomPresenter.getAccountAddress().equals(accountAddr)) {
            Logger3.info(TAG, "initMailCustomPresenter address " + anonymize(accountAddr), true);
            mAccountAddr = checkCurrentAccount(accountAddr);
            mailCustomPresenter = new MailCustomPresenter(this, mHomeView, mAccountAddr);
            // The folder is set before the presenter is handed to the base class.
            mailCustomPresenter.setFolder(mFolderName);
            setBasePresenter(mailCustomPresenter);
        }
    }

    @Override
    public void clickBottomActionByTypeProcess(MailBottomAction action) {
        // READ, DELETE and START need a presenter, which onCreateView or setAccountMailAddress
        // provides. MOVE_TO opens the folder picker. Any other action is only logged.
        switch (action) {
            case READ_ACTION:
                Logger3.info(TAG, "MailCustomFragment clickBottomActionByType：onReadMailFormServer", true);
                mailCustomPresenter.onReadMailFromServer();
                break;
            case DELETE_ACTION:
                Logger3.info(TAG, "MailCustomFragment clickBottomActionByType：onDeleteMailFormServer", true);
                mailCustomPresenter.deleteMailFromServer();
                break;
            case START_ACTION:
                Logger3.info(TAG, "MailCustomFragment clickBottomActionByType：onStarMailFormServer", true);
                mailCustomPresenter.onStarMailFromServer();
                break;
            case MOVE_TO_ACTION:
                Logger3.info(TAG, "MailCustomFragment MOVE_TO_ACTION showCustomFolderList", true);
                showCustomFolderList();
                break;
            default:
                Logger3.info(TAG, "MailCustomFragment clickBottomActionByType：default", true);
                break;
        }
    }

    @Override
    public MailBasePresenter getBasePresenter() {
        String address = "";
        // The address stays at its empty default when there is no current account, and only the
        // error is logged.
        AccountCache accountCache = ManagerProvider.getPrimaryManager().getCurrentAccountInfo();
        if (!ObjectUtils.isNull(accountCache)) {
            address = accountCache.getAddress();
        } else {
            Logger3.error(TAG, "MailCustomFragment curAccountSp is null.", true);
        }
        // This path skips checkCurrentAccount and uses the current address as is. It also rebuilds
        // the adapter, so an account switch seen here replaces both the presenter and the list
        // binding.
        if (!address.equals(mAccountAddr)) {
            mailCustomPresenter = new MailCustomPresenter(MailCustomFragment.this, mHomeView, address);
            mAccountAddr = address;
            mailCustomPresenter.setFolder(mFolderName);
            setBasePresenter(mailCustomPresenter);
            initAdapter(mailCustomPresenter, getLayoutId());
        }
        return mailCustomPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Logger3.info(TAG, "MailCustomFragment onCreateView", true);
        View root = inflater.inflate(LayoutRes2.mail_inbox_fragment, container, false);
        // The presenter must exist before initAdapter, which receives it.
        initMailCustomPresenter(mAccountAddr);
        initView(root);
        initAdapter(mailCustomPresenter, getLayoutId());
        return root;
    }

    @Override
    public void setAccountMailAddress(String accountMailAddress) {
        // A null address is logged and ignored, so the presenter and adapter stay unchanged.
        if (ObjectUtils.isNull(accountMailAddress)) {
            Logger3.error(TAG, "MailInboxFragment setAccountMailAddress address is null", true);
            return;
        }
        initMailCustomPresenter(accountMailAddress);
        // The adapter is rebuilt even when the presenter was kept.
        initAdapter(mailCustomPresenter, getLayoutId());
    }

    @Override
    public void onReShowRefresh() {
        Logger3.info(TAG, "MailCustomFragment onReShowRefresh ", true);
        setRefreshData();
    }

    @Override
    public void setRefreshData() {
        Logger3.info(TAG, "MailCustomFragment setRefreshData ", true);
        // A missing presenter is logged, but the list is still updated.
        if (mailCustomPresenter != null) {
            mailCustomPresenter.setFolder(mFolderName);
        } else {
            Logger3.error(TAG, "MailCustomFragment is null", true);
        }
        updateResultData(RefreshViewType.DEFAULT);
    }
}
