/*
 * Shows the Sent folder of one mail account as a home-screen fragment built on BaseHomeFragment. A
 * MailSentPresenter is made for the account address and registered through setBasePresenter. Both
 * onCreateView and setAccountMailAddress build that presenter before handing it to initAdapter.
 * Bottom-bar actions go to the presenter, and refreshes go through updateResultData with the
 * default view type. Read and star sync events update the rows the adapter already holds.
 */
package com.huawei.mail.core.home.sent.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.AddressMasker;
import unnamed.BaseHomeFragment;
import unnamed.EmptyUtils;
import unnamed.ItemGroup;
import unnamed.HomeView;
import unnamed.LayoutRes2;
import unnamed.Logger;
import unnamed.MailBasePresenter;
import unnamed.MailSentPresenter;
import unnamed.MailSentView;
import unnamed.ManagerProvider;
import unnamed.RefreshViewType;

/**
 * 发件箱
 *
 */
public class MailSendFragment extends BaseHomeFragment implements MailSentView {
    public static final String TAG = "MailSendFragment1";

    /**
     * Account the presenter serves; overwritten with the checkCurrentAccount result whenever a new
     * presenter is built, and compared with the primary manager's current address in
     * getBasePresenter.
     */
    public String mAccountAddr;

    /**
     * Null until initMailSentPresenter runs, so the bottom actions rely on onCreateView or
     * setAccountMailAddress having run first.
     */
    public MailSentPresenter mailSentPresenter;

    /**
     * Empty constructor for the Android fragment framework; it sets none of mHomeView, mFolderName
     * or mAccountAddr.
     */
    public MailSendFragment() {
    }

    public MailSendFragment(HomeView homeView, String accountAddr) {
        Logger.info(TAG, "MailSendFragment constructions", true);
        mHomeView = homeView;
        mFolderName = "Sent";
        mAccountAddr = accountAddr;
    }

    private void initMailSentPresenter(String accountAddr) {
        Logger.info(TAG, "initMailSentPresenter", true);
        // A new presenter is made only when none exists or its account differs from the argument,
        // so repeated calls with the same address keep the current presenter.
        if (EmptyUtils.isEmpty(mailSentPresenter)
            || !mailSentPresenter.getAccountAddr()
                .equals(accountAddr)) {
            Logger.info(TAG, "initMailSentPresenter address " + anonymize(accountAddr), true);
            // The presenter is built with the value checkCurrentAccount returns, not necessarily
            // the raw argument.
            mAccountAddr = checkCurrentAccount(accountAddr);
            mailSentPresenter = new MailSentPresenter(this, mHomeView, mAccountAddr);

            // Registers the new presenter with the base fragment, so base-class logic works
            // against the same instance.
            setBasePresenter(mailSentPresenter);
        }
    }

    @Override
    public void clickBottomActionByTypeProcess(MailBottomAction type) {
        // Only read, star and delete reach the presenter; any other action value falls to default
        // and does nothing.
        switch (type) {
            case READ_ACTION:
                Logger.info(TAG, "MailSendFragment clickBottomActionByType：onReadMailFormServer", true);
                mailSentPresenter.onReadMailFromServer();
                break;
            case START_ACTION:
                Logger.info(TAG, "MailSendFragment clickBottomActionByType: onStarMailFormServer", true);
                mailSentPresenter.onStarMailFromServer();
                break;
            case DELETE_ACTION:
                Logger.info(TAG, "MailSendFragment clickBottomActionByType: onDeleteMailFormServer", true);
                mailSentPresenter.onDeleteMailFromServer();
                break;
            default:
                break;
        }
    }

    @Override
    public MailBasePresenter getBasePresenter() {
        String currentAddress = ManagerProvider.getPrimaryManager()
            .getCurrentAddress();
        Logger.info(TAG, "MailSendFragment getBasePresenter address " + AddressMasker.mask(currentAddress) + ",mAccountAddr " + AddressMasker.mask(mAccountAddr),
            true);
        // Returns the presenter only while this fragment's account is the primary manager's
        // current one; for any other account the caller gets null.
        if (currentAddress.equals(mAccountAddr)) {
            return mailSentPresenter;
        }
        return null;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        Logger.info(TAG, "MailSendFragment initView", true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "MailSendFragment onCreate", true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.info(TAG, "MailSendFragment onCreateView", true);
        // With attachToRoot false the container only supplies layout parameters, and the view is
        // returned to the framework instead.
        View root = inflater.inflate(LayoutRes2.mail_send_fragment, container, false);

        // MailSentPresenter
        initMailSentPresenter(mAccountAddr);
        // initAdapter runs last because it takes the presenter built above.
        initView(root);

        // 适配器设置
        initAdapter(mailSentPresenter, getLayoutId());

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, "MailSendFragment onPause", true);
    }

    @Override
    public void onReShowRefresh() {
        Logger.info(TAG, "MailSendFragment onReShowRefresh ", true);
        // Re-showing reloads the list the same way an explicit refresh does.
        setRefreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "MailSendFragment onResume", true);
    }

    @Override
    public void setAccountMailAddress(String accountAddr) {
        // An empty address is logged and ignored, leaving the current presenter and adapter in
        // place.
        if (EmptyUtils.isEmpty(accountAddr)) {
            Logger.error(TAG, "MailSendFragment setAccountMailAddress address is null", true);
            return;
        }
        initMailSentPresenter(accountAddr);
        // The adapter is rebuilt even when the presenter was kept, so it is bound to whichever
        // presenter is now current.
        initAdapter(mailSentPresenter, getLayoutId());
    }

    @Override
    public void setRefreshData() {
        Logger.info(TAG, "MailSendFragment setRefreshData ", true);
        // Sent uses the DEFAULT refresh view type, whereas the spam folder passes a spam-specific
        // one.
        updateResultData(RefreshViewType.DEFAULT);
    }

    @Override
    public void syncEntityMessageEvent(ItemGroup itemGroup) {
        Logger.info(TAG, "MailSendFragment SyncEntityMessageEvent", true);
        // An empty group is ignored; otherwise only read and star state of the listed items is
        // refreshed in the inherited adapter.
        if (EmptyUtils.isEmpty(itemGroup)) {
            return;
        }
        mMailHomeRvAdapter.refreshEntityMessageForReadAndStar(itemGroup.getItems());
    }

}
