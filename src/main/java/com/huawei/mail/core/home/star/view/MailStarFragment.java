/*
 * Shows the starred mails of one mail account as a home-screen fragment on top of
 * BaseHomeFragment. A MailStarPresenter is made for the account address and registered with the
 * base class. onCreateView and setAccountMailAddress both build it, pass it to initAdapter and
 * then install a RecyclerItemAnimator on the list. Read, star and delete actions go to the
 * presenter, and mails whose star is cancelled in bulk are handed to setRemoveEntityMessages. Sync
 * events use refreshStarFolderMessages rather than the read-and-star refresh used by the other
 * folders.
 */
package com.huawei.mail.core.home.star.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import unnamed.AddressMasker;
import unnamed.BaseHomeFragment;
import unnamed.EmptyUtils;
import unnamed.HomeView;
import unnamed.ItemGroup;
import unnamed.LayoutRes2;
import unnamed.Logger;
import unnamed.MailBasePresenter;
import unnamed.Message2;
import unnamed.MailStarPresenter;
import unnamed.MailStarView;
import unnamed.ManagerProvider;
import unnamed.RecyclerItemAnimator;
import unnamed.RefreshViewType;

/**
 * 星标邮件箱 fragment
 *
 */
public class MailStarFragment extends BaseHomeFragment implements MailStarView {
    public static final String TAG = "MailStarFragment";

    /**
     * Account the presenter serves; overwritten with the checkCurrentAccount result whenever a new
     * presenter is built, and compared with the primary manager's current address in
     * getBasePresenter.
     */
    public String mAccountAddr;

    /**
     * Null until initMailStarPresenter runs; the bottom actions and the adapter setup depend on it
     * having been built.
     */
    public MailStarPresenter mailStarPresenter;

    /**
     * Empty constructor required by the Android fragment framework; none of mHomeView, mFolderName
     * or mAccountAddr are set by it.
     */
    public MailStarFragment() {
    }

    public MailStarFragment(HomeView homeView, String accountAddr) {
        Logger.info(TAG, "MailStarFragment constructions", true);
        mHomeView = homeView;
        // Folder name for the inherited field, fixed to "Star".
        mFolderName = "Star";
        mAccountAddr = accountAddr;
    }

    private void initMailStarPresenter(String accountAddr) {
        Logger.info(TAG, "initMailStarPresenter", true);
        // Rebuilds only when there is no presenter or its account differs, so the same address
        // keeps the existing instance.
        if (EmptyUtils.isEmpty(mailStarPresenter)
            || !mailStarPresenter.getAccountAddr()
                .equals(accountAddr)) {
            Logger.info(TAG, "initMailStarPresenter address " + anonymize(accountAddr), true);
            // The presenter is created with the address checkCurrentAccount returns, which may
            // differ from the argument.
            mAccountAddr = checkCurrentAccount(accountAddr);
            mailStarPresenter = new MailStarPresenter(this, mHomeView, mAccountAddr);

            setBasePresenter(mailStarPresenter);
        }
    }

    @Override
    public void clickBottomActionByTypeProcess(MailBottomAction type) {
        // Only read, star and delete are forwarded; other action values fall to default and do
        // nothing.
        switch (type) {
            case READ_ACTION:
                Logger.info(TAG, "MailStarFragment ll_read", true);
                mailStarPresenter.onReadMailFromServer();
                break;
            case START_ACTION:
                Logger.info(TAG, "MailStarFragment ll_star", true);
                mailStarPresenter.onStarMailFromServer();
                break;
            case DELETE_ACTION:
                Logger.info(TAG, "MailStarFragment ll_delete", true);
                mailStarPresenter.onDeleteMailFromServer();
                break;
            default:
                break;
        }
    }

    @Override
    public MailBasePresenter getBasePresenter() {
        String currentAddress = ManagerProvider.getPrimaryManager()
            .getCurrentAddress();
        Logger.info(TAG, "MailStarFragment getBasePresenter address " + AddressMasker.mask(currentAddress) + ",mAccountAddr " + anonymize(mAccountAddr),
            true);
        // The presenter is exposed only while this fragment's account is the current primary one;
        // otherwise null is returned.
        if (currentAddress.equals(mAccountAddr)) {
            return mailStarPresenter;
        }
        return null;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        Logger.info(TAG, "MailStarFragment initView", true);
    }

    /**
     * Adds nothing to the base click handling.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "MailStarFragment onCreate", true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.info(TAG, "MailStarFragment onCreateView", true);
        View root = inflater.inflate(LayoutRes2.mail_star_fragment, container, false);

        // MailStarPresenter
        initMailStarPresenter(mAccountAddr);
        // initAdapter takes the presenter built above. The inherited recyclerView then gets its
        // own RecyclerItemAnimator, which neither the sent nor the spam fragment installs.
        initView(root);

        // 适配器设置
        initAdapter(mailStarPresenter, getLayoutId());

        // adapter动画
        recyclerView.setItemAnimator(new RecyclerItemAnimator());
        return root;
    }

    @Override
    public void onMoreMailCancelStar(List<Message2> entityMessages) {
        Logger.info(TAG, "MailStarFragment onMoreMailCancelStar ", true);
        // The list of messages whose star was cancelled goes unchanged to the base class's
        // setRemoveEntityMessages.
        setRemoveEntityMessages(entityMessages);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, "MailStarFragment onPause", true);
    }

    @Override
    public void onReShowRefresh() {
        Logger.info(TAG, "MailStarFragment onReShowRefresh ", true);
        // Re-showing reloads the list the same way setRefreshData does.
        setRefreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "MailStarFragment onResume", true);
    }

    @Override
    public void setAccountMailAddress(String accountAddr) {
        // An empty address is logged and ignored, leaving presenter, adapter and animator
        // unchanged.
        if (EmptyUtils.isEmpty(accountAddr)) {
            Logger.error(TAG, "MailStarFragment setAccountMailAddress address is null", true);
            return;
        }
        initMailStarPresenter(accountAddr);
        initAdapter(mailStarPresenter, getLayoutId());
        // The animator is set again after the adapter is rebuilt, matching the setup done in
        // onCreateView.
        recyclerView.setItemAnimator(new RecyclerItemAnimator());
    }

    @Override
    public void setRefreshData() {
        Logger.info(TAG, "MailStarFragment setRefreshData ", true);
        // Uses the DEFAULT refresh view type, the same as the sent folder.
        updateResultData(RefreshViewType.DEFAULT);
    }

    @Override
    public void syncEntityMessageEvent(ItemGroup itemGroup) {
        Logger.info(TAG, "MailStarFragment SyncEntityMessageEvent", true);
        // An empty group is ignored and the adapter is left untouched.
        if (EmptyUtils.isEmpty(itemGroup)) {
            return;
        }
        // Star uses refreshStarFolderMessages, which also drops the mails no longer starred.
        mMailHomeRvAdapter.refreshStarFolderMessages(itemGroup.getItems());
    }

}
