/*
 * Shows the Drafts list of one account through a MailDraftsPresenter, with the folder name fixed
 * at construction. The presenter is built or replaced exactly as in the other home fragments: when
 * none exists, or when its address differs from the requested one. Unlike the custom-folder
 * fragment, getBasePresenter never rebuilds anything. It returns the presenter only while the
 * primary manager's current address equals mAccountAddr, and returns null otherwise. The only
 * bottom-bar action handled is delete.
 */
package com.huawei.mail.core.home.drafts.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.AddressMasker;
import unnamed.BaseHomeFragment;
import unnamed.HomeView;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.ManagerProvider;
import unnamed.MailBasePresenter;
import unnamed.MailDraftsContract;
import unnamed.MailDraftsPresenter;
import unnamed.ObjectUtils;
import unnamed.RefreshViewType;

public class MailDraftsFragment extends BaseHomeFragment implements MailDraftsContract {
    public static final String TAG = "MailDraftsFragment";

    public String mAccountAddr;

    public MailDraftsPresenter mailDraftsPresenter;

    public MailDraftsFragment() {

    }

    public MailDraftsFragment(HomeView homeView, String accountAddress) {
        Logger3.info(TAG, "MailDraftsFragment constructions", true);
        mHomeView = homeView;
        // A fixed folder name that the base class reads as mFolderName.
        mFolderName = "Drafts";
        mAccountAddr = accountAddress;
    }

    private void initMailDraftsPresenter(String accountAddr) {
        Logger3.info(TAG, "initMailDraftsPresenter", true);
        // Builds a presenter when there is none or when its account differs. mAccountAddr takes
        // checkCurrentAccount's result, not the raw argument.
        if (ObjectUtils.isNull(mailDraftsPresenter) || !mailDraftsPresenter.getAccountAddress().equals(accountAddr)) {
            Logger3.info(TAG, "initMailDraftsPresenter address " + anonymize(accountAddr), true);
            mAccountAddr = checkCurrentAccount(accountAddr);
            mailDraftsPresenter = new MailDraftsPresenter(MailDraftsFragment.this, mHomeView, mAccountAddr);
            setBasePresenter(mailDraftsPresenter);
        }
    }

    @Override
    public void clickBottomActionByTypeProcess(MailBottomAction action) {
        // Every other bottom-bar action is ignored. Delete needs the presenter created in
        // onCreateView or setAccountMailAddress.
        if (action == MailBottomAction.DELETE_ACTION) {
            Logger3.info(TAG, "MailDraftsFragment clickBottomActionByType：onDeleteMailFormServer", true);
            mailDraftsPresenter.deleteMailFromServer();
        }
    }

    @Override
    public MailBasePresenter getBasePresenter() {
        String address = ManagerProvider.getPrimaryManager().getCurrentAddress();
        Logger3.info(TAG, "MailDraftsFragment getBasePresenter address " + AddressMasker.mask(address) +
            ",mAccountAddr " + anonymize(mAccountAddr), true);
        // Callers receive null whenever the current account has changed since the presenter was
        // built, so they must handle a null result.
        if (address.equals(mAccountAddr)) {
            return mailDraftsPresenter;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger3.info(TAG, "MailDraftsFragment onCreate", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Logger3.info(TAG, "MailDraftsFragment onCreateView", true);
        View root = inflater.inflate(LayoutRes2.mail_drafts_fragment, container, false);
        // The presenter is ensured before initAdapter, which receives it.
        initMailDraftsPresenter(mAccountAddr);
        initView(root);
        initAdapter(mailDraftsPresenter, getLayoutId());
        return root;
    }

    @Override
    public void setAccountMailAddress(String accountMailAddress) {
        // A null address is logged and ignored, so the presenter and adapter stay unchanged.
        if (ObjectUtils.isNull(accountMailAddress)) {
            Logger3.error(TAG, "MailDraftsFragment setAccountMailAddress address is null", true);
            return;
        }
        initMailDraftsPresenter(accountMailAddress);
        // The adapter is rebuilt even when the presenter was kept.
        initAdapter(mailDraftsPresenter, getLayoutId());
    }

    @Override
    public void onReShowRefresh() {
        Logger3.info(TAG, "MailDraftsFragment onReShowRefresh ", true);
        setRefreshData();
    }

    @Override
    public void setRefreshData() {
        Logger3.info(TAG, "MailDraftsFragment setRefreshData ", true);
        // No folder is reapplied here, because the drafts presenter is built without one.
        updateResultData(RefreshViewType.DEFAULT);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger3.info(TAG,"MailDraftsFragment onResume", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger3.info(TAG,"MailDraftsFragment onPause", true);
    }

    @Override
    public void initView(View root) {
        super.initView(root);
    }
}
