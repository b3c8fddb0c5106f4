/*
 * Shows the Spam folder of one mail account as a home-screen fragment on top of BaseHomeFragment.
 * A MailSpamPresenter is created for the account address and registered with the base class.
 * onCreateView and setAccountMailAddress both build it before passing it to initAdapter. Read,
 * star and delete actions go to the presenter, and a move action opens the custom folder list.
 * Refreshes use the spam-specific refresh view type, and read and star sync events update rows
 * already in the adapter. The remaining lifecycle overrides only call super and log.
 */
package com.huawei.mail.core.home.spam.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import unnamed.AddressMasker;
import unnamed.BaseHomeFragment;
import unnamed.EmptyUtils;
import unnamed.HomeView;
import unnamed.ItemGroup;
import unnamed.LayoutRes2;
import unnamed.Logger;
import unnamed.MailBasePresenter;
import unnamed.MailSpamPresenter;
import unnamed.MailSpamView;
import unnamed.ManagerProvider;
import unnamed.RefreshViewType;

/**
 * 垃圾邮件箱
 *
 */
public class MailSpamFragment extends BaseHomeFragment implements MailSpamView {
    public static final String TAG = "MailSpamFragment";

    /**
     * Account this fragment serves; replaced by the checkCurrentAccount result whenever a new
     * presenter is made, and matched against the primary manager's current address in
     * getBasePresenter.
     */
    public String mAccountAddr;

    /**
     * Null until initMailSpamPresenter has run; the bottom actions that call it assume
     * onCreateView or setAccountMailAddress came first.
     */
    public MailSpamPresenter mailSpamPresenter;

    /**
     * Empty constructor required by the Android fragment framework; it leaves mHomeView,
     * mFolderName and mAccountAddr unset.
     */
    public MailSpamFragment() {
    }

    public MailSpamFragment(HomeView homeView, String accountAddr) {
        Logger.info(TAG, "MailSpamFragment constructions", true);
        mHomeView = homeView;
        // Folder name kept in the inherited field, set to the fixed value "Spam".
        mFolderName = "Spam";
        mAccountAddr = accountAddr;
    }

    private void initMailSpamPresenter(String accountAddr) {
        Logger.info(TAG, "initMailSpamPresenter", true);
        // A presenter is rebuilt only when there is none or it belongs to a different address; the
        // same address keeps the existing instance.
        if (EmptyUtils.isEmpty(mailSpamPresenter)
            || !mailSpamPresenter.getAccountAddr()
                .equals(accountAddr)) {
            Logger.info(TAG, "initMailSpamPresenter address " + anonymize(accountAddr), true);
            // The new presenter gets the address returned by checkCurrentAccount, which may differ
            // from the argument.
            mAccountAddr = checkCurrentAccount(accountAddr);
            mailSpamPresenter = new MailSpamPresenter(this, mHomeView, mAccountAddr);

            // Hands the presenter to the base fragment so shared logic uses this same instance.
            setBasePresenter(mailSpamPresenter);
        }
    }

    @Override
    public void clickBottomActionByTypeProcess(MailBottomAction type) {
        // Unlike the sent and star folders, spam also handles MOVE_TO_ACTION; every other
        // unhandled value is only logged.
        switch (type) {
            case READ_ACTION:
                Logger.info(TAG, "MailSpamFragment clickBottomActionByType：onReadMailFormServer", true);
                mailSpamPresenter.onReadMailFromServer();
                break;
            case START_ACTION:
                Logger.info(TAG, "MailSpamFragment clickBottomActionByType：onStarMailFormServer", true);
                mailSpamPresenter.onStarMailFromServer();
                break;
            case DELETE_ACTION:
                Logger.info(TAG, "MailSpamFragment clickBottomActionByType：onDeleteMailFormServer", true);
                mailSpamPresenter.onDeleteMailFromServer();
                break;
            case MOVE_TO_ACTION:
                Logger.info(TAG, "MailCustomFragment MOVE_TO_ACTION showCustomFolderList", true);
                // Moving does not go through the presenter; the base fragment's folder list is
                // shown instead.
                showCustomFolderList();
                break;
            default:
                Logger.info(TAG, "MailCustomFragment clickBottomActionByType：default", true);
                break;
        }
    }

    @Override
    public MailBasePresenter getBasePresenter() {
        String currentAddress = ManagerProvider.getPrimaryManager()
            .getCurrentAddress();
        Logger.info(TAG, "MailSpamFragment getBasePresenter address " + AddressMasker.mask(currentAddress)+ ",mAccountAddr " + anonymize(mAccountAddr),
            true);
        // Yields the presenter only when this fragment's account equals the current primary
        // address; otherwise null.
        if (currentAddress.equals(mAccountAddr)) {
            return mailSpamPresenter;
        }
        return null;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        Logger.info(TAG, "MailSpamFragment initView", true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.info(TAG, "MailSpamFragment onAttach", true);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        Logger.info(TAG, "MailSpamFragment onAttachFragment", true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "MailSpamFragment onCreate", true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.info(TAG, "MailSpamFragment onCreateView", true);
        // attachToRoot is false, so the container only provides layout parameters and the
        // framework attaches the returned view.
        View root = inflater.inflate(LayoutRes2.mail_spam_fragment, container, false);

        // MailSpamPresenter
        initMailSpamPresenter(mAccountAddr);
        // initAdapter comes after initView because it takes the presenter created just above.
        initView(root);

        // 适配器设置
        initAdapter(mailSpamPresenter, getLayoutId());

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, "MailSpamFragment onPause", true);
    }

    @Override
    public void onReShowRefresh() {
        Logger.info(TAG, "MailSpamFragment onReShowRefresh ", true);
        // Re-showing runs the same reload as setRefreshData.
        setRefreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "MailSpamFragment onResume", true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info(TAG, "MailSpamFragment onStart", true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.info(TAG, "MailSpamFragment onViewCreated", true);
    }

    @Override
    public void setAccountMailAddress(String accountAddr) {
        // An empty address is logged as an error and ignored, so the current presenter and adapter
        // stay as they are.
        if (EmptyUtils.isEmpty(accountAddr)) {
            Logger.error(TAG, "MailSpamFragment setAccountMailAddress address is null", true);
            return;
        }
        initMailSpamPresenter(accountAddr);
        // The adapter is rebuilt even if the presenter was kept, keeping it bound to the current
        // presenter.
        initAdapter(mailSpamPresenter, getLayoutId());
    }

    @Override
    public void setRefreshData() {
        Logger.info(TAG, "MailSpamFragment setRefreshData ", true);
        // SPAM_TOP_REMIND_VIEW is passed here, where the sent and star folders use DEFAULT.
        updateResultData(RefreshViewType.SPAM_TOP_REMIND_VIEW);
    }

    @Override
    public void syncEntityMessageEvent(ItemGroup itemGroup) {
        Logger.info(TAG, "MailSpamFragment SyncEntityMessageEvent", true);
        // Empty groups are skipped; otherwise the adapter refreshes read and star state for the
        // given items.
        if (EmptyUtils.isEmpty(itemGroup)) {
            return;
        }
        mMailHomeRvAdapter.refreshEntityMessageForReadAndStar(itemGroup.getItems());
    }
}
