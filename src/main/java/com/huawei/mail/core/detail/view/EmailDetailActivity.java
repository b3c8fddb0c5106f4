/*
 * Shows the mails of one folder or search result as swipeable pages, fills each page from the
 * local store and then the server through EmailDetailPresenter, and offers reply, forward, delete,
 * spam, block-list, move, recover and translation actions. onCreate reads the launch extras and
 * builds the presenter, views and pager before initData asks for the list; onMessageListFromDb
 * stores it, refreshDataToViewPager resolves currentPosition, and loadMessageContentFromDb loads
 * the body on a background executor. Swipes go through the pager callback, which resets
 * translation state and reloads the selected mail. Translation state lives in fields shared by the
 * click handlers, TranslateCallback and the toolbar listener.
 */
package com.huawei.mail.core.detail.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.huawei.mail.base.BaseAppCompatActivity;
import com.huawei.mail.common.database.EntityAddress;
import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.mail.common.database.MessageWithAttachment;
import com.huawei.mail.core.WriteMailActivity;
import com.huawei.mail.core.home.MailHomeActivity;
import com.huawei.mail.core.home.folder.MoveToFolderAdapter;
import com.huawei.mail.core.translate.TranslateComparisonActivity;
import com.huawei.mail.core.view.CustomDialog;
import com.huawei.mail.core.view.HwTranslateView;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountCache;
import unnamed.BaseUtil;
import unnamed.ShadowPopMenu;
import unnamed.SysSettingStore;
import unnamed.OperationAccountUtil;
import unnamed.DialogHelper;
import unnamed.TranslateSessionCache;
import unnamed.UiUtil;
import unnamed.AppBarStateListener;
import unnamed.TextTranslateCallback;
import unnamed.ActivityStackManager;
import unnamed.MailAgreementUtil;
import unnamed.MailAction;
import unnamed.TranslationState;
import unnamed.ActivityUtils;
import unnamed.MailSourceWay;
import unnamed.MessageDaoImp;
import unnamed.AddressNickUtils;
import unnamed.AppContextHolder;
import unnamed.TranslateSession;
import unnamed.XssFilter;
import unnamed.NetworkUtils;
import unnamed.TranslateUtil;
import unnamed.ObjectUtils;
import unnamed.PermissionDialogBuilder;
import unnamed.ReportManager;
import unnamed.ContactMenuBuilder;
import unnamed.ColorRes;
import unnamed.PopupHelper;
import unnamed.DimenRes;
import unnamed.EmailDetailAdapter;
import unnamed.MailHtmlUtil;
import unnamed.DrawableResources;
import unnamed.DownloadCallback;
import unnamed.TranslateCacheManager;
import unnamed.MailLog;
import unnamed.IdRes;
import unnamed.BlockListUtil;
import unnamed.AnalyticsEventBuilder;
import unnamed.LayoutRes2;
import unnamed.ResourceUtils;
import unnamed.RefuseResultListener;
import unnamed.DraftCancelEvent;
import unnamed.FolderType;
import unnamed.EmailUtils;
import unnamed.MailDetailView;
import unnamed.MailDeleteEvent;
import unnamed.FolderManager;
import unnamed.BlockEntry;
import unnamed.ManagerProvider;
import unnamed.EmailDetailPresenter;
import unnamed.MailSendResultEvent;
import unnamed.FolderStringMap;
import unnamed.ActivityLauncher;
import unnamed.PermissionUtils;
import unnamed.FolderInfo;
import unnamed.StringIds;
import unnamed.StyleRes;
import unnamed.EventMessage;
import unnamed.AccountManager;
import unnamed.DisplayUtils;
import unnamed.HwRemindView;
import unnamed.ClickThrottle;
import unnamed.Message2;
import unnamed.MailOfflineManager;
import unnamed.MenuItemData;

/**
 * The presenter reports results through the MailDetailView methods below; those that touch widgets
 * hand their work to runOnUiThread, so they can be called from a worker thread. Pages, popups and
 * dialogs read the shown mail through messageList.get(currentPosition), so most actions assume a
 * list has been loaded and currentPosition is in range.
 */
public class EmailDetailActivity extends BaseAppCompatActivity
        implements View.OnClickListener, MailDetailView, MenuItem.OnMenuItemClickListener {
    private static final String TAG = "EmailDetailActivity";

    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private static final int ATTACHMENT_PERMISSION_REQUEST_CODE = 20001;

    /**
     * Request code for compose screens opened by openWriteMail; onActivityResult only logs its
     * result.
     */
    private static final int GOTO_WRITE_MAIL_REQUEST_CODE = 20032;

    /**
     * Request code used by editDraft; a result carrying a row id other than -1 and a message id
     * closes this page.
     */
    private static final int DRAFT_MAIL_REQUEST_CODE = 4097;

    /**
     * Chooses which block-list label the more menu shows: REFUSE offers blocking, UNREFUSE offers
     * unblocking, and NONE or the initial null offer neither, as getRefuseLabel maps them. Written
     * by initRefuse, blockListCallback, showMoreMenuPopup and showRefuseResult.
     */
    public RefuseState refuseState;

    /**
     * Set when a DraftCancelEvent triggers a permanent delete, so onDeleteMailCompletelySuccess
     * closes the page without its toast.
     */
    public boolean mailContentChanged;

    /**
     * Starts from the launch extra and is overwritten by bindBottomView with the shown record's
     * draft flag.
     */
    public boolean hasDrafts;

    /**
     * Swiping is turned off by dispatchTouchEvent on vertical drags and by showTranslateText, and
     * turned back on when the selection translate view is gone.
     */
    public ViewPager2 viewPager;

    /**
     * Stays null until inflateTranslateViews inflates its ViewStub; hideBottomViews and
     * toggleBottomViews check for null, while updateTranslateView and adjustBottomPadding expect
     * it inflated.
     */
    public View bottomTranslateView;

    public EmailDetailAdapter pagerAdapter;

    public ImageView entranceIcon;

    public AppBarLayout appBarLayout;

    public ImageView entranceIconNoClose;

    public CollapsingToolbarLayout collapsingToolbar;

    public ImageView entranceOperateIcon;

    public Toolbar toolbar;

    public TextView entranceText;

    public TextView subjectView;

    public TextView entranceTextNoClose;

    public TextView toolbarTitleView;

    public View selectLanguageView;

    /**
     * Replaced as a whole by onMessageListFromDb and indexed by currentPosition;
     * loadMessageContentFromDb reads it and writes into its records on an executor thread while
     * the UI thread also reads it.
     */
    public List<MessageWithAttachment> messageList;

    public ImageView languageArrowIcon;

    /**
     * -1 when the launch intent carries no uid; refreshDataToViewPager replaces an invalid uid
     * with the one at currentPosition.
     */
    public long uid;

    public TextView translatingText;

    /**
     * Row id of the opened mail, -1 if absent; initData passes it to the list query and the
     * presenter uses it with uid and messageId to find the starting page.
     */
    public long rowId;

    public TextView showOriginalText;

    /**
     * When non-empty, initData loads the pages through the subject search with searchType instead
     * of by folder.
     */
    public String searchString;

    /**
     * Visibility of bottomTranslateView saved before the selection translate view hides it;
     * toggleBottomViews restores it and adjustBottomPadding reads it to size the page placeholder.
     */
    public int bottomTranslateVisibility;

    public boolean loadExtImg;

    /**
     * Same as bottomTranslateVisibility, for the language selector bar.
     */
    public int selectLanguageVisibility;

    public String messageId;

    /**
     * Title last put into the collapsed toolbar; kept while a translation runs or after it failed,
     * and cleared by resetTranslateState.
     */
    public String currentTitle;

    /**
     * Language key into translatedSubjectMap and translatedContentMap; null or empty makes
     * startTranslate pick one, and resetTranslateState clears it on a page change.
     */
    public String targetLanguage;

    /**
     * Owns data loading and server actions; created in onCreate before initViews because
     * setupViewPager hands it to the adapter.
     */
    public EmailDetailPresenter presenter;

    public View editLayout;

    public View recoverLayout;

    public LinearLayout replyLayout;

    /**
     * Passed to the subject search together with searchString; 257 when the launch intent has
     * none.
     */
    public int searchType;

    public LinearLayout transpondLayout;

    /**
     * Set by configuration and multi-window changes so the onPageSelected fired by re-attaching
     * the adapter keeps the selection translate view open; onPageSelected clears it.
     */
    public boolean configChanged;

    public LinearLayout moreLayout;

    public RelativeLayout closeTranslateLayout;

    public LinearLayout tabBarLayout;

    public RelativeLayout noCloseTranslateLayout;

    public HwTranslateView translateView;

    public FolderManager moveToFolderManager;

    /**
     * The one popup slot shared by the more, reply and language menus; each show method dismisses
     * the previous popup before storing its own.
     */
    public PopupHelper popupWindow;

    public AlertDialog infoDialog;

    public CustomDialog refuseDialog;

    public CustomDialog cancelRefuseDialog;

    public String accountId;

    public AlertDialog deleteDialog;

    /**
     * Account store from which addContentFromDb and the two preload methods read full message
     * bodies by record id.
     */
    public MessageDaoImp contentStore;

    public AlertDialog attachmentDialog;

    /**
     * Display name of the folder chosen in the move dialog, shown in the onMoveToFolderSuccess
     * toast.
     */
    public String moveToFolderName;

    public AlertDialog networkDialog;

    public View progressView;

    /**
     * Normalized sender of the selected page, looked up in the block list by blockListCallback.
     */
    public String refuseAddress;

    public HwRemindView remindView;

    /**
     * Result of the last non-prompting storage check made through onCheckStoragePermission.
     */
    public boolean permissionGranted;

    /**
     * Work to run once storage permission is granted; handlePermissionGranted switches on it.
     */
    public PendingAction pendingAction;

    /**
     * Compose action kept for the START_ACTIVITY pending work.
     */
    public MailAction pendingMessageAction;

    /**
     * Attachment, list index and callback of the last download request, kept across the permission
     * prompt; a refused permission reports error 50008 to this callback at this index.
     */
    public EntityAttachment pendingAttachment;

    public int pendingAttachmentIndex;

    public DownloadCallback pendingAttachmentCallback;

    /**
     * Default only until onCreate copies the launch extra, which may be null; onPageSelected later
     * takes each mail's folder from the presenter.
     */
    public String folderName = "INBOX";

    /**
     * Launch extra; initViews falls back to folderName when it is empty, and the value "Star"
     * makes initData load by the server-flag variant.
     */
    public String emailType = "INBOX";

    /**
     * Index of the shown page in messageList; -1 until refreshDataToViewPager resolves the opened
     * mail, and moved by onPageSelected after a user swipe.
     */
    public int currentPosition = -1;

    /**
     * Page index recorded when the pager last went idle, -1 before the first selection; the idle
     * handler compares it with currentPosition to detect a swipe past the first or last mail.
     */
    public int lastPosition = -1;

    /**
     * Translation state of the shown page; translateStatusMap keeps one per page index.
     */
    public TranslationState translateStatus = TranslationState.UNTRANSLATED;

    /**
     * State of the check box in the download dialog, saved on the account when the user confirms.
     */
    public boolean dontPromptAgain = false;

    // Set while the pager settles after a swipe
    public boolean isScrolled = false;

    /**
     * True when the sender is an operation account; initRefuse then offers no block-list action.
     */
    public boolean blockedSender = false;

    /**
     * Cleared by the first onResume; later resumes return early after logging.
     */
    public boolean firstResume = true;

    public boolean isSelfSender = false;

    /**
     * While true, a server fetch failure marks the current page as failed in the adapter; set
     * again on each successful fetch and each user page change.
     */
    public boolean serverFetchPending = true;

    /**
     * Image source handed over by onSaveContentImageRequested and saved once storage permission is
     * granted.
     */
    public String saveImageSrc = "";

    /**
     * Page index to translation state; resetTranslateState adds UNTRANSLATED only for indexes
     * without an entry, and isCurrentTranslated reads the current one.
     */
    public HashMap<Integer, TranslationState> translateStatusMap = new HashMap<>();

    /**
     * Language key to translated body; "def_language" holds the untranslated body of the shown
     * page and is the only key resetTranslateState keeps.
     */
    public HashMap<String, String> translatedContentMap = new HashMap<>();

    /**
     * Language key to translated subject, with "def_language" holding the page's own subject; the
     * close icon keeps targetLanguage only while this map has more than that one entry.
     */
    public HashMap<String, String> translatedSubjectMap = new HashMap<>();

    /**
     * Index 0 tracks the body request and index 1 the subject request; results are committed only
     * once both are true. All three arrays are replaced before each new request pair.
     */
    public boolean[] translateDoneFlags = new boolean[2];

    /**
     * Same indexes; only index 0 decides the outcome, because a failed subject falls back to the
     * original subject.
     */
    public boolean[] translateSuccessFlags = new boolean[2];

    /**
     * Index 0 holds the direction-adjusted translated body and index 1 the subject until both
     * requests have answered.
     */
    public String[] translatedStrings = new String[2];

    /**
     * Answer to the block-list query started by initRefuse: a sender already in the list gets
     * UNREFUSE, any other sender REFUSE. With entries [a@x] and refuseAddress a@x the state
     * becomes UNREFUSE; with b@x, or an empty list, it becomes REFUSE.
     */
    public BlockListUtil.BlockListSyncCallback blockListCallback = new BlockListUtil.BlockListSyncCallback() {
        @Override
        public void onSuccess(List<BlockEntry> entries) {
            if (!ObjectUtils.isEmpty(entries) && entries.contains(new BlockEntry(refuseAddress))) {
                refuseState = RefuseState.UNREFUSE;
            } else {
                refuseState = RefuseState.REFUSE;
            }

            MailLog.i(TAG, "initBlockList success, refuseType:" + refuseState, true);
        }

        @Override
        public void onFailure(List<BlockEntry> entries) {
            // A failed query hides both block-list labels.
            refuseState = RefuseState.NONE;

            MailLog.i(TAG, "initBlockList getBlockListFromDB failed!", true);
        }
    };

    /**
     * Touch-down point compared with each move in dispatchTouchEvent; reset to 0 on ACTION_UP.
     */
    public float touchStartX = 0.0F;

    public float touchStartY = 0.0F;

    /**
     * Handed to the agreement query in initData: a saved or signed agreement reruns initData so
     * the mails load, and an account change closes the page.
     */
    public MailAgreementUtil.AgreementCallback agreementCallback = new MailAgreementUtil.AgreementCallback() {
        @Override
        public void onAgreementSaved() {
            initData();
        }

        @Override
        public void onSignFinished() {
            initData();
        }

        @Override
        public void onAccountChanged() {
            MailLog.i(TAG, "callback onAccountChange", true);
            finish();
        }
    };

    /**
     * Folder picked in the move-to dialog. Custom folders keep their name. Other types must have
     * an entry in FolderStringMap.nameMap, because the value is unboxed. The name is used in
     * the success toast.
     */
    public MoveToFolderAdapter.FolderClickListener folderClickListener = item -> {
        MailLog.i(TAG, "mFolderClickListener " + item.getId(), true);
        moveToFolderManager.dismissDialog();

        moveToFolderName = item.getType() == FolderType.CUSTOM ? item.getName()
                : getString(FolderStringMap.nameMap.get(item.getType()).intValue());

        // Moves the shown mail; the presenter answers through onMoveToFolderSuccess or
        // onMoveToFailure.
        presenter.moveToFolderOnServer(item.getId(), currentPosition);
    };

    /**
     * Without a current account the method returns before setContentView, so no views, presenter
     * or pager exist; onDestroy checks pagerAdapter for that case.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityUtils.hideTitleBar(this);
        super.onCreate(savedInstanceState);
        MailLog.i(TAG, "onCreate", true);

        AccountCache curAccountSp = ManagerProvider.getPrimaryManager().getCurrentAccountInfo();
        if (ObjectUtils.isEmpty(curAccountSp)) {
            MailLog.e(TAG, "curAccountSp is null.", true);
            return;
        }

        moveToFolderManager = FolderManager.getInstance();
        accountId = curAccountSp.getAddress();
        setContentView(LayoutRes2.activity_email_detail);
        // Registered here and unregistered in onDestroy; the @Subscribe handlers below run on the
        // main thread.
        EventBus.getDefault().register(this);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The extras identify the opened mail; uid and rowId default to -1, loadExtImg to true,
        // and the sender and draft flags to false.
        uid = getIntent().getLongExtra("MESSAGE_ACTION_UID_KEY", -1L);
        rowId = getIntent().getLongExtra("MESSAGE_ACTION_ROW_ID_KEY", -1L);
        messageId = getIntent().getStringExtra("MESSAGE_ACTION_MESSSAGE_ID_KEY");
        searchString = getIntent().getStringExtra("MESSAGE_ACTION_SEARCH_STRING");
        loadExtImg = getIntent().getBooleanExtra("MAIL_INTENT_IS_LOAD_EXT_IMG", true);
        folderName = getIntent().getStringExtra("MESSAGE_ACTION_FOLDER_NAME_KEY");
        emailType = getIntent().getStringExtra("EMAIL_TYPE");
        isSelfSender = getIntent().getBooleanExtra("MAIL_INTENT_SENDER_TYPE", false);
        hasDrafts = getIntent().getBooleanExtra("MAIL_INTENT_IS_DRAFT_FLAG", false);
        searchType = getIntent().getIntExtra("MESSAGE_ACTION_SEARCH_TYPE", 257);

        // The presenter must exist before initViews, since setupViewPager gives it to the adapter.
        presenter = new EmailDetailPresenter(getApplicationContext(), this, accountId);
        contentStore = ManagerProvider.getSecondaryManager().getAccountDbManager(accountId).getContactStore();

        // Order matters: initViews finds translateView, which setupTranslateView and
        // initTranslateViewListeners configure, and initData runs last because its callbacks write
        // into the views.
        initViews();
        setupTranslateView(false);
        initTranslateViewListeners();
        initData();
        MailLog.i(TAG, "onCreate initMoveToDialog", true);
        // The move dialog is prepared now with folderClickListener so the more menu can open it
        // later.
        moveToFolderManager.initMoveToDialog(this, folderClickListener, null);

        ReportManager.getInstance().reportOperationKey(accountId, "PETAL_MAIL_ENTRY_MAIL_DETAIL");

        // The language code is only logged.
        String languageCode = BaseUtil.getLanguageCode(this);
        MailLog.e(TAG, "languageCode: " + languageCode, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // pagerAdapter is null only when onCreate returned early, and then the presenter, the move
        // manager and the EventBus registration were never set up either.
        if (pagerAdapter == null) {
            return;
        }
        // clear detailList before releasing the pager
        pagerAdapter.setDataSource(new ArrayList<>());
        pagerAdapter.refreshAllDetailViews();

        // Cached pages are released and detached from the presenter before the presenter's
        // downloads stop; the executor is shut down last.
        pagerAdapter.clearCacheHolders();
        presenter.clearLoadFinishStates();
        pagerAdapter.setPresenter(null);
        presenter.stopDownloadAllAttachment();
        TranslateCacheManager.getInstance().clear();
        blockListCallback = null;
        EventBus.getDefault().unregister(this);
        moveToFolderManager.hideMoveToDialog();

        presenter.shutdownExecutor();
    }

    /**
     * Fired when a draft is cancelled: marks mailContentChanged so the delete success path skips
     * its toast, then deletes the shown mail permanently. Expects messageList loaded and
     * currentPosition in range.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailContentChangeEvent(DraftCancelEvent message) {
        if (ObjectUtils.isEmpty(message)) {
            MailLog.i(TAG, "onMailContentChangeEvent message is null", true);
            return;
        }

        mailContentChanged = true;
        presenter.deleteMailCompletely(messageList.get(currentPosition).getRecord());

        MailLog.i(TAG, "onMailContentChangeEvent MessageId", true);
    }

    /**
     * onEvent
     *
     * @param mailSendResultEvent mailSendResultEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailSendResultEvent(MailSendResultEvent mailSendResultEvent) {
        if (mailSendResultEvent == null) {
            MailLog.i(TAG, "onMailSendResultEvent event is null", true);
            return;
        }

        MailLog.i(TAG, "onMailSendResultEvent ", true);
        // Only status 2 shows the remind banner; its click handler is set in initViews.
        if (2 == mailSendResultEvent.getStatus()) {
            remindView.setHwRemindView(mailSendResultEvent);
        }
    }

    /**
     * Select-all and copy are consumed here with no action; the translate item opens the selection
     * translate view; returning false leaves any other item to the caller.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == IdRes.mail_menu_select_all || item.getItemId() == IdRes.mail_menu_select_copy) {
            return true;
        }
        if (item.getItemId() == IdRes.mail_menu_select_traslate) {
            translateView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * On pause the translate view's popup, the shared popup, every dialog field and any
     * DialogHelper dialog are closed, so none stay attached to a window in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (translateView != null) {
            translateView.clearPopupWindow();
        }
        dismissPopupsAndDialogs();
        DialogHelper.dismiss();
    }

    /**
     * Only the first resume clears firstResume; later ones log and return.
     */
    @Override
    public void onResume() {
        super.onResume();

        MailLog.i(TAG, "onResume", true);
        if (!firstResume) {
            MailLog.i(TAG, "onResume not first", true);
            return;
        }
        firstResume = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MailLog.i(TAG, "onActivityResult requestCode\uff1a" + requestCode + " resultCode\uff1a" + resultCode, true);

        // Request 20031 with RESULT_OK reruns the storage check with the system prompt allowed.
        if (requestCode == 20031 && resultCode == Activity.RESULT_OK) {
            checkStoragePermission(true);
        } else if (requestCode == GOTO_WRITE_MAIL_REQUEST_CODE) {
            MailLog.i(TAG, "onActivityResult GOTO_WRITE_MAIL_REQUEST_CODE", true);
        } else if (requestCode == DRAFT_MAIL_REQUEST_CODE) {
            if (ObjectUtils.isEmpty(data)) {
                MailLog.i(TAG, "onActivityResult data is empty ", true);
                return;
            }

            try {
                // Close the current page when the edited draft was removed
                long deleteLocalMessageRowId = data.getLongExtra("MESSAGE_ACTION_ROW_ID_KEY", 0L);
                String deleteMessageId = data.getStringExtra("MESSAGE_ACTION_MESSSAGE_ID_KEY");
                MailLog.i(TAG, "onActivityResult currentPosition " + currentPosition, true);
                // A missing row id extra reads as 0, not -1, so the page closes whenever a message
                // id is present and the row id is not an explicit -1: row 0 with id "m1" finishes,
                // row -1 keeps the page.
                if (deleteLocalMessageRowId == -1L || deleteMessageId == null) {
                    return;
                }

                finish();
            } catch (Exception e) {
                MailLog.e(TAG, " onActivityResult exception = " + e.getMessage(), true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * onClick
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        // Each click is reported with the view id as its key before it is dispatched.
        int viewId = view.getId();
        ReportManager.getInstance().reportMappedEvent(accountId, String.valueOf(viewId));

        if (viewId == IdRes.iv_detail_reply) {
            MailLog.i(TAG, "onClick reply start. ", true);
            // showReplyPopup picks a menu, or opens the composer directly, from the recipient
            // count and real attachments.
            showReplyPopup(this, view);
        } else if (viewId == IdRes.iv_detail_transpond) {
            MailLog.i(TAG, "onClick transpond start. ", true);
            startMessageAction(MailAction.TRANSPOND);
        } else if (viewId == IdRes.iv_detail_delete) {
            MailLog.i(TAG, "onClick delete start. ", true);
            // In Trash and Spam this asks for confirmation; elsewhere the mail moves to trash at
            // once.
            showDeleteMailDialog();
        } else if (viewId == IdRes.iv_detail_more) {
            MailLog.i(TAG, "onClick more start. ", true);
            showMoreMenuPopup(this, view);
        } else if (viewId == IdRes.iv_detail_edit) {
            editDraft();
        } else if (viewId == IdRes.iv_detail_recover) {
            recoverMail();
        } else if (viewId == IdRes.image_detail_translate_dialog_entrance_operate) {
            // The close icon hides the entrance bar and marks the page untranslated.
            // targetLanguage survives only when translatedSubjectMap holds a translation besides
            // "def_language": {def, en} keeps "en", {def} alone clears it.
            MailLog.i(TAG, "onClick curTranslateStatus " + translateStatus, true);
            bottomTranslateView.setVisibility(View.GONE);

            translateStatus = TranslationState.UNTRANSLATED;
            translateStatusMap.put(currentPosition, TranslationState.UNTRANSLATED);
            targetLanguage = translatedSubjectMap.size() > 1 ? targetLanguage : null;
        } else if (viewId == IdRes.rl_detail_translate_dialog_entrance
                || viewId == IdRes.rl_detail_translate_dialog_no_close) {
            // The entrance bar acts by state: UNTRANSLATED starts translating or asks for setup,
            // SHOW_ORIGINAL switches back to the cached translation, FAILED retries, and the
            // translating and translated states ignore the click.
            String language;
            if (translateStatus == TranslationState.UNTRANSLATED) {
                showTranslateOrSetup();
                return;
            } else if (translateStatus == TranslationState.TRANSLATION_SHOW_ORIGINAL) {
                // Switching back uses the maps filled by the last successful translation, so no
                // request is sent.
                translateStatus = TranslationState.TRANSLATED_SUCCESSFULLY_WITH_LAUNGUAGE;
                translateStatusMap.put(currentPosition, TranslationState.TRANSLATED_SUCCESSFULLY_WITH_LAUNGUAGE);
                updateTranslateView();
                language = targetLanguage;
            } else {
                if (translateStatus == TranslationState.TRANSLATION_FAILED) {
                    // Retry after a failed translation
                    startTranslate();
                }
                return;
            }

            showTranslatedText(language);
        } else if (viewId == IdRes.ll_detail_translate_dialog_language) {
            // The language menu stays closed while a request pair is running.
            if (isTranslating()) {
                MailLog.e(TAG, "click select language text ,but curTranslateStatus is"
                        + translateStatus + ",return ", true);
                return;
            }
            showLanguagePopup(this);
        } else if (viewId == IdRes.text_detail_translate_dialog_language_show_original) {
            // Showing the original reloads the "def_language" subject and body without dropping
            // the cached translation, so the entrance bar can switch back.
            translateStatus = TranslationState.TRANSLATION_SHOW_ORIGINAL;
            translateStatusMap.put(currentPosition, TranslationState.TRANSLATION_SHOW_ORIGINAL);
            updateTranslateView();
            showTranslatedText("def_language");
        }
    }

    /**
     * Folder tree results are only logged here.
     */
    @Override
    public void onDynamicFolderData(List<FolderInfo> folderTreeList) {
        MailLog.i(TAG, "showDynamicFolderData ", true);
    }

    @Override
    public void onMessageFromDbFailed(int errorCode, String exception) {
        MailLog.i(TAG, "getMessageListFromDBFailure errorCode: " + errorCode, true);
        if (errorCode == -9) {
            MailLog.i(TAG, "reget Message detail from sever", true);
            loadMessageContentFromDb("");
        }
    }

    /**
     * The server copy replaces the list entry of the shown page; passing false rebinds only this
     * page and stores its body as the new "def_language" content.
     */
    @Override
    public void onMessageFetched(MessageWithAttachment messageWithAttachment) {
        MailLog.i(TAG, "getMessageListFromServerSuccess uid: " + uid + " messageId: " + messageId, false);
        serverFetchPending = true;
        messageList.set(currentPosition, messageWithAttachment);
        hideLoadingProgress();
        refreshDataToViewPager(false);
    }

    /**
     * Also called by loadMessageFromServer with -12 for an invalid page or no network. The adapter
     * learns of the failure only while serverFetchPending is set; the toast shows in every case.
     */
    @Override
    public void onMessageFromServerFailed(int errorCode, String exception) {
        MailLog.i(TAG, "getMessageListFromServerFailure errorCode: " + errorCode, true);
        hideLoadingProgress();
        if (serverFetchPending) {
            pagerAdapter.setLoadFromServerFailed(currentPosition, true);
        }

        showToast(StringIds.petal_mail_server_exception_try_again);
    }

    /**
     * Keeps messageId in step with the identifier the presenter reports.
     */
    @Override
    public void onMessageIdUpdated(String updatedMessageId) {
        this.messageId = updatedMessageId;
    }

    /**
     * A new list replaces the old one; passing true gives the whole list to the adapter before the
     * resolved page's body is loaded. An empty list stops at the range checks in
     * refreshDataToViewPager and loadMessageContentFromDb.
     */
    @Override
    public void onMessageListFromDb(List<MessageWithAttachment> petalEmailMessageDetailList) {
        messageList = petalEmailMessageDetailList;

        MailLog.i(TAG, "getMessageListFromDBSuccess  petalEmailMessageDetailList.size "
                + (ObjectUtils.isEmpty(petalEmailMessageDetailList) ? 0 : petalEmailMessageDetailList.size()), true);
        refreshDataToViewPager(true);
        loadMessageContentFromDb("");
    }

    /**
     * Recovery failure closes the progress dialog and keeps the page open.
     */
    @Override
    public void onRecoverMailFailure(String exception) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                UiUtil.showToast(EmailDetailActivity.this, getString(StringIds.mail_recover_trash_mail_failure_toast));
            }
        });
    }

    /**
     * Recovery success closes every dialog and popup, toasts, and finishes after the delay in
     * finishDelayed.
     */
    @Override
    public void onRecoverMailSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissAllDialogs();
                dismissPopupWindow();
                UiUtil.showToast(EmailDetailActivity.this, getString(StringIds.mail_recover_trash_mail_success_toast));
                finishDelayed();
            }
        });
    }

    /**
     * The toast names the folder stored by folderClickListener; notifyAndFinish then posts its
     * event and closes the page.
     */
    @Override
    public void onMoveToFolderSuccess() {
        runOnUiThread(() -> {
            UiUtil.showToast(this, getResources().getString(StringIds.petal_mail_move_to_success, moveToFolderName));
            notifyAndFinish();
        });
    }

    @Override
    public void onMoveToFailure() {
        runOnUiThread(() -> UiUtil.showToast(this, getString(StringIds.petal_mail_move_to_fail)));
    }

    /**
     * Checks without showing the system prompt and keeps the answer in permissionGranted.
     */
    @Override
    public boolean onCheckStoragePermission() {
        permissionGranted = checkStoragePermission(false);
        return permissionGranted;
    }

    /**
     * Returns false without a dialog when the account has the do-not-remind bit set; otherwise
     * shows the confirmation dialog and returns true. Missing account info also leads to the
     * dialog. pos is kept for the dialog's callbacks.
     */
    @Override
    public boolean onDownloadAttachment(long uid, String folderName, EntityAttachment attachment, int pos,
                                        DownloadCallback callback) {
        pendingAttachmentIndex = pos;

        // Check the don't remind again bit
        AccountCache accountSp = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(accountId);
        if (ObjectUtils.isEmpty(accountSp)) {
            MailLog.e(TAG, "accountSp is null.", true);
        } else {
            if (accountSp.isDownloadAttDoNotTips()) {
                return false;
            }
        }

        showDownloadAttachmentDialog(uid, folderName, attachment, callback);
        return true;
    }

    /**
     * Runs on the UI thread and does nothing once the activity is finishing. 50001 opens the
     * network settings dialog, 50009 shows the no-space toast, and any other code the generic
     * failure toast.
     */
    @Override
    public void onDownloadError(int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (errorCode == 50001) {
                    showDownloadFailureDialog();
                } else if (errorCode == 50009) {
                    UiUtil.showToast(EmailDetailActivity.this, getString(StringIds.mail_download_att_failure_no_free_space));
                } else {
                    UiUtil.showToast(EmailDetailActivity.this, getString(StringIds.mail_download_att_failure_dialog_title));
                }
            }
        });
    }

    /**
     * Records the image and asks for storage permission with the prompt allowed; the save itself
     * runs from handlePermissionGranted when onRequestPermissionsResult reports a grant.
     */
    @Override
    public void onSaveContentImageRequested(String saveImageSrc) {
        pendingAction = PendingAction.SAVE_CONTENT_IMAGE;
        this.saveImageSrc = saveImageSrc;
        checkStoragePermission(true);
    }

    /**
     * Same pattern for attachments; the stored callback also receives error 50008 if permission is
     * refused.
     */
    @Override
    public void onAttachmentDownloadRequested(EntityAttachment attachment, int index, DownloadCallback callback) {
        pendingAction = PendingAction.DOWNLOAD_ATT;
        pendingAttachment = attachment;
        pendingAttachmentIndex = index;
        pendingAttachmentCallback = callback;
        checkStoragePermission(true);
    }

    /**
     * Presenter signal that a page finished loading. An empty body hides the translate bars;
     * otherwise, only for an untranslated page, isShowTranslateView decides between inflating the
     * entrance bar and hiding the bars, so a running or finished translation keeps its bar.
     */
    @Override
    public void onLoadFinish(boolean isShowTranslateView) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ObjectUtils.isEmpty(messageList.get(currentPosition).getRecord().content)) {
                    MailLog.i(TAG, " loadFinish ,content is null ", true);
                    hideBottomViews();
                    return;
                }
                MailLog.i(TAG, " loadFinish ,curTranslateStatus " + translateStatus
                        + " isShowTranslateView " + isShowTranslateView, true);
                if (translateStatus == TranslationState.UNTRANSLATED) {
                    if (isShowTranslateView) {
                        inflateTranslateViews();
                    } else {
                        hideBottomViews();
                    }
                }
            }
        });
    }

    /**
     * The flag set before refreshViewPager makes the resulting onPageSelected keep the selection
     * translate view open; setupTranslateView(true) re-measures it for the new screen size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configChanged = true;
        refreshViewPager();

        setupTranslateView(true);
    }

    /**
     * Same handling for multi-window changes; newConfig is not passed on to the superclass.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        configChanged = true;
        refreshViewPager();

        setupTranslateView(true);
    }

    /**
     * Items are walked from the end so removing one does not shift those not yet visited. Titles
     * are compared, ignoring case, with the system select-all and copy strings: Cut, Copy, Paste,
     * Select all leaves Copy and Select all.
     */
    @Override
    public void onActionModeStarted(ActionMode mode) {
        Menu menu = mode.getMenu();
        // Only select all and copy are kept in the text selection menu
        for (int i = menu.size() - 1; i >= 0; i--) {
            if (!menu.getItem(i).getTitle().toString().equalsIgnoreCase(getString(android.R.string.selectAll))
                    && !menu.getItem(i).getTitle().toString().equalsIgnoreCase(getString(android.R.string.copy))) {
                menu.removeItem(menu.getItem(i).getItemId());
            }
        }
        super.onActionModeStarted(mode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the storage request is handled; pendingAction decides what runs when it is granted.
        if (requestCode == ATTACHMENT_PERMISSION_REQUEST_CODE) {
            // An empty result counts as a refusal and reports error 50008 to the pending download
            // callback, if one is set.
            if (grantResults == null || grantResults.length <= 0) {
                MailLog.i(TAG, "onRequestPermissionsResult result is null", true);

                if (ObjectUtils.isEmpty(pendingAttachmentCallback)) {
                    return;
                }
                pendingAttachmentCallback.onError(pendingAttachmentIndex, 50008, "NO_STORAGE_PERMISSION_ERROR");
                return;
            }

            // 0 is PackageManager.PERMISSION_GRANTED; only the first entry of the requested list
            // is checked.
            if (grantResults[0] == 0) {
                handlePermissionGranted(pendingAction, pendingMessageAction);
            } else {
                // When the system would no longer show a rationale for either storage permission,
                // the info dialog explains the refusal instead.
                if (!PermissionUtils.shouldShowRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                        || !PermissionUtils.shouldShowRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                    MailLog.i(TAG, "onRequestPermissionsResult forbid and don't tips any more", true);
                    showInfoDialog();
                }

                if (ObjectUtils.isEmpty(pendingAttachmentCallback)) {
                    return;
                }

                pendingAttachmentCallback.onError(pendingAttachmentIndex, 50008, "NO_STORAGE_PERMISSION_ERROR");
            }
        }
    }

    /**
     * dispatchTouchEvent  It is used to determine whether it is possible to page right/left when swiping the screen
     *
     * @param event event
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // ACTION_DOWN keeps the start point. ACTION_MOVE turns off pager swiping when the drag is
        // more vertical than horizontal, for example (100,100) to (110,160) gives 10 < 60.
        // ACTION_UP clears the start point and turns swiping back on only when translateView is
        // GONE. Every event still goes to super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // Distances are taken with BigDecimal and turned back into float; a drag with
                // equal distances on both axes keeps swiping enabled.
                BigDecimal decimalX1 = new BigDecimal(touchStartX);
                BigDecimal decimalY1 = new BigDecimal(touchStartY);
                BigDecimal decimalX2 = new BigDecimal(moveX);
                BigDecimal decimalY2 = new BigDecimal(moveY);
                float spaceX = decimalX2.subtract(decimalX1).abs().floatValue(); // compute X-axis distances
                float spaceY = decimalY2.subtract(decimalY1).abs().floatValue();
                if (spaceX < spaceY) {
                    viewPager.setUserInputEnabled(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                touchStartX = 0;
                touchStartY = 0;
                if (translateView.getVisibility() == View.GONE) {
                    viewPager.setUserInputEnabled(true);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Finds the layout's views, builds the custom toolbar title and the pager, and wires the
     * bottom buttons and the remind banner to their handlers.
     */
    public final void initViews() {
        setBarColors(IdRes.mail_detail_layout, ColorRes.petal_mail_color_main_bg, ColorRes.petal_mail_color_main_bg);
        applyBarColors();

        appBarLayout = findViewById(IdRes.email_detail_app_bar);
        collapsingToolbar = findViewById(IdRes.email_detail_collapsing);
        toolbar = findViewById(IdRes.email_detail_tool_bar);
        // initToolbarTitleView must run before initCollapsingToolbar, which writes into
        // toolbarTitleView.
        initToolbarTitleView();

        subjectView = findViewById(IdRes.tv_email_detail_subject);
        viewPager = findViewById(IdRes.view_pager_email_detail);
        tabBarLayout = findViewById(IdRes.tabbar_email_detail_linearlayout);
        // The action bar stays invisible until hideLoadingProgress shows it.
        tabBarLayout.setVisibility(View.INVISIBLE);

        editLayout = findViewById(IdRes.ll_detail_edit);
        recoverLayout = findViewById(IdRes.ll_detail_recover);
        replyLayout = findViewById(IdRes.ll_detail_reply);
        transpondLayout = findViewById(IdRes.ll_detail_transpond);
        moreLayout = findViewById(IdRes.ll_detail_more);
        progressView = findViewById(IdRes.ll_progress_view);
        translateView = findViewById(IdRes.hw_translate_view);

        // btn navigation return
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Collapsing toolbar
        initCollapsingToolbar();

        // setupViewPager needs appBarLayout and presenter already assigned.
        setupViewPager(accountId);
        // All bottom buttons go through onClick.
        findViewById(IdRes.iv_detail_edit).setOnClickListener(this);
        findViewById(IdRes.iv_detail_reply).setOnClickListener(this);
        findViewById(IdRes.iv_detail_transpond).setOnClickListener(this);
        findViewById(IdRes.iv_detail_delete).setOnClickListener(this);
        findViewById(IdRes.iv_detail_recover).setOnClickListener(this);
        findViewById(IdRes.iv_detail_more).setOnClickListener(this);

        // emailType falls back to the folder name when the intent lacks it.
        if (ObjectUtils.isEmpty(emailType)) {
            emailType = folderName;
        }
        // Giving the progress overlay a click listener makes it clickable, so taps on it are
        // consumed instead of reaching the views beneath.
        progressView.setOnClickListener(v -> MailLog.i(TAG, "viewNotClick.setOnClickListener", true));
        remindView = new HwRemindView(this);
        // Tapping the send-result banner reopens the home screen with a copy of this intent, its
        // component switched to MailHomeActivity and skipDraftsFolderKey set.
        remindView.setRemindClickListener(() -> {
            String exceptionStr = "ActivityNotFoundException error";
            try {
                Intent intent = new SafeIntent(getIntent());
                intent.setClassName(getPackageName(), MailHomeActivity.class.getName());
                intent.putExtra("skipDraftsFolderKey", true);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MailLog.e(TAG, exceptionStr, true);
            } catch (Exception e) {
                MailLog.e(TAG, "exception:" + e.getMessage(), true);
            }
        });
        // When the selection translate view closes, every detail page is paused.
        translateView.addCloseListener(open -> {
            if (pagerAdapter != null && !open) {
                pagerAdapter.pauseAllDetails();
            }
        });
    }

    /**
     * Re-attaching the adapter rebuilds the pages after a configuration change; nothing happens
     * before the pager and adapter exist or when currentPosition is past the last item.
     */
    public final void refreshViewPager() {
        if (viewPager == null || pagerAdapter == null || currentPosition >= pagerAdapter.getItemCount()) {
            return;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition, false);

        // Show the translated content you need to reset data
        if (translateStatus == TranslationState.TRANSLATED_SUCCESSFULLY_WITH_LAUNGUAGE) {
            // Rebuilt pages show the stored body, so a translated page gets its translation back
            // on a later frame through post.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.reloadData(translatedContentMap.get(targetLanguage));
                }
            });
        }
    }

    /**
     * -1 means no page yet. A page without a map entry gives null, which counts as translated
     * here; resetTranslateState stores UNTRANSLATED for each newly selected page.
     */
    public final boolean isCurrentTranslated() {
        if (currentPosition < 0) {
            return false;
        }
        return translateStatusMap.get(currentPosition) != TranslationState.UNTRANSLATED;
    }

    /**
     * Puts the subject and body stored under language into the toolbar title, the subject view and
     * the page; "def_language" gives the original. A missing key gives null, which setSubjectText
     * ignores.
     */
    public final void showTranslatedText(String language) {
        runOnUiThread(() -> {
            toolbarTitleView.setText(translatedSubjectMap.get(language));
            setSubjectText(translatedSubjectMap.get(language));
            pagerAdapter.reloadData(translatedContentMap.get(language));
        });
    }

    /**
     * Shows content in the page on the UI thread without touching the subject.
     */
    public final void setTranslatedContent(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pagerAdapter.reloadData(content);
            }
        });
    }

    /**
     * Query Translation Language List
     *
     * @param context context
     */
    public final void showLanguagePopup(Context context) {
        // Options come from TranslateUtil; each menu item's key is the language code that becomes
        // targetLanguage before startTranslate.
        ArrayList<String> popWindowItems = TranslateUtil.getInstance().getLanguageOptions(context);
        MailLog.i(TAG, "popWindowItems = " + popWindowItems, true);
        ArrayList<MenuItemData> menuItemList = new ContactMenuBuilder().buildLanguageMenuItems(context,
                popWindowItems.toArray(new String[popWindowItems.size()]));
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        PopupHelper translatePopupWindow = new PopupHelper(context,
                new ShadowPopMenu.OnMenuItemSelectedListener() {
                    @Override
                    public void onItemSelected(int item) {
                        // Taps within 800 ms of the previous one are dropped.
                        if (ClickThrottle.isRapidRepeat(800L)) {
                            return;
                        }

                        if (ObjectUtils.isEmpty(menuItemList)) {
                            MailLog.i(TAG, " showMorePopupWindow onItemClickListener menuList is Empty.", true);
                            return;
                        }

                        String itemString = menuItemList.get(item).getKey();
                        if (itemString == null) {
                            MailLog.i(TAG, "item is null", true);
                            return;
                        }

                        targetLanguage = itemString;
                        startTranslate();
                    }
                }, LayoutRes2.shadow_popwindow_menu_list_item_translate);
        translatePopupWindow.setItems(menuItemList);
        translatePopupWindow.resetContent();
        popupWindow = translatePopupWindow;
        // The arrow turns up when the menu opens and back down when it is dismissed.
        popupWindow.setOnDismissListener2(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                languageArrowIcon.setImageResource(DrawableResources.ic_translate_down);
            }
        });

        View anchorView;
        int xOffset;

        // In right-to-left layouts the menu is anchored to text_detail_translate_dialog_language
        // shifted 3 dp; otherwise to image_detail_translate_dialog_language shifted 8 dp to the
        // left.
        if (UiUtil.isRtl(this)) {
            anchorView = findViewById(IdRes.text_detail_translate_dialog_language);
            xOffset = context.getResources().getDimensionPixelSize(DimenRes.m_3_dp);
        } else {
            anchorView = findViewById(IdRes.image_detail_translate_dialog_language);
            xOffset = context.getResources().getDimensionPixelSize(DimenRes.m_8_dp) * -1;
        }
        popupWindow.setHorizontalOffset(xOffset);
        popupWindow.setVerticalOffset(context.getResources().getDimensionPixelSize(DimenRes.m_3_dp));
        popupWindow.showAligned(anchorView, true);
        languageArrowIcon.setImageResource(DrawableResources.ic_translate_up);
    }

    /**
     * Called when a different page is selected. Clears the activity-wide title, language and
     * status, keeps a stored state for pages already visited, replaces the request arrays and
     * drops every cached translation except "def_language". The remaining "def_language" entries
     * still hold the old page until onPageSelected and addContentFromDb overwrite them.
     */
    public final void resetTranslateState(int position) {
        currentTitle = null;
        targetLanguage = null;
        translateStatus = TranslationState.UNTRANSLATED;

        // isEmpty on the lookup catches a page that has no entry yet.
        if (ObjectUtils.isEmpty(translateStatusMap.get(position))) {
            MailLog.i(TAG, "revertTranslateValue isHasTranslatedMap set def and position is " + position, true);
            translateStatusMap.put(position, TranslationState.UNTRANSLATED);
        }
        translateDoneFlags = new boolean[2];
        translateSuccessFlags = new boolean[2];
        translatedStrings = new String[2];

        // Delete all translation result, the default language translation result is reserved
        Iterator<Map.Entry<String, String>> contentEntries = translatedContentMap.entrySet().iterator();
        while (contentEntries.hasNext()) {
            Map.Entry<String, String> entry = contentEntries.next();
            if (!entry.getKey().equalsIgnoreCase("def_language")) {
                contentEntries.remove();
            }
        }
        Iterator<Map.Entry<String, String>> subjectEntries = translatedSubjectMap.entrySet().iterator();
        while (subjectEntries.hasNext()) {
            Map.Entry<String, String> entry = subjectEntries.next();
            if (!entry.getKey().equalsIgnoreCase("def_language")) {
                subjectEntries.remove();
            }
        }
    }

    /**
     * Order: network check, guard against a second request pair, then either reuse a cached
     * translation or send two requests.
     */
    public final void startTranslate() {
        if (handleNetworkUnavailable()) {
            return;
        }

        if (isTranslating()) {
            MailLog.e(TAG, "startTranslate, curTranslateStatus is"
                    + translateStatus + ",return ", true);
            return;
        }
        MailLog.i(TAG, "startTranslate,curTranslateStatus " + translateStatus + " language " + targetLanguage, true);
        // A language whose subject and body are both cached is shown at once without a request.
        if (!ObjectUtils.isEmpty(targetLanguage)
                && translatedSubjectMap.containsKey(targetLanguage)
                && translatedContentMap.containsKey(targetLanguage)) {
            translateStatus = TranslationState.TRANSLATED_SUCCESSFULLY_WITH_LAUNGUAGE;
            translateStatusMap.put(currentPosition, TranslationState.TRANSLATED_SUCCESSFULLY_WITH_LAUNGUAGE);
            updateTranslateView();
            showTranslatedText(targetLanguage);
        } else {
            translateDoneFlags = new boolean[2];
            translateSuccessFlags = new boolean[2];
            translatedStrings = new String[2];

            // With no language chosen the state is TRANSLATING, which shows the entrance bar; with
            // one it is TRANSLATING_WITH_LAUNGUAGE, which shows the selector bar.
            translateStatus = ObjectUtils.isEmpty(targetLanguage) ? TranslationState.TRANSLATING
                    : TranslationState.TRANSLATING_WITH_LAUNGUAGE;
            translateStatusMap.put(currentPosition, ObjectUtils.isEmpty(targetLanguage)
                    ? TranslationState.TRANSLATING : TranslationState.TRANSLATING_WITH_LAUNGUAGE);
            updateTranslateView();

            // The first translation, detected by an empty "firstUseDetailActivityDialog" setting,
            // takes the last saved language or else matchSupportedLanguage's result, then records
            // the setting in both stores. Later translations use TranslateUtil's current language
            // when none is chosen.
            if (ObjectUtils.isEmpty(ManagerProvider.getTertiaryManager()
                    .getDaoSysSetting("firstUseDetailActivityDialog"))) {
                if (ObjectUtils.isEmpty(targetLanguage)) {
                    String lastLanguage = TranslateUtil.getInstance().getSavedTargetLanguage();
                    if (ObjectUtils.isEmpty(lastLanguage)) {
                        lastLanguage = TranslateUtil.getInstance().matchSupportedLanguage(this);
                    }
                    targetLanguage = lastLanguage;
                }

                SysSettingStore.getInstance().putValue("firstUseDetailActivityDialog", "true");

                MailLog.i(TAG, "saveDaoSysSetting: "
                        + ManagerProvider.getTertiaryManager().saveDaoSysSetting("firstUseDetailActivityDialog", "true"), true);
            } else {
                targetLanguage = ObjectUtils.isEmpty(targetLanguage) ? TranslateUtil.getInstance().getTranslateLanguage()
                        : targetLanguage;
            }

            // The chosen language goes to TranslateUtil first; the subject and body requests that
            // follow each capture currentPosition, so results arriving after a page change are
            // dropped by TranslateCallback.
            TranslateUtil.getInstance().setTargetLanguage(targetLanguage);

            // startTranslateSubject
            TranslateUtil.getInstance().translateTextAsync(translatedSubjectMap.get("def_language"),
                    new TranslateCallback(false, currentPosition));
            // startTranslateContent
            TranslateUtil.getInstance().translateTextNoCheckAsync(translatedContentMap.get("def_language"),
                    new TranslateCallback(true, currentPosition));
        }
    }

    /**
     * Receives one of the two results; isEmailContent selects slot 0 (body) or 1 (subject) in the
     * shared arrays. Results are ignored once the page was reset to UNTRANSLATED or another page
     * is shown. When the second result arrives the body decides: body ok with subject failed still
     * succeeds using the original subject, while a failed body marks the page TRANSLATION_FAILED.
     */
    public class TranslateCallback implements TextTranslateCallback {
        public boolean isEmailContent;

        public int position;

        public TranslateCallback(boolean isEmailContent, int position) {
            this.isEmailContent = isEmailContent;
            this.position = position;
        }

        @Override
        public void onTranslateSuccess(final String translateString) {
            MailLog.i(TAG, "onTranslateSuccess isEmailContent : " + isEmailContent, true);
            if (translateStatus == TranslationState.UNTRANSLATED || position != currentPosition) {
                MailLog.i(TAG, "onTranslateSuccess,but position change :" + translateStatus, true);
                MailLog.i(TAG, "onTranslateSuccess,position :" + position + " cur " + currentPosition, true);
                return;
            }

            if (isEmailContent) {
                ReportManager.getInstance().reportMaintenance(accountId,
                        new AnalyticsEventBuilder("PETAL_MAIL_TRANSLATE_DETAIL_ALL_SUCCESS"));
                translateDoneFlags[0] = true;
                translateSuccessFlags[0] = true;
                // The body is adjusted for the target language's text direction before it is
                // stored.
                translatedStrings[0] = MailHtmlUtil.applyDirectionToHtml(translateString, targetLanguage);
            } else {
                ReportManager.getInstance().reportMaintenance(accountId,
                        new AnalyticsEventBuilder("PETAL_MAIL_TRANSLATE_DETAIL_SUBJECT_SUCCESS"));
                translateDoneFlags[1] = true;
                translateSuccessFlags[1] = true;
                translatedStrings[1] = translateString;
            }

            // Only the second of the two results gets past this check; the first one only fills
            // its slot.
            if (translateDoneFlags[0] && translateDoneFlags[1]) {
                if (translateSuccessFlags[0]) {
                    // Both translations are cached under targetLanguage, so startTranslate and the
                    // entrance bar can show them again without a request.
                    translatedContentMap.put(targetLanguage, translatedStrings[0]);
                    translatedSubjectMap.put(targetLanguage, translatedStrings[1]);
                    translateStatus = TranslationState.TRANSLATED_SUCCESSFULLY_WITH_LAUNGUAGE;
                    translateStatusMap.put(currentPosition, TranslationState.TRANSLATED_SUCCESSFULLY_WITH_LAUNGUAGE);
                    updateTranslateView();
                    showTranslatedText(targetLanguage);
                } else {
                    translateStatus = TranslationState.TRANSLATION_FAILED;
                    translateStatusMap.put(currentPosition, TranslationState.TRANSLATION_FAILED);
                    updateTranslateView();
                }
            }
        }

        @Override
        public void onTranslateFailed(int errorCode, String errorMessage) {
            MailLog.e(TAG, "onTranslateFailed errorCode:" + errorCode + " errorMessage " + errorMessage
                    + ", isEmailContent : " + isEmailContent, true);
            if (translateStatus == TranslationState.UNTRANSLATED || position != currentPosition) {
                MailLog.i(TAG, "onTranslateFailed,but position change :" + translateStatus, true);
                MailLog.i(TAG, "onTranslateFailed,position :" + position + " cur " + currentPosition, true);
                return;
            }

            if (isEmailContent) {
                AnalyticsEventBuilder event = new AnalyticsEventBuilder("PETAL_MAIL_TRANSLATE_DETAIL_ALL_FAILURE");
                event.setErrorCode(errorCode);
                ReportManager.getInstance().reportMaintenance(accountId, event);
                translateDoneFlags[0] = true;
                translateSuccessFlags[0] = false;
            } else {
                AnalyticsEventBuilder event = new AnalyticsEventBuilder("PETAL_MAIL_TRANSLATE_DETAIL_SUBJECT_FAILURE");
                event.setErrorCode(errorCode);
                ReportManager.getInstance().reportMaintenance(accountId, event);
                translateDoneFlags[1] = true;
                translateSuccessFlags[1] = false;
                // A failed subject falls back to the original subject so a successful body still
                // commits with a title.
                translatedStrings[1] = translatedSubjectMap.get("def_language");
            }

            if (translateDoneFlags[0] && translateDoneFlags[1]) {
                // If the body had already succeeded, the subject failure still commits the
                // translation.
                if (translateSuccessFlags[0]) {
                    translatedContentMap.put(targetLanguage, translatedStrings[0]);
                    translatedSubjectMap.put(targetLanguage, translatedStrings[1]);
                    translateStatus = TranslationState.TRANSLATED_SUCCESSFULLY_WITH_LAUNGUAGE;
                    translateStatusMap.put(currentPosition, TranslationState.TRANSLATED_SUCCESSFULLY_WITH_LAUNGUAGE);
                    updateTranslateView();
                    showTranslatedText(targetLanguage);
                } else {
                    translateStatus = TranslationState.TRANSLATION_FAILED;
                    translateStatusMap.put(currentPosition, TranslationState.TRANSLATION_FAILED);
                    updateTranslateView();
                }
            }
        }
    }

    /**
     * Empty subjects show the no-subject placeholder string.
     */
    public final String getSubjectAt(int position) {
        String subject = messageList.get(position).getSubject();
        return TextUtils.isEmpty(subject) ? getString(StringIds.petal_mail_home_subjectless) : subject;
    }

    /**
     * Builds the adapter with the presenter, app bar and folder, sets external images on at
     * adapter level, and routes text picked inside a page to showTranslateText.
     */
    public final void setupViewPager(String account) {
        pagerAdapter = new EmailDetailAdapter(this, mainHandler, account);
        pagerAdapter.setAppBarLayout(appBarLayout);
        pagerAdapter.setPresenter(presenter);
        pagerAdapter.setFolderName(folderName);
        pagerAdapter.setLoadExtImg(true);
        pagerAdapter.setTranslateListener(new EmailDetailWebView.TranslateListener() {
            @Override
            public void onDetailSelected(String selectStr) {
                MailLog.i(TAG, "selectStr: " + selectStr, false);
                showTranslateText(selectStr);
            }
        });

        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Scroll offset recorded at the start of a swipe
            public int firstScrollPosition = -1;

            // Set when the pixel offset during a gesture differs from the first one recorded;
            // cleared only with firstScrollPosition on the edge exit path.
            public boolean positionChanged = false;

            // Tracks scroll states to detect user swipes and swipes past either end.
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                MailLog.i(TAG, "onPageScrollStateChanged state\uff1a" + state, true);
                // Any scroll state change closes the presenter's save-image dialog.
                if (presenter != null) {
                    presenter.dismissSaveImageDialog();
                }

                // SETTLING marks the next onPageSelected as a user swipe that must load a new
                // mail.
                if (state == ViewPager2.SCROLL_STATE_SETTLING) {
                    isScrolled = true;
                } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // At IDLE the handler checks for a swipe beyond the first or last mail.
                    if (messageList == null) {
                        MailLog.i(TAG, "onPageScrollStateChanged petalEmailMessageDetailList is null", true);
                        return;
                    }

                    int detailCount = messageList.size();
                    MailLog.i(TAG, "onPageScrollStateChanged detailList size is " + detailCount, true);
                    int lastIndex = detailCount - 1;

                    // Swiping past the first or the last mail closes the details page
                    if ((lastPosition >= lastIndex || lastPosition == 0) && lastPosition == currentPosition) {
                        MailLog.i(TAG, "onPageScrollStateChanged exit and lastPosition already is "
                                + lastPosition, true);
                        // With 5 mails lastIndex is 4; resting on page 4 with lastPosition 4 and
                        // going idle again closes the page. The inner test keeps the page open
                        // only when lastPosition is beyond lastIndex and the offset moved.
                        if (!positionChanged || lastPosition == 0 || lastPosition == lastIndex) {
                            finish();
                        }
                        firstScrollPosition = -1;
                        positionChanged = false;
                        return;
                    }
                    // Otherwise the settled page becomes the reference for the next idle check.
                    lastPosition = currentPosition;
                    MailLog.i(TAG, "onPageScrollStateChanged lastPosition : " + lastPosition, true);
                }
            }

            // Stores the first pixel offset of a gesture and flags any later offset that differs
            // from it.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (firstScrollPosition == -1) {
                    firstScrollPosition = positionOffsetPixels;
                }
                if (firstScrollPosition != positionOffsetPixels) {
                    positionChanged = true;
                    MailLog.i(TAG, "onPageScrolled isPositionChange is true.", true);
                }
            }

            // Order: block-list state and adapter position first, then translate view visibility
            // and translation reset, then loading the mail only for a user swipe that changed the
            // page.
            @Override
            public void onPageSelected(int position) {
                MailLog.i(TAG, "onPageSelected position: " + position + " isScrolled: " + isScrolled, true);
                super.onPageSelected(position);
                if (position < 0) {
                    MailLog.e(TAG, "onPageSelected position < 0 ", true);
                    return;
                }
                initRefuse(position);
                pagerAdapter.setPosition(position);

                // The first selection only copies currentPosition; later ones hide the selection
                // translate view unless a configuration change caused this call.
                if (lastPosition == -1) {
                    lastPosition = currentPosition;
                } else {
                    if (!configChanged) {
                        translateView.setVisibility(View.GONE);
                    }
                    configChanged = false;
                }
                // Any page other than the last idle one gets fresh translation state.
                if (lastPosition != position) {
                    resetTranslateState(position);
                }

                // Only a page change reached through SETTLING loads a new mail; the new page's
                // identifiers come from the presenter, and the mail is marked read.
                if (isScrolled && currentPosition != position) {
                    serverFetchPending = true;
                    isScrolled = false;
                    currentPosition = position;

                    // Sliding page, need to first close the bar title
                    if (appBarLayout != null) {
                        appBarLayout.setExpanded(true);
                    }

                    if (presenter != null) {
                        rowId = presenter.getLocalIdByPosition(messageList, position);
                        uid = presenter.getUidByPosition(messageList, position);
                        messageId = presenter.getMessageIdByPosition(messageList, position);
                        folderName = presenter.getFolderByPosition(messageList, position);
                        loadExtImg = presenter.isFlagSetByPosition(messageList, position);
                        presenter.markReadByPosition(position);
                    }

                    MailLog.i(TAG, "onPageSelected get messageDetail from server uid\uff1a" + uid, false);

                    // The adapter's current body is passed on as the comparison string for
                    // isContentChanged.
                    String content = pagerAdapter.getContentByPosition(currentPosition);
                    loadMessageContentFromDb(content);
                    bindBottomView(position);

                    // The new page's own subject becomes the "def_language" subject that
                    // translations start from.
                    translatedSubjectMap.put("def_language", getSubjectAt(currentPosition));
                    setSubjectText(translatedSubjectMap.get("def_language"));
                    return;
                }
                MailLog.i(TAG, "onPageSelected position is not change", true);
            }
        });
    }

    /**
     * Called with true when the selection translate view becomes visible: both bar visibilities
     * are saved and the bars hidden; false restores the saved values. Does nothing before
     * inflateTranslateViews has run.
     */
    public final void toggleBottomViews(boolean isShow) {
        if (selectLanguageView == null || bottomTranslateView == null) {
            return;
        }

        if (isShow) {
            bottomTranslateVisibility = bottomTranslateView.getVisibility();
            selectLanguageVisibility = selectLanguageView.getVisibility();
            bottomTranslateView.setVisibility(View.GONE);
            selectLanguageView.setVisibility(View.GONE);
        } else {
            bottomTranslateView.setVisibility(bottomTranslateVisibility);
            selectLanguageView.setVisibility(selectLanguageVisibility);
        }
        adjustBottomPadding();
    }

    /**
     * More than one address left after countRecipients drops the user's own makes the reply menu
     * offer reply-all; an exception counts as zero.
     */
    public final boolean isMultiRecipients(int position) {
        if (isInvalidPosition(position)) {
            MailLog.i(TAG, "isMultiRecipients\uff1ais null", true);
            return false;
        }

        int totalRecipients = 0;
        try {
            totalRecipients = countRecipients(messageList.get(position));
        } catch (Exception e) {
            MailLog.i(TAG, "isMultiRecipients: Exception " + e.getMessage(), false);
        }

        if (totalRecipients > 1) {
            MailLog.i(TAG, "isMultiRecipients: is multi", true);
            return true;
        }
        MailLog.i(TAG, "isMultiRecipients\uff1ais no multi", true);
        return false;
    }

    /**
     * Decides whether reply-with-attachment is offered. A mail whose only attachment has content
     * id a1, referenced in the body, gives false; adding one without a content id gives true. An
     * invalid position or no attachments gives false.
     */
    public final boolean isHasAttachment(int position) {
        MailLog.i(TAG, "isHasAttachment", true);
        if (isInvalidPosition(position)) {
            MailLog.i(TAG, "isHasAttachment\uff1ais null", true);
            return false;
        }
        MessageWithAttachment messageWithAttachment = messageList.get(position);
        List<EntityAttachment> attachments = messageWithAttachment.getAttachments();
        String content = messageWithAttachment.getRecord().content;
        if (ObjectUtils.isEmpty(messageWithAttachment) || ObjectUtils.isEmpty(attachments)) {
            return false;
        }
        // Attachments that are not inline images in the content count as real attachments
        for (EntityAttachment attachment : attachments) {
            String contentId = attachment.getContentId();
            if (ObjectUtils.isEmpty(contentId) || ObjectUtils.isEmpty(content) || !content.contains(contentId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs the reason and returns true for a null or empty list, an index outside it, or a null
     * entry; most actions call it before touching messageList.
     */
    public final boolean isInvalidPosition(int position) {
        String invalidData;
        if (ObjectUtils.isEmpty(messageList)) {
            invalidData = " petalEmailMessageDetailList is null ";
        } else if (position >= messageList.size() || position < 0) {
            invalidData = "currentPosition is InValid ";
        } else if (ObjectUtils.isEmpty(messageList.get(position))) {
            invalidData = "petalEmailMessageDetailList.get(currentPosition) is null ";
        } else {
            return false;
        }

        MailLog.e(TAG, invalidData, true);
        return true;
    }

    /**
     * Returns false when the stored body is empty, so an empty store never replaces shown content.
     * Otherwise true unless the stored body equals, ignoring case, both the record's body and the
     * third value. addContentFromDb passes its language string as that third value, so with "" any
     * non-empty stored body counts as changed.
     */
    public final boolean isContentChanged(String contentFromDb, String actualAbstractText,
                                          String actualContent) {
        if (ObjectUtils.isEmpty(contentFromDb)) {
            MailLog.e(TAG, "contentFromDb is null.", true);
            return false;
        }

        return !contentFromDb.equalsIgnoreCase(actualAbstractText)
                || !contentFromDb.equalsIgnoreCase(actualContent);
    }

    /**
     * Resolves currentPosition through the presenter from uid, messageId and rowId, keeping the
     * old value on a negative result. true hands the whole list to the adapter; false refreshes
     * only the current page and stores its body as "def_language". Called from the executor too,
     * so view work goes through runOnUiThread.
     */
    public final void refreshDataToViewPager(boolean isInitAddressDataSource) {
        int verifyResult = presenter.verifyCurrentPosition(messageList, uid, messageId, rowId);
        MailLog.i(TAG, "refreshDataToViewPager verifyResult " + verifyResult, true);
        if (verifyResult >= 0) {
            currentPosition = verifyResult;
        }

        if (isInvalidPosition(currentPosition)) {
            MailLog.i(TAG, "turnToCurrentViewPager petalEmailMessageDetailList is null or size <= currentPosition", true);
            return;
        }

        // An invalid uid, such as the -1 default, is replaced by the uid at the resolved page.
        if (!presenter.isValidUid(this.uid)) {
            this.uid = presenter.getUidByPosition(messageList, currentPosition);
        }

        messageId = messageList.get(currentPosition).getMessageId();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MailLog.i(TAG, "turnToCurrentViewPager viewPage setCurrentItem  currentPosition\uff1a"
                        + currentPosition, true);
                translatedSubjectMap.put("def_language", getSubjectAt(currentPosition));
                setSubjectText(translatedSubjectMap.get("def_language"));
                bindBottomView(currentPosition);

                if (isInitAddressDataSource) {
                    pagerAdapter.setDataSource(messageList);
                } else {
                    translatedContentMap.put("def_language", messageList.get(currentPosition).getRecord().content);
                    pagerAdapter.refreshData(currentPosition, messageList.get(currentPosition));
                }
                viewPager.setCurrentItem(currentPosition, false);
            }
        });
    }

    /**
     * Runs on the account's folder-cache executor: first the current body from the store, then the
     * neighbours' stored bodies copied into their records, then the server fetch if the presenter
     * asks for one. Exceptions are caught and logged. language is passed to isContentChanged as
     * its comparison string.
     */
    public final void loadMessageContentFromDb(String language) {
        MailLog.i(TAG, "loadMessageContentFromDb", true);
        Future<?> future = ManagerProvider.getSecondaryManager().getFolderCache(accountId).getExecutor().submit(() -> {
            try {
                if (isInvalidPosition(currentPosition)) {
                    MailLog.e(TAG, "loadMessageContentFromDb isInValidData currentPosition is: " + currentPosition,
                            true);
                    return;
                }
                MessageWithAttachment messageWithAttachment = messageList.get(currentPosition);
                if (messageWithAttachment == null) {
                    MailLog.e(TAG, "loadMessageContentFromDb messageWithAttachment is null. ", true);
                    return;
                }
                addContentFromDb(messageWithAttachment, language);
                preloadPreviousItemContent();
                preloadNextItemContent();
                loadMessageFromServer();
            } catch (Exception e) {
                MailLog.e(TAG, "loadMessageContentFromDb fail " + e.getMessage(), true);
            }
        });
        MailLog.i(TAG, "loadMessageContentFromDb, submit is null? " + (future != null), true);
    }

    /**
     * Reads the stored body by record id and passes it through XssFilter. A changed body is
     * written into the record and rebound via refreshDataToViewPager(false). Otherwise the current
     * body becomes "def_language", the page shows it through the translated path or shows the
     * filtered body, and the presenter is told loading finished. A missing stored message leaves
     * the page as is.
     */
    public final void addContentFromDb(MessageWithAttachment messageWithAttachment, String language) {
        Message2 message = contentStore.getMessageById(messageWithAttachment.getId().longValue());
        if (message == null) {
            MailLog.e(TAG, "addContentFromDb entityContentMessage is null. ", true);
            return;
        }
        String contentFromDb = XssFilter.filterXssHtml(message.content);
        boolean isLoadFromDb = false;
        if (isContentChanged(contentFromDb, messageWithAttachment.getRecord().content, language)) {
            MailLog.i(TAG, "addContentFromDb content is not loaded ", true);
            messageWithAttachment.getRecord().content = contentFromDb;
            refreshDataToViewPager(false);
            isLoadFromDb = true;
        } else {
            MailLog.i(TAG, "addContentFromDb content is loaded ", true);
            String defContent = messageList.get(currentPosition).getRecord().content;
            runOnUiThread(() -> translatedContentMap.put("def_language", defContent));
            if (isCurrentTranslated()) {
                MailLog.i(TAG, "addContentFromDb reloadMailContent by def ", true);
                showTranslatedText("def_language");
            } else {
                setTranslatedContent(contentFromDb);
            }
            presenter.onLoadFinish(messageList.get(currentPosition).getRecord().content, currentPosition);
        }
        MailLog.i(TAG, "addContentFromDb isLoadFromDb:" + isLoadFromDb + " ,currentPosition " + currentPosition, true);
    }

    /**
     * Copies the next mail's stored body into its record when it is non-empty and differs ignoring
     * case; nothing happens on the last page or when entries are missing.
     */
    public final void preloadNextItemContent() {
        if (ObjectUtils.isEmpty(messageList)) {
            MailLog.e(TAG, "preloadNextItemContent petalEmailMessageDetailList is null ", true);
            return;
        }
        if (currentPosition + 1 >= messageList.size()) {
            MailLog.i(TAG, "preloadNextItemContent it`s last one ", true);
            return;
        }
        MessageWithAttachment nextItem = messageList.get(currentPosition + 1);
        if (nextItem == null) {
            MailLog.i(TAG, "preloadNextItemContent the next item of petalEmailMessageDetailList is null ", true);
            return;
        }
        Message2 message = contentStore.getMessageById(nextItem.getId().longValue());
        if (message == null) {
            MailLog.i(TAG, "preloadNextItemContent entityContentMessage is null from db ", true);
            return;
        }
        String content = message.content;
        if (!ObjectUtils.isEmpty(content) && !content.equalsIgnoreCase(nextItem.getRecord().content)) {
            nextItem.getRecord().content = content;
        }
    }

    /**
     * Mirror of preloadNextItemContent for the previous mail; nothing happens on the first page.
     */
    public final void preloadPreviousItemContent() {
        if (ObjectUtils.isEmpty(messageList)) {
            MailLog.e(TAG, "preloadPreviousItemContent petalEmailMessageDetailList is null ", true);
            return;
        }
        int position = currentPosition;
        if (position - 1 < 0) {
            MailLog.i(TAG, "preloadPreviousItemContent it`s first one ", true);
            return;
        }
        MessageWithAttachment previousItem = messageList.get(position - 1);
        if (previousItem == null) {
            MailLog.i(TAG, "preloadPreviousItemContent the next item of petalEmailMessageDetailList is null ", true);
            return;
        }
        Message2 message = contentStore.getMessageById(previousItem.getId().longValue());
        if (message == null) {
            MailLog.i(TAG, "preloadPreviousItemContent entityContentMessage is null from db ", true);
            return;
        }
        String content = message.content;
        if (!ObjectUtils.isEmpty(content) && !content.equalsIgnoreCase(previousItem.getRecord().content)) {
            previousItem.getRecord().content = content;
        }
    }

    /**
     * The presenter decides whether the shown mail needs its detail from the server. An invalid
     * page or no network reports failure -12 through onMessageFromServerFailed; otherwise the
     * progress view shows and the answer returns via onMessageFetched or
     * onMessageFromServerFailed. When no fetch is needed the progress view is hidden.
     */
    public final void loadMessageFromServer() {
        if (presenter.needsDetailLoad(currentPosition, messageList)) {
            if (isInvalidPosition(currentPosition)) {
                onMessageFromServerFailed(-12, "isInValidData " + currentPosition);
                return;
            }
            if (!NetworkUtils.isNetworkConnected(AppContextHolder.getInstance().getContext())) {
                onMessageFromServerFailed(-12, "not network");
                MailLog.i(TAG, "network is not netConnected", true);
                return;
            }
            showLoadingProgress();
            Message2 message = messageList.get(currentPosition).getRecord();
            presenter.getMessageDetailFromServer(currentPosition, message);
        } else {
            hideLoadingProgress();
        }
    }

    /**
     * Clears the shared popup slot even when the popup was already closed.
     */
    public final void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    /**
     * showMoreMenuPopup
     *
     * @param context context
     * @param parentView parentView
     */
    public final void showMoreMenuPopup(Context context, View parentView) {
        // Labels depend on folder, account supplier, sender and block-list state. For an INBOX
        // mail from another sender with refuseState REFUSE and the supplier check false, the menu
        // reads: block, mark as spam, translate.
        LinkedList<String> menuList = new LinkedList<>();

        if ("Spam".equals(folderName)) {
            menuList.add(getString(StringIds.petal_mail_detail_cancel_spam_title));
        } else if ("Trash".equals(folderName)) {
            menuList.add(getString(StringIds.mail_recover_mail_pop_tips));
        }

        // When the supplier check returns true, block-list actions are turned off and, in folders
        // that isInboxOrOtherFile accepts, move-to is offered.
        if (BaseUtil.isNotPetalMailPackage(ManagerProvider.getPrimaryManager()
                .getCurrentAccountInfo().getSupplier())) {
            refuseState = RefuseState.NONE;

            if (moveToFolderManager.isInboxOrOtherFile(folderName)) {
                menuList.add(getString(StringIds.petal_mail_move_to));
            }
        }

        if (!isSelfSender) {
            if ("INBOX".equals(folderName)) {
                menuList.add(getString(StringIds.petal_mail_detal_mark_as_spam));
            }

            // The block-list label goes to the front; the empty label for NONE or null adds
            // nothing.
            String refuseLabel = getRefuseLabel(refuseState);
            if (!ObjectUtils.isEmpty(refuseLabel)) {
                menuList.addFirst(refuseLabel);
            }
        }
        // Translate is added last in every case.
        menuList.add(getString(StringIds.petal_mail_translate_mail));

        ArrayList<MenuItemData> menuItemList = new ContactMenuBuilder().buildMenuItems(context,
                menuList.toArray(new String[menuList.size()]));
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Items are matched by their displayed title, so each label must equal its string resource
        // exactly. Taps within 800 ms of the last are dropped.
        popupWindow = new PopupHelper(context, item -> {
            if (ClickThrottle.isRapidRepeat(800L)) {
                return;
            }

            if (ObjectUtils.isEmpty(menuItemList)) {
                MailLog.i(TAG, " showMorePopupWindow onItemClickListener menuList is Empty.", true);
                return;
            }

            String itemString = menuItemList.get(item).getTitle();

            if (itemString == null) {
                MailLog.i(TAG, "item is null", true);
                return;
            }

            // Every item except translate is refused with a toast unless the account check passes.
            // For one account kind, isCurrentAccountNormal() must return true; for the other,
            // isCurrentAccountConnected() must.
            if (AccountManager.getInstance().isPetalMailAccount(accountId)) {
                if (!ManagerProvider.getPrimaryManager().isCurrentAccountNormal()
                        && !itemString.equals(getString(StringIds.petal_mail_translate_mail))) {
                    MailLog.e(TAG, "popMenu Account Status is not normal ", true);
                    UiUtil.showToastByResId(this, StringIds.mail_setup_failed);
                    return;
                }
            } else {
                if (!ManagerProvider.getPrimaryManager().isCurrentAccountConnected()
                        && !itemString.equals(getString(StringIds.petal_mail_translate_mail))) {
                    MailLog.e(TAG, "popMenu Account Connect Status is not normal ", true);
                    UiUtil.showToastByResId(this, StringIds.mail_setup_failed);
                    return;
                }
            }

            // Cancel-spam and mark-spam share setSpamMail, which picks the request from the
            // current folder.
            if (itemString.equals(getString(StringIds.petal_mail_detail_cancel_spam_title))
                    || itemString.equals(getString(StringIds.petal_mail_detal_mark_as_spam))) {
                setSpamMail(messageId);
            } else if (itemString.equals(getString(StringIds.mail_recover_mail_pop_tips))) {
                recoverMail();
            } else if (itemString.equals(getString(StringIds.mail_refuse_accept))) {
                showRefuseDialog();
            } else if (itemString.equals(getString(StringIds.mail_cancel_refuse_accept))) {
                showCancelRefuseDialog();
            } else if (itemString.equals(getString(StringIds.petal_mail_translate_mail))) {
                showTranslateOrSetup();
            } else if (itemString.equals(getString(StringIds.petal_mail_move_to))) {
                MailLog.i(TAG, "initMoveToDialog and showMoveToDialog", true);
                moveToFolderManager.showMoveToDialog(this, folderName);
            } else {
                MailLog.i(TAG, "unsupport item:" + itemString, true);
            }

            // Operation Report
            ReportManager.getInstance().reportMappedEvent(accountId, itemString);
        });
        popupWindow.setItems(menuItemList);
        popupWindow.resetContent();
        popupWindow.showAligned(parentView, false);
    }

    /**
     * showReplyPopup
     *
     * @param context context
     * @param parentView parentView
     */
    public final void showReplyPopup(Context context, View parentView) {
        // Four paths by recipient count and real attachments: several recipients get a two or four
        // item menu, one recipient with attachments a two item menu, and one without attachments
        // opens the reply composer directly and reports it as the menu would.
        if (isMultiRecipients(currentPosition)) {
            if (isHasAttachment(currentPosition)) {
                showReplyMultiWithAttachmentPopup(context, parentView);
            } else {
                showReplyMultiNoAttachmentPopup(context, parentView);
            }
        } else {
            if (isHasAttachment(currentPosition)) {
                showReplySingleWithAttachmentPopup(context, parentView);
            } else {
                openWriteMail(MailAction.REPLY);
                String key = getString(StringIds.petal_mail_compose_reply_message);
                ReportManager.getInstance().reportMappedEvent(accountId, key);
            }
        }
    }

    /**
     * showReplySingleWithAttachmentPopup
     *
     * @param context context
     * @param parentView parentView
     */
    public final void showReplySingleWithAttachmentPopup(Context context, View parentView) {
        // Reply opens the composer directly, reply with attachment goes through
        // startMessageAction; the tapped label is reported afterwards.
        String[] items = {
                getString(StringIds.petal_mail_compose_reply_message),
                getString(StringIds.petal_mail_detail_reply_with_attachment)
        };
        ArrayList<MenuItemData> menuItemList = new ContactMenuBuilder().buildMenuItems(context, items);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupHelper(context,
                new ShadowPopMenu.OnMenuItemSelectedListener() {
                    @Override
                    public void onItemSelected(int item) {
                        if (ClickThrottle.isRapidRepeat(800L)) {
                            return;
                        }

                        switch (item) {
                            case 0:
                                MailLog.i(TAG, "reply mail action", true);
                                openWriteMail(MailAction.REPLY);
                                break;
                            case 1:
                                startMessageAction(MailAction.REPLAY_WITH_ATTACHMENT);
                                break;
                            default:
                                MailLog.i(TAG, "showReplyPopupWindowWithSingleAndAtt default", true);
                                break;
                        }
                        ReportManager.getInstance().reportMappedEvent(accountId, items[item]);
                    }
                });
        popupWindow.setItems(menuItemList);
        popupWindow.resetContent();
        popupWindow.showAligned(parentView, true);
    }

    /**
     * showReplyMultiWithAttachmentPopup
     *
     * @param context context
     * @param parentView parentView
     */
    public final void showReplyMultiWithAttachmentPopup(Context context, View parentView) {
        // Item order 0 to 3 fixes the action: reply, reply all, reply with attachment, reply all
        // with attachment.
        String[] items = {
                getString(StringIds.petal_mail_compose_reply_message),
                getString(StringIds.petal_mail_compose_reply_all_message),
                getString(StringIds.petal_mail_detail_reply_with_attachment),
                getString(StringIds.petal_mail_detail_reply_all_with_attachment)
        };
        ArrayList<MenuItemData> menuItemList = new ContactMenuBuilder().buildMenuItems(context, items);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        popupWindow = new PopupHelper(context,
                new ShadowPopMenu.OnMenuItemSelectedListener() {
                    @Override
                    public void onItemSelected(int item) {
                        if (ClickThrottle.isRapidRepeat(800L)) {
                            return;
                        }

                        switch (item) {
                            case 0:
                                MailLog.i(TAG, "reply mail action", true);
                                openWriteMail(MailAction.REPLY);
                                break;
                            case 1:
                                MailLog.i(TAG, "reply all mail action", true);
                                openWriteMail(MailAction.REPLAY_ALL);
                                break;
                            case 2:
                                startMessageAction(MailAction.REPLAY_WITH_ATTACHMENT);
                                break;
                            case 3:
                                startMessageAction(MailAction.REPLAY_ALL_WITH_ATTACHMENT);
                                break;
                            default:
                                MailLog.i(TAG, "showReplyPopupWindowWithMultiAndAtt default", true);
                                break;
                        }
                        ReportManager.getInstance().reportMappedEvent(accountId, items[item]);
                    }
                });
        popupWindow.setItems(menuItemList);
        popupWindow.resetContent();
        popupWindow.showAligned(parentView, true);
    }

    /**
     * showReplyMultiNoAttachmentPopup
     *
     * @param context context
     * @param parentView parentView
     */
    public final void showReplyMultiNoAttachmentPopup(Context context, View parentView) {
        // Same pattern with only reply and reply all.
        String[] items = {
                getString(StringIds.petal_mail_compose_reply_message),
                getString(StringIds.petal_mail_compose_reply_all_message)
        };
        ArrayList<MenuItemData> menuItemList = new ContactMenuBuilder().buildMenuItems(context, items);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupHelper(context,
                new ShadowPopMenu.OnMenuItemSelectedListener() {
                    @Override
                    public void onItemSelected(int item) {
                        if (ClickThrottle.isRapidRepeat(800L)) {
                            return;
                        }

                        switch (item) {
                            case 0:
                                MailLog.i(TAG, "reply mail action", true);
                                openWriteMail(MailAction.REPLY);
                                break;
                            case 1:
                                MailLog.i(TAG, "reply all mail action", true);
                                openWriteMail(MailAction.REPLAY_ALL);
                                break;
                            default:
                                MailLog.i(TAG, "showReplyPopupWindowWithMultiAndNoAtt default", true);
                                break;
                        }
                        // Operation report
                        ReportManager.getInstance().reportMappedEvent(accountId, items[item]);
                    }
                });
        popupWindow.setItems(menuItemList);
        popupWindow.resetContent();
        popupWindow.showAligned(parentView, true);
    }

    /**
     * countRecipients
     *
     * @param element element
     * @return int
     */
    // Get the total number of recipients
    public final int countRecipients(MessageWithAttachment element) {
        // Collects To, Cc, Bcc and sender as lowercase addresses in a set, so duplicates count
        // once. The current address is removed unless the user is the sender and exactly one other
        // address remains; the preferred username is removed when it differs from the current
        // address. Sender a@x with To me@x gives 1; sender me@x with To b@x gives 2.
        Set<String> senderList = new HashSet<>();
        String otherUserName = "";
        List<EntityAddress> addressList = new ArrayList<>();

        // Processing To CC Bcc
        if (!ObjectUtils.isEmpty(element.getToAddresses())) {
            addressList.addAll(element.getToAddresses());
        }

        if (!ObjectUtils.isEmpty(element.getCcAddresses())) {
            addressList.addAll(element.getCcAddresses());
        }

        if (!ObjectUtils.isEmpty(element.getBccAddresses())) {
            addressList.addAll(element.getBccAddresses());
        }

        String currentUserName = ManagerProvider.getPrimaryManager().getCurrentAddress();
        String preferredUserName = ManagerProvider.getPrimaryManager().getCurrentAccountInfo().getPreferredUsername();
        if (!preferredUserName.equals(currentUserName)) {
            otherUserName = preferredUserName;
        }

        for (EntityAddress address : addressList) {
            if (!ObjectUtils.isEmpty(address) && !ObjectUtils.isEmpty(address.getAddress())) {
                senderList.add(address.getAddress().toLowerCase(Locale.ROOT));
            }
        }

        String sender = EmailUtils.normalizeAddress(element.getSender());
        if (!ObjectUtils.isEmpty(sender)) {
            senderList.add(sender.toLowerCase(Locale.ROOT));
        }

        if (senderList.contains(currentUserName)) {
            if (sender.equalsIgnoreCase(currentUserName) && senderList.size() == 2) {
                MailLog.i(TAG, "getTotalRecipients: sendbyself include others", true);
            } else {
                senderList.remove(currentUserName);
            }
        }
        if (senderList.contains(otherUserName)) {
            senderList.remove(otherUserName);
        }

        return senderList.size();
    }

    /**
     * openWriteMail
     *
     * @param action action
     */
    public final void openWriteMail(MailAction action) {
        // Opens the composer for the shown mail's uid, rowId and folder; a mail in Drafts is
        // marked as coming from a draft. CLEAR_TOP with SINGLE_TOP reuses a composer already in
        // the task, clearing the screens above it.
        SafeIntent intent = new SafeIntent(new Intent());
        intent.setClass(this, WriteMailActivity.class);
        intent.putExtra("MESSAGE_ACTION_UID_KEY", uid);
        intent.putExtra("MESSAGE_ACTION_ROW_ID_KEY", rowId);
        intent.putExtra("MESSAGE_ACTION_FOLDER_NAME_KEY", folderName);
        intent.putExtra("MESSAGE_ACTION_TYPE_KEY", action);
        intent.putExtra("MESSAGE_ACTION_WAY_KEY",
                "Drafts".equals(folderName)
                        ? MailSourceWay.FROM_DRAFT
                        : MailSourceWay.FROM_OTHER);
        intent.putExtra("activity_flag_key", 2);
        intent.putExtra("MAIL_INTENT_IS_LOAD_EXT_IMG", loadExtImg);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ActivityLauncher.startActivityForResult(this, intent, GOTO_WRITE_MAIL_REQUEST_CODE);
    }

    /**
     * startMessageAction
     *
     * @param action action
     */
    public final void startMessageAction(MailAction action) {
        // Stores the action as START_ACTIVITY pending work and dispatches it right away; the
        // attachment check only logs.
        pendingAction = PendingAction.START_ACTIVITY;
        pendingMessageAction = action;
        if (isHasAttachment(currentPosition)) {
            MailLog.i(TAG, "startMessageActionByType isHasAttachment", true);
        }
        dispatchMessageAction(action);
    }

    /**
     * dispatchMessageAction
     *
     * @param action action
     */
    public final void dispatchMessageAction(MailAction action) {
        // Only the two attachment reply variants and forward open the composer; any other action,
        // plain reply included, returns without effect.
        if (action == null) {
            MailLog.i(TAG, "clickMessageActionByType\uff1amessageActionType is null", true);
            return;
        }

        switch (action) {
            case REPLAY_WITH_ATTACHMENT:
                MailLog.i(TAG, "reply mail with attachment action", true);
                action = MailAction.REPLAY_WITH_ATTACHMENT;
                break;
            case REPLAY_ALL_WITH_ATTACHMENT:
                MailLog.i(TAG, "reply mail all with attachment action", true);
                action = MailAction.REPLAY_ALL_WITH_ATTACHMENT;
                break;
            case TRANSPOND:
                MailLog.i(TAG, "transpond mail action", true);
                action = MailAction.TRANSPOND;
                break;
            default:
                MailLog.i(TAG, "startMessageActionByType default", true);
                return;
        }

        openWriteMail(action);
    }

    /**
     * showInfoDialog
     *
     */
    public final void showInfoDialog() {
        // Used when the system no longer shows a storage rationale; nothing shows without a
        // builder or while finishing. The field is cleared when the dialog is dismissed.
        AlertDialog.Builder builder = PermissionDialogBuilder.build(this);
        if (builder == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }

        infoDialog = builder.create();
        addManagedDialog(infoDialog);
        UiUtil.setDialogCutoutMode(infoDialog);
        infoDialog.setOnDismissListener((dialog) -> infoDialog = null);
        infoDialog.show();
        infoDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ResourceUtils
                .getDrawable(this, DrawableResources.sns_btn_click_bg));
        infoDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ResourceUtils
                .getDrawable(this, DrawableResources.sns_btn_click_bg));
    }

    /**
     * handlePermissionGranted
     *
     * @param action action
     * @param messageActionType messageActionType
     */
    public final void handlePermissionGranted(PendingAction action, MailAction messageActionType) {
        // Runs the work recorded before the permission prompt: SAVE_CONTENT_IMAGE saves
        // saveImageSrc, DOWNLOAD_ATT downloads pendingAttachment with the shown mail's received
        // time, START_ACTIVITY dispatches the stored compose action. A missing presenter, file
        // name or callback logs and stops.
        MailLog.i(TAG, "handleWithPermissionGranted start. ", true);
        switch (action) {
            case SAVE_CONTENT_IMAGE:
                if (presenter == null) {
                    MailLog.i(TAG, "have external storage permissions, mPresenter is null", true);
                    return;
                }
                presenter.saveImageToLocal(this, saveImageSrc);
                break;
            case DOWNLOAD_ATT:
                if (presenter == null) {
                    MailLog.i(TAG, "have external storage permissions, mPresenter is null", true);
                    return;
                }

                // pendingAttachment must be set here, as onAttachmentDownloadRequested does before
                // asking for permission.
                if (TextUtils.isEmpty(pendingAttachment.getName())) {
                    MailLog.i(TAG, "have external storage permissions, selectFileName is null or empty", true);
                    return;
                }

                if (pendingAttachmentCallback == null) {
                    MailLog.i(TAG, "have external storage permissions, adapterView is null", true);
                    return;
                }

                // have permission to download attachment
                MessageWithAttachment messageWithAttachment = messageList.get(currentPosition);
                presenter.downloadAttachment(uid, folderName, messageWithAttachment.getReceivedTime(),
                        pendingAttachment, pendingAttachmentIndex, pendingAttachmentCallback);
                break;
            case START_ACTIVITY:
                if (messageActionType == null) {
                    MailLog.i(TAG, "handleWithPermissionGranted\uff1amessageActionType is null", true);
                    return;
                }
                dispatchMessageAction(messageActionType);
                break;
            default:
                break;
        }
    }

    /**
     * showTranslateOrSetup
     *
     */
    public final void showTranslateOrSetup() {
        // With the first-use agreement already given, checks the network, inflates the bars and
        // starts translating; otherwise the first-use dialog runs the same steps from its
        // listener, reporting the click first.
        if (TranslateUtil.getInstance().getAgreeFirstUseFlag()) {
            if (handleNetworkUnavailable()) {
                return;
            }

            inflateTranslateViews();
            startTranslate();
        } else {
            // If the translation function is turned off, pop up the dialog for settings
            DialogHelper.showTranslateFirstUseDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (handleNetworkUnavailable()) {
                        return;
                    }
                    ReportManager.getInstance().reportMaintenance(accountId,
                            new AnalyticsEventBuilder("PETAL_MAIL_TRANSLATE_CLICK_FIRST_DIALOG_DETAIL_ALL"));
                    inflateTranslateViews();
                    startTranslate();
                }
            });
        }
    }

    /**
     * Gives translateView the screen size and bar heights it lays itself out with; the action bar
     * height is passed only when an action bar exists. isReCreate is true after configuration
     * changes.
     */
    public final void setupTranslateView(boolean isReCreate) {
        int screenWidth = UiUtil.getScreenSize(this, 2);
        int screenHeight = UiUtil.getScreenSize(this, 1);
        translateView.setScreenSize(screenWidth, screenHeight);

        int statusBarHeight = UiUtil.getStatusBarHeight(this);
        int activityBarHeight = UiUtil.getActionBarHeight(this);
        translateView.setStatusBarHeight(statusBarHeight);
        if (getSupportActionBar() != null || getActionBar() != null) {
            translateView.setActionBarHeight(activityBarHeight);
        }

        translateView.resetView(mainHandler, isReCreate);
    }

    public final void initTranslateViewListeners() {
        // The pager gets swiping back when the selection translate view is gone; the bottom bars
        // are hidden while it is visible and restored otherwise.
        translateView.addVisibilityListener((HwTranslateView.OnVisibilityChangedListener) (view, visibility) -> {
            if (view == translateView) {
                if (visibility == View.GONE) {
                    viewPager.setUserInputEnabled(true);
                }
                toggleBottomViews(visibility == View.VISIBLE);
            }
        });
        translateView.setOnViewItemClickListener(new HwTranslateView.OnViewItemClickListener() {
            @Override
            public void onSentenceComparisonClick(View v, String selectedText) {
                ReportManager.getInstance().reportMaintenance(accountId,
                        new AnalyticsEventBuilder("PETAL_MAIL_TRANSLATE_DETAIL_CLICK_SENTENCE"));

                // The selected text is stored in TranslateSessionCache under a new key and only
                // the key travels in the intent to the comparison screen.
                TranslateSessionCache cache = TranslateSessionCache.getInstance();
                String sessionId = cache.newSessionKey(WriteMailActivity.class);
                TranslateSession session = new TranslateSession();
                session.setContent(selectedText);
                cache.put(sessionId, session);

                SafeIntent intent = new SafeIntent(new Intent());
                intent.setClassName(getPackageName(), TranslateComparisonActivity.class.getName());
                intent.putExtra("selected_to_translate", true);
                intent.putExtra("sessionId", sessionId);
                intent.putExtra("obj_cls_name", TranslateSession.class);
                ActivityLauncher.launch(EmailDetailActivity.this, intent);
            }

            @Override
            public void onReplaceOriginalClick(View v, String originalText, String translationResult) {
            }
        });
    }

    /**
     * Sets the collapsed and expanded text styles and starts both titles as a single space; the
     * state listener below swaps the title on collapse and expand.
     */
    public final void initCollapsingToolbar() {
        collapsingToolbar.setCollapsedTitleTextAppearance(StyleRes.TextAppearance_EmailDetail_Title_Collapsed);
        collapsingToolbar.setExpandedTitleTextAppearance(StyleRes.TextAppearance_EmailDetail_Title_Expanded);
        collapsingToolbar.setTitle(" ");
        toolbarTitleView.setText(" ");
        // Listening drop-down bar state changed
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // The collapsed title defaults to the page's own subject.
                String title = translatedSubjectMap.get("def_language");
                ViewPropertyAnimator animator;
                AnimatorListenerAdapter listener;
                if (state == State.COLLAPSED) {
                    MailLog.i(TAG, "onStateChanged: COLLAPSED", true);

                    // While a request runs or after a failure the previously shown title is kept;
                    // otherwise a cached translation for targetLanguage is used unless the
                    // original is requested.
                    if (isTranslating() || translateStatus == TranslationState.TRANSLATION_FAILED) {
                        if (!ObjectUtils.isEmpty(currentTitle)) {
                            title = currentTitle;
                        }
                    } else {
                        if (!ObjectUtils.isEmpty(targetLanguage) && translatedSubjectMap.containsKey(targetLanguage)
                                && translateStatus != TranslationState.TRANSLATION_SHOW_ORIGINAL) {
                            title = translatedSubjectMap.get(targetLanguage);
                        }
                    }
                    collapsingToolbar.setTitle(title);
                    toolbarTitleView.setText(title);
                    currentTitle = title;

                    // The title fades in over 80 ms from fully transparent.
                    toolbarTitleView.setAlpha(0f);
                    toolbarTitleView.setVisibility(View.VISIBLE);
                    animator = toolbarTitleView.animate().alpha(1).setDuration(80);
                    listener = null;
                } else if (state == State.EXPANDED) {
                    MailLog.i(TAG, "onStateChanged: EXPANDED", true);
                    // On expand the title fades out over 80 ms and is blanked and hidden only when
                    // the fade ends.
                    collapsingToolbar.setTitle(" ");
                    toolbarTitleView.setAlpha(1f);
                    animator = toolbarTitleView.animate().alpha(0).setDuration(80);
                    listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator me) {
                            toolbarTitleView.setText(" ");
                            toolbarTitleView.setVisibility(View.GONE);
                        }
                    };
                } else if (state == State.IDLE) {
                    // IDLE clears only the collapsing toolbar's own title.
                    MailLog.i(TAG, "onStateChanged: IDLE", true);
                    collapsingToolbar.setTitle(" ");
                    return;
                } else {
                    return;
                }

                // animate() hands back the same animator for this view each time, so the null
                // listener on collapse also removes the one left by an earlier expand, which would
                // otherwise hide the title when the fade-in ends.
                animator.setListener(listener);
            }

            @Override
            public void onOffset(AppBarLayout appBarLayout, int offset) {
            }
        });
    }

    /**
     * updateTranslateView
     *
     */
    public final void updateTranslateView() {
        // Lays out the two bars for translateStatus on the UI thread: the entrance bar, with or
        // without its close icon, for untranslated, showing-original, translating and failed
        // states; the language selector for translating or translated with a language. The
        // resulting visibilities are saved for toggleBottomViews and the placeholder is resized.
        // Both bars must already be inflated.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (translateStatus) {
                    case UNTRANSLATED:
                        bottomTranslateView.setVisibility(View.VISIBLE);
                        selectLanguageView.setVisibility(View.GONE);
                        closeTranslateLayout.setVisibility(View.VISIBLE);
                        noCloseTranslateLayout.setVisibility(View.GONE);
                        entranceIcon.setImageResource(DrawableResources.ic_mail_toolbar_translate_light);
                        entranceText.setText(StringIds.petal_mail_translate_mail);
                        entranceText.setTextColor(ResourceUtils.getColor(EmailDetailActivity.this,
                                ColorRes.color_day_60_night_86));
                        break;
                    case TRANSLATION_SHOW_ORIGINAL:
                        bottomTranslateView.setVisibility(View.VISIBLE);
                        selectLanguageView.setVisibility(View.GONE);
                        closeTranslateLayout.setVisibility(View.GONE);
                        noCloseTranslateLayout.setVisibility(View.VISIBLE);
                        entranceIconNoClose.setImageResource(DrawableResources.ic_mail_toolbar_translate_light);
                        entranceTextNoClose.setText(StringIds.petal_mail_translate_show_translation);
                        entranceTextNoClose.setTextColor(ResourceUtils.getColor(EmailDetailActivity.this,
                                ColorRes.color_day_60_night_86));
                        break;
                    case TRANSLATING_WITH_LAUNGUAGE:
                        bottomTranslateView.setVisibility(View.GONE);
                        selectLanguageView.setVisibility(View.VISIBLE);
                        // While a language request runs the arrow is hidden and show-original is
                        // disabled and greyed.
                        languageArrowIcon.setVisibility(View.GONE);
                        translatingText.setText(StringIds.petal_mail_translating_with_ellipsis);
                        translatingText.setTextColor(
                                ResourceUtils.getColor(EmailDetailActivity.this, ColorRes.color_day_40_night_60));
                        showOriginalText.setClickable(false);
                        showOriginalText.setTextColor(
                                ResourceUtils.getColor(EmailDetailActivity.this, ColorRes.color_day_40_night_60));
                        break;
                    case TRANSLATED_SUCCESSFULLY_WITH_LAUNGUAGE:
                        bottomTranslateView.setVisibility(View.GONE);
                        selectLanguageView.setVisibility(View.VISIBLE);
                        languageArrowIcon.setVisibility(View.VISIBLE);

                        try {
                            // Only languages with a known name resource change the label; a lookup
                            // error is logged and the previous label stays.
                            if (TranslateUtil.getInstance().getLanguageResIds().containsKey(targetLanguage)) {
                                translatingText.setText(TranslateUtil.getInstance()
                                        .getLanguageResId(targetLanguage).intValue());
                            }
                        } catch (Exception e) {
                            MailLog.e(TAG, "set mTranslateSelectLanguageTranslating error "
                                    + e.getMessage(), true);
                        }

                        translatingText.setTextColor(ResourceUtils.getColor(EmailDetailActivity.this,
                                ColorRes.color_day_60_night_86));
                        showOriginalText.setClickable(true);
                        showOriginalText.setTextColor(ResourceUtils.getColor(EmailDetailActivity.this,
                                ColorRes.color_day_70_night_86));
                        break;
                    case TRANSLATING:
                        bottomTranslateView.setVisibility(View.VISIBLE);
                        selectLanguageView.setVisibility(View.GONE);
                        closeTranslateLayout.setVisibility(View.GONE);
                        noCloseTranslateLayout.setVisibility(View.VISIBLE);
                        entranceIconNoClose.setImageResource(DrawableResources.ic_mail_toolbar_translate_light);
                        entranceTextNoClose.setText(StringIds.petal_mail_translating_with_ellipsis);
                        entranceTextNoClose.setTextColor(ResourceUtils.getColor(EmailDetailActivity.this,
                                ColorRes.color_day_40_night_60));
                        break;
                    case TRANSLATION_FAILED:
                        bottomTranslateView.setVisibility(View.VISIBLE);
                        selectLanguageView.setVisibility(View.GONE);
                        closeTranslateLayout.setVisibility(View.VISIBLE);
                        noCloseTranslateLayout.setVisibility(View.GONE);
                        entranceIcon.setImageResource(DrawableResources.ic_translate_refresh);
                        entranceText.setText(StringIds.petal_mail_translate_failed);
                        entranceText.setTextColor(ResourceUtils.getColor(EmailDetailActivity.this,
                                ColorRes.color_day_60_night_86));
                        break;
                    default:
                        break;
                }

                bottomTranslateVisibility = bottomTranslateView.getVisibility();
                selectLanguageVisibility = selectLanguageView.getVisibility();

                adjustBottomPadding();
            }
        });
    }

    /**
     * ViewStub.inflate replaces the stub in the layout, so each bar is inflated once and its views
     * kept in fields; the null checks stop later calls from looking up the removed stubs.
     */
    public final void inflateTranslateViews() {
        if (bottomTranslateView == null) {
            bottomTranslateView = ((ViewStub) findViewById(IdRes.dialog_bottom_translate_operation)).inflate();
            closeTranslateLayout = bottomTranslateView.findViewById(IdRes.rl_detail_translate_dialog_with_close);
            noCloseTranslateLayout = bottomTranslateView.findViewById(IdRes.rl_detail_translate_dialog_no_close);
            entranceIcon = bottomTranslateView.findViewById(IdRes.image_detail_translate_dialog_entrance);
            entranceIconNoClose = bottomTranslateView.findViewById(IdRes.image_detail_translate_dialog_entrance_no_close);
            entranceOperateIcon = bottomTranslateView.findViewById(IdRes.image_detail_translate_dialog_entrance_operate);
            entranceText = bottomTranslateView.findViewById(IdRes.text_detail_translate_dialog_entrance);
            entranceTextNoClose = bottomTranslateView.findViewById(IdRes.text_detail_translate_dialog_entrance_no_close);

            entranceOperateIcon.setOnClickListener(this);
            // The entrance layouts and the close icon all route to onClick.
            findViewById(IdRes.rl_detail_translate_dialog_entrance).setOnClickListener(this);
            noCloseTranslateLayout.setOnClickListener(this);
        }
        if (selectLanguageView == null) {
            selectLanguageView = ((ViewStub) findViewById(IdRes.dialog_bottom_translate_select_language)).inflate();
            ImageView languageIcon = selectLanguageView.findViewById(IdRes.image_detail_translate_dialog_language);
            languageArrowIcon = selectLanguageView.findViewById(IdRes.text_detail_translate_dialog_language);
            translatingText = selectLanguageView
                    .findViewById(IdRes.text_detail_translate_dialog_language_translating);
            showOriginalText = selectLanguageView
                    .findViewById(IdRes.text_detail_translate_dialog_language_show_original);

            showOriginalText.setOnClickListener(this);
            findViewById(IdRes.ll_detail_translate_dialog_language).setOnClickListener(this);
        }

        // An untranslated page gets the entrance bar now; the other states are laid out by
        // updateTranslateView calls in the translation flow.
        if (translateStatus == TranslationState.UNTRANSLATED) {
            updateTranslateView();
        }
    }

    /**
     * editDraft
     *
     */
    public final void editDraft() {
        // Opens the shown draft in the composer with the re-edit flag and waits for
        // DRAFT_MAIL_REQUEST_CODE, handled in onActivityResult. Failures to start are only logged.
        String exceptionStr = "ActivityNotFoundException error";
        try {
            Message2 message = messageList.get(currentPosition).getRecord();
            SafeIntent intent = new SafeIntent(new Intent());
            intent.putExtra("MESSAGE_ACTION_UID_KEY", message.uid);
            intent.putExtra("MESSAGE_ACTION_ROW_ID_KEY", message.rowId);
            intent.putExtra("MESSAGE_ACTION_FOLDER_NAME_KEY", message.getFolder());
            intent.putExtra("EMAIL_TYPE", emailType);
            intent.putExtra("MESSAGE_ACTION_TYPE_KEY", MailAction.DRAFT);
            intent.putExtra("MESSAGE_ACTION_WAY_KEY", MailSourceWay.FROM_DRAFT);
            intent.putExtra("activity_flag_key", 1);

            intent.putExtra("reedit_drafts_mail", true);
            intent.putExtra("MAIL_INTENT_IS_LOAD_EXT_IMG", message.loadExtImg);
            intent.setClassName(getPackageName(), WriteMailActivity.class.getName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, DRAFT_MAIL_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            MailLog.e(TAG, exceptionStr, true);
        } catch (Exception e) {
            MailLog.e(TAG, "exception:" + e.getMessage(), true);
        }
    }

    /**
     * showDeleteMailDialog
     *
     */
    public final void showDeleteMailDialog() {
        // In Trash and Spam the delete is permanent, so a confirmation dialog asks first;
        // elsewhere the mail moves to trash without asking. The presenter's outcome arrives
        // through the onDeleteMail callbacks below.
        if ("Trash".equals(folderName) || "Spam".equals(folderName)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, UiUtil.getDialogThemeId(this));
            builder.setTitle(StringIds.petal_mail_detail_delete_completely_title);
            builder.setMessage(StringIds.petal_mail_detail_delete_completely_content);
            builder.setNegativeButton(getString(StringIds.petal_mail_dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MailLog.i(TAG, "cancel delete mail action", true);
                    dismissDeleteDialog();
                }
            });
            builder.setPositiveButton(getString(StringIds.petal_mail_dialog_delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MailLog.i(TAG, "sure delete mail action", true);
                    dismissDeleteDialog();
                    if (presenter == null) {
                        return;
                    }

                    // The progress dialog appears only when the account check passes; the delete
                    // request is sent either way.
                    if (AccountManager.getInstance().isPetalMailAccount(accountId)) {
                        if (ManagerProvider.getPrimaryManager().isCurrentAccountNormal()) {
                            showProgressDialog(getString(StringIds.petal_mail_dialog_deleting_message_tips));
                        }
                    } else if (ManagerProvider.getPrimaryManager().isCurrentAccountConnected()) {
                        showProgressDialog(getString(StringIds.petal_mail_dialog_deleting_message_tips));
                    }

                    if (isInvalidPosition(currentPosition)) {
                        MailLog.e(TAG, "showDeleteMailDialog deleteCompletely petalEmailMessageDetailList is null", true);
                        return;
                    }

                    presenter.deleteMailCompletely(messageList.get(currentPosition).getRecord());

                    // operate report
                    ReportManager.getInstance().reportOperation(accountId,
                            new AnalyticsEventBuilder("PETAL_MAIL_CLICK_DELETE_MAIL"));
                }
            });
            // The dialog cannot be cancelled by back or outside taps; its dismissal clears
            // deleteDialog.
            builder.setCancelable(false);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    deleteDialog = null;
                }
            });

            deleteDialog = builder.create();
            if (!isFinishing()) {
                deleteDialog.show();
                deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ResourceUtils
                        .getDrawable(this, DrawableResources.sns_btn_click_bg));
                deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ResourceUtils
                        .getDrawable(this, DrawableResources.sns_btn_click_bg));
            }

            // The confirm button text is drawn in the warning colour.
            if ("Trash".equals(folderName) || "Spam".equals(folderName)) {
                Button button = deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (button != null) {
                    button.setTextColor(getResources().getColor(ColorRes.color_f65747));
                }
            }
        } else {
            if (presenter == null) {
                return;
            }

            if (AccountManager.getInstance().isPetalMailAccount(accountId)) {
                if (ManagerProvider.getPrimaryManager().isCurrentAccountNormal()) {
                    showProgressDialog(getString(StringIds.petal_mail_dialog_deleting_message_tips));
                }
            } else if (ManagerProvider.getPrimaryManager().isCurrentAccountConnected()) {
                showProgressDialog(getString(StringIds.petal_mail_dialog_deleting_message_tips));
            }

            if (isInvalidPosition(currentPosition)) {
                MailLog.e(TAG, "showDeleteMailDialog move to trash petalEmailMessageDetailList is null", true);
                return;
            }
            final Message2 message = messageList.get(currentPosition).getRecord();

            // Mails deleted from Sent carry the "FORMSENTMSG" extra data to the presenter.
            if ("Sent".equals(folderName)) {
                message.setExtraData("FORMSENTMSG");
            }

            presenter.moveMailToTrashOnServer(message);
        }
    }

    /**
     * showRefuseDialog
     *
     */
    public final void showRefuseDialog() {
        // Asks before adding the shown mail's sender to the block list; the body names the address
        // from AddressNickUtils. The dialog sits at the bottom, lifted by the bar height plus a
        // third of it: a 150 px bar gives 200 px. The presenter's result goes to showRefuseResult.
        if (isInvalidPosition(currentPosition)) {
            return;
        }

        String refuseSenderAddress = EmailUtils.normalizeAddress(
                messageList.get(currentPosition).getSender());
        String accountName = AddressNickUtils.getAddress2(refuseSenderAddress);
        Resources resources = getResources();
        int offsetY = tabBarLayout.getHeight();
        int marginBottom = offsetY + offsetY / 3;

        refuseDialog = new CustomDialog(this);
        refuseDialog.setTitleText(resources.getString(StringIds.mail_refuse_accept))
                .setBodyText(getString(StringIds.mail_refuse_dialog, accountName))
                .setPositiveText(resources.getString(StringIds.petal_mail_dialog_confirm))
                .setNegativeText(resources.getString(StringIds.petal_mail_dialog_cancel))
                .setPosition(Gravity.BOTTOM, 0, 0, marginBottom)
                .setListener(new CustomDialog.CustomDialogListener() {
                    @Override
                    public void onNegativeClick(AlertDialog alertDialog) {
                        dismissRefuseDialog();
                    }

                    @Override
                    public void onPositiveClick(AlertDialog alertDialog) {
                        dismissRefuseDialog();
                        if (isInvalidPosition(currentPosition)) {
                            MailLog.i(TAG, "showRefuseAcceptDialog petalEmailMessageDetailList is null or size <= currentPosition", true);
                            return;
                        }
                        presenter.refuse(messageList.get(currentPosition), folderName, new RefuseResultListener() {
                            @Override
                            public void onResult(int result) {
                                showRefuseResult(result);
                                MailLog.i(TAG, "refuse result:" + result, true);
                            }
                        });
                        ReportManager.getInstance().reportOperationKey(accountId, "PETAL_MAIL_CLICK_REFUSE_MAIL");
                    }
                }).create();
        refuseDialog.setOnDismissListener((dialog) -> refuseDialog = null);

        // addManagedDialog hands the dialog to the base activity; it is shown only when not
        // already showing and the activity is not finishing.
        if (!refuseDialog.isShowing() && !isFinishing()) {
            addManagedDialog(refuseDialog);
            UiUtil.setDialogCutoutMode(refuseDialog);
            BaseUtil.showDialogHidingNavBar(refuseDialog);
        }
    }

    /**
     * REFUSE maps to the block label, UNREFUSE to the unblock label, anything else to an empty
     * string that showMoreMenuPopup skips.
     */
    public final String getRefuseLabel(RefuseState refuseState) {
        int resourceId;
        if (RefuseState.REFUSE == refuseState) {
            resourceId = StringIds.mail_refuse_accept;
        } else if (RefuseState.UNREFUSE == refuseState) {
            resourceId = StringIds.mail_cancel_refuse_accept;
        } else {
            return "";
        }

        return getString(resourceId);
    }

    /**
     * showCancelRefuseDialog
     *
     */
    public final void showCancelRefuseDialog() {
        // Mirror of showRefuseDialog for removing the sender from the block list, with the
        // normalized sender address in the body and the same bottom offset.
        if (isInvalidPosition(currentPosition)) {
            MailLog.i(TAG, "showCancelRefuseDialog"
                    + " petalEmailMessageDetailList is null or size <= currentPosition", true);
            return;
        }

        Resources resources = getResources();
        int offsetY = tabBarLayout.getHeight();
        int marginBottom = offsetY + offsetY / 3;
        cancelRefuseDialog = new CustomDialog(this);
        cancelRefuseDialog.setTitleText(resources.getString(StringIds.mail_cancel_refuse_accept))
                .setBodyText(getString(StringIds.mail_cancel_refuse_dialog, EmailUtils.normalizeAddress(
                        messageList.get(currentPosition).getSender())))
                .setPositiveText(resources.getString(StringIds.petal_mail_dialog_confirm))
                .setNegativeText(resources.getString(StringIds.petal_mail_dialog_cancel))
                .setPosition(Gravity.BOTTOM, 0, 0, marginBottom)
                .setListener(new CustomDialog.CustomDialogListener() {
                    @Override
                    public void onNegativeClick(AlertDialog alertDialog) {
                        dismissCancelRefuseDialog();
                    }

                    @Override
                    public void onPositiveClick(AlertDialog alertDialog) {
                        dismissCancelRefuseDialog();
                        if (isInvalidPosition(currentPosition)) {
                            MailLog.i(TAG, "showRefuseAcceptDialog petalEmailMessageDetailList is null or size <= currentPosition", true);
                            return;
                        }

                        presenter.cancelRefuse(messageList.get(currentPosition), new RefuseResultListener() {
                            @Override
                            public void onResult(int result) {
                                showRefuseResult(result);
                                MailLog.i(TAG, "cancel refuse result:" + result, true);
                            }
                        });
                    }
                }).create();
        cancelRefuseDialog.setOnDismissListener((dialog) -> cancelRefuseDialog = null);

        if (!cancelRefuseDialog.isShowing() && !isFinishing()) {
            addManagedDialog(cancelRefuseDialog);
            UiUtil.setDialogCutoutMode(cancelRefuseDialog);
            BaseUtil.showDialogHidingNavBar(cancelRefuseDialog);
        }
    }

    /**
     * Codes from the presenter: 0 sets UNREFUSE and closes via notifyAndFinish; 1 sets UNREFUSE
     * but stays; 2 only toasts; 3 sets REFUSE and closes after the delay; 4 closes after the delay
     * with its failure toast; 5 only toasts. Other codes are ignored.
     */
    public final void showRefuseResult(final int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (result) {
                    case 0:
                        showToast(StringIds.mail_refuse_success);
                        refuseState = RefuseState.UNREFUSE;
                        notifyAndFinish();
                        break;
                    case 1:
                        showToast(StringIds.mail_refuse_add_blockList_success_move_fail);
                        refuseState = RefuseState.UNREFUSE;
                        break;
                    case 2:
                        showToast(StringIds.mail_refuse_fail);
                        break;
                    case 3:
                        refuseState = RefuseState.REFUSE;
                        dismissAllDialogs();
                        dismissPopupWindow();
                        showToast(StringIds.mail_cancel_refuse_success);
                        finishDelayed();
                        break;
                    case 4:
                        dismissAllDialogs();
                        dismissPopupWindow();
                        showToast(StringIds.mail_cancel_refuse_fail);
                        finishDelayed();
                        break;
                    case 5:
                        showToast(StringIds.mail_refuse_over_limit);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * showToast
     *
     * @param resId resId
     */
    public void showToast(final int resId) {
        // Can be called from any thread; the toast is posted to the UI thread.
        runOnUiThread(() -> UiUtil.showToastByResId(this, resId));
    }

    /**
     * dismissAttachmentDialog
     *
     */
    public final void dismissAttachmentDialog() {
        // These dismiss helpers only close the dialog; each dialog's dismiss listener nulls its
        // field.
        if (attachmentDialog != null && attachmentDialog.isShowing()) {
            attachmentDialog.dismiss();
        }
    }

    /**
     * dismissNetworkDialog
     *
     */
    public final void dismissNetworkDialog() {
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
    }

    /**
     * dismissDeleteDialog
     *
     */
    public final void dismissDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    /**
     * dismissRefuseDialog
     *
     */
    public final void dismissRefuseDialog() {
        if (refuseDialog != null && refuseDialog.isShowing()) {
            refuseDialog.dismiss();
        }
    }

    /**
     * dismissCancelRefuseDialog
     *
     */
    public final void dismissCancelRefuseDialog() {
        if (cancelRefuseDialog != null && cancelRefuseDialog.isShowing()) {
            cancelRefuseDialog.dismiss();
        }
    }

    /**
     * dismissPopupsAndDialogs
     *
     */
    public final void dismissPopupsAndDialogs() {
        // Used by onPause to close the shared popup and every dialog.
        dismissPopupWindow();
        dismissAllDialogs();
    }

    /**
     * Shows the translation popup for text selected in a page: the text goes to translateView now,
     * and 200 ms later the view appears with pager swiping off until it is gone.
     */
    public final void showTranslateText(String translatedString) {
        if (translateView == null) {
            return;
        }

        translateView.setSelectionState(true, false);

        translateView.translateText(translatedString);
        mainHandler.postDelayed(() -> {
            translateView.setVisibility(View.VISIBLE);
            viewPager.setUserInputEnabled(false);
        }, 200L);
    }

    /**
     * An empty subject leaves the current text in place.
     */
    public final void setSubjectText(String subjectString) {
        if (!ObjectUtils.isEmpty(subjectString)) {
            subjectView.setText(subjectString);
        }
    }

    /**
     * Also refreshes hasDrafts and isSelfSender for the shown mail, which showMoreMenuPopup reads.
     * Drafts, by flag or by folder, get edit and recover; every other mail gets reply, forward and
     * more.
     */
    public final void bindBottomView(final int position) {
        Message2 message = messageList.get(position).getRecord();
        hasDrafts = message.isDraft();
        isSelfSender = EmailUtils.isSelfSender(message);
        MailLog.i(TAG, "setBottomView hasDrafts " + hasDrafts + ",isSelfSenderAddress " + isSelfSender, true);
        boolean isDrafts = "Drafts".equals(message.getFolder());
        if (isDrafts || hasDrafts) {
            editLayout.setVisibility(View.VISIBLE);
            recoverLayout.setVisibility(View.VISIBLE);
            replyLayout.setVisibility(View.GONE);
            transpondLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            return;
        }

        editLayout.setVisibility(View.GONE);
        recoverLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.VISIBLE);
        transpondLayout.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(View.VISIBLE);
    }

    /**
     * initData
     *
     */
    public final void initData() {
        boolean isPetalMail = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(accountId).getSupplier()
                .equalsIgnoreCase("petalmail");
        // The folder list always loads; the mails wait when the account's supplier equals "petalmail"
        // and MailAgreementUtil reports a query is due; agreementCallback calls initData again
        // once the agreement is saved or signed, and closes the page when the account changes.
        presenter.updateDynamicFolderView();
        if (isPetalMail && MailAgreementUtil.getInstance().shouldRequestTms(accountId)) {
            MailLog.i(TAG, "initData needQueryAgreementUpdate", true);
            MailAgreementUtil.getInstance().queryMailStatusIfIdle(this,
                    accountId, ActivityStackManager.getInstance().isFromPush(getIntent()),
                    agreementCallback);
            return;
        }

        // Without an agreement query the list comes from the subject search when searchString is
        // set, otherwise from the folder starting at rowId; "Star" as emailType asks for the
        // server-flag variant.
        MailLog.i(TAG, "initData start. ", true);
        if (!ObjectUtils.isEmpty(searchString)) {
            presenter.getMessageDetailListFromDbBySubject(rowId, searchString, searchType);
        } else {
            boolean isByServer = "Star".equals(emailType);
            presenter.getMessageDetailListFromDb(rowId, folderName, isByServer);
        }
    }

    /**
     * dismissAllDialogs
     *
     */
    public final void dismissAllDialogs() {
        // Closes each dialog field that is showing, plus the base progress dialog.
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        if (refuseDialog != null && refuseDialog.isShowing()) {
            refuseDialog.dismiss();
        }
        if (cancelRefuseDialog != null && cancelRefuseDialog.isShowing()) {
            cancelRefuseDialog.dismiss();
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (attachmentDialog != null && attachmentDialog.isShowing()) {
            attachmentDialog.dismiss();
        }
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
        dismissProgressDialog();
    }

    /**
     * Returns true when every permission is already granted or no check is possible; otherwise
     * false, requesting only the missing ones when needRequstPermission is set. With write granted
     * and read denied, only read is requested.
     */
    @TargetApi(23)
    public final boolean checkAndRequestPermissions(Activity activity, String[] permissions,
                                                    int requestCode, boolean needRequstPermission) {
        // Permissions are granted at install time below 6.0
        if (Build.VERSION.SDK_INT > 22) {
            if (activity == null || permissions == null || permissions.length == 0) {
                return true;
            }

            List<String> needRequestPermissionList = new ArrayList<String>();
            for (String permission : permissions) {
                // 0 is PackageManager.PERMISSION_GRANTED.
                if (activity.checkSelfPermission(permission) != 0) {
                    needRequestPermissionList.add(permission);
                }
            }
            if (needRequestPermissionList.size() > 0) {
                if (needRequstPermission) {
                    activity.requestPermissions(needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]),
                            requestCode);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * checkStoragePermission
     *
     * @param isShow isShow
     * @return boolean
     */
    public final boolean checkStoragePermission(boolean isShow) {
        // Checks write and read storage access; isShow lets the system prompt appear, with the
        // answer arriving in onRequestPermissionsResult.
        MailLog.i(TAG, "checkExternalStoragePermission", true);
        if (checkAndRequestPermissions(this, new String[] {
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
        }, ATTACHMENT_PERMISSION_REQUEST_CODE, isShow)) {
            return true;
        }

        return false;
    }

    /**
     * handleNetworkUnavailable
     *
     * @return boolean
     */
    public final boolean handleNetworkUnavailable() {
        // Offline: shows the network toast, hides the bars and returns true so the caller stops.
        if (!NetworkUtils.isNetworkConnected(this)) {
            MailLog.e(TAG, "startTranslate, but network is not connected", true);
            UiUtil.showToastByResId(this, StringIds.petal_mail_translation_failed_check_network_try_again);
            hideBottomViews();
            return true;
        }
        return false;
    }

    /**
     * The placeholder height returns to 0 so the page content reaches the bottom again.
     */
    public final void hideBottomViews() {
        if (bottomTranslateView != null) {
            bottomTranslateView.setVisibility(View.GONE);
        }
        if (selectLanguageView != null) {
            selectLanguageView.setVisibility(View.GONE);
        }

        if (pagerAdapter != null) {
            pagerAdapter.setPlaceHolderViewHeight(0);
        }
    }

    /**
     * Covers both translating states, with and without a chosen language.
     */
    public final boolean isTranslating() {
        return translateStatus == TranslationState.TRANSLATING
                || translateStatus == TranslationState.TRANSLATING_WITH_LAUNGUAGE;
    }

    public final boolean isSpamFolder() {
        return "Spam".equals(folderName);
    }

    /**
     * Builds a single-line, end-ellipsized 20 dp title that fills the toolbar width on the main
     * background colour; its gravity moves to the right in right-to-left layouts.
     */
    public final void initToolbarTitleView() {
        MailLog.i(TAG, "initToolbarTitleView start. ", true);

        UiUtil.setNavigateButtonTint(this, toolbar, ColorRes.petal_mail_color_text_primary);

        toolbarTitleView = new TextView(this);
        toolbarTitleView.setTextColor(ResourceUtils.getColor(this, ColorRes.petal_mail_color_text_primary));
        toolbarTitleView.setBackgroundColor(ResourceUtils.getColor(this, ColorRes.petal_mail_color_main_bg));
        toolbarTitleView.setEllipsize(TextUtils.TruncateAt.END);
        toolbarTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        toolbarTitleView.setLines(1);

        Typeface font = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        toolbarTitleView.getPaint().setTypeface(font);

        toolbar.addView(toolbarTitleView);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                Toolbar.LayoutParams.WRAP_CONTENT);
        toolbarTitleView.setLayoutParams(params);
        toolbarTitleView.setGravity(UiUtil.isRtl(this) ? Gravity.RIGHT | Gravity.CENTER_VERTICAL
                : Gravity.CENTER_VERTICAL);
    }

    /**
     * Shown for download error 50001; its positive button opens the system network settings.
     * Skipped while finishing.
     */
    public final void showDownloadFailureDialog() {
        if (isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, UiUtil.getDialogThemeId(this));
        builder.setTitle(StringIds.mail_download_att_failure_dialog_title);
        builder.setMessage(StringIds.mail_download_att_failure_dialog_msg);
        builder.setCancelable(false);
        builder.setNegativeButton(StringIds.petal_mail_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MailLog.i(TAG, "cancel set network when download attachment failure action", true);
                dismissNetworkDialog();
            }
        });
        builder.setPositiveButton(StringIds.petal_mail_dialog_network_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MailLog.i(TAG, "sure set network when download attachment failure action", true);
                dismissNetworkDialog();
                BaseUtil.jumpToNetworkSettings(EmailDetailActivity.this);
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                networkDialog = null;
            }
        });
        builder.setCancelable(false);
        networkDialog = builder.create();
        if (!isFinishing()) {
            networkDialog.show();
            networkDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ResourceUtils
                    .getDrawable(this, DrawableResources.sns_btn_click_bg));
            networkDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ResourceUtils
                    .getDrawable(this, DrawableResources.sns_btn_click_bg));
        }
    }

    /**
     * Sends the shown mail's record to the presenter for recovery; answers arrive in
     * onRecoverMailSuccess or onRecoverMailFailure. An empty list or out-of-range index does
     * nothing.
     */
    public final void recoverMail() {
        if (messageList == null || messageList.isEmpty() || currentPosition >= messageList.size()
                || currentPosition < 0) {
            return;
        }

        MessageWithAttachment message = messageList.get(currentPosition);
        presenter.recoverTrashMailOnServer(message.getRecord());
    }

    /**
     * The check box writes dontPromptAgain as it changes; confirm stores it on the account, so
     * onDownloadAttachment skips this dialog later, then downloads at once. Cancel reports error
     * 50007 to the callback. The index comes from pendingAttachmentIndex, set by
     * onDownloadAttachment.
     */
    public final void showDownloadAttachmentDialog(final long uid, final String folderName,
                                                   final EntityAttachment attachment, final DownloadCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, UiUtil.getDialogThemeId(this));
        builder.setTitle(StringIds.petal_mail_dialog_download_att_title);
        builder.setMessage(StringIds.petal_mail_dialog_download_att_msg);

        builder.setCancelable(false);
        View view = View.inflate(this, LayoutRes2.framelayout_not_prompt_again_checkbox, null);
        if (view != null) {
            CheckBox checkBox = view.findViewById(IdRes.checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    dontPromptAgain = isChecked;
                }
            });

            checkBox.setText(StringIds.petal_mail_detail_donot_prompt_again);
            builder.setView(view);
        }
        builder.setNegativeButton(StringIds.petal_mail_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MailLog.i(TAG, "cancel download mail action", true);
                dismissAttachmentDialog();
                callback.onError(pendingAttachmentIndex, 50007, "show dialog");
            }
        });
        builder.setPositiveButton(StringIds.petal_mail_dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MailLog.i(TAG, "sure download mail action", true);
                dismissAttachmentDialog();

                // Save the don't remind again bit
                AccountCache accountSp = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(accountId);
                if (accountSp != null) {
                    accountSp.setDownloadAttDoNotTips(dontPromptAgain);
                } else {
                    MailLog.e(TAG, "accountSp is null.", true);
                }

                MessageWithAttachment messageWithAttachment = messageList.get(currentPosition);
                requestAttachmentDownload(uid, folderName, messageWithAttachment.getReceivedTime(), attachment,
                        pendingAttachmentIndex, callback);
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                attachmentDialog = null;
            }
        });
        attachmentDialog = builder.create();
        if (!isFinishing()) {
            attachmentDialog.show();
            attachmentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ResourceUtils
                    .getDrawable(this, DrawableResources.sns_btn_click_bg));
            attachmentDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ResourceUtils
                    .getDrawable(this, DrawableResources.sns_btn_click_bg));
        }
    }

    /**
     * Passes straight to the presenter's immediate download, with the mail's received time in the
     * messageId slot; does nothing without a presenter.
     */
    public final void requestAttachmentDownload(long uid, String folderName, Long messageId,
                                                EntityAttachment attachment, int position, DownloadCallback callback) {
        if (presenter != null) {
            presenter.downloadAttachmentImmediately(uid, folderName, messageId, attachment, position,
                    callback);
        }
    }

    /**
     * The tab bar is hidden while the progress view shows; hideLoadingProgress reverses both.
     */
    public void showLoadingProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MailLog.i(TAG, "showLoadingProgress", true);
                progressView.setVisibility(View.VISIBLE);
                tabBarLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void hideLoadingProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MailLog.i(TAG, "hideLoadingProgress", true);
                progressView.setVisibility(View.GONE);
                tabBarLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public final void setSpamMail(final String messageId) {
        if (presenter == null) {
            return;
        }

        // The progress dialog appears only when isCurrentAccountNormal() returns true; the
        // request is sent either way.
        if (ManagerProvider.getPrimaryManager().isCurrentAccountNormal()) {
            showProgressDialogAsync();
        }

        // In the Spam folder the presenter's setMailReadStatusOnServer request is sent and its
        // result is handled as cancelling spam; elsewhere the mail is marked as spam. Both
        // successes close the page through notifyAndFinish.
        if (isSpamFolder()) {
            presenter.setMailReadStatusOnServer(messageId, new MailOfflineManager.OfflineCallback() {
                @Override
                public void onFailure(int errorCode, String message) {
                    MailLog.e(TAG, "cancelSpamOnServer offlineActionFailure errorCode is " + errorCode, false);
                    onCancelSpamFailure(message);
                }

                @Override
                public void onSuccess(List<Message2> operationMessageList, int size) {
                    MailLog.i(TAG, "cancelSpamOnServer offlineActionSuccess", true);
                    showCancelSpamSuccess();
                }
            });

            // operation reporting
            ReportManager.getInstance().reportOperationKey(accountId, "PETAL_MAIL_CLICK_CANCEL_SPAM_MAIL");
            return;
        }
        presenter.setSpamMailOnServer(messageId, new MailOfflineManager.OfflineCallback() {
            @Override
            public void onFailure(int errorCode, String message) {
                MailLog.e(TAG, "setSpamMailOnServer offlineActionFailure errorCode is " + errorCode, false);
                onSetSpamFailure(message);
            }

            @Override
            public void onSuccess(List<Message2> operationMessageList, int size) {
                MailLog.i(TAG, "setSpamMailOnServer offlineActionSuccess", true);
                showSpamSuccessToast();
            }
        });
    }

    /**
     * Closes the progress dialog, toasts, and closes the page with notifyAndFinish.
     */
    public void showSpamSuccessToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MailLog.i(TAG, "setSpamMailSuccess currentPosition\uff1a"
                        + currentPosition + " uid: " + uid, false);
                dismissProgressDialog();
                UiUtil.showToast(EmailDetailActivity.this, getString(StringIds.mail_set_spam_mail_success_toast));
                notifyAndFinish();
            }
        });
    }

    /**
     * A failure keeps the page open after the retry toast.
     */
    public void onSetSpamFailure(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MailLog.i(TAG, "setSpamMailFailure currentPosition\uff1a"
                        + currentPosition + " uid: " + uid + " error: " + error, false);
                dismissProgressDialog();
                UiUtil.showToast(EmailDetailActivity.this, getString(StringIds.tag_failed_please_try_again));
            }
        });
    }

    public void onCancelSpamFailure(String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                UiUtil.showToast(EmailDetailActivity.this, getString(StringIds.tag_failed_please_try_again));
            }
        });
    }

    public void showCancelSpamSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                UiUtil.showToast(EmailDetailActivity.this, getString(StringIds.mail_cancel_spam_mail_success_toast));
                notifyAndFinish();
            }
        });
    }

    /**
     * A delete failure keeps the page open after its toast.
     */
    @Override
    public void onDeleteMailFailure() {
        MailLog.i(TAG, "deleteMailFailure", true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                UiUtil.showToast(EmailDetailActivity.this, getString(StringIds.mail_hint_delete_fail));
            }
        });
    }

    /**
     * Toasts with a count of 1 and closes the page through notifyAndFinish.
     */
    @Override
    public void onDeleteMailSuccess() {
        MailLog.i(TAG, "deleteMailSuccess", true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                UiUtil.showToast(EmailDetailActivity.this, getString(StringIds.petal_mail_home_detail_deleted, 1));
                notifyAndFinish();
            }
        });
    }

    /**
     * The delete event is posted on the calling thread before the UI work; the toast is skipped
     * when the delete came from a cancelled draft.
     */
    @Override
    public void onDeleteMailCompletelySuccess() {
        MailLog.i(TAG, "deleteMailCompletelySuccess", true);
        EventBus.getDefault().post(new MailDeleteEvent());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (!mailContentChanged) {
                    UiUtil.showToast(EmailDetailActivity.this, getString(StringIds.mail_hint_delete_completely, 1));
                }
                notifyAndFinish();
            }
        });
    }

    /**
     * Posts an EventMessage with code 25089 and the account id on EventBus, then finishes
     * immediately.
     */
    public void notifyAndFinish() {
        EventBus.getDefault().post(new EventMessage(25089, accountId));
        finish();
    }

    /**
     * Finishes 300 ms later through mainHandler; used after recovery and block-list results, and
     * unlike notifyAndFinish it posts no event.
     */
    public final void finishDelayed() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300L);
    }

    /**
     * An empty sender, the user's own address or an operation account leave refuseState NONE; any
     * other sender starts a database lookup answered by blockListCallback. Called on each page
     * selection.
     */
    public final void initRefuse(int position) {
        MailLog.i(TAG, "initRefuse start. ", true);
        if (isInvalidPosition(position)) {
            return;
        }

        refuseAddress = EmailUtils.normalizeAddress(messageList.get(position).getSender());
        blockedSender = OperationAccountUtil.getInstance().isOperationAccount(refuseAddress);
        if (ObjectUtils.isEmpty(refuseAddress)
                || ManagerProvider.getPrimaryManager().getCurrentAddress().equalsIgnoreCase(refuseAddress)
                || blockedSender) {
            MailLog.i(TAG, "initBlockList refuseSenderAddress is empty!", true);
            refuseState = RefuseState.NONE;
            return;
        }

        BlockListUtil.getBlockListFromDB(accountId, blockListCallback);
    }

    /**
     * adjustBottomPadding
     *
     */
    public final void adjustBottomPadding() {
        // After a 100 ms delay the page placeholder gets the bottom bar's height plus 20 dp when
        // either bar is visible, else 0. A 120 px bar at density 3 gives 120 + 60 = 180 px; the
        // selector case also uses bottomTranslateView's height.
        if (pagerAdapter == null) {
            return;
        }

        mainHandler.postDelayed(() -> {
            int bottomInset = bottomTranslateVisibility == View.VISIBLE
                    ? bottomTranslateView.getMeasuredHeight() + DisplayUtils.dpToPx(this, 20.0F) : 0;
            if (selectLanguageVisibility == View.VISIBLE) {
                bottomInset = bottomTranslateView.getMeasuredHeight()
                        + DisplayUtils.dpToPx(this, 20.0F);
            }
            pagerAdapter.setPlaceHolderViewHeight(bottomInset);
        }, 100L);
    }

    /**
     * Work parked across the storage permission prompt and run by handlePermissionGranted.
     */
    public enum PendingAction {
        DOWNLOAD_ATT,
        SAVE_CONTENT_IMAGE,
        START_ACTIVITY
    }

    /**
     * Block-list action offered for the sender of the shown mail.
     */
    public enum RefuseState {
        REFUSE,
        UNREFUSE,
        NONE
    }
}
