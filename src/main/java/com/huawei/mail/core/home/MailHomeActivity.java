/*
 * Runs the home screen. onCreate binds the views, builds a MailHomePresenter for the current
 * address and shows a first folder page, and the presenter reports back through the HomeView and
 * MailEditView callbacks, which post their view work with runOnUiThread so they can be called from
 * any thread. Folder pages are cached in the fragments map by folder name: switchFolder hides the
 * old page, shows or adds the new one, and points the presenter at that folder. accountAddress,
 * currentFolder and currentFragment are the shared state that the callbacks and the EventBus
 * handlers check before touching a page. switchAccount discards the presenter and every cached
 * page and starts again at the inbox.
 */
package com.huawei.mail.core.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.login.agreement.AgreementActivity;
import com.huawei.mail.base.BaseFragmentActivity;
import com.huawei.mail.core.WriteMailActivity;
import com.huawei.mail.core.detail.view.EmailDetailActivity;
import com.huawei.mail.core.home.custom.view.MailCustomFragment;
import com.huawei.mail.core.home.drafts.view.MailDraftsFragment;
import com.huawei.mail.core.home.file.view.MailFileFragment;
import com.huawei.mail.core.home.inbox.view.MailInboxFragment;
import com.huawei.mail.core.home.moreaccount.RvHeadPortraitAdapter;
import com.huawei.mail.core.home.sent.view.MailSendFragment;
import com.huawei.mail.core.home.spam.view.MailSpamFragment;
import com.huawei.mail.core.home.star.view.MailStarFragment;
import com.huawei.mail.core.search.view.SearchMailActivity;
import com.huawei.mail.core.setting.MailSettingActivity;
import com.huawei.mail.core.view.WrapLinearLayoutManager;
import com.huawei.mail.core.view.customremind.HwTopRemindView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountCache;
import unnamed.AccountStateEvent;
import unnamed.BaseHomeFragment;
import unnamed.DraftChangeEvent;
import unnamed.EventMessage;
import unnamed.FolderAdapter;
import unnamed.FolderInfo;
import unnamed.FolderManager;
import unnamed.FolderNames;
import unnamed.FolderSorter;
import unnamed.FolderStringMap;
import unnamed.HomeView;
import unnamed.IdRes;
import unnamed.ItemGroup;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.LoginResult;
import unnamed.MailAction;
import unnamed.MailEditView;
import unnamed.MailHomePresenter;
import unnamed.MailListData;
import unnamed.ManagerProvider;
import unnamed.MsgCountInfo;
import unnamed.RefreshViewType;
import unnamed.ReportManager;
import unnamed.StringIds;
import unnamed.SyncFinishedEvent;
import unnamed.UiUtil;

/**
 * The app's main screen: one page per folder (kept and shown or hidden as the drawer switches
 * folders), the drawer with the account strip and the folder list, and the bottom bar of the list
 * actions in edit mode.
 */
public class MailHomeActivity extends BaseFragmentActivity implements HomeView, MailEditView {
    /**
     * Log tag passed to every Logger3 call in this class.
     */
    private static final String TAG = "MailHomeActivity";

    /**
     * Replaced, not reused, by switchAccount, so lambdas such as the clean dialog's button read
     * this field when they run and reach the presenter current at that moment.
     */
    private MailHomePresenter presenter;

    /**
     * Address whose mail is shown. Set in onCreate and changed only by switchAccount; folder
     * lists, counts and events for any other address are dropped by comparing against it.
     */
    private String accountAddress;

    /**
     * Name of the folder on screen and the key into fragments. INBOX, Sent, Drafts, Star, Spam and
     * File pick a dedicated page class, and any other name is treated as a server folder id.
     */
    private String currentFolder = "INBOX";

    /**
     * Null before the first switchFolder and during switchAccount, so every reader checks for null
     * first.
     */
    private BaseHomeFragment currentFragment;

    /**
     * Pages built so far, keyed by folder name. A page is created once and then only hidden and
     * shown, until switchAccount removes them all.
     */
    private final Map<String, BaseHomeFragment> fragments = new HashMap<>();

    /**
     * This class only stores the flag; the presenter reads it through isFirstLoadingMessage and
     * changes it through setFirstLoading.
     */
    private boolean isFirstLoading = true;

    private DrawerLayout drawerLayout;

    private TextView titleView;

    private TextView accountNameView;

    /**
     * Empty-folder button, visible only on Spam and Trash (see switchFolder).
     */
    private View cleanView;

    private View progressBar;

    /**
     * Edit-mode action bar; onBackPressed also uses its visibility to tell whether edit mode is
     * on.
     */
    private View bottomBar;

    private TextView readView;

    private TextView starView;

    /**
     * Shown or hidden per folder and account each time setEditMode runs.
     */
    private View archiveView;

    private View moveView;

    private HwTopRemindView topRemindView;

    private FolderAdapter folderAdapter;

    private RvHeadPortraitAdapter accountAdapter;

    /**
     * Snapshot that accountAdapter is given; a tapped position from the adapter indexes this same
     * list, so refreshAccountView replaces both together.
     */
    private List<AccountCache> accounts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up any view.
        setContentView(LayoutRes2.activity_mail_home);
        accountAddress = ManagerProvider.getPrimaryManager().getCurrentAddress();
        Logger3.info(TAG, "onCreate", true);
        // Views must exist before switchFolder and the presenter callbacks touch them.
        initViews();
        // Registering before the presenter starts loading lets events posted during the first load
        // reach the @Subscribe handlers below.
        EventBus.getDefault().register(this);
        presenter = new MailHomePresenter(this, this, accountAddress);
        // The presenter must exist first, because switchFolder calls setFolderName and reloads
        // through it; a launch with skipDraftsFolderKey opens on Drafts instead of the inbox.
        switchFolder(getIntent().getBooleanExtra("skipDraftsFolderKey", false) ? "Drafts" : "INBOX");
        presenter.listenMailListFromDb();
        presenter.updateDynamicFolderData();
        presenter.updateDynamicFolderDataFromServer();
        presenter.initTaskAlarm();
        presenter.registerAccountQuitListener();
        // A start with a kept account refreshes its sign-in; a fresh sign-in only checks the mailbox.
        if (getIntent().getBooleanExtra("isSilentLogin", false)) {
            presenter.silentLogin(accountAddress, true);
        } else {
            presenter.checkPetalMailStatus();
        }
        presenter.checkUpgrade();
        presenter.refreshAvatars();
        presenter.syncBlockList();
        // Extra account info and the sign check run only for accounts the primary manager flags
        // through isPetalMailAccount.
        if (ManagerProvider.getPrimaryManager().isPetalMailAccount(accountAddress)) {
            presenter.refreshPetalMailInfo();
            presenter.checkSignOrLogin();
        }
        refreshAccountView();
        // A launch carrying a mail row id also opens that mail on top of home.
        openMailFromIntent(getIntent());
    }

    private void initViews() {
        drawerLayout = findViewById(IdRes.drawer_layout);
        titleView = findViewById(IdRes.tv_home_title);
        accountNameView = findViewById(IdRes.tv_account_name);
        progressBar = findViewById(IdRes.home_progress_bar);
        topRemindView = findViewById(IdRes.home_top_remind);
        // The remind banner posts its work through the base activity's uiHandler.
        topRemindView.setHandler(uiHandler);
        findViewById(IdRes.iv_home_menu).setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));
        findViewById(IdRes.iv_home_search).setOnClickListener(v -> startActivity(new Intent(this, SearchMailActivity.class)));
        // A method reference, so the tapped view reaches openWriteMail and its id can be reported.
        findViewById(IdRes.iv_write_email).setOnClickListener(this::openWriteMail);
        cleanView = findViewById(IdRes.iv_home_clean);
        cleanView.setOnClickListener(v -> showCleanFolderDialog());
        findViewById(IdRes.ll_home_setting).setOnClickListener(v -> openSettings());

        bottomBar = findViewById(IdRes.ll_home_bottom_bar);
        readView = findViewById(IdRes.tv_home_read);
        starView = findViewById(IdRes.tv_home_star);
        archiveView = findViewById(IdRes.tv_home_archive);
        moveView = findViewById(IdRes.tv_home_move);
        readView.setOnClickListener(v -> clickBottomAction(BaseHomeFragment.MailBottomAction.READ_ACTION));
        starView.setOnClickListener(v -> clickBottomAction(BaseHomeFragment.MailBottomAction.START_ACTION));
        archiveView.setOnClickListener(v -> clickBottomAction(BaseHomeFragment.MailBottomAction.ARCHIVE_ACTION));
        moveView.setOnClickListener(v -> clickBottomAction(BaseHomeFragment.MailBottomAction.MOVE_TO_ACTION));
        findViewById(IdRes.tv_home_delete).setOnClickListener(
            v -> clickBottomAction(BaseHomeFragment.MailBottomAction.DELETE_ACTION));

        RecyclerView folderList = findViewById(IdRes.rv_home_folders);
        folderList.setLayoutManager(new WrapLinearLayoutManager(this));
        folderAdapter = new FolderAdapter(this, this);
        folderList.setAdapter(folderAdapter);

        RecyclerView accountList = findViewById(IdRes.rv_home_accounts);
        WrapLinearLayoutManager accountLayout = new WrapLinearLayoutManager(this);
        // The account avatars scroll sideways in a single row.
        accountLayout.setOrientation(RecyclerView.HORIZONTAL);
        accountList.setLayoutManager(accountLayout);
        accountAdapter = new RvHeadPortraitAdapter(this);
        accountAdapter.setBaseClickListener(new RvHeadPortraitAdapter.AccountClickListener() {
            @Override
            public void onItemClick(int position) {
                drawerLayout.closeDrawers();
                // Position indexes accounts, the same list the adapter was given in
                // refreshAccountView.
                switchAccount(accounts.get(position).getAddress());
            }

            @Override
            public void onAddAccountClick() {
                drawerLayout.closeDrawers();
                presenter.addNewAccount();
            }
        });
        accountList.setAdapter(accountAdapter);
    }

    /**
     * Compose for the current account, started as the app's other compose entries start it (1: from home).
     */
    private void openWriteMail(View view) {
        // The tapped view's id, as a string, is the reported event key for the current account.
        ReportManager.getInstance().reportMappedEvent(accountAddress, String.valueOf(view.getId()));
        startActivity(new Intent(this, WriteMailActivity.class).putExtra("MESSAGE_ACTION_TYPE_KEY", MailAction.DEFAULT)
            .putExtra("activity_flag_key", 1));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the latest launch, so later reads of its extras
        // see these values.
        setIntent(intent);
        // Unlike onCreate, a launch without the extra keeps the current folder instead of going
        // back to the inbox.
        if (intent.getBooleanExtra("skipDraftsFolderKey", false)) {
            switchFolder("Drafts");
        }
        openMailFromIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An account added meanwhile (settings, Add account) is the current one now: home shows it and lists it.
        String current = ManagerProvider.getPrimaryManager().getCurrentAddress();
        // A null current address keeps the shown account; switchAccount already refreshes the
        // account strip itself, so only the else branch needs it.
        if (current != null && !current.equals(accountAddress)) {
            switchAccount(current);
        } else {
            refreshAccountView();
        }
        // Reading a mail or writing one may have changed the list, so it is read again.
        presenter.reloadMailList();
        // The badge count is refreshed on every resume.
        presenter.updateBadgeNum(true);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from arriving at a destroyed activity;
        // the presenter's executor is shut down at the same point.
        EventBus.getDefault().unregister(this);
        presenter.shutdownExecutor();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then leaves edit mode, and only then leaves the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else if (bottomBar.getVisibility() == View.VISIBLE) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public View getScrollableView() {
        // Null while no page is shown.
        return currentFragment == null ? null : currentFragment.getListRecyclerView();
    }

    /**
     * A push or notification names a mail (row id and folder): it opens in the detail screen.
     */
    private void openMailFromIntent(Intent intent) {
        // Intents without a row id, such as a plain launcher start, open nothing.
        if (!intent.hasExtra("MESSAGE_ACTION_ROW_ID_KEY")) {
            return;
        }
        // A copy carries every extra of the incoming intent over to the detail screen.
        Intent detail = new Intent(intent);
        // Flags are cleared so the incoming intent's launch flags are not reused for the detail
        // start.
        detail.setFlags(0);
        detail.setClassName(getPackageName(), EmailDetailActivity.class.getName());
        // The detail screen gets the folder under EMAIL_TYPE; an intent without a folder name
        // passes null.
        detail.putExtra("EMAIL_TYPE", detail.getStringExtra("MESSAGE_ACTION_FOLDER_NAME_KEY"));
        startActivity(detail);
    }

    /**
     * Picks the page class by folder name; for example "Trash" matches no case and becomes a
     * MailCustomFragment with folderName "Trash", like any server folder.
     */
    private BaseHomeFragment createFragment(String folderName) {
        switch (folderName) {
            case "INBOX":
                return new MailInboxFragment(this, accountAddress);
            case "Sent":
                return new MailSendFragment(this, accountAddress);
            case "Drafts":
                return new MailDraftsFragment(this, accountAddress);
            case "Star":
                return new MailStarFragment(this, accountAddress);
            case "Spam":
                return new MailSpamFragment(this, accountAddress);
            case "File":
                return new MailFileFragment(this, accountAddress);
            default:
                return new MailCustomFragment(this, accountAddress, folderName);
        }
    }

    /**
     * Shows the page of the folder (built on first use), and reads its list from the database
     * and then from the server.
     */
    private void switchFolder(String folderName) {
        Logger3.info(TAG, "switchFolder " + folderName, true);
        if (currentFragment != null) {
            // The old page leaves selection mode before it is hidden, so it does not reappear
            // mid-selection.
            currentFragment.quitMailListEditState(true);
        }
        setEditMode(false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // A first visit adds a new page tagged with the folder name; a later visit only shows the
        // cached one.
        BaseHomeFragment fragment = fragments.get(folderName);
        boolean isShownAgain = fragment != null;
        if (fragment == null) {
            fragment = createFragment(folderName);
            fragments.put(folderName, fragment);
            transaction.add(IdRes.fl_home_fragment, fragment, folderName);
        } else {
            transaction.show(fragment);
        }
        // commitNow applies the change at once, so the page is attached before currentFragment
        // points at it and the presenter reloads below.
        transaction.commitNow();
        currentFragment = fragment;
        currentFolder = folderName;
        // Only a page shown again gets onReShowRefresh; a new page has not been shown before.
        if (isShownAgain) {
            fragment.onReShowRefresh();
        }
        titleView.setText(getFolderTitle(folderName));
        // Trash reaches this check through the custom page class.
        cleanView.setVisibility("Spam".equals(folderName) || "Trash".equals(folderName) ? View.VISIBLE : View.GONE);
        // The presenter is pointed at the new folder before anything is loaded, so both loads
        // below are for this folder.
        presenter.setFolderName(folderName);
        presenter.openLoadCompletedStatus();
        presenter.reloadMailList();
        presenter.getMailList();
    }

    private String getFolderTitle(String folderName) {
        // Two lookups: folder name to folder type, then type to a string resource. A name unknown
        // to either map gives null and falls through to the server folders.
        Integer nameId = FolderStringMap.nameMap.get(FolderNames.folderTypeByName.get(folderName));
        if (nameId != null) {
            return getString(nameId);
        }
        // A server folder shows the label the drawer lists it under.
        for (FolderInfo folder : FolderManager.getInstance().folders == null
            ? new ArrayList<FolderInfo>() : FolderManager.getInstance().folders) {
            if (folderName.equals(folder.getId())) {
                return folder.getName();
            }
        }
        // With neither a known type nor a loaded server folder, the raw name is the title, for
        // example a server folder id before the folders arrive.
        return folderName;
    }

    private void switchAccount(String address) {
        Logger3.info(TAG, "switchAccount", true);
        // The primary manager is switched first, so later reads of the current account see the new
        // address.
        ManagerProvider.getPrimaryManager().changeAccount(address);
        accountAddress = address;
        presenter.shutdownExecutor();
        presenter = new MailHomePresenter(this, this, address);
        presenter.registerAccountQuitListener();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every cached page was built with the old address in its constructor, so all are removed
        // rather than reused.
        for (BaseHomeFragment fragment : fragments.values()) {
            transaction.remove(fragment);
        }
        transaction.commitNow();
        fragments.clear();
        // Cleared so switchFolder does not try to hide a page that was just removed.
        currentFragment = null;
        // Old folders are cleared so titles and the move-to check do not use the previous
        // account's folders.
        FolderManager.getInstance().clearFolders();
        switchFolder("INBOX");
        presenter.updateDynamicFolderData();
        presenter.updateDynamicFolderDataFromServer();
        refreshAccountView();
    }

    private void clickBottomAction(BaseHomeFragment.MailBottomAction action) {
        if (currentFragment != null) {
            currentFragment.clickBottomActionByType(action);
        }
    }

    private void showCleanFolderDialog() {
        // Nothing to clean without a page or its presenter.
        if (currentFragment == null || currentFragment.mMailBasePresenter == null) {
            return;
        }
        // Copied when the dialog opens, so the list that is cleaned is the one shown at that
        // moment even if the page's list changes before the user confirms.
        List<unnamed.Message2> mails = new ArrayList<>(currentFragment.mMailBasePresenter.allMessages);
        AlertDialog dialog = new AlertDialog.Builder(this, UiUtil.getDialogThemeId(this))
            .setTitle("Spam".equals(currentFolder) ? StringIds.mail_clean_spam_mail_title
                : StringIds.mail_clean_trash_mail_title)
            .setMessage(StringIds.mail_clean_mail_dialog_msg)
            .setNegativeButton(StringIds.petal_mail_dialog_cancel, null)
            .setPositiveButton(StringIds.mail_clean_mail_dialog_positive_btn,
                (dialogInterface, which) -> presenter.cleanAllMailByType(currentFolder, mails))
            .create();
        addManagedDialog(dialog);
        dialog.show();
    }

    /**
     * PetalMail accounts check the mail status first (updateExperienceView then opens the
     * settings); other accounts open them at once.
     */
    private void openSettings() {
        drawerLayout.closeDrawers();
        AccountCache account = ManagerProvider.getPrimaryManager().getCurrentAccountInfo();
        // With no current account info, or for other account kinds, settings open directly through
        // updateExperienceView.
        if (account != null && ManagerProvider.getPrimaryManager().isPetalMailAccount(accountAddress)) {
            presenter.checkMailStatus(account);
        } else {
            updateExperienceView();
        }
    }

    @Override
    public void onFolderClick(FolderInfo folder) {
        drawerLayout.closeDrawers();
        // The folder's id is the page key and the folder name used everywhere else in this class.
        switchFolder(folder.getId());
    }

    @Override
    public boolean isFirstLoadingMessage() {
        return isFirstLoading;
    }

    @Override
    public void setFirstLoading(boolean isFirstLoading) {
        this.isFirstLoading = isFirstLoading;
    }

    @Override
    public void showMailList(MailListData mailListData) {
        runOnUiThread(() -> {
            // Data is routed by its own folder name, not by currentFolder, so a late result for a
            // hidden page still fills that page.
            BaseHomeFragment fragment = fragments.get(mailListData.getFolderName());
            // Dropped when that folder's page was never built or has no view, for example after
            // switchAccount removed it.
            if (fragment == null || fragment.getView() == null) {
                Logger3.info(TAG, "showMailList no page for " + mailListData.getFolderName(), true);
                return;
            }
            // Only a positive load state is shown as a count in the banner; zero or less leaves
            // the banner as it is.
            if (mailListData.getLoadState() > 0) {
                topRemindView.setRefreshCount(mailListData.getLoadState());
            }
            fragment.setNoMailStatus(true);
            fragment.setMailListData(mailListData);
        });
    }

    @Override
    public void closeProgressBar() {
        runOnUiThread(() -> progressBar.setVisibility(View.GONE));
    }

    @Override
    public void closeRefreshStatus() {
        runOnUiThread(() -> {
            if (currentFragment != null) {
                currentFragment.updateResultData(RefreshViewType.DEFAULT);
            }
        });
    }

    @Override
    public void showStatusView(RefreshViewType viewType, String folderName) {
        runOnUiThread(() -> topRemindView.showHeadView(viewType, folderName));
    }

    @Override
    public void updateHeadView(RefreshViewType viewType, String folderName) {
        // The last argument is true only when the current page has at least one row.
        runOnUiThread(() -> topRemindView.refreshRemind(viewType, folderName,
            currentFragment != null && currentFragment.mMailHomeRvAdapter != null
                && currentFragment.mMailHomeRvAdapter.getItemCount() > 0));
    }

    @Override
    public void startRefreshCountdown() {
        // Pull-to-refresh is handed straight to the presenter.
        presenter.onPullToRefresh();
    }

    @Override
    public void loadMoreMails() {
        presenter.getLoadMoreMail();
    }

    @Override
    public void showToast(int stringId) {
        runOnUiThread(() -> UiUtil.showToastByResId(this, stringId));
    }

    @Override
    public void showHint(String hint) {
        runOnUiThread(() -> UiUtil.showToast(this, hint));
    }

    @Override
    public void refreshAccountView() {
        runOnUiThread(() -> {
            // Rebuilt from the primary manager on every call, in the order the account map returns
            // its values.
            accounts = new ArrayList<>(ManagerProvider.getPrimaryManager().getAllAccountInfo().values());
            accountAdapter.setAccounts(accounts);
            presenter.refreshAccountInfo(ManagerProvider.getPrimaryManager().getCurrentAccountInfo());
        });
    }

    @Override
    public void refreshAvatar() {
        refreshAccountView();
    }

    @Override
    public void updateNickname(String nickName) {
        setDisplayName(nickName);
    }

    @Override
    public void setDisplayName(String displayName) {
        runOnUiThread(() -> accountNameView.setText(displayName));
    }

    @Override
    public void onAccountAdded(LoginResult loginResult) {
        // Switches to whatever address is current once the add has finished; this runs on the UI
        // thread because switchAccount commits fragment transactions.
        runOnUiThread(() -> switchAccount(ManagerProvider.getPrimaryManager().getCurrentAddress()));
    }

    @Override
    public void jumpToRegisterAgreement(String regCountry) {
        // Opens the agreement screen with the registration country, asking for the notices of that
        // registration area.
        Intent intent = new Intent(this, AgreementActivity.class);
        intent.putExtra("noticeGranularity", "noticeForRegisterArea");
        intent.putExtra("regCountry", regCountry);
        startActivity(intent);
    }

    @Override
    public void updateExperienceView() {
        // Here the callback only opens the settings screen; openSettings reaches it either
        // directly or after the presenter's status check.
        runOnUiThread(() -> startActivity(new Intent(this, MailSettingActivity.class)));
    }

    @Override
    public void updateFolders(List<FolderInfo> folders, String address) {
        // A folder list for another account, such as one arriving after a switch, is ignored.
        if (!address.equals(accountAddress)) {
            return;
        }
        runOnUiThread(() -> {
            // The entry whose id matches the shown folder is marked selected before the adapter
            // gets the list.
            for (FolderInfo folder : folders) {
                if (folder.getId().equals(currentFolder)) {
                    FolderSorter.markSelected(folders, folder);
                }
            }
            folderAdapter.setFolderData(folders);
        });
    }

    @Override
    public void updateFolderCountMap(Map<String, Integer> folderCountMap) {
        // Counts by folder are only logged here; the unread counts shown come from updateMsgCount.
        Logger3.info(TAG, "updateFolderCountMap size " + folderCountMap.size(), true);
    }

    @Override
    public void updateMsgCount(MsgCountInfo msgCountInfo, String address) {
        runOnUiThread(() -> {
            // Nothing to update before the folders have arrived, or when the counts belong to
            // another account.
            if (folderAdapter.folders == null || !accountAddress.equals(msgCountInfo.getAddress())) {
                return;
            }
            for (FolderInfo folder : folderAdapter.folders) {
                Integer count = msgCountInfo.getUnreadCounts().get(folder.getId());
                // A folder missing from the counts shows "0".
                folder.setUnreadCount(count == null ? "0" : count.toString());
            }
            folderAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void updateMsgCountTip(MsgCountInfo msgCountInfo, int unreadCount) {
        // The tip forwards to updateMsgCount with the address the counts carry.
        updateMsgCount(msgCountInfo, msgCountInfo.getAddress());
    }

    @Override
    public void resetView() {
        runOnUiThread(() -> {
            exitEditMode();
            if (currentFragment != null) {
                currentFragment.closeRefreshStatusEnd();
            }
        });
    }

    @Override
    public void hideLoading() {
        closeProgressBar();
    }

    @Override
    public void exitEditMode() {
        runOnUiThread(() -> {
            // The bar is hidden first, then the page leaves selection mode and clears its checks.
            setEditMode(false);
            if (currentFragment != null) {
                currentFragment.quitMailListEditState(true);
            }
        });
    }

    @Override
    public void setEditMode(boolean isEditMode) {
        runOnUiThread(() -> {
            bottomBar.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
            // Archiving works for vendor accounts only, where the rows offer it too.
            boolean isArchivable = ("INBOX".equals(currentFolder) || "File".equals(currentFolder))
                && ManagerProvider.getPrimaryManager().isCurrentPetalMail();
            archiveView.setVisibility(isArchivable ? View.VISIBLE : View.GONE);
            // Move is shown only when the folder manager allows it for this folder, and never on
            // Star or Sent.
            moveView.setVisibility(FolderManager.getInstance().isShowMoveTo(currentFolder) && !"Star".equals(currentFolder)
                && !"Sent".equals(currentFolder) ? View.VISIBLE : View.GONE);
            // Leaving edit mode puts the folder title back in place of the selected count that
            // setSelectedCount wrote.
            if (!isEditMode) {
                titleView.setText(getFolderTitle(currentFolder));
            }
        });
    }

    @Override
    public void setReadChecked(boolean isRead) {
        readView.setText(isRead ? StringIds.petal_mail_home_mark_read : StringIds.petal_mail_home_mark_unread);
    }

    @Override
    public void setStarChecked(boolean isStar) {
        starView.setText(isStar ? StringIds.petal_mail_home_plus_star : StringIds.petal_mail_home_no_star);
    }

    @Override
    public void setSelectedCount(int count) {
        // While editing, the title shows how many mails are selected; for example 3 gives the
        // count string filled with 3.
        titleView.setText(getString(StringIds.home_selected_count, count));
    }

    @Override
    public void loadMoreMail() {
        // Same presenter call as loadMoreMails, reached through the other interface.
        presenter.getLoadMoreMail();
    }

    /**
     * Read and star changes made through the offline queue, for the rows on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemGroup(ItemGroup itemGroup) {
        // Applied only to the shown page, and only when the group's title equals the shown
        // account's address.
        if (currentFragment != null && accountAddress.equals(itemGroup.getTitle())) {
            currentFragment.syncEntityMessageEvent(itemGroup);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncFinished(SyncFinishedEvent event) {
        // Reloads only for a sync of this account and the folder on screen; a hidden folder
        // reloads when switchFolder shows it again.
        if (accountAddress.equals(event.accountAddress) && currentFolder.equals(event.folderName)) {
            presenter.reloadMailList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDraftChange(DraftChangeEvent event) {
        // Draft changes matter only while Drafts is shown and they belong to this account.
        if ("Drafts".equals(currentFolder) && accountAddress.equals(event.getAccount())) {
            presenter.reloadMailList();
        }
    }

    /**
     * 25089: a mail was deleted from the detail screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage event) {
        if (event.getCode() == 25089 && accountAddress.equals(event.getAccount())) {
            presenter.reloadMailList();
            // The unread count tip is refreshed as well as the list.
            presenter.updateMsgCountTipView();
        }
    }

    /**
     * 10: the account shown was removed and another one is now current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountState(AccountStateEvent event) {
        Logger3.info(TAG, "onAccountState " + event.getAccountState(), true);
        String current = ManagerProvider.getPrimaryManager().getCurrentAddress();
        // Any other state, or state 10 while this account is still current, only refreshes the
        // strip and the banner.
        if (event.getAccountState() == 10 && !accountAddress.equals(current)) {
            switchAccount(current);
            return;
        }
        refreshAccountView();
        updateHeadView(RefreshViewType.DEFAULT, currentFolder);
    }
}
