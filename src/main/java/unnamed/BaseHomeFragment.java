/*
 * Runs a mail-list home screen: it wires a swipe-refresh layout and a recycler view with
 * MailHomeAdapter, passes user actions to a MailBasePresenter, and applies the results that come
 * back through the MailHomeView callbacks. A pull-down goes through refCallback and a scroll to
 * the bottom through onLoadMore, which asks mHomeView for more mails; setMailListData later closes
 * both kinds of load, sets the footer text and hands the messages to the presenter. The flags
 * mMarkRefreshStatus, mIsUpLoadingState, mCountdownCompleted and mIsEnabledPullDown are shared by
 * these paths and keep them from overlapping. Work from other threads goes through runOnUiThread,
 * which relies on onAttach having recorded the UI thread. initView must run before initAdapter,
 * because the adapter is bound to the recycler view found there.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.mail.core.WriteMailActivity;
import com.huawei.mail.core.detail.view.EmailDetailActivity;
import com.huawei.mail.core.home.folder.MoveToFolderAdapter;
import com.huawei.mail.core.view.HwRecyclerView;
import com.huawei.mail.core.view.WrapLinearLayoutManager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwswiperefreshlayout.widget.HwLinkageViewInfoCallBack;
import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;

import java.util.List;
import java.util.Locale;

/**
 * mHomeView is never assigned in this class, so it must be set elsewhere before refresh, load-more
 * or empty-view updates reach it.
 */
public abstract class BaseHomeFragment extends Fragment
        implements MailHomeView, View.OnClickListener {
    public static final String TAG = "BaseHomeFragment";

    /**
     * Used only when a draft is opened in the editor; onActivityResult forwards results carrying
     * this code to the presenter.
     */
    public static final int START_WRITE_MAIL_REQUEST_CODE = 10001;

    public static final int BOTTOM_STATE = 1;
    public MailHomeAdapter mMailHomeRvAdapter;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the fragment; runOnUiThread posts here when called off the recorded UI thread.
     */
    public Handler mHandler = new Handler();

    /**
     * True while no refresh countdown is running. refCallback starts a countdown only when this is
     * true and then clears it, and updateResultData sets it back to true.
     */
    public boolean mCountdownCompleted = true;

    /**
     * Stays null until onAttach, so every runOnUiThread call made before attachment is posted to
     * mHandler rather than run inline.
     */
    public Thread mUiThread;
    public FolderManager mFolderManager;
    public HwRecyclerView recyclerView;
    public View emptyView;
    public HwSwipeRefreshLayout refreshLayout;
    public String packageFullName;
    public HomeView mHomeView;
    public boolean mNoMailIsShow;
    public String mFolderName = "";
    /**
     * Set only by a pull-down refresh. setMailListData shows success or failure in the header only
     * while this is set, and refreshListener clears it afterwards.
     */
    public boolean mMarkRefreshStatus;
    public WrapLinearLayoutManager mLayoutManager;
    /**
     * Gates both pull-down (through refCallback.isEnabled) and load-more in onLoadMore, so
     * disabling it during edit mode stops both.
     */
    public boolean mIsEnabledPullDown = true;
    public MailBasePresenter mMailBasePresenter;
    /**
     * Written by onAppBarLayoutOffsetListener and read back by the refresh layout as the linkage
     * view state.
     */
    public int appBarexpandedStatus = 0;
    /**
     * True while a load-more request is pending; onLoadMore ignores further scroll events until
     * setMailListData clears it.
     */
    public boolean mIsUpLoadingState;
    /**
     * Context and layout direction are read once when the fragment is constructed, so a later
     * direction change is not picked up by getLayoutId or the dialog colours.
     */
    public Context mContext = AppContextHolder.getInstance().getContext();
    public boolean mIsRtlLayout = UiUtil.isRtl(mContext);
    /**
     * Holds the customBox of the last setHomePageListData call; it is sent as EMAIL_TYPE when a
     * mail is opened.
     */
    public String type;
    /**
     * Handles pull-down refresh on behalf of the swipe layout; the outcome is shown later, when
     * setMailListData calls refreshListener.
     */
    public HwSwipeRefreshLayout.Callback refCallback =
            new HwSwipeRefreshLayout.Callback() {
                @Override
                public void onRefreshStart() {
                    Logger3.info(TAG, "onRefreshStart ", true);
                    mMarkRefreshStatus = true;
                    mMailHomeRvAdapter.setRefreshState(true);
                    if (mMailBasePresenter == null) {
                        Logger3.info(TAG, "onRefreshStart: mMailBasePresenter is null", true);
                        return;
                    }
                    Logger3.info(
                            TAG,
                            "onRefreshStart mCountdownCompleted " + mCountdownCompleted,
                            true);
                    // A first pull starts the countdown and clears mCountdownCompleted. A second
                    // pull before any result shows the success header at once, and
                    // updateResultData ends the refresh and sets the flag back to true.
                    if (mCountdownCompleted) {
                        if (null != mHomeView) {
                            mHomeView.startRefreshCountdown();
                        } else {
                            Logger3.info(TAG, "onRefreshStart mHomeView is null", true);
                        }
                        mCountdownCompleted = false;
                    } else {
                        setUpdateAndCountDown(RefreshViewType.REFRESH_SUCCESS_VIEW);
                    }
                    String currentAddress =
                            ManagerProvider.getPrimaryManager().getCurrentAddress();
                    // Block-list sync runs only when isPetalMailAccount accepts the current
                    // address; both callbacks only log, so a failed sync does not affect the
                    // refresh.
                    if (ManagerProvider.getPrimaryManager().isPetalMailAccount(currentAddress)) {
                        BlockListUtil.syncBlockList(currentAddress,
                                new BlockListUtil.BlockListSyncCallback() {
                                    @Override
                                    public void onSuccess(List<BlockEntry> blockEntries) {
                                        Logger3.info(TAG, "onRefreshStart syncBlockList onSuccess", true);
                                    }

                                    @Override
                                    public void onFailure(List<BlockEntry> blockEntries) {
                                        Logger3.info(TAG, "onRefreshStart syncBlockList onFail", true);
                                    }
                                });
                    } else {
                        Logger3.info(TAG, "not petalmail, exit syncBlockList", true);
                    }
                }

                @Override
                public boolean isEnabled() {
                    return mIsEnabledPullDown;
                }

                @Override
                public boolean needToWait() {
                    Logger3.info(TAG, "needToWait ", true);
                    return true;
                }

                @Override
                public void onScrollUp() {
                    Logger3.info(TAG, "onScrollUp ", true);
                }
            };

    /**
     * Reports a linked view as always present, its state taken from appBarexpandedStatus and a
     * fixed height value of -1.
     */
    public HwLinkageViewInfoCallBack hwLinkageViewInfoCallBack =
            new HwLinkageViewInfoCallBack() {
                @Override
                public boolean hasLinkageView() {
                    return true;
                }

                @Override
                public int getLinkageViewState() {
                    return appBarexpandedStatus;
                }

                @Override
                public int getLinkageViewHeight() {
                    return -1;
                }
            };

    /**
     * Runs when a folder is picked in the move dialog; the dialog is dismissed before the
     * presenter moves the checked mails to that folder's server id.
     */
    public MoveToFolderAdapter.FolderClickListener mFolderClickListener =
            folder -> {
                Logger3.info(
                        TAG,
                        "mFolderClickListener ServerID "
                                + folder.getServerId()
                                + ",name "
                                + folder.getName(),
                        true);
                mFolderManager.dismissDialog();
                mMailBasePresenter.moveToFolder(folder.getServerId(), folder);
            };

    /**
     * Any dismissal of the move dialog makes the presenter leave edit state.
     */
    public DialogInterface.OnDismissListener mOnDismissListener =
            new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    Logger3.info(TAG, "onDismiss ", true);
                    mMailBasePresenter.quitEditState();
                }
            };

    /**
     * Upper-cases the folder with Locale.ENGLISH so that the event name does not depend on the
     * device locale; for example, folder "Sent" gives a name ending in "_SENT_MAIL". The event is
     * reported against the current address.
     */
    private void opReport(String messageId) {
        if (ObjectUtils.isEmpty(messageId)) {
            return;
        }
        String eventname = "PETAL_MAIL_ENTRY_" + messageId.toUpperCase(Locale.ENGLISH) + "_MAIL";
        ReportManager.getInstance().reportOperation(
                ManagerProvider.getPrimaryManager().getCurrentAddress(), new AnalyticsEventBuilder(eventname));
    }

    /**
     * Maps the load result to the success or failure header, then clears mMarkRefreshStatus so
     * later list updates leave the header alone.
     */
    private void refreshListener(boolean isRefresh) {
        Logger3.info(TAG, "refreshListener isSuccess " + isRefresh, true);
        if (isRefresh) {
            updateSuccess();
        } else {
            updateFailed();
        }
        mMarkRefreshStatus = false;
    }

    /**
     * The uid, row id, folder, type and external-image extras are shared by both targets. Drafts
     * open in the editor with startActivityForResult so the result returns to onActivityResult;
     * remoteState is sent only for drafts, as editDraftMailPosition. Launch errors are logged and
     * not rethrown.
     */
    private void startActivity(Message2 entityMessage, int remoteState) {
        try {
            SafeIntent intent = new SafeIntent(new Intent());
            intent.putExtra("MESSAGE_ACTION_UID_KEY", entityMessage.uid);
            intent.putExtra("MESSAGE_ACTION_ROW_ID_KEY", entityMessage.rowId);
            intent.putExtra("MESSAGE_ACTION_FOLDER_NAME_KEY", entityMessage.folder);
            intent.putExtra("EMAIL_TYPE", type);
            intent.putExtra("MAIL_INTENT_IS_LOAD_EXT_IMG", entityMessage.loadExtImg);
            if ("Drafts".equals(entityMessage.folder)) {
                // drafts are reopened in the editor, other mails in the detail view
                intent.setClassName(packageFullName, WriteMailActivity.class.getName());
                intent.putExtra("MESSAGE_ACTION_TYPE_KEY", MailAction.DRAFT);
                intent.putExtra("MESSAGE_ACTION_WAY_KEY", MailSourceWay.FROM_DRAFT);
                // SINGLE_TOP with CLEAR_TOP reuses an editor already on the task instead of
                // stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("activity_flag_key", 1);
                intent.putExtra("reedit_drafts_mail", true);
                intent.putExtra("editDraftMailPosition", remoteState);
                String fromAddress = entityMessage.sender;
                // An empty sender falls back to the current account address, so the editor always
                // gets a from address.
                intent.putExtra("draftMailFrom", ObjectUtils.isEmpty(fromAddress)
                        ? ManagerProvider.getPrimaryManager().getCurrentAddress() : fromAddress);
                startActivityForResult(intent, START_WRITE_MAIL_REQUEST_CODE);
            } else {
                intent.putExtra("MAIL_INTENT_SENDER_TYPE", EmailUtils.isSelfSender(entityMessage));
                intent.putExtra("MAIL_INTENT_IS_DRAFT_FLAG", entityMessage.isDraft());
                intent.setClassName(packageFullName, EmailDetailActivity.class.getName());
                // Resolves to the startActivity(Intent) override below, which catches its own
                // launch errors.
                startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Logger3.error(TAG, "ActivityNotFoundException error", true);
        } catch (Exception e) {
            Logger3.error(TAG, e.getMessage(), false);
        }
    }

    /**
     * Used to mask account names before they are written to the log.
     */
    public String anonymize(String account) {
        return AddressMasker.mask(account);
    }

    /**
     * The result always equals the current address: an empty or differing argument is replaced by
     * it, and a matching argument is returned as is.
     */
    public String checkCurrentAccount(String mailAddress) {
        String currentAddress = ManagerProvider.getPrimaryManager().getCurrentAddress();
        if (ObjectUtils.isEmpty(mailAddress) || !mailAddress.equals(currentAddress)) {
            Logger3.info(TAG, "checkCurrentAccount mailAddress is null or not same ", true);
            mailAddress = currentAddress;
        }
        return mailAddress;
    }

    public abstract void setAccountMailAddress(String account);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger3.info(TAG, "onCreate..", true);
        // The package name is later used as the target package for the explicit intents built in
        // startActivity.
        packageFullName = mContext.getPackageName();
        mFolderManager = FolderManager.getInstance();
    }

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(layoutInflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Lifecycle callbacks run on the main thread, so the thread recorded here is the one
        // runOnUiThread compares against.
        mUiThread = Thread.currentThread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger3.info(TAG, "onDestroyView finish", true);
        // Hides the move dialog so that it does not outlive the views it was opened over.
        mFolderManager.hideMoveToDialog();
    }

    /**
     * Only results with START_WRITE_MAIL_REQUEST_CODE reach the presenter; data may be null when
     * the editor returns no intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (START_WRITE_MAIL_REQUEST_CODE == requestCode) {
            if (mMailBasePresenter == null) {
                Logger3.info(
                        TAG,
                        "onActivityResult requestCode : "
                                + requestCode
                                + " mMailBasePresenter is null",
                        true);
            } else {
                mMailBasePresenter.onWriteMailResult(data);
            }
        }
        Logger3.info(TAG, "onActivityResult requestCode : " + requestCode, true);
    }

    public void onAppBarLayoutOffsetListener(int state) {
        appBarexpandedStatus = state;
    }

    public abstract void setRefreshData();

    @Override
    public void onResume() {
        Logger3.info(
                TAG,
                "onResume getBasePresenter is null? " + ObjectUtils.isEmpty(getBasePresenter()),
                true);
        super.onResume();
        // The presenter is replaced only when getBasePresenter returns one, so a presenter set
        // earlier through setBasePresenter survives a null return.
        if (!ObjectUtils.isEmpty(getBasePresenter())) {
            mMailBasePresenter = getBasePresenter();
        }
        setRefreshData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger3.info(TAG, "onHiddenChanged hidden " + hidden, true);
        // Clears the item state whenever the fragment is hidden; the adapter must already exist by
        // then.
        if (hidden) {
            mMailHomeRvAdapter.resetItemState();
        }
    }

    public abstract void onReShowRefresh();

    public abstract MailBasePresenter getBasePresenter();

    public void setBasePresenter(MailBasePresenter basePresenter) {
        mMailBasePresenter = basePresenter;
    }

    /**
     * Maps the folder name to an index and the index to a row layout, picking the RTL variant when
     * needed. For example, "Trash" gives 4, which gives the breviary-delete layout. Names are
     * matched case-sensitively, and an unknown name gives -1, which falls back to the same layout
     * as INBOX.
     */
    public int getLayoutId() {
        Logger3.info(TAG, "getLayoutId mFolderName " + mFolderName, true);
        int type;
        switch (mFolderName) {
            case "File":
                type = 1;
                break;
            case "INBOX":
                type = 0;
                break;
            case "Star":
                type = 2;
                break;
            case "Drafts":
                type = 3;
                break;
            case "Trash":
                type = 4;
                break;
            case "Sent":
                type = 5;
                break;
            case "Spam":
                type = 6;
                break;
            default:
                type = -1;
                break;
        }
        switch (type) {
            case 0:
            case 1:
            case 2:
                return mIsRtlLayout ? LayoutRes2.item_mail_royale_universal_rtl
                        : LayoutRes2.item_mail_royale_universal;
            case 3:
            case 4:
                return mIsRtlLayout ? LayoutRes2.item_mail_breviary_delete_rtl
                        : LayoutRes2.item_mail_breviary_delete;
            case 5:
            case 6:
                return mIsRtlLayout ? LayoutRes2.item_mail_read_universal_rtl
                        : LayoutRes2.item_mail_read_universal;
            default:
                return mIsRtlLayout ? LayoutRes2.item_mail_royale_universal_rtl
                        : LayoutRes2.item_mail_royale_universal;
        }
    }

    public void getTempMailList() {
        Logger3.info(TAG, "getTempMailList", true);
        if (null != mMailBasePresenter) {
            mMailBasePresenter.onGetMailList();
        }
    }

    public void saveTempMailList() {
        Logger3.info(TAG, "saveTempMailList", true);
        if (null != mMailBasePresenter) {
            mMailBasePresenter.onSaveMailList();
        }
    }

    /**
     * With needClearData false the checked mails are kept, which clickBottomActionByType relies on
     * before it processes the action.
     */
    public void quitMailListEditState(boolean needClearData) {
        Logger3.info(TAG, "quitMailListEditState isClearFlag " + needClearData, true);
        if (null == mMailBasePresenter) {
            Logger3.info(TAG, "quitMailListEditState: mMailBasePresenter is null", true);
            return;
        }
        if (needClearData) {
            mMailBasePresenter.clearCheckedMail();
        }
        setInboxHomeCompile(false);
        // Re-enabling pull-down also re-enables load-more in onLoadMore.
        setIsEnabledPullDown(true);
    }

    private void setUpLoadState(boolean isUpLoading) {
        Logger3.info(TAG, "setUpLoadState isUpLoad " + isUpLoading, true);
        mIsUpLoadingState = isUpLoading;
    }

    /**
     * Kept as a single entry point; it only delegates to updateResultData.
     */
    private void setUpdateAndCountDown(RefreshViewType headViewEnum) {
        updateResultData(headViewEnum);
    }

    public void clearTempMessage() {
        if (null == mMailBasePresenter) {
            Logger3.info(TAG, "quitMailListEditState: mMailBasePresenter is null", true);
            return;
        }
        mMailBasePresenter.clearTempSelection();
    }

    public void setNoMailStatus(boolean noMailStatus) {
        Logger3.info(TAG, "setNoMailStatus noMailStatus " + noMailStatus, true);
        mNoMailIsShow = noMailStatus;
    }

    /**
     * Must run before initAdapter, since that method binds the adapter to the recycler view looked
     * up here.
     */
    public void initView(View view) {
        recyclerView = view.findViewById(IdRes.rv);
        emptyView = view.findViewById(IdRes.empty_view);
        refreshLayout = view.findViewById(IdRes.swipe_layout);
        refreshLayout.setRefreshPushText(MailUtils.getString(StringIds.mail_is_refreshing));
        refreshLayout.setCallback(refCallback);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setLinkageViewInfoCallBack(hwLinkageViewInfoCallBack);
        Logger3.info(
                TAG, "refreshLayout.isEnabled() " + refreshLayout.isEnabled(), true);
    }

    /**
     * Each call builds a new layout manager and adapter and replaces the previous ones, so earlier
     * adapter state and listeners are dropped.
     */
    public void initAdapter(MailHomeAdapter.MailItemListener listener, int layoutRes) {
        mMailHomeRvAdapter = null;
        mLayoutManager = new WrapLinearLayoutManager(this.getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMailHomeRvAdapter = new MailHomeAdapter(getActivity(), layoutRes);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mMailHomeRvAdapter);
        mMailHomeRvAdapter.setListener(listener);
        mMailHomeRvAdapter.setRecyclerView(recyclerView);
        recyclerView.initScrollState();
        recyclerView.addPullUpListener(
                new PullUpScrollListener() {
                    @Override
                    public void onLoadMore() {
                        Logger3.info(
                                TAG,
                                "addOnScrollListener mIsOpenUpLoading " + mIsUpLoadingState,
                                true);
                        // The pending flag is set before the request so that repeated
                        // bottom-of-list events start only one load; the footer shows the loading
                        // text until setMailListData answers.
                        if (!mIsUpLoadingState && mIsEnabledPullDown) {
                            Logger3.info(TAG, "addOnScrollListener up loading", true);
                            mIsUpLoadingState = true;
                            mMailHomeRvAdapter.setUpLoadingState(true);
                            mMailHomeRvAdapter.setRefreshState(true);
                            mMailHomeRvAdapter.setLoadedState(MailUtils.getString(StringIds.mail_loading_dialog));
                            mMailHomeRvAdapter.notifyDisplayFooterView(recyclerView);
                            mHomeView.loadMoreMails();
                            Logger3.info(TAG, "addOnScrollListener up loading finish", true);
                        }
                    }

                    @Override
                    public void onReachTop() {
                        Logger3.info(TAG, "addOnScrollListener onTopSide", true);
                    }
                });
    }

    public RecyclerView getListRecyclerView() {
        return recyclerView;
    }

    /**
     * Ends the refresh animation first, even when no presenter is set, so the indicator never
     * hangs. On success with remote flag other than 1, 20 messages out of a total of 50 give the
     * loading text, and 20 out of 20 give the loaded-all text. Remote flag 1 always gives
     * loaded-all, and a failure gives the retry text with retry shown.
     */
    public void setMailListData(MailListData mailListData) {
        if (null != refreshLayout) {
            Logger3.info(TAG, "setMailListData notifyRefreshStatusEnd", true);
            refreshLayout.notifyRefreshStatusEnd();
        }
        if (null == mMailBasePresenter) {
            Logger3.info(TAG, "setMailListData: mMailBasePresenter is null", true);
            return;
        }
        Logger3.info(TAG, "setMailListData", true);
        String text;
        boolean isRetryShow = false;
        if (mailListData.isSuccess()) {
            int start = mailListData.getRemoteFlag();
            if (start != 1) {
                // An empty message list on success also counts as more to load.
                if (ObjectUtils.isEmpty(mailListData.getMessages())
                        || mailListData.getTotalCount()
                        > mailListData.getMessages().size()) {
                    text = MailUtils.getString(StringIds.mail_loading_dialog);
                } else {
                    text = MailUtils.getString(StringIds.mail_loading_loaded_all);
                }
            } else {
                text = MailUtils.getString(StringIds.mail_loading_loaded_all);
            }
        } else {
            text = MailUtils.getString(StringIds.mail_loading_failed_retry);
            isRetryShow = true;
        }
        // Both pending states are cleared before the footer is updated, so the next scroll to the
        // bottom can start a new load.
        mMailHomeRvAdapter.setUpLoadingState(false);
        mMailHomeRvAdapter.setRefreshState(false);
        setUpLoadState(false);
        mMailHomeRvAdapter.setLoadMoreState(
                text,
                isRetryShow,
                mailListData.getLoadState(),
                mailListData.getRemoteFlag(),
                mailListData.getTotalCount());
        Logger3.info(
                TAG,
                "setMailListData base presenter address "
                        + anonymize(mMailBasePresenter.accountName),
                true);
        mMailBasePresenter.setMailList(mailListData.getMessages());
        // Header feedback is given only for pull-down refreshes, not for load-more results.
        if (mMarkRefreshStatus) {
            refreshListener(mailListData.isSuccess());
        }
    }

    @Override
    public void onItemClickListener(Message2 entityMessage, int remoteState) {
        Logger3.info(TAG, "onItemClickListener start", true);
        if (ObjectUtils.isEmpty(entityMessage)) {
            Logger3.info(TAG, "onItemClickListener message is null", true);
            return;
        }
        // The item state is reset before launching, and again in the task below once the selection
        // and edit state are cleared.
        runOnUiThread(() -> mMailHomeRvAdapter.resetItemState());
        startActivity(entityMessage, remoteState);
        // The executor task only posts the cleanup back to the UI thread, so the cleanup runs
        // after the current UI work rather than inside this click.
        ManagerProvider.getSecondaryManager().getFolderCache(
                AccountManager.getInstance().getCurrentAddress()).getExecutor().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> {
                                mMailBasePresenter.clearTempSelection();
                                mMailBasePresenter.quitEditState();
                                mMailHomeRvAdapter.resetItemState();
                        });
                    }
                });
        // The report is sent after the launch and is skipped for an empty folder.
        opReport(entityMessage.folder);
        Logger3.info(TAG, "onItemClickListener finish", true);
    }

    /**
     * Runs the action inline on the recorded UI thread and posts it to mHandler otherwise; a null
     * action is only logged.
     */
    public final void runOnUiThread(final Runnable action) {
        if (null != action) {
            if (Thread.currentThread() != mUiThread) {
                mHandler.post(action);
            } else {
                action.run();
            }
        } else {
            Logger3.info(TAG, "runOnUiThread", true);
        }
    }

    @Override
    public void showEmptyView(final boolean show) {
        runOnUiThread(
                () -> {
                    if (null == emptyView) {
                        Logger3.info(TAG, "showEmptyView emptyView is null", true);
                        return;
                    }
                    Logger3.info(
                            TAG,
                            "showEmptyView mIsNoMail "
                                    + mNoMailIsShow
                                    + ",isShowing "
                                    + show,
                            true);
                    // The empty view shows only when the caller asks for it and setNoMailStatus
                    // has marked the list as empty; the header is reset to its default in either
                    // case.
                    if (show && mNoMailIsShow) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    mHomeView.updateHeadView(RefreshViewType.DEFAULT, mFolderName);
                });
    }

    public void setInboxHomeCompile(boolean isCompile) {
        Logger3.info(TAG, "setInboxHomeCompile " + isCompile, true);
        mMailHomeRvAdapter.setCompile(isCompile);
    }

    @Override
    public void setIsEnabledPullDown(boolean isEnabled) {
        Logger3.info(TAG, "setIsEnabledPullDown isEnabled " + isEnabled, true);
        mIsEnabledPullDown = isEnabled;
    }

    /**
     * Without checked mails only a toast is shown. Edit state is left before processing, except
     * for a delete in Spam or Trash: a delete in INBOX leaves it, a delete in Trash keeps it, and
     * a move out of Trash leaves it.
     */
    public void clickBottomActionByType(final MailBottomAction type) {
        if (!mMailBasePresenter.hasCheckedMessages()) {
            mHomeView.showToast(StringIds.mail_unselected_email);
            return;
        }
        if (!(type == MailBottomAction.DELETE_ACTION
                && (mFolderName.equals("Spam")
                || mFolderName.equals("Trash")))) {
            quitMailListEditState(false);
        }
        clickBottomActionByTypeProcess(type);
    }

    public abstract void clickBottomActionByTypeProcess(final MailBottomAction type);

    /**
     * Returns a new empty intent on each call, not the intent that started the hosting activity.
     */
    public Intent getIntent() {
        return new SafeIntent(new Intent());
    }

    /**
     * Catches launch errors and only logs them, so callers never see an exception from here.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger3.error(TAG, "ActivityNotFoundException error", true);
        } catch (Exception e) {
            Logger3.error(TAG, "exception:" + e.getMessage(), true);
        }
    }

    public void setLogMailUnreadSum() {
        if (!ObjectUtils.isEmpty(mMailBasePresenter)) {
            mMailBasePresenter.cacheMailList();
        }
    }

    public enum MailBottomAction {
        RECOVER_ACTION,
        READ_ACTION,
        START_ACTION,
        ARCHIVE_ACTION,
        DELETE_ACTION,
        MOVE_TO_ACTION
    }

    /**
     * Stores customBox as the type used when opening mails and counts unread mails before the list
     * is swapped.
     */
    @Override
    public void setHomePageListData(List<Message2> messageList, String customBox) {
        type = customBox;
        Logger3.info(TAG, "setInboxListData ", true);
        MailUtils.countUnread(messageList, mFolderName, "BaseHomeFragment");
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (null == recyclerView) {
                            Logger3.info(TAG, "recyclerView is null", true);
                            return;
                        }
                        // The scroll position is saved before the data swap and restored after it,
                        // and prefetch is off during the swap, so the list keeps its place when
                        // new data arrives.
                        Parcelable parcelable = recyclerView.getLayoutManager().onSaveInstanceState();
                        if (mLayoutManager.isItemPrefetchEnabled()) {
                            mLayoutManager.setItemPrefetchEnabled(false);
                        }
                        mMailHomeRvAdapter.setEntityMessages(messageList, customBox);
                        if (!mLayoutManager.isItemPrefetchEnabled()) {
                            mLayoutManager.setItemPrefetchEnabled(true);
                        }
                        recyclerView.getLayoutManager().onRestoreInstanceState(parcelable);
                    }
                });
    }

    @Override
    public void showLoadingAnimation() {
        Logger3.info(TAG, "showLoadingAnimation", true);
        // Resets the footer with empty text, no retry, load state -1 and zero counts.
        mMailHomeRvAdapter.setLoadMoreState("", false, -1, 0, 0);
    }

    public void setRemoveEntityMessage(final int folderType, final Message2 entityMessage) {
        Logger3.info(
                TAG,
                "setRemoveEntityMessage " + folderType + " mFolderName " + mFolderName,
                true);
        // Removal runs on the UI thread, unlike deleteMailList below, which changes the adapter on
        // the calling thread.
        runOnUiThread(() -> mMailHomeRvAdapter.removeEntityMessage(entityMessage, folderType));
    }

    @Override
    public void deleteMailList(List<Message2> messageList) {
        Logger3.info(TAG, "deleteMailLis", true);
        mMailHomeRvAdapter.removeEntityMessages(messageList);
    }

    public void setRemoveEntityMessages(final List<Message2> messageList) {
        Logger3.info(TAG, "setRemoveEntityMessages list", true);
        runOnUiThread(() -> mMailHomeRvAdapter.removeEntityMessages(messageList));
    }

    @Override
    public void onClick(View view) {
        // no need to implement
    }

    public void updateSuccess() {
        Logger3.info(TAG, "updateSuccess", true);
        setUpdateAndCountDown(RefreshViewType.REFRESH_SUCCESS_VIEW);
    }

    public void updateFailed() {
        Logger3.info(TAG, "updateFailed", true);
        setUpdateAndCountDown(RefreshViewType.REFRESH_FAIL_VIEW);
    }

    /**
     * Ends the refresh on the UI thread, updates the header when mHomeView is set, and marks the
     * countdown as finished so the next pull starts a new one.
     */
    public void updateResultData(RefreshViewType headViewEnum) {
        Logger3.info(TAG, "setUpdateSuccessData headViewEnum " + headViewEnum, true);
        closeRefreshStatusEnd();
        if (null != mHomeView) {
            mHomeView.updateHeadView(headViewEnum, mFolderName);
        }
        mCountdownCompleted = true;
    }

    /**
     * Both the adapter and the layout are checked because this can be reached before initView or
     * initAdapter have run.
     */
    public void closeRefreshStatusEnd() {
        Logger3.info(TAG, "closeRefreshStatusEnd", true);
        this.runOnUiThread(() -> {
                if (!ObjectUtils.isEmpty(mMailHomeRvAdapter)) {
                    Logger3.info(TAG, "closeRefreshStatusEnd setIsRefreshState", true);
                    mMailHomeRvAdapter.setRefreshState(false);
                }
                if (!ObjectUtils.isEmpty(refreshLayout)) {
                    Logger3.info(TAG, "closeRefreshStatusEnd lambda", true);
                    refreshLayout.notifyRefreshStatusEnd();
                }
        });
    }

    /**
     * The dialog is set up with the folder and dismiss listeners before it is shown for the
     * current folder.
     */
    public void showCustomFolderList() {
        Logger3.info(TAG, "showCustomFolderList ", true);
        mFolderManager.initMoveToDialog(getActivity(), mFolderClickListener, mOnDismissListener);
        mFolderManager.showMoveToDialog(this.getActivity(), mFolderName);
    }

    /**
     * Non-cancelable confirmation: Cancel resets the item state and keeps edit mode, while Delete
     * leaves compile mode and then asks the presenter to delete the given mails permanently.
     */
    @Override
    public void showDeleteCompletelyMailDialog(
            final List<Message2> entityMessages,
            boolean isEdit) {
        FragmentActivity activity = this.getActivity();
        if (ObjectUtils.isEmpty(activity)) {
            Logger3.info(TAG, "showDeleteCompletelyMailDialog activity is null", true);
            return;
        }
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, UiUtil.getDialogThemeId(activity));
        builder.setTitle(StringIds.petal_mail_detail_delete_completely_title);
        builder.setMessage(StringIds.petal_mail_detail_delete_completely_content);
        builder.setCancelable(false);
        builder.setNegativeButton(StringIds.petal_mail_dialog_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger3.info(TAG, "cancel showDeleteCompletelyMailDialog", true);
                        dialog.dismiss();
                        mMailHomeRvAdapter.resetItemState();
                    }
                });
        builder.setPositiveButton(StringIds.petal_mail_dialog_delete,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Logger3.info(TAG, "sure showDeleteCompletelyMailDialog", true);
                        dialog.dismiss();
                        setInboxHomeCompile(false);
                        mMailBasePresenter.deleteCompletely(entityMessages);
                    }
        });
        builder.setCancelable(false);
        // Buttons are styled only after show(), because AlertDialog.getButton returns null before
        // the dialog is shown.
        AlertDialog dialog = builder.create();
        dialog.show();
        Button button1 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button1 != null) {
            button1.setTextColor(mContext.getResources().getColor(
                ColorRes.color_f65747));
        }
        Drawable drawable = ResourceUtils.getDrawable(activity,
                    DrawableResources.sns_btn_click_bg);
        button1.setBackground(drawable);
        Button button2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        drawable = ResourceUtils.getDrawable(activity,
                    DrawableResources.sns_btn_click_bg);
        button2.setBackground(drawable);
    }

    /**
     * Updates the read and star state of the listed items in place; a null or empty event is
     * ignored.
     */
    public void syncEntityMessageEvent(ItemGroup entityEvent) {
        Logger3.info(TAG, "MailCustomFragment SyncEntityMessageEvent", true);
        if (ObjectUtils.isEmpty(entityEvent)) {
            return;
        }
        mMailHomeRvAdapter.refreshEntityMessageForReadAndStar(entityEvent.getItems());
    }
}
