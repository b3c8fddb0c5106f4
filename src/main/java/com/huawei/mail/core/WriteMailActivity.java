/*
 * Runs the compose screen for new mail, replies, forwards, shares and re-edited drafts. It reads
 * the launch intent, fills recipients, subject, body and attachments through the presenter's
 * compose callbacks, and turns the current fields into a message to send or to save as a draft.
 * The To, Cc and Bcc lists, htmlContent and the attachment adapter hold the working state, while
 * messageBuilder holds the loaded baseline that isDraftChanged and needsDraftSave compare against.
 * Back, home and send either finish at once or start a save or send; its callbacks, EventBus
 * events and the draftSaveReady and draftSaveFinished flags then decide when the screen closes.
 * Translation, contact picking and file picking go through activities started for result, with
 * skipSaveState suppressing the next instance-state save, and every storage permission request
 * shares one request code whose grant is routed by storagePermissionPending.
 */
package com.huawei.mail.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.common.database.EntityAddress;
import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.mail.common.database.MessageWithAttachment;
import com.huawei.mail.common.network.usecase.SignaturesInfo;
import com.huawei.mail.common.tokenautocomplete.Recipient;
import com.huawei.mail.core.compose.view.RecipientEditor;
import com.huawei.mail.core.compose.view.RichEditor;
import com.huawei.mail.core.contacts.view.MailContactsActivity;
import com.huawei.mail.core.translate.TranslateComparisonActivity;
import com.huawei.mail.core.view.HwTranslateView;
import com.huawei.mail.core.view.MailBaselineToolbar;
import com.huawei.mail.core.view.customremind.HwTopRemindView;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AbandonDraftCallback;
import unnamed.AccountCache;
import unnamed.AccountInvalidManager;
import unnamed.AccountStateEvent;
import unnamed.AccountStateManager;
import unnamed.AccountType;
import unnamed.ActivityLauncher;
import unnamed.ActivityUtils;
import unnamed.AddressNickUtils;
import unnamed.AnalyticsEventBuilder;
import unnamed.ArrayUtils;
import unnamed.AttachmentAdapter;
import unnamed.AttachmentCheckCallback;
import unnamed.AttachmentPresenter;
import unnamed.BaseUtil;
import unnamed.ClickDebouncer;
import unnamed.ClickThrottle;
import unnamed.ColorRes;
import unnamed.ComposeCallback;
import unnamed.ComposeUiHelper;
import unnamed.ContactInsertHelper;
import unnamed.ContactMenuBuilder;
import unnamed.DialogHelper;
import unnamed.DimenRes;
import unnamed.DisplayUtils;
import unnamed.DraftCancelEvent;
import unnamed.DraftChangeEvent;
import unnamed.DraftSaveCallback;
import unnamed.DrawableResources;
import unnamed.EmailUtils;
import unnamed.HwRemindView;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.MailAction;
import unnamed.MailActionListener;
import unnamed.MailAgreementUtil;
import unnamed.MailDeleteEvent;
import unnamed.MailHtmlUtil;
import unnamed.MailPresenter;
import unnamed.MailSaveHelper;
import unnamed.MailSendResultEvent;
import unnamed.MailStatusCallback;
import unnamed.MailStatusChecker;
import unnamed.ManagerProvider;
import unnamed.MenuItemData;
import unnamed.MenuRes;
import unnamed.Message2;
import unnamed.AttachmentDownloader;
import unnamed.NetworkUtils;
import unnamed.ObjectUtils;
import unnamed.OperationStatus;
import unnamed.PermissionDialogBuilder;
import unnamed.PermissionUtils;
import unnamed.PluralsRes;
import unnamed.PopupHelper;
import unnamed.RecipientType;
import unnamed.RefreshViewType;
import unnamed.ReportManager;
import unnamed.ResourceUtils;
import unnamed.ShadowPopMenu;
import unnamed.SignatureCache;
import unnamed.SignaturesListUtil;
import unnamed.SizeFormatter;
import unnamed.SoftKeyboardHelper;
import unnamed.StringIds;
import unnamed.StyleRes;
import unnamed.SuccessCallback;
import unnamed.SyncState;
import unnamed.TranslateSession;
import unnamed.TranslateSessionCache;
import unnamed.TranslateUtil;
import unnamed.UiUtil;
import unnamed.UiUtils;
import unnamed.UriUtils;
import unnamed.WriteMailPresenter;
import unnamed.XssFilter;

/**
 * Receives presenter callbacks through ComposeCallback and keyboard editor actions through
 * onEditorAction. Its onClick is also the click listener for the back and send buttons.
 */
public class WriteMailActivity extends BaseActivity
        implements ComposeCallback, MailActionListener, TextView.OnEditorActionListener {

    private static final String TAG = "WriteMailActivity1";

    public static MailBaselineToolbar.InsertPictureClickListener insertPictureClickListener =
        new MailBaselineToolbar.InsertPictureClickListener() {
            @Override
            public void onClick(View view) {
            }
        };

    public MailBaselineToolbar toolbar;

    public RecipientEditor recipientEditor;

    public EditText topicEdit;

    public RichEditor contentEditor;

    public ViewGroup attachmentContainer;

    public TextView attachmentInfo;

    public AttachmentAdapter attachmentAdapter;

    public ImageButton attachListButton;

    public TextView attachmentTips;

    public ListView attachmentList;

    public HwTranslateView translateView;

    public HwRemindView translateRemindView;

    /**
     * Created in onCreate after initView, because it needs the attachment adapter that findViews
     * builds. It opens the file picker and downloads attachments.
     */
    public MailSaveHelper saveMailAttachment;

    public MailPresenter mailPresenter;

    /**
     * The three recipient lists are kept in step with the recipient editor by recipientListener.
     * Sending, draft saving, the 50-recipient limit and the send button all read these lists, not
     * the editor.
     */
    public List<Recipient> toRecipients = new ArrayList<>();

    public List<Recipient> ccRecipients = new ArrayList<>();

    public List<Recipient> bccRecipients = new ArrayList<>();

    /**
     * Holds attachments with a local path that are embedded in the body;
     * getContentAndAttachmentWithCid matches them by name against the HTML. Attachments shown in
     * the visible list live in attachmentAdapter instead.
     */
    public List<EntityAttachment> attachments = new ArrayList<>();

    /**
     * Holds the styled part that doTranslate cut from the body. It is appended again when a
     * whole-body translation replaces the text.
     */
    public String signature = "";

    /**
     * Set just before leaving for a picker, the contacts screen, the translation screen or a
     * permission prompt. The next onSaveInstanceState then stores no message and clears the flag,
     * so exactly one save is skipped.
     */
    public boolean skipSaveState;

    // attachment list display or not
    public boolean attachmentDetailsShown = false;

    /**
     * True while a selection translation from doSelectedTranslate is active, false for a
     * whole-body translation. It decides how translation results are written back.
     */
    public boolean translateAll = false;

    /**
     * True when the selected text matches the whole body. In that case the full HTML is translated
     * and the whole body is replaced.
     */
    public boolean selectAllTranslate = false;

    public FrameLayout progressBarLayout;

    public MailAction messageActionType = MailAction.DEFAULT;

    /**
     * The uid and row id come from the intent and stay -1 when absent. A row id of 0 or more makes
     * the editor's initial load compose from that message.
     */
    public long messageUid = -1L;

    public long messageRowId = -1L;

    /**
     * Read from the intent with -1 as default and passed unchanged into every MailSendResultEvent.
     */
    public int activityFlag;

    /**
     * When true, draft-save results wait for finishIfDraftReady, a changed sender counts as a
     * draft change, and a successful send returns a result with row id 0 and an empty uid.
     */
    public boolean reeditDraftsMail;

    public String folderName;

    /**
     * Reset on each touch down while the keyboard shows; a touch up within 500 ms of it counts as
     * a tap.
     */
    public long openTime = System.currentTimeMillis();

    public float touchDownX;

    public float touchDownY;

    /**
     * messageLongId, messageId and messageKey are set by the presenter through their setters. They
     * are passed on unchanged to sending and to attachment downloads.
     */
    public Long messageLongId = null;

    /**
     * Defaults to true when the intent does not carry the extra. It is one of the four conditions
     * that choose the attachment-formatted reply body in showComposeMessage.
     */
    public boolean loadExtImages;

    public long messageId = -1L;

    public String messageKey = "";

    /**
     * draftSaveReady comes from setDraftSaveReady or a MailDeleteEvent, and draftSaveFinished from
     * saveDraftCallback. finishIfDraftReady acts only when both are true, so the two signals may
     * arrive in either order.
     */
    public boolean draftSaveReady;

    public boolean draftSaveFinished;

    /**
     * The failure details are kept so that finishIfDraftReady can report a failure that arrived
     * before the ready signal.
     */
    private boolean draftSaveFailed;

    private int draftSaveErrCode;

    private String draftSaveErrMsg;

    /**
     * The saved draft's row id and uid are kept for finishIfDraftReady, which hands them to
     * handleSaveDraftResult.
     */
    public long savedRowId;

    public String savedUid;

    public String draftMailFrom;

    /**
     * Cleared before an explicit save, a send or a translation launch, so that onStop does not
     * start a second save of the same message without a callback.
     */
    public boolean autoSaveEnabled = true;

    /**
     * Mirrors whether the subject field has focus. While it is true, keyboard state changes are
     * not forwarded to the body editor.
     */
    public boolean recipientChanging = false;

    /**
     * Snapshot of the subject field. Sending reads it, and tapping the translate reminder restores
     * it.
     */
    public String subject;

    /**
     * Latest body HTML as this class knows it. The editor's text-change listener and every place
     * that sets the editor's HTML keep it current, and getMessage, isDraftChanged and
     * needsDraftSave read it rather than the editor.
     */
    public String htmlContent;

    /**
     * Body HTML before the last translation, signature included. Tapping the translate reminder
     * puts it back.
     */
    public String translateSourceHtml;

    public String currentAccountName;

    public String subjectText = "";

    public AlertDialog recipientExceedDialog;

    public AlertDialog noSubjectDialog;

    /**
     * The field whose contacts picker is open. It may be null after the activity is recreated; the
     * result bundle's recipientType then fills it.
     */
    public RecipientType currentRecipientType;

    public TextView titleView;

    public MenuItem sendMenuItem;

    public AccountCache currentAccount;

    /**
     * Looked up by address when a sender is picked from the popup. Its keys are also handed to
     * ContactInsertHelper.
     */
    public HashMap<String, AccountCache> accountMap = new HashMap<>();

    public AlertDialog refuseDialog;

    public AlertDialog unusedDialog;

    /**
     * Set to this activity in onCreate. It serves as the context for permission requests,
     * permission dialogs and attachment error toasts.
     */
    public Activity hostActivity;

    // 草稿箱中编辑草稿邮件所在的位置
    public int editDraftPosition = -1;

    // 记录错误地址列表
    public List<String> errorAddresses;

    public AlertDialog permissionDialog;

    public ScrollView scrollView;

    public ImageView backButton;

    public ImageButton sendButton;

    public HwTopRemindView topRemindView;

    /**
     * The send button from the last accepted click, compared by ClickDebouncer to drop fast double
     * clicks.
     */
    public View lastClickedView;

    /**
     * Saved by clearCurrentFocus when the translate view opens and used by restoreFocus
     * afterwards; it may be null.
     */
    public View focusedView;

    /**
     * The item, position and progress callback of the last download request. They are kept so
     * saveOrSend can retry that download after storage permission is granted.
     */
    public EntityAttachment pendingAttachment;

    public int pendingAttachmentPosition;

    public AttachmentDownloader.ProgressCallback uploadListener;

    /**
     * Routes a storage permission grant. True retries the pending download, false opens the file
     * picker. It is also the flag reportStoragePermissionError checks before reporting an error to
     * the download callback.
     */
    public boolean storagePermissionPending;

    public AccountStateManager accountStateManager;

    public MailStatusChecker mailStatusChecker;

    /**
     * Start time of the current draft save; handleSaveDraftResult uses it to keep the saving
     * dialog up for at least 500 ms.
     */
    public long saveStartTime;

    public PopupHelper contactsPopup;

    /**
     * Sorted, de-duplicated sender addresses. Positions in this list must match the popup menu
     * items built from it.
     */
    public List<String> contactNames;

    /**
     * Null for a new mail until the editor's initial load or composeMail creates it. composeMail
     * never creates it for a share.
     */
    public MessageWithAttachment.Builder messageBuilder;

    /**
     * Created in initView before the views are found, since findViews attaches it and
     * initListeners adds its keyboard listener.
     */
    public SoftKeyboardHelper layoutHelper;

    public View.OnTouchListener touchListener;

    public RichEditor.InitialLoadListener initialLoadListener;

    public RichEditor.TextChangeListener textChangeListener;

    public MailBaselineToolbar.InsertAttachmentClickListener insertAttachmentClickListener =
        new MailBaselineToolbar.InsertAttachmentClickListener() {
            @Override
            public void onClick(View view) {
                UiUtils.hideSoftInput(view);
                // Clicks closer than 2 seconds apart are ignored. The picker opens 100 ms after
                // the keyboard hide request.
                if (!ClickThrottle.isIntervalPassed(2 * 1000)) {
                    return;
                }
                uiHandler.postDelayed(() ->
                    pickAttachment(), 100);
            }
        };

    public MailBaselineToolbar.TranslateClickListener translateClickListener =
        new MailBaselineToolbar.TranslateClickListener() {
            @Override
            public void onClick(View view) {
                // When the first-use agreement flag is set, a click translates at once. Otherwise
                // a dialog asks first, and confirming it reports an analytics event and
                // translates.
                if (TranslateUtil.getInstance().getAgreeFirstUseFlag()) {
                    doTranslate();
                } else {
                    DialogHelper.showTranslateFirstUseDialog(WriteMailActivity.this,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ReportManager.getInstance().reportMaintenance(currentAccountName,
                                    new AnalyticsEventBuilder("PETAL_MAIL_TRANSLATE_CLICK_FIRST_DIALOG_EDIT_ALL"));
                                doTranslate();
                            }
                        });
                }
            }
        };

    /**
     * Every callback ends in initDefaultWriteMailRecipient, which deferred its work while the
     * agreement query ran.
     */
    public MailAgreementUtil.AgreementCallback agreementListener = new MailAgreementUtil.AgreementCallback() {
        @Override
        public void onAgreementSaved() {
            Logger3.info(TAG, "noNeedReSign", true);
            initDefaultWriteMailRecipient();
        }

        @Override
        public void onSignFinished() {
            Logger3.info(TAG, "reSignEnd", true);
            initDefaultWriteMailRecipient();
        }

        @Override
        public void onAccountChanged() {
            // Reloads the accounts and rebinds the presenter, the sender field and the signature
            // to the new current account. A cached signature is swapped into the body at once;
            // otherwise loadSignature fetches it.
            Logger3.info(TAG, "onAccountChange", true);
            accountMap = ManagerProvider.getPrimaryManager().getAllAccountInfo();
            currentAccount = ManagerProvider.getPrimaryManager().getCurrentAccountInfo();
            // With no current account the method stops after logging, so the previous account
            // stays bound.
            if (currentAccount == null) {
                Logger3.error(TAG, "onAccountChange current accountSp is null", true);
                return;
            }
            currentAccountName = currentAccount.getAddress();
            mailPresenter.updateAccount(currentAccount);
            messageBuilder.withSender(currentAccountName);
            recipientEditor.setFromAddress(currentAccountName);
            ArrayList<String> senderList = new ArrayList<>();
            senderList.add(currentAccountName);
            // The sender is also added to the editor as a From recipient, without the account
            // notification flag.
            recipientEditor.addRecipientsFromAddresses(senderList, RecipientType.From, false);
            String signatureValue = SignatureCache.getInstance().getSignatureMap().get(currentAccountName);
            if (ObjectUtils.isEmpty(signatureValue)) {
                loadSignature();
            } else {
                String newHtml = MailHtmlUtil.refreshSignature(
                    contentEditor.getHtml() == null ? "" : contentEditor.getHtml(), signatureValue);
                htmlContent = newHtml;
                contentEditor.setMailHtml(newHtml);
            }
            initDefaultWriteMailRecipient();
        }
    };

    public DraftSaveCallback saveDraftCallback = new DraftSaveCallback() {
        @Override
        public void onFailed(int errCode, String erroMessage) {
            // The failure is stored before branching, so a re-edited draft can still report it
            // later from finishIfDraftReady if the ready signal has not come yet.
            Logger3.info(TAG, "saveDraftMail ..saving draft.onFailed.." + errCode, true);
            draftSaveFailed = true;
            draftSaveErrCode = errCode;
            draftSaveErrMsg = erroMessage;
            draftSaveFinished = true;
            // For a re-edited draft, handleSaveDraftError reports the failure only once the ready
            // signal has also arrived; otherwise the screen closes at once through
            // onSaveDraftFailed.
            if (reeditDraftsMail) {
                handleSaveDraftError(errCode, erroMessage);
                return;
            }
            onSaveDraftFailed(errCode, erroMessage);
        }

        @Override
        public void onSuccess(long rowId, String uidString, Message2 version) {
            Logger3.info(TAG, "mSaveDraftCallBack onSuccess mEditDraftPosition：" + editDraftPosition, true);
            EventBus.getDefault().post(new DraftChangeEvent("Drafts", currentAccountName,
                editDraftPosition, version));
            // The uid leaves the draft filter only when it is non-empty and the network is
            // available.
            if (!TextUtils.isEmpty(uidString) && NetworkUtils.isNetworkAvailable(WriteMailActivity.this)) {
                EmailUtils.removeDraftFilterMessageId(uidString);
            }
            // The ids are stored before the re-edit check, so finishIfDraftReady can use them
            // whichever signal comes last.
            savedRowId = rowId;
            savedUid = uidString;
            draftSaveFinished = true;
            if (reeditDraftsMail) {
                finishIfDraftReady();
                return;
            }
            handleSaveDraftResult(true, rowId, uidString);
        }
    };

    public RecipientEditor.OnRecipientChangeListener recipientListener = new RecipientEditor.OnRecipientChangeListener() {
        @Override
        public void onRecipientAdded(Recipient rcpt, RecipientType recipientType) {
            if (ObjectUtils.isEmpty(recipientEditor)) {
                Logger3.error(TAG, "mRecipientEditor is null.", true);
                return;
            }
            // Each type merges into its own list. An add that takes the total over 50 shows the
            // limit dialog, but the recipient stays in the list.
            switch (recipientType) {
                case To:
                    recipientEditor.mergeRecipient(toRecipients, rcpt, recipientType);
                    break;
                case Cc:
                    recipientEditor.mergeRecipient(ccRecipients, rcpt, recipientType);
                    break;
                case Bcc:
                    recipientEditor.mergeRecipient(bccRecipients, rcpt, recipientType);
                    break;
                default:
                    break;
            }
            if (isRecipientExceed()) {
                showRecipientExceedDialog();
            }
            Logger3.info(TAG, "onRecipientAdded", true);
        }

        @Override
        public void onRecipientRemoved(Recipient rcpt, RecipientType recipientType) {
            // Removal uses the Recipient's equals, so the same object or an equal one leaves the
            // matching list. An unknown type is only logged.
            switch (recipientType) {
                case To:
                    toRecipients.remove(rcpt);
                    break;
                case Cc:
                    ccRecipients.remove(rcpt);
                    break;
                case Bcc:
                    bccRecipients.remove(rcpt);
                    break;
                default:
                    Logger3.info(TAG, "recipientType is invalid", true);
                    break;
            }
            Logger3.info(TAG, "onRecipientRemoved", true);
        }
    };

    public RecipientEditor.OnRecipientTextListener recipientErrorListener = new RecipientEditor.OnRecipientTextListener() {
        @Override
        public void onRecipientText(String recipientText, RecipientType recipientType) {
            // Text that does not become a valid recipient shows the same address-error toast,
            // whatever field it was typed into.
            UiUtil.showToastByResId(WriteMailActivity.this, StringIds.petal_mail_write_address_error);
        }
    };

    public DraftSaveCallback sendLimitedResultCallback = new DraftSaveCallback() {
        @Override
        public void onFailed(int errCode, String erroMessage) {
            // Used for the draft saved after a send failure logged as an invalid address. It
            // refreshes the drafts folder and does not touch attachments.
            Logger3.info(TAG, "mSendLimitedResultCallBack onFailed " + errCode, true);
        }

        @Override
        public void onSuccess(long rowId, String uidString, Message2 version) {
            Logger3.info(TAG, "mSendLimitedResultCallBack onSuccess ", true);
            if (!TextUtils.isEmpty(uidString)) {
                EmailUtils.removeDraftFilterMessageId(uidString);
            }
            EventBus.getDefault().post(new DraftChangeEvent("Drafts", currentAccountName));
        }
    };

    public DraftSaveCallback saveMailDraftResultCallback = new DraftSaveCallback() {
        @Override
        public void onFailed(int errCode, String erroMessage) {
            Logger3.info(TAG, "mSaveMailDraftResultCallBack onFailed " + errCode, true);
        }

        @Override
        public void onSuccess(long rowId, String uidString, Message2 version) {
            // Used for the draft saved after other send failures. Unlike
            // sendLimitedResultCallback, it also runs the presenter's attachment download with
            // SAVE_SUCCESS for the saved draft.
            Logger3.info(TAG, "mSaveMailDraftResultCallBack onSuccess ", true);
            if (!TextUtils.isEmpty(uidString)) {
                EmailUtils.removeDraftFilterMessageId(uidString);
            }
            EventBus.getDefault().post(new DraftChangeEvent("Drafts", currentAccountName));
            mailPresenter.downloadAttachment(rowId, uidString, OperationStatus.SAVE_SUCCESS);
        }
    };

    public View.OnFocusChangeListener topicFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // recipientChanging follows the subject's focus both ways, so it turns false again
            // when the subject loses focus.
            recipientChanging = hasFocus;
            if (!hasFocus) {
                return;
            }
            if (view.getId() == IdRes.et_topic && recipientEditor != null) {
                // 焦点移到主题时，为了适配深浅色背景
                findViewById(IdRes.mail_write_layout_out).getRootView()
                    .setBackgroundColor(getResources().getColor(ColorRes.petal_mail_color_bg_primary));
                // Moving to the subject folds the recipient area when it holds nothing.
                recipientEditor.collapseIfEmpty();
            }
        }
    };

    public AbandonDraftCallback abandonDraftCallback = new AbandonDraftCallback() {
        @Override
        public void onFailed(int errCode, String erroMessage) {
            Logger3.info(TAG, "AbandonMailDraftResultCallBack onFailed errorCode : " + errCode, true);
        }

        @Override
        public void onSuccess(long rowId, String uidString) {
            // Used after a successful or partly successful send. It refreshes the folder the
            // message came from and runs the attachment download in the background with
            // ABANDON_SUCCESS.
            EventBus.getDefault().post(new DraftChangeEvent(folderName, currentAccountName));
            mailPresenter.downloadAttachmentInBackground(rowId, uidString, OperationStatus.ABANDON_SUCCESS);
            Logger3.info(TAG, "AbandonMailDraftResultCallBack onSuccess", true);
        }
    };

    public RecipientEditor.OnGotoContactsListener recipientGotoMailContactsListener =
        new RecipientEditor.OnGotoContactsListener() {
            @Override
            public void onGotoContacts(final RecipientType recipientType) {
                Logger3.info(TAG, "goToMailContacts recipientType " + recipientType, true);
                // ClickThrottle guards against double launches. The contacts screen gets the
                // field's current addresses, the total count across all three fields and the field
                // type, and its reply arrives in onActivityResult under request code 4097.
                if (ClickThrottle.isClickAllowed()) {
                    currentRecipientType = recipientType;
                    SafeIntent intent = new SafeIntent(new Intent());
                    intent.setClassName(getPackageName(), MailContactsActivity.class.getName());
                    putRecipientsExtra(recipientType, intent);
                    intent.putExtra("mailSum", toRecipients.size() + ccRecipients.size() + bccRecipients.size());
                    intent.putExtra("recipientType", recipientType.getValue());
                    ActivityLauncher.startActivityForResult(WriteMailActivity.this, intent, 4097);
                    skipSaveState = true;
                }
            }
        };

    public RecipientEditor.OnSelectSenderListener selectSenderListener = recipientType -> {
        hideInputMethod();
        // The sender list is built on first use only; showContactsPopupWindow reads it by
        // position.
        if (ObjectUtils.isEmpty(contactNames)) {
            initContactsPopupWindowDate();
        }
        showContactsPopupWindow();
    };

    public RecipientEditor.OnEmptyStateChangedListener mOnEmptyStateChangedListener =
        new RecipientEditor.OnEmptyStateChangedListener() {
            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                // Follows the editor's empty state directly, while updateSendButtonState
                // recomputes the same enablement from the three recipient lists.
                boolean enabled = !isEmpty;
                if (sendMenuItem != null) {
                    sendMenuItem.setEnabled(enabled);
                }
                setSendEnabled(enabled);
            }
        };

    public AccountStateManager.StateListener stateChangeListener = new AccountStateManager.StateListener() {
        @Override
        public void onStateChanged(boolean isShowSendMailRemind) {
            if (contentEditor != null) {
                // The keyboard state reaches the body editor only when neither the subject nor any
                // recipient field has focus.
                boolean isViewFocus = recipientEditor.isAnyFieldFocused();
                if (!recipientChanging && !isViewFocus) {
                    contentEditor.onSoftKeyboardStateChanged(isShowSendMailRemind);
                }
            }
        }
    };

    public final void handleBack() {
        // A back within 1 second of the last accepted interval is ignored.
        if (!ClickThrottle.isIntervalPassed(1000)) {
            Logger3.info(TAG, "back less than two second", true);
            return;
        }

        // With nothing to save, the screen finishes at once with row id -1 and no uid. Otherwise
        // autosave is switched off and a draft save starts, and the screen finishes later from the
        // save callbacks.
        if (!needsDraftSave()) {
            setResult(Activity.RESULT_OK, buildResultIntent(-1, null, false));
            finish();
            Logger3.info(TAG, "no need save maildraft", true);
            return;
        }
        autoSaveEnabled = false;
        saveDraftMail();
    }

    public final boolean isRecipientExceed() {
        // The limit is strictly more than 50 across To, Cc and Bcc, so 50 recipients pass and 51
        // do not.
        return toRecipients.size() + ccRecipients.size() + bccRecipients.size() > 50;
    }

    public final void scrollToContent() {
        // Runs 300 ms later and checks both views, since releaseViews may have nulled them in
        // between.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollView != null && contentEditor != null) {
                    scrollView.smoothScrollTo(0, contentEditor.getTop());
                }
            }
        }, 300);
    }

    public final void dismissAllDialogs() {
        // Each dialog is dismissed only if it is showing, and its field is cleared in every case,
        // so the next show builds a new dialog.
        if (recipientExceedDialog != null && recipientExceedDialog.isShowing()) {
            recipientExceedDialog.dismiss();
        }
        recipientExceedDialog = null;

        if (noSubjectDialog != null && noSubjectDialog.isShowing()) {
            noSubjectDialog.dismiss();
        }
        noSubjectDialog = null;

        if (refuseDialog != null && refuseDialog.isShowing()) {
            refuseDialog.dismiss();
        }
        refuseDialog = null;

        if (unusedDialog != null && unusedDialog.isShowing()) {
            unusedDialog.dismiss();
        }
        unusedDialog = null;

        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = null;

        dismissProgressDialog();
        DialogHelper.dismiss();
    }

    public final void dismissContactsPopup() {
        if (contactsPopup != null) {
            contactsPopup.dismiss();
        }
        contactsPopup = null;
    }

    public final void dismissRecipientExceedDialog() {
        if (recipientExceedDialog != null && recipientExceedDialog.isShowing()) {
            recipientExceedDialog.dismiss();
        }
        recipientExceedDialog = null;
    }

    public final void dismissNoSubjectDialog() {
        if (noSubjectDialog != null && noSubjectDialog.isShowing()) {
            noSubjectDialog.dismiss();
        }
        noSubjectDialog = null;
    }

    public final void releaseViews() {
        dismissAllDialogs();

        // The recipient editor and keyboard helper drop their links back to this activity before
        // their fields are nulled. Code that runs after this must null-check those fields.
        if (recipientEditor != null) {
            recipientEditor.setParentScrollView(null);
            recipientEditor.setBaseContext(null);
            recipientEditor.clearPickerState();
            recipientEditor.dismissDropDowns();
            recipientEditor = null;
        }

        if (layoutHelper != null) {
            layoutHelper.setTargetView(null);
            layoutHelper.detach();
            layoutHelper = null;
        }
        // 解除webview绑定的Activity，再destory
        if (contentEditor != null) {
            contentEditor.clearFocus();
            contentEditor.setAcitity(null);
            contentEditor.removeAllViews();
            contentEditor.destroy();
            contentEditor = null;
        }
    }

    public final void doTranslate() {
        Logger3.info(TAG, " doTranslate ", true);
        // Without a network the translation stops with a toast and the translate view stays
        // closed.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            UiUtil.showToastByResId(this, StringIds.petal_mail_translation_failed_check_network_try_again);
            return;
        }
        if (topicEdit == null || topicEdit.getText() == null) {
            subject = "";
        } else {
            subject = topicEdit.getText().toString();
        }
        String initHtml = contentEditor.getHtml();
        // The styled part found in the body is kept in signature and cut out, so only the user's
        // text is translated. It is appended again when the result replaces the body.
        signature = TranslateUtil.getInstance().extractStyledPart(initHtml);
        if (!TextUtils.isEmpty(signature)) {
            initHtml = initHtml.replace(signature, "");
        }
        // Nothing is translated when the subject is empty and the body without its signature has
        // no text.
        if (TextUtils.isEmpty(subject) && !TranslateUtil.getInstance().hasTextContent(initHtml)) {
            UiUtil.showToast(this, getString(StringIds.petal_mail_no_translate_content));
            return;
        }
        showTranslateView(true);
        // Whole-body translation always runs with translateAll false, so results are written back
        // as a whole.
        if (translateAll) {
            translateAll = false;
        }
        translateView.setSelectionState(translateAll, true);
        translateView.translateContent(initHtml, subject);
        // These snapshots are the undo state for the translate reminder: the subject and the full
        // body, signature included.
        subject = topicEdit.getText().toString();
        translateSourceHtml = contentEditor.getHtml();
    }

    public final void loadSignature() {
        // Fetches the account's signature, swaps it into the body and caches it. The editor is
        // written on the UI thread and skipped if it has been released.
        SignaturesListUtil.getSignaturesFromDB(currentAccountName, new SignaturesListUtil.SignaturesCallback() {
            @Override
            public void onSuccess(SignaturesInfo info) {
                Logger3.info(TAG, "getSignatureFromDb onSuccess isEmpty: " + ObjectUtils.isEmpty(info.getInfo()), true);
                String newHtml = MailHtmlUtil.refreshSignature(contentEditor.getHtml(), info.getInfo());
                htmlContent = newHtml;
                runOnUiThread(() -> {
                    if (contentEditor != null) {
                        contentEditor.setMailHtml(newHtml);
                    }
                });
                SignatureCache.getInstance().getSignatureMap()
                    .put(currentAccountName, info.getInfo() == null ? "" : info.getInfo());
                // The baseline's content gets the same signature refresh as the body, so inserting
                // the signature keeps the two in step for isDraftChanged.
                if (messageBuilder != null && !messageBuilder.isRecordMissing()) {
                    String subject = messageBuilder.record.content;
                    messageBuilder.record.content = MailHtmlUtil.refreshSignature(subject, info.getInfo());
                }
            }

            @Override
            public void onError(SignaturesInfo info) {
                Logger3.error(TAG, "getSignatureFromDb onFail.", true);
                // On failure the signature block is refreshed with null and nothing is cached.
                String newHtml = MailHtmlUtil.refreshSignature(contentEditor.getHtml(), null);
                htmlContent = newHtml;
                runOnUiThread(() -> {
                    if (contentEditor != null) {
                        contentEditor.setMailHtml(newHtml);
                    }
                });
            }
        });
    }

    public final WriteMailActivity getWeakActivity() {
        // The reference is read right after it is made, while this still holds the activity, so
        // the result is this activity.
        WeakReference<WriteMailActivity> weakThis = new WeakReference<>(this);
        return weakThis.get();
    }

    public final void hideInputMethod() {
        View focusView = getCurrentFocus();
        // A focused WebView on API levels above 28 is hidden through InputMethodManager, posted to
        // that view. Any other focus goes through the base class helper.
        if (focusView instanceof WebView && Build.VERSION.SDK_INT > 28) {
            focusView.post(() -> {
                InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
        } else {
            hideSoftKeyboard();
        }
    }

    public final void initActivityStyle() {
        Logger3.info(TAG, "initActivityStyle", true);

        applyStatusAndNavigationColors();

        // setStatusBarConfig needs the outer layout inflated by setContentView, so the order of
        // these calls matters.
        setContentView(LayoutRes2.activity_mail_write);
        setStatusBarConfig(IdRes.mail_write_layout_out, ColorRes.petal_mail_color_main_bg,
            ColorRes.petal_mail_color_main_bg);

        applyStatusAndNavigationColors();
    }

    public final void initContactsPopupWindowDate() {
        Logger3.info(TAG, "initContactsPopupWindowDate", true);
        // The sender choices are all accounts in AccountCache's natural order, reduced to unique
        // addresses. showContactsPopupWindow relies on these positions matching its menu items.
        Collection<AccountCache> values = ManagerProvider.getPrimaryManager().getAllAccountInfo().values();
        ArrayList<AccountCache> accountList = new ArrayList<>(values);
        Collections.sort(accountList);
        List<String> input = new ArrayList<String>();
        for (AccountCache account : accountList) {
            input.add(account.getAddress());
        }
        contactNames = ArrayUtils.removeDuplicates(input);
    }

    public final void initView() {
        // The keyboard helper is created before findViews, which attaches it and adds its
        // listener.
        layoutHelper = new SoftKeyboardHelper(this);
        initActivityStyle();

        findViews();
        UiUtils.setColumnLayoutWidth(scrollView, this);

        initWriteMailTitle();

        // Contact info is inserted first. The default recipients from the intent are added after
        // it.
        updateRecipientInfo();
        initDefaultWriteMailRecipient();
    }

    public final void initDefaultWriteMailRecipient() {
        // If the account's agreement needs a query, filling is deferred. agreementListener calls
        // this method again when the query or re-sign ends.
        if (MailAgreementUtil.getInstance().shouldRequestTms(currentAccountName)) {
            Logger3.info(TAG, "initDefaultWriteMailRecipient needQueryAgreementUpdate", true);
            MailAgreementUtil.getInstance().queryMailStatusIfIdle(this, currentAccountName,
                UriUtils.isShareAction(getIntent().getAction()), agreementListener);
        } else {
            // 先处理带收件人的情况
            if (messageActionType == MailAction.DEFAULT) {
                // A default compose fills To from the address list in the intent's action bundle.
                // A missing bundle or an empty list leaves To empty.
                SafeIntent intent = new SafeIntent(getIntent());

                if (!intent.hasExtra("MESSAGE_ACTION_BUNDLE_KEY")) {
                    return;
                }

                Bundle bundle = intent.getBundleExtra("MESSAGE_ACTION_BUNDLE_KEY");
                if (bundle == null) {
                    return;
                }
                List<String> addresses = bundle.getStringArrayList("MESSAGE_ACTION_ADDRESS_KEY");
                if (addresses == null || addresses.size() < 1) {
                    return;
                }
                recipientEditor.addRecipientsFromAddresses(addresses, RecipientType.To, false);
            } else if (MailAction.SHARE == messageActionType) {
                // Shared content is parsed only with storage permission. Otherwise permission is
                // requested with code 10002, and a grant reaches saveOrSend, which parses the
                // share intent for share actions.
                if (mailPresenter.hasStoragePermission()) {
                    Logger3.info(TAG, " has Permissions ,start paseShareIntent", true);
                    mailPresenter.parseShareIntent(getIntent());
                } else {
                    Logger3.info(TAG, "no storage access permissions", true);
                    String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE",
                                            "android.permission.WRITE_EXTERNAL_STORAGE"};
                    PermissionUtils.requestPermissions(hostActivity, permissions, 10002,
                        new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onPermissionResult(String[] permissionsList,
                                                           int requestCode) {
                                showPermissionDialog(permissionsList, requestCode);
                            }
                        });
                }
            }
        }
    }

    public final void initListeners() {
        recipientEditor.addRecipientChangeListener(recipientListener);
        recipientEditor.addRecipientTextListener(recipientErrorListener);
        recipientEditor.setGotoMailContactsListener(recipientGotoMailContactsListener);
        recipientEditor.setSelectSenderListener(selectSenderListener);
        recipientEditor.setmOnEmptyStateChangedListener(mOnEmptyStateChangedListener);
        recipientEditor.setBaseContext(this);
        recipientEditor.setParentScrollView(scrollView);

        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        topicEdit.setOnFocusChangeListener(topicFocusChangeListener);

        layoutHelper.addListener(active -> {
            if (active) {
                Logger3.info(TAG, "show soft keyboard, hide translate view", true);
                showTranslateView(false);
            }
        });

        // While the translate view is visible the toolbar is hidden. The focused view is saved and
        // cleared so it can be restored when the view closes.
        translateView.addVisibilityListener(new HwTranslateView.OnVisibilityChangedListener() {
            @Override
            public void onViewVisibilityChanged(final View changedView, int visibility) {
                if (changedView.getId() == IdRes.hw_translate_view) {
                    setToolbarVisible(visibility != View.VISIBLE);
                    if (visibility == View.VISIBLE) {
                        clearCurrentFocus();
                    }
                }
            }
        });

        // Runs once the web editor has loaded and picks what fills the body. A referenced message
        // (row id 0 or more) is loaded through the presenter, a share only focuses To, and a new
        // mail gets the default body for the account.
        initialLoadListener = new RichEditor.InitialLoadListener() {
            @Override
            public void onInitialLoad(boolean isReady) {
                // While the agreement query is pending only the keyboard is hidden;
                // agreementListener fills the screen later.
                if (MailAgreementUtil.getInstance().shouldRequestTms(currentAccountName)) {
                    Logger3.info(TAG, "onAfterInitialLoad needQueryAgreementUpdate hideInputMethod", true);
                    hideInputMethod();
                    return;
                }
                if (messageRowId >= 0) {
                    mailPresenter.composeFromMessage(messageRowId, messageUid, folderName,
                        messageActionType);
                    Logger3.info(TAG, "onAfterInitialLoad need reply", true);
                } else if (MailAction.SHARE == messageActionType) {
                    Logger3.info(TAG, "mMessageActionType is CommonConstants.MessageActionType.SHARE",
                        true);
                    recipientEditor.requestRecipientFocus(RecipientType.To);
                } else {
                    // 新建邮件
                    String html = MailHtmlUtil.buildEditBody(true, currentAccountName);
                    if (!TextUtils.isEmpty(html)) {
                        contentEditor.setMailHtml(html);
                        htmlContent = html;
                        // The builder made here is the baseline that isDraftChanged compares
                        // against. Its content holds the initial HTML.
                        if (ObjectUtils.isEmpty(messageBuilder)) {
                            messageBuilder = new MessageWithAttachment.Builder();
                            messageBuilder.withSender(currentAccountName);
                            messageBuilder.record.content = htmlContent;
                        }
                    }
                    // The signature is fetched only when the cache has none for this account.
                    if (ObjectUtils.isEmpty(SignatureCache.getInstance().getSignatureMap().get(currentAccountName))) {
                        loadSignature();
                    }
                    recipientEditor.requestRecipientFocus(RecipientType.To);
                }
            }
        };
        contentEditor.setOnInitialLoadListener(initialLoadListener);

        textChangeListener = new RichEditor.TextChangeListener() {
            @Override
            public void onTextChanged(String html) {
                // Each body change updates htmlContent and asks the presenter which attachments
                // match the local image paths in the HTML. getSrcListFromContent passes null when
                // there are none.
                htmlContent = html;
                List<String> srcList = getSrcListFromContent(html);
                mailPresenter.queryAttachmentsByPaths(srcList);
            }
        };

        contentEditor.setOnTextChangeListener(textChangeListener);
        contentEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.getRootView().setBackgroundColor(
                    getResources().getColor(ColorRes.petal_mail_color_bg_primary));
            }
        });

        contentEditor.setActionSelectedTranslateListener(new RichEditor.ActionSelectedTranslateListener() {
            @Override
            public void onSentenceFinish(String text) {
                // The sentence text is joined on the account's folder executor and stored in
                // TranslateSessionCache under a new key. Only the key and the session class travel
                // in the intent, and the comparison screen's reply arrives under request code
                // 4098.
                ManagerProvider.getSecondaryManager().getFolderCache(currentAccountName).getExecutor().execute(
                    () -> {
                        String joinedText = TranslateUtil.getInstance().joinSentenceTexts(text);
                        TranslateSessionCache sessionCache = TranslateSessionCache.getInstance();
                        String sessionKey =
                            sessionCache.newSessionKey(WriteMailActivity.class);
                        TranslateSession session = new TranslateSession();
                        session.setContent(joinedText);
                        sessionCache.put(sessionKey, session);

                        SafeIntent intent = new SafeIntent(new Intent());
                        intent.setClassName(getPackageName(),
                            TranslateComparisonActivity.class.getName());
                        intent.putExtra("sessionId", sessionKey);
                        intent.putExtra("obj_cls_name", TranslateSession.class);
                        // Autosave is switched off because the screen stops while the comparison
                        // screen is open.
                        autoSaveEnabled = false;
                        ActivityLauncher.startActivityForResult(
                            WriteMailActivity.this, intent, 4098);

                        skipSaveState = true;
                    });
            }

            @Override
            public void onTranslateCallback(String text) {
                Logger3.info(TAG, " Perform Selected Text Translation ", true);
                doSelectedTranslate(text);
            }
        });

        attachmentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the list between shown and hidden and updates the arrow and tip
                // text to match.
                if (attachmentDetailsShown == true) {
                    attachmentDetailsShown = false;
                } else {
                    attachmentDetailsShown = true;
                }
                attachmentList
                    .setVisibility(attachmentDetailsShown ? View.VISIBLE : View.GONE);
                attachListButton.setImageResource(attachmentDetailsShown
                        ? DrawableResources.icon_mail_arrow_up : DrawableResources.icon_mail_arrow_down);
                attachmentTips.setText(attachmentDetailsShown
                        ? StringIds.petal_mail_attachment_detail_hide
                        : StringIds.petal_mail_attachment_detail_show);
                // The tip text was just replaced, so the Latvian uppercase rule is applied again.
                updateAttachTipsCase();
            }
        });
    }

    public final void initAttachmentListeners() {
        attachmentAdapter.setLoadingView(progressBarLayout);
        attachmentAdapter.setDeleteListener(new AttachmentAdapter.ViewHolderDummy() {
            @Override
            public void onDelete(String character, long size, int totalCount, long currentSize) {
                // When the last attachment is deleted, the section hides and the toggle returns to
                // its collapsed look. Otherwise the summary is rebuilt with the new count and
                // total size.
                if (totalCount == 0) {
                    attachmentDetailsShown = false;
                    attachmentContainer.setVisibility(View.GONE);
                    attachmentList.setVisibility(View.GONE);
                    attachmentTips
                        .setText(StringIds.petal_mail_attachment_detail_show);
                    attachListButton.setImageResource(DrawableResources.icon_mail_arrow_down);
                    updateAttachTipsCase();
                } else {
                    // Urdu takes the maximum size before the current size, so the two format
                    // arguments swap. The plural form follows totalCount.
                    if ("ur".equals(getResources().getConfiguration().locale.getLanguage())) {
                        attachmentInfo.setText(getResources().getQuantityString(PluralsRes.petal_mail_write_attachment_tips,
                            totalCount,
                            totalCount, UriUtils.getMaxSizeText(getApplicationContext()), SizeFormatter.formatFileSize(WriteMailActivity.this, currentSize))
                        );
                    } else {
                        attachmentInfo.setText(getResources().getQuantityString(PluralsRes.petal_mail_write_attachment_tips,
                            totalCount,
                            totalCount, SizeFormatter.formatFileSize(WriteMailActivity.this, currentSize), UriUtils.getMaxSizeText(getApplicationContext())
                            )
                        );
                    }
                }
            }
        });
        attachmentAdapter.setDownloadListener(new AttachmentAdapter.Downloader() {
            @Override
            public void startDownload(final EntityAttachment item, int position,
                                      AttachmentDownloader.ProgressCallback listener) {
                // The item, position and callback are stored before the permission check, so a
                // later grant can retry this download. storagePermissionPending is set in both
                // branches, which routes a grant to the download rather than the picker.
                uploadListener = listener;
                pendingAttachment = item;
                pendingAttachmentPosition = position;
                if (mailPresenter.hasStoragePermission()) {
                    storagePermissionPending = true;
                    saveMailAttachment.downloadAttachment(messageId, messageKey,
                        messageLongId, folderName, item, position,
                        listener);
                } else {
                    storagePermissionPending = true;
                    Logger3.info(TAG, "no storage access permissions", true);
                    String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE",
                                            "android.permission.WRITE_EXTERNAL_STORAGE"};
                    PermissionUtils.requestPermissions(hostActivity, permissions,
                        10002, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onPermissionResult(String[] permissionsList,
                                                           int requestCode) {
                                showPermissionDialog(permissionsList, requestCode);
                            }
                        });
                }
            }
        });

        topicEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor within the 120-character limit.
                if (s.length() >= 120) {
                    BaseUtil.setSafeSelection(topicEdit, 120);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text over 120 characters is cut back with setText, which fires this watcher
                // again with exactly 120 characters. For example, pasting up to 130 characters
                // keeps the first 120. The title is then updated from the cut text.
                if (s.length() > 120) {
                    s = s.subSequence(0, 120);
                    topicEdit.setText(s);
                }

                onTopicTextChanged(s);
            }
        });
        initTouchListener();
    }

    public final void initToolbar() {
        if (toolbar != null) {
            toolbar.setInsertAttachmentClickListener(insertAttachmentClickListener);
            toolbar.setInsertPictureClickListener(insertPictureClickListener);
            toolbar.setTranslateClickListener(translateClickListener);
        }
    }

    /**
     * The layout listener removes itself on its first call, so each call to this method sets the
     * width once. The 300 ms delay comes before the editor's measured width is read.
     */
    public final void initRecipientListViewWidth() {
        final View outView = findViewById(IdRes.mail_write_layout_out);
        outView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                outView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                uiHandler.postDelayed(() -> {
                    if (recipientEditor != null) {
                        recipientEditor.setContactPickerViewWidth(recipientEditor.getMeasuredWidth());
                        recipientEditor.refreshAdapter();
                        Logger3.info(TAG, "initRecipientListViewWidth setContactPickerViewWidth", true);
                    }
                }, 300);
            }
        });
    }

    public final void findViews() {
        ViewGroup actionBarLayout = findViewById(IdRes.write_mail_action_bar_layout);
        backButton = findViewById(IdRes.write_mail_back_btn);
        titleView = findViewById(IdRes.write_mail_title_tv);
        sendButton = findViewById(IdRes.write_mail_send_btn);
        scrollView = findViewById(IdRes.write_mail_scroll_view);
        recipientEditor = findViewById(IdRes.recipient_editor);
        topicEdit = findViewById(IdRes.et_topic);
        contentEditor = findViewById(IdRes.et_content);
        TextView topicTips = findViewById(IdRes.et_topic_tips_tv);
        topicTips.setText(getResources().getString(StringIds.petal_mail_write_theme, ""));

        attachmentContainer = findViewById(IdRes.et_attachment_container);
        TextView attachmentPoint = findViewById(IdRes.et_attachment_point);
        attachmentInfo = findViewById(IdRes.et_attachment_info);
        findViewById(IdRes.et_show_attach_list_parent);
        attachListButton = findViewById(IdRes.et_show_attach_list);
        attachmentTips = findViewById(IdRes.et_show_attach_tips);
        attachmentList = findViewById(IdRes.et_attachment_list);
        progressBarLayout = findViewById(IdRes.progress_bar_layout);

        toolbar = findViewById(IdRes.write_mail_baseline_toobar);

        translateView = findViewById(IdRes.hw_translate_view);
        // The reminder view is created in code rather than inflated. Tapping it undoes a
        // translation by putting back the saved source body, when there is one, and the saved
        // subject.
        translateRemindView = new HwRemindView(this);
        translateRemindView
            .setTranslateRemindClickListener(new HwRemindView.TranslateRemindClickListener() {
                @Override
                public void onClick() {
                    translateRemindView.setShowSendMailRemind(false);
                    if (!TextUtils.isEmpty(translateSourceHtml)) {
                        contentEditor.setMailHtml(translateSourceHtml);
                        htmlContent = translateSourceHtml;
                    }
                    topicEdit.setText(subject);
                }
            });
        topRemindView = findViewById(IdRes.write_mail_top_remind);
        topRemindView.setHandler(uiHandler);

        // The adapter must exist before initAttachmentListeners, which wires its delete and
        // download listeners.
        attachmentAdapter = new AttachmentAdapter(this);
        attachmentList.setAdapter(attachmentAdapter);
        // Listener setup reads every view found above, so it runs after all the lookups.
        initListeners();
        initAttachmentListeners();
        initToolbar();

        initTranslateView(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentEditor.forceHasOverlappingRendering(false);
        }
        // 设置webview的Activity
        contentEditor.setAcitity(this);
        contentEditor.setEditorHeight(
            getResources().getDimensionPixelSize(DimenRes.m_150_dp));
        Logger3.info(TAG, "initActivityStyle isDarkTheme " + UiUtil.isDarkTheme(this), true);

        contentEditor.setBackgroundColor(
            getResources().getColor(ColorRes.petal_mail_color_main_bg));
        contentEditor
            .setTextColor(getResources().getColor(ColorRes.petal_mail_color_text_tertiary));
        contentEditor.setMailEditorFontColor(
            getResources().getColor(ColorRes.petal_mail_color_text_tertiary));
        contentEditor.setFontSize(RichEditor.FontSize.SIZE_3.getValue());
        contentEditor.setMailEditorFontSize(RichEditor.FontSize.SIZE_14.getValue());
        contentEditor.setPlaceholder(getString(StringIds.petal_mail_write_body));
        // When the editor replaces a selection translation itself, the new HTML comes back here so
        // htmlContent stays current.
        contentEditor.setOnTranslateSelectReplaceFinishListener(new RichEditor.TranslateReplaceFinishListener() {
            @Override
            public void onTranslateReplaceFinish(String htmlSrc) {
                htmlContent = htmlSrc;
            }
        });

        if (BaseActivity.screenStatus == 1) {
            layoutHelper.setAdjustResize(true);
        }
        // The helper starts watching the keyboard only after its target view is set.
        layoutHelper.setTargetView(scrollView);
        layoutHelper.attach();
        updateAttachTipsCase();

        // True restores the saved focus without moving the cursor to the end; false blurs the body
        // editor.
        translateView.addCloseListener(isShown -> {
            if (isShown) {
                restoreFocusWithoutSelection();
            } else {
                if (contentEditor != null) {
                    contentEditor.blurFocus();
                }
            }
        });

        if (UiUtil.isRtl(this)) {
            titleView.setGravity(Gravity.RIGHT);
        } else {
            titleView.setGravity(Gravity.START);
        }

        translateView.setOnViewItemClickListener(new HwTranslateView.OnViewItemClickListener() {
            @Override
            public void onSentenceComparisonClick(View view, String htmlSrc) {
                subject = topicEdit.getText().toString();
                // In selection mode the editor itself starts sentence translation. In whole-body
                // mode the translated HTML and the current subject go to the comparison screen
                // through a cached session, and its reply comes back under request code 4098.
                if (translateAll) {
                    ReportManager.getInstance().reportMaintenance(currentAccountName,
                        new AnalyticsEventBuilder("PETAL_MAIL_TRANSLATE_EDIT_SELECT_CLICK_SENTENCE"));
                    contentEditor.selectSentenceTranslate();
                } else {
                    ReportManager.getInstance().reportMaintenance(currentAccountName,
                        new AnalyticsEventBuilder("PETAL_MAIL_TRANSLATE_EDIT_CLICK_SENTENCE"));
                    TranslateSessionCache sessionCache = TranslateSessionCache.getInstance();
                    String sessionKey = sessionCache.newSessionKey(WriteMailActivity.class);
                    TranslateSession session = new TranslateSession();
                    session.setContent(htmlSrc);
                    sessionCache.put(sessionKey, session);

                    if (topicEdit.getText() != null) {
                        session.setSubject(topicEdit.getText().toString());
                    }

                    SafeIntent intent = new SafeIntent(new Intent());
                    intent.setClassName(getPackageName(),
                        TranslateComparisonActivity.class.getName());
                    intent.putExtra("sessionId", sessionKey);
                    intent.putExtra("obj_cls_name", TranslateSession.class);
                    autoSaveEnabled = false;
                    ActivityLauncher.startActivityForResult(
                        WriteMailActivity.this, intent, 4098);

                    skipSaveState = true;
                }
            }

            @Override
            public void onReplaceOriginalClick(View view, String htmlSrc, String htmlSubject) {
                // There are three write-back cases. A selection covering the whole body replaces
                // the body with the untagged result, a partial selection lets the editor swap its
                // translated sentences, and a whole-body translation replaces the body, appends
                // the saved signature and sets the subject.
                if (translateAll) {
                    if (selectAllTranslate) {
                        contentEditor.setMailHtml(MailHtmlUtil.stripTranslateTags(htmlSrc));
                    } else {
                        contentEditor.replaceTranslateDelayed();
                    }
                } else {
                    contentEditor.setMailHtml(
                        MailHtmlUtil.wrapDirDiv(MailHtmlUtil.stripTranslateTags(htmlSrc)) + signature);
                    topicEdit.setText(htmlSubject);
                    restoreFocus(true);
                    contentEditor.setFocusOnIconPos();
                }
                // 翻译替换原文后，原文改变，保存最新的原文
                htmlContent = contentEditor.getHtml();
                // The undo reminder appears 500 ms after the replacement.
                uiHandler.postDelayed(() -> translateRemindView.showTranslateRemind(), 500);
            }
        });
    }

    /**
     * initWriteMailTitle.
     */
    public final void initWriteMailTitle() {
        Logger3.info(TAG, "initWriteMailTitle... mMessageActionType = " + messageActionType, true);
        // A null action type sets the activity title and leaves the title view unchanged. Replies
        // with and without attachments share a title, and SHARE and any other type get the
        // new-mail title.
        if (messageActionType == null) {
            setTitle("");
        } else {
            switch (messageActionType) {
                case REPLY:
                    titleView.setText(StringIds.petal_mail_compose_reply_message);
                    break;
                case REPLAY_WITH_ATTACHMENT:
                    titleView.setText(StringIds.petal_mail_compose_reply_message);
                    break;
                case REPLAY_ALL:
                    titleView.setText(StringIds.petal_mail_compose_reply_all_message);
                    break;
                case REPLAY_ALL_WITH_ATTACHMENT:
                    titleView.setText(StringIds.petal_mail_compose_reply_all_message);
                    break;
                case TRANSPOND:
                    titleView.setText(StringIds.petal_mail_compose_transpond_message);
                    break;
                case DEFAULT:
                default:
                    titleView.setText(StringIds.petal_mail_write_create_message);
                    break;
            }
        }
    }

    public final void pickAttachment() {
        // storagePermissionPending is set to false, so if permission has to be requested first, a
        // later grant opens the file picker (request code 1001) instead of retrying a download.
        if (mailPresenter.hasStoragePermission()) {
            storagePermissionPending = false;
            saveMailAttachment.openFilePicker(1001);
            // skip system save instance state
            skipSaveState = true;
        } else {
            Logger3.info(TAG, "no storage access permissions", true);
            String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE"};
            PermissionUtils.requestPermissions(hostActivity, permissions,
                10002, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onPermissionResult(String[] permissionsList, int requestCode) {
                        showPermissionDialog(permissionsList, requestCode);
                    }
                });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initTouchListener() {
        if (touchListener == null) {
            touchListener = new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    // Tap detection runs only while the keyboard shows. The listener returns false
                    // in every case, so the editor still gets each event.
                    if (layoutHelper != null && layoutHelper.isKeyboardShowing()) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchDownX = event.getX();
                            touchDownY = event.getY();
                            openTime = System.currentTimeMillis();
                            return false;
                        } else if (MotionEvent.ACTION_UP == event.getAction()) {
                            // 500 ms 内认定用户在点击
                            if (openTime + 500 > System.currentTimeMillis()
                                && touchDownX == event.getX() && touchDownY == event.getY()) {
                                // Scrolling to the current position stops any running fling. If
                                // the view is scrolled past the body's top, nothing more happens.
                                scrollView.smoothScrollTo(0, scrollView.getScrollY());
                                if (scrollView.getScrollY() > contentEditor.getTop()) {
                                    return false;
                                }
                                // With the body unfocused and no Cc or Bcc recipients, the
                                // recipient area folds; otherwise the view scrolls to the body.
                                if (!contentEditor.hasFocus()
                                    && ccRecipients.size() == 0 && bccRecipients.size() == 0) {
                                    // 收件人处于展开状态，主动收起
                                    if (recipientEditor.isShown()) {
                                        collapseRecipients();
                                    }
                                } else {
                                    scrollToContent();
                                }
                            }
                        }
                    }
                    return false;
                }
            };
        }

        // The listener is created once but set on the editor on every call.
        contentEditor.setOnTouchListener(touchListener);
    }

    public final boolean isShareIntent() {
        return MailAction.SHARE == messageActionType;
    }

    public final void finishIfDraftReady() {
        // 删除邮件有一个分支会调用该方法
        if (draftSaveReady && draftSaveFinished) {
            // A stored failure takes priority over success. For example, a save fails, the ready
            // signal arrives later, and this call then reports the failure through
            // onSaveDraftFailed.
            if (draftSaveFailed) {
                onSaveDraftFailed(draftSaveErrCode, draftSaveErrMsg);
                return;
            }
            handleSaveDraftResult(true, savedRowId, savedUid);
        }
    }

    public final SafeIntent buildResultIntent(final long rowId, final String uidString, final boolean isSendMail) {
        // Row id -1 with a null uid means nothing was saved. handleSaveDraftResult passes the
        // saved draft's ids, and a re-edited draft's send passes 0 and an empty uid.
        Intent intent = new Intent();
        intent.putExtra("MESSAGE_ACTION_ROW_ID_KEY", rowId);
        intent.putExtra("MESSAGE_ACTION_MESSSAGE_ID_KEY", uidString);
        intent.putExtra("SEND_MAIL_ACTION", isSendMail);
        return new SafeIntent(intent);
    }

    public final String getContentAndAttachmentWithCid(String content, List<EntityAttachment> attachmentList) {
        // The param list is an output. Entries of the attachments field whose names occur in the
        // body are added to it, and the local URL prefix plus that name is rewritten to the local
        // path. For example, a body image at the prefix plus a.png, with an attachment a.png
        // stored at /x/a.png, becomes /x/a.png.
        String newContent = content;
        if (!TextUtils.isEmpty(content)) {
            newContent = content.replaceAll("<hwsentencetag>", "")
                .replaceAll("</hwsentencetag>", "");
        }
        // An empty body or an empty inline list returns the body unchanged apart from the removed
        // sentence tags.
        if (TextUtils.isEmpty(newContent) || attachments.size() <= 0) {
            Logger3.info(TAG, "getContentAndAttachmentWithCid content or list is null", true);
        } else {
            for (EntityAttachment item : attachments) {
                if (!ObjectUtils.isEmpty(item)
                        && newContent.contains(item.getName())) {
                    attachmentList.add(item);
                    newContent = newContent.replace(
                        "https://petalmail.localhost/" + item.getName(),
                        item.getLocalPath());
                }
            }

            Logger3.info(TAG, "getContentAndAttachmentWithCid attachment size " + attachmentList.size(), true);
        }
        return newContent;
    }

    @Override
    public void onMailSendResult(final int errCode, final String errMessage) {
        Logger3.info(TAG, "mailSendResult errCode " + errCode, true);
        // Runs on the UI thread. Code 0 abandons the draft and posts status 1, -1 abandons it
        // without an event, -11 posts status 3 and saves a draft, and any other code posts status
        // 3 and saves a draft with the failing addresses marked.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errCode == 0) {
                    Logger3.info(TAG, "mailSendResult send success.", true);
                    mailPresenter.abandonMailDraft(abandonDraftCallback, false, true);
                    EventBus.getDefault().post(new MailSendResultEvent(1, activityFlag,
                        currentAccountName));
                } else if (errCode == -1) {
                    Logger3.info(TAG, "mailSendResult send partial success.", true);
                    mailPresenter.abandonMailDraft(abandonDraftCallback, false, true);
                } else if (errCode == -11) {
                    Logger3.info(TAG, "mailSendResult invalid address.", true);
                    EventBus.getDefault().post(new MailSendResultEvent(3, activityFlag,
                        currentAccountName));
                    mailPresenter.saveMailDraft(getMessage(), sendLimitedResultCallback, false,
                        true);
                } else {
                    Logger3.info(TAG, "mailSendResult other.", true);
                    EventBus.getDefault().post(new MailSendResultEvent(3, activityFlag,
                        currentAccountName));
                    // The message carries failing addresses after a '#'. split("#")[1] takes the
                    // text between the first and the second '#'. Text without '#' (such as
                    // "network inaivable" from sendMail) skips this branch.
                    if (errMessage.contains("#")) {
                        Logger3.info(TAG, "jdoe: " + errMessage, true);
                        // errorAddresses is filled before getMessage runs below, so
                        // toEntityAddresses gives those addresses the display name error in the
                        // saved draft.
                        String addressString = errMessage.split("#")[1];
                        errorAddresses = ArrayUtils.splitAddressNames(addressString);
                    }
                    mailPresenter.saveMailDraft(getMessage(), saveMailDraftResultCallback, false,
                        true);
                }
            }
        });
    }

    @Override
    public void setMessageId(long uid) {
        messageId = uid;
    }

    public final void replaceSelectedTranslation(Intent intent) {
        // Returns quietly when the intent holds no usable session.
        TranslateSession session = getTranslateSession(intent);
        if (session == null) {
            return;
        }
        String traslateOrigin = session.getContent();
        // The body is read on the UI thread and the replacement is computed on the folder
        // executor. The editor is then written on the UI thread, while htmlContent is set on the
        // executor thread.
        String finalHtml = contentEditor.getHtml();
        ManagerProvider.getSecondaryManager().getFolderCache(currentAccountName).getExecutor().execute(() -> {
            htmlContent = TranslateUtil.getInstance().replaceSelectedSentences(finalHtml, traslateOrigin);
            runOnUiThread(() -> {
                contentEditor.setMailHtml(htmlContent);

                restoreFocus(true);

                contentEditor.setFocusOnIconPos();

                uiHandler.postDelayed(() -> translateRemindView.showTranslateRemind(), 500);
            });
        });
    }

    public final void checkPetalMailStatus(final MessageWithAttachment message) {
        Logger3.info(TAG, "checkPetalMailStatus: ", true);
        // If the status query fails, the mail is sent anyway, Send is re-enabled and the screen
        // finishes with a send result.
        mailStatusChecker.queryMailStatus("1111",
            currentAccountName, new MailStatusCallback() {
                @Override
                public void onFailure(final int errCode) {
                    Logger3.error(TAG, "checkPetalMailStatus onStatusFail errCode " + errCode,
                        true);
                    setSendEnabled(true);
                    mailPresenter.sendMail(message, messageId, messageKey, messageLongId);
                    setResult(Activity.RESULT_OK, buildSendResultIntent(true));
                    finish();
                }

                @Override
                public void onSuccess(SyncState status) {
                    dealPetalMailStatus(status, message);
                }
            });
    }

    public final void onTopicTextChanged(CharSequence text) {
        String log;
        if (titleView == null) {
            log = "dealTopicEditTextChange mNewWriteMailTitle is null";
        } else {
            // An empty subject brings back the title for the action type; otherwise the title
            // shows the subject text.
            if (TextUtils.isEmpty(text)) {
                initWriteMailTitle();
            } else {
                titleView.setText(text);
            }
            updateTopicGravity(text);
            log = "dealTopicEditTextChange";
        }
        Logger3.info(TAG, log, true);
    }

    @Override
    public void setMessageLongId(Long uid) {
        messageLongId = uid;
    }

    @Override
    public void showProgressDialog(final String content, final String caller) {
        Logger3.info(TAG, "showProgressDialog caller : " + caller, true);
        // Empty content shows the delayed progress dialog. Otherwise a loading dialog with the
        // text is shown on the UI thread.
        if (TextUtils.isEmpty(content)) {
            showProgressDialogDelayed();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog(WriteMailActivity.this, content);
                }
            });
        }
    }

    public final void showComposeMessage(final String title, final String htmlContent,
                                         final String body,
                                         final List<EntityAttachment> atts, final boolean needFocus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger3.info(TAG, "initComposeMessageUI start", true);
                // Skips everything if the activity is already finishing when the runnable runs.
                if (isFinishing()) {
                    Logger3.info(TAG, " activity isFinishing ", true);
                    return;
                }

                if (!TextUtils.isEmpty(title)) {
                    topicEdit.setText(title);
                    // The subject is also written into the baseline, so a loaded subject does not
                    // count as a user change.
                    if (messageBuilder != null && !messageBuilder.isRecordMissing()) {
                        messageBuilder.withSubject(title);
                    }
                }
                if (MailAction.SHARE == messageActionType) {
                    // For a share the body is built from the body argument alone.
                    WriteMailActivity.this.htmlContent =
                        MailHtmlUtil.buildComposeBody(body, currentAccountName);
                    if (contentEditor != null) {
                        contentEditor.setMailHtml(WriteMailActivity.this.htmlContent);
                    }
                } else {
                    if (TextUtils.isEmpty(body)) {
                        Logger3.info(TAG, "initComposeMessageUI body is null", true);
                    } else {
                        // Two variants are built from the reply body: one formatted with the
                        // attachments and one with attachment links replaced. The first is used
                        // when the account loads external images, the intent allowed them (default
                        // true), no image proxy is used, or EmailUtils.webImageValid is set; only
                        // when all four fail is the second used.
                        String newHtml = MailHtmlUtil.buildReplyBody(WriteMailActivity.this, needFocus,
                            htmlContent, body, currentAccountName);
                        String changedHtml_1 = EmailUtils
                            .formatHtmlWithAttachments(newHtml, atts, false, currentAccountName);
                        AccountCache curAccountSp = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(currentAccountName);
                        // Without account info for the current address the runnable stops here,
                        // before focus, attachments and signature are set.
                        if (ObjectUtils.isEmpty(curAccountSp)) {
                            Logger3.error(TAG, "curAccountSp is null.", true);
                            return;
                        }
                        boolean loginAuth = curAccountSp.isLoadExtImg();
                        String changedHtml_2 = EmailUtils
                            .replaceAttachmentLinks(newHtml, atts);
                        boolean webImageValid = EmailUtils.webImageValid;
                        boolean isDownloadWithNoDraft = EmailUtils.isImageProxyUsed();

                        if (loginAuth || loadExtImages || !isDownloadWithNoDraft || webImageValid) {
                            WriteMailActivity.this.htmlContent = changedHtml_1;
                        } else {
                            WriteMailActivity.this.htmlContent = changedHtml_2;
                        }
                        if (contentEditor != null) {
                            contentEditor.setMailHtml(WriteMailActivity.this.htmlContent);
                        }
                        // The baseline takes the same body, so the loaded reply is not itself a
                        // draft change.
                        if (messageBuilder != null && !messageBuilder.isRecordMissing()) {
                            messageBuilder.record.content = WriteMailActivity.this.htmlContent;
                        }
                    }
                }

                // Reply types put focus in the body and adjust the layout. Forward, share and new
                // mail focus the To field.
                if (contentEditor != null && (MailAction.REPLY.equals(messageActionType) || MailAction.REPLAY_WITH_ATTACHMENT.equals(messageActionType)
                        || MailAction.REPLAY_ALL.equals(messageActionType) || MailAction
                    .REPLAY_ALL_WITH_ATTACHMENT.equals(messageActionType))) {
                    contentEditor.resetFocus();
                    View decorView = findViewById(IdRes.mail_write_layout_out);
                    ComposeUiHelper.adjustLayout(WriteMailActivity.this, decorView);
                } else {
                    // 转发或新建时，焦点在收件人输入框
                    recipientEditor.requestRecipientFocus(RecipientType.To);
                }

                // The inline list is rebuilt. Attachments without a local path go to the visible
                // list through setAttachments, which enforces the 20-item limit; those with a
                // local path stay inline and are matched by name in the body.
                attachments.clear();
                if (atts != null && atts.size() > 0) {
                    List<EntityAttachment> itemList = new ArrayList<>();
                    for (EntityAttachment attachment : atts) {
                        if (TextUtils.isEmpty(attachment.getLocalPath())) {
                            itemList.add(attachment);
                        } else {
                            attachments.add(attachment);
                        }
                    }

                    Logger3.info(TAG, "initComposeMessageUI compose attachment " + itemList.size()
                        + " inner size " + attachments.size(), true);

                    setAttachments(itemList);
                    // The baseline gets only the visible attachments, matching what isDraftChanged
                    // reads from the adapter.
                    if (messageBuilder != null && !messageBuilder.isRecordMissing()) {
                        messageBuilder.withAttachments(itemList);
                    }
                }

                if (ObjectUtils.isEmpty(SignatureCache.getInstance().getSignatureMap().get(currentAccountName))) {
                    loadSignature();
                }
            }
        });
    }

    public final void removeDeselectedRecipients(final ArrayList<String> editedRecipientList,
                                                 final ArrayList<String> needToRemoveAddressList,
                                                 final List<Recipient> selectedAddressList, final RecipientType recipientType) {
        boolean existAddress;
        // A recipient is removed when its address is in editedRecipientList and no entry of
        // needToRemoveAddressList reduces to it through AddressNickUtils.getAddress2.
        // onActivityResult passes the bundle's allMailAddress first and mailAddress second, so an
        // address listed in allMailAddress but missing from mailAddress is removed.
        for (int i = 0; i < selectedAddressList.size(); i++) {
            String address = (selectedAddressList.get(i)).getEmail();
            if (!editedRecipientList.contains(address)) {
                continue;
            }
            existAddress = false;
            for (String s : needToRemoveAddressList) {
                if (AddressNickUtils.getAddress2(s).equals(address)) {
                    existAddress = true;
                }
            }
            if (!existAddress) {
                recipientEditor.removeRecipient(selectedAddressList.get(i), recipientType);
            }
        }
    }

    public final void syncEditedRecipients(final ArrayList<String> editedRecipientList,
                                           final ArrayList<String> needToRemoveAddressList, RecipientType recipientType) {
        List<Recipient> selectedAddressList;
        // Only To, Cc and Bcc are handled; any other type does nothing.
        switch (recipientType) {
            case To:
                selectedAddressList = toRecipients;
                recipientType = RecipientType.To;
                break;
            case Cc:
                selectedAddressList = ccRecipients;
                recipientType = RecipientType.Cc;
                break;
            case Bcc:
                selectedAddressList = bccRecipients;
                recipientType = RecipientType.Bcc;
                break;
            default:
                return;
        }
        removeDeselectedRecipients(editedRecipientList, needToRemoveAddressList, selectedAddressList, recipientType);
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void setAttachments(List<EntityAttachment> items) {
        // The whole batch is rejected with error -3 when it would take the list over 20. For
        // example, 5 new attachments with 16 already listed make 21, and none are added.
        if (items.size() + attachmentAdapter.getCount() > 20) {
            showAttachmentError(-3);
            return;
        }
        updateAttachmentView(items);
    }

    public final void toEntityAddresses(List<Recipient> list, List<EntityAddress> addrs) {
        for (Recipient recipient : list) {
            if (recipient == null) {
                continue;
            }
            String address = recipient.getEmail();
            String displayName = recipient.getName();
            // Addresses that failed the last send get the display name error, so a draft saved
            // after the failure marks them.
            if (!ObjectUtils.isEmpty(errorAddresses) && errorAddresses.contains(address)) {
                displayName = "error";
            }
            addrs.add(new EntityAddress(address, displayName, 0L));
        }
    }

    @Override
    public void composeMail(List<String> toAddresses, List<String> ccAddresses,
                            List<String> bccAddresses,
                            String subject, String body, String htmlContent,
                            List<EntityAttachment> attachmentViewItemList, boolean existAccountNotify,
                            boolean isReedit) {
        // The presenter calls this with the loaded message's fields. Recipients go into the
        // editor, and the same addresses go into the baseline builder, which is created here
        // unless the action is SHARE.
        if (recipientEditor != null) {
            recipientEditor.addRecipientsFromAddresses(toAddresses, RecipientType.To, existAccountNotify);
            recipientEditor.addRecipientsFromAddresses(ccAddresses, RecipientType.Cc, existAccountNotify);
            recipientEditor.addRecipientsFromAddresses(bccAddresses, RecipientType.Bcc, existAccountNotify);
        }
        if (ObjectUtils.isEmpty(messageBuilder) && MailAction.SHARE != messageActionType) {
            messageBuilder = new MessageWithAttachment.Builder();
        }
        if (!ObjectUtils.isEmpty(messageBuilder)) {
            messageBuilder.withSender(currentAccountName);
            messageBuilder.withToAddresses(ArrayUtils.toEntityAddresses(toAddresses));
            messageBuilder.withCcAddresses(ArrayUtils.toEntityAddresses(ccAddresses));
            messageBuilder.withBccAddresses(ArrayUtils.toEntityAddresses(bccAddresses));
        }

        // Cc and Bcc are shown first; the subject, body and attachments are then filled on the UI
        // thread.
        showCcForReplyAll(ccAddresses, bccAddresses);

        showComposeMessage(subject, body, htmlContent, attachmentViewItemList,
            existAccountNotify);
        Logger3.info(TAG, "initComposeMessageUI finish", true);
    }

    public final void dealPetalMailStatus(final SyncState status, final MessageWithAttachment message) {
        Logger3.info(TAG, "dealPetalMailStatus: ", true);
        // A missing status, or one with no blocking state, sends the mail. A title of "4" shows
        // the invalid-account dialog, a summary shows the frozen dialog with that text, and a
        // status in its time range shows the frozen dialog and re-enables Send.
        if (ObjectUtils.isEmpty(status)) {
            mailPresenter.sendMail(message, messageId, messageKey, messageLongId);
            setResult(Activity.RESULT_OK, buildSendResultIntent(true));
            finish();
        } else if ("4".equals(status.getTitle())) {
            AccountInvalidManager.getInstance().showStInvalidDialog(true, currentAccountName);
        } else if (status.hasSummary()) {
            AccountInvalidManager.getInstance().showFrozenAccountDialog(status.getSummary(), true, "");
        } else if (status.isInTimeRange()) {
            AccountInvalidManager.getInstance().showFrozenAccountDialog("", true, currentAccountName);
            setSendEnabled(true);
        } else {
            mailPresenter.sendMail(message, messageId, messageKey, messageLongId);
            setResult(Activity.RESULT_OK, reeditDraftsMail ? buildResultIntent(0L, "", true) : buildSendResultIntent(true));
            // A share intent stays open after sending; onMailSendResultEvent closes it.
            if (!isShareIntent()) {
                finish();
            }
        }
    }

    public final void insertRecipientsInfo(SuccessCallback mCallback) {
        // Every key of accountMap is passed for contact insertion.
        String[] arrayOfaccount = accountMap.keySet().toArray(new String[accountMap.keySet().size()]);
        ContactInsertHelper.insertRecipients(arrayOfaccount, mCallback);
    }

    /**
     * putRecipientsExtra.
     */
    public final void putRecipientsExtra(RecipientType type, SafeIntent intent) {
        // Collects the chosen field's emails in list order under editedRecipients. An unknown type
        // sends an empty list.
        ArrayList<String> editedRecipientList = new ArrayList<>();
        int i;
        switch (type) {
            case To:
                for (i = 0; i < toRecipients.size(); i++) {
                    editedRecipientList.add((toRecipients.get(i)).getEmail());
                }
                break;
            case Cc:
                for (i = 0; i < ccRecipients.size(); i++) {
                    editedRecipientList.add((ccRecipients.get(i)).getEmail());
                }
                break;
            case Bcc:
                for (i = 0; i < bccRecipients.size(); i++) {
                    editedRecipientList.add((bccRecipients.get(i)).getEmail());
                }
                break;
            default:
                break;
        }
        intent.putStringArrayListExtra("editedRecipients", editedRecipientList);
    }

    @Override
    public void setDraftSaveReady(boolean flag) {
        // For re-edited drafts this may be the second of the two signals, so it tries to finish.
        draftSaveReady = flag;
        if (reeditDraftsMail) {
            finishIfDraftReady();
        }
    }

    public final void handleSaveDraftResult(boolean isFinish, long rowId, String uidString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keeps the saving dialog up for at least 500 ms from saveStartTime. A save that
                // took 200 ms waits another 300 ms, and one that took 700 ms waits 0.
                final long waitTime = 500;
                long saveEnd = System.currentTimeMillis();
                long needWaitTime = (saveEnd - saveStartTime) < waitTime
                        ? (waitTime - (saveEnd - saveStartTime)) : 0;
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (isFinish) {
                            UiUtil.showToastByResId(WriteMailActivity.this, StringIds.petal_mail_saving_draft_success_tips);
                        }
                        // With isFinish true, the success toast shows and attachments download in
                        // the foreground; otherwise they download in the background. The row id
                        // and uid are returned, and the screen finishes after 300 ms.
                        if (isFinish) {
                            mailPresenter.downloadAttachment(rowId, uidString, OperationStatus.SAVE_SUCCESS);
                        } else {
                            mailPresenter.downloadAttachmentInBackground(rowId, uidString, OperationStatus.ABANDON_SUCCESS);
                        }
                        setResult(Activity.RESULT_OK, buildResultIntent(rowId, uidString, false));
                        finishDelayed(300);
                    }
                }, needWaitTime);
            }
        });
    }

    /**
     * showPermisionDialog.
     */
    public final void showPermissionDialog(final String[] permission, final int requestCode) {
        // Does nothing once the activity is finishing.
        Logger3.info(TAG, " showPermisionDialog", true);
        if (isFinishing()) {
            Logger3.info(TAG, "showPermisionDialog activity is finishing", true);
            return;
        }
        // The dialog is built once and then only re-shown. It cannot be cancelled, and its button
        // requests the permissions with the caller's request code on API 23 and later, and sets
        // skipSaveState for the next save.
        if (permissionDialog == null) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(hostActivity,
                UiUtil.getDialogThemeId(hostActivity));
            alertBuilder.setTitle(hostActivity.getString(StringIds.permission_application));
            alertBuilder.setMessage(hostActivity.getString(StringIds.petal_mail_storage_use_purpose));
            alertBuilder.setPositiveButton(hostActivity.getString(StringIds.mail_common_known),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger3.info(TAG, "createPermissionDialog onClick Dialog . ", true);
                        dialog.dismiss();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            hostActivity.requestPermissions(permission, requestCode);
                        }
                        skipSaveState = true;
                    }
                });
            alertBuilder.setCancelable(false);
            permissionDialog = alertBuilder.create();
            UiUtil.setDialogCutoutMode(permissionDialog);
            hideInputMethod();
            permissionDialog.show();
            permissionDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(
                ResourceUtils.getDrawable(hostActivity,
                    DrawableResources.sns_btn_click_bg));
        } else if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    /**
     * The baseline is the message that was loaded into messageBuilder. A different sending account
     * counts as a change only when re-editing a draft. If nothing differs, the caller's flag is
     * returned unchanged.
     */
    public final boolean isDraftChanged(boolean checksEditDraftMail, String topic) {
        // Fields are checked in this order: To, Cc, Bcc, subject, body, visible attachments,
        // sender. The first difference decides, and empty and null text count as equal.
        MessageWithAttachment entity = new MessageWithAttachment(messageBuilder);
        if (!isRecipientsSame(toRecipients, ArrayUtils.extractAddressStrings(entity.getToAddresses()))) {
            return true;
        } else if (!isRecipientsSame(ccRecipients, ArrayUtils.extractAddressStrings(entity.getCcAddresses()))) {
            return true;
        } else if (!isRecipientsSame(bccRecipients, ArrayUtils.extractAddressStrings(entity.getBccAddresses()))) {
            return true;
        } else if (!isTextEqual(topic, entity.getSubject())) {
            return true;
        } else if (!isTextEqual(htmlContent, entity.getRecord().content)) {
            return true;
        } else if (!compareAttachmentLists(attachmentAdapter.getAttachments(), entity.getAttachments())) {
            return true;
        } else if (!isTextEqual(currentAccountName, entity.getSender())) {
            return reeditDraftsMail;
        }
        return checksEditDraftMail;
    }

    /**
     * getMessage.
     */
    public final MessageWithAttachment buildSendMessage(boolean isIgnoreSubject) {
        // When all three lists are empty, text still in the recipient editor is turned into
        // recipients here, after checking it is valid. The second check covers every case.
        if (toRecipients.size() <= 0
            && ccRecipients.size() <= 0
            && bccRecipients.size() <= 0) {
            Logger3.info(TAG, "recipients is null", true);
            if (!recipientEditor.areAddressesValid()) {
                UiUtil.showToast(this, getString(StringIds.petal_mail_write_address_error));
                return null;
            }
            if (!recipientEditor.isToEmptyState()) {
                toRecipients.add(recipientEditor.getToRecipient());
            }
            if (!recipientEditor.isCcEmptyState()) {
                ccRecipients.add(recipientEditor.getCcRecipient());
            }
            if (!recipientEditor.isBccEmptyState()) {
                bccRecipients.add(recipientEditor.getBccRecipient());
            }
        }

        if (!recipientEditor.areAddressesValid()) {
            UiUtil.showToast(this, getString(StringIds.petal_mail_write_address_error));
            return null;
        }

        // Returns null, after a toast or dialog, when an address is invalid or when the subject is
        // empty or blank and not ignored.
        if (topicEdit.getText() != null) {
            subject = topicEdit.getText().toString();
        }

        // 主题判空
        if (!isIgnoreSubject && (TextUtils.isEmpty(subject) || TextUtils.isEmpty(subject.trim()))) {
            Logger3.info(TAG, "show dialog to users and make choses", true);
            showSendMailNoSubjectDialog();
            return null;
        }

        List<EntityAttachment> inlineAttachments = new ArrayList<>();
        // The filtered HTML is stored back into htmlContent before the message is built.
        htmlContent = XssFilter.filterXssHtml(htmlContent);
        String finalHtml = getContentAndAttachmentWithCid(htmlContent, inlineAttachments);
        MessageWithAttachment.Builder messageBuilder = new MessageWithAttachment.Builder()
            .withSender(mailPresenter.getAccountName())
            .withSubject(subject);
        messageBuilder.record.content = MailHtmlUtil.restoreLightStyle(WriteMailActivity.this, finalHtml);
        if (toRecipients.size() > 0) {
            List<EntityAddress> addrsList = new ArrayList<>();
            toEntityAddresses(toRecipients, addrsList);
            messageBuilder.withToAlt(addrsList);
        }

        if (ccRecipients.size() > 0) {
            List<EntityAddress> addrsList = new ArrayList<>();
            toEntityAddresses(ccRecipients, addrsList);
            messageBuilder.withCcAddressesAlt(addrsList);
        }

        if (bccRecipients.size() > 0) {
            List<EntityAddress> addrsList = new ArrayList<>();
            toEntityAddresses(bccRecipients, addrsList);
            messageBuilder.withBccAddressesAlt(addrsList);
        }

        List<EntityAttachment> itemList = attachmentAdapter.getAttachments();
        if (itemList.size() > 0) {
            List<EntityAttachment> attachments = new ArrayList<>();
            attachments.addAll(itemList);
            messageBuilder.withAttachments(attachments);
        }
        // Unlike getMessage, the sent message carries the source uid, the folder and a timestamp.
        messageBuilder.record.uid = messageUid;
        messageBuilder.withFolder(folderName);
        messageBuilder.withHiddenAttachments(inlineAttachments);
        MessageWithAttachment entityMessage = new MessageWithAttachment(messageBuilder);
        entityMessage.setTimestamp(System.currentTimeMillis());
        return entityMessage;
    }

    public final Boolean compareNullAttachmentLists(List<EntityAttachment> entityAttachsList,
                                                    List<EntityAttachment> compareEntityAttachList) {
        // Returns a tri-state. Null means both lists are present and the caller compares their
        // items. True means one is null and the other empty, and false covers the other cases.
        if (entityAttachsList == null || compareEntityAttachList == null) {
            if (entityAttachsList == null) {
                if (compareEntityAttachList != null && compareEntityAttachList.size() == 0) {
                    return true;
                }
            } else if (compareEntityAttachList == null && entityAttachsList != null
                && entityAttachsList.size() == 0) {
                return true;
            }
            return false;
        }
        return null;
    }

    public final void handleTranslateIntent(Intent data) {
        if (data == null) {
            return;
        }
        // In selection mode the replacement runs asynchronously in replaceSelectedTranslation. In
        // whole-body mode the session's content is wrapped, gets the saved signature back and is
        // set; its subject goes to both the title and the subject field.
        if (translateAll) {
            replaceSelectedTranslation(data);
        } else {
            TranslateSession session = getTranslateSession(data);
            if (session == null) {
                return;
            }
            if (session.getContent() != null) {
                contentEditor.setMailHtml(
                    MailHtmlUtil.wrapDirDiv(session.getContent()) + signature);
                restoreFocus(true);
                contentEditor.setFocusOnIconPos();
            }

            if (session.getSubject() != null) {
                titleView.setText(session.getSubject());
                topicEdit.setText(session.getSubject());
            }

        }
        // 翻译替换原文后，原文改变，保存最新的原文
        htmlContent = contentEditor.getHtml();

        // The undo reminder appears 500 ms after the result is applied.
        uiHandler.postDelayed(() -> translateRemindView.showTranslateRemind(), 500);
    }

    public final void updateTopicGravity(CharSequence chars) {
        // Empty text goes back to start alignment with locale direction. Text that MailHtmlUtil
        // finds neither RTL nor LTR keeps the previous gravity and direction.
        if (chars == null || ObjectUtils.isEmpty(chars.toString())) {
            topicEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            topicEdit.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            return;
        }
        if (MailHtmlUtil.isRtl2(chars.toString())) {
            topicEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            topicEdit.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else if (MailHtmlUtil.isLtr(chars.toString())) {
            topicEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            topicEdit.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
    }

    @Override
    public void setMessageKey(String str) {
        this.messageKey = str;
    }

    public final boolean isTextEqual(String s1, String s2) {
        // Null and empty count as equal. For example, (null, "") is true, ("a", null) is false and
        // ("a", "a") is true.
        if (TextUtils.isEmpty(s1)) {
            return TextUtils.isEmpty(s2);
        }
        return s1.equals(s2);
    }

    /**
     * buildSendResultIntent.
     */
    public final SafeIntent buildSendResultIntent(final boolean isSendMail) {
        // Carries only the send flag, with no row id or uid.
        Intent intent = new Intent();
        intent.putExtra("SEND_MAIL_ACTION", isSendMail);
        return new SafeIntent(intent);
    }

    public final TranslateSession getTranslateSession(Intent data) {
        // Needs a non-empty sessionId and an obj_cls_name extra. Returns null when either is
        // missing, when the cache has no entry for the key, or when the entry is not a
        // TranslateSession.
        String sessionKey = data.getStringExtra("sessionId");
        if (TextUtils.isEmpty(sessionKey) || !data.hasExtra("obj_cls_name")) {
            Logger3.error(TAG, "getTranslateIntent sessionid is null", true);
            return null;
        }
        Object sessionObj = TranslateSessionCache.getInstance().get(sessionKey);
        if (sessionObj == null) {
            return null;
        }
        TranslateSession session = null;
        if (sessionObj instanceof TranslateSession) {
            session = (TranslateSession) sessionObj;
        }
        return session;
    }

    public final void onSaveDraftFailed(int errCode, String erroMessage) {
        // The screen still finishes with RESULT_OK and row id -1; the error code and message are
        // not used here.
        dismissProgressDialog();
        setResult(Activity.RESULT_OK, buildResultIntent(-1, null, false));
        finishDelayed(300);
    }

    @Override
    public void setSubject(String title) {
        // Logs the argument and dismisses the progress dialog on the UI thread. The subject field
        // is not changed.
        Logger3.info(TAG, "dismissProgressDialog caller : " + title, true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void setSelectedAttachments(List<EntityAttachment> items) {
        // Adds to the inline attachments that getContentAndAttachmentWithCid matches in the body.
        // An empty or null list is ignored.
        if (!ObjectUtils.isEmpty(items)) {
            attachments.addAll(items);
        }
    }

    public final boolean compareAttachmentLists(List<EntityAttachment> entityAttachsList,
                                                List<EntityAttachment> compareEntityAttachList) {
        if (entityAttachsList == null && compareEntityAttachList == null) {
            return true;
        }
        // Lists match when they have the same size and every name in the first occurs in the
        // second. Order is ignored, so [a, b] and [b, a] match.
        Boolean result = compareNullAttachmentLists(entityAttachsList, compareEntityAttachList);
        if (result != null) {
            return result;
        }
        if (entityAttachsList.size() != compareEntityAttachList.size()) {
            return false;
        }
        boolean findItem;
        for (EntityAttachment srcItems : entityAttachsList) {
            findItem = false;
            for (EntityAttachment items : compareEntityAttachList) {
                if (isTextEqual(srcItems.getName(), items.getName())) {
                    findItem = true;
                    break;
                }
            }
            if (!findItem) {
                return false;
            }
        }
        return true;
    }

    @Override
    public MessageWithAttachment getMessage() {
        // Builds the message from the live fields without address checks, XSS filtering, source
        // uid, folder or timestamp. Draft saves, instance state and drafts after a failed send use
        // it.
        if (topicEdit.getText() != null) {
            subject = topicEdit.getText().toString();
        }

        List<EntityAttachment> inlineAttachments = new ArrayList<>();
        String finalHtml = getContentAndAttachmentWithCid(htmlContent, inlineAttachments);
        MessageWithAttachment.Builder messageBuilder = new MessageWithAttachment.Builder()
            .withSender(mailPresenter.getAccountName())
            .withSubject(subject);
        messageBuilder.record.content = MailHtmlUtil.restoreLightStyle(WriteMailActivity.this, finalHtml);
        if (toRecipients.size() > 0) {
            List<EntityAddress> addrsList = new ArrayList<>();
            toEntityAddresses(toRecipients, addrsList);
            messageBuilder.withToAlt(addrsList);
        }

        if (ccRecipients.size() > 0) {
            List<EntityAddress> addrsList = new ArrayList<>();
            toEntityAddresses(ccRecipients, addrsList);
            messageBuilder.withCcAddressesAlt(addrsList);
        }

        if (bccRecipients.size() > 0) {
            List<EntityAddress> addrsList = new ArrayList<>();
            toEntityAddresses(bccRecipients, addrsList);
            messageBuilder.withBccAddressesAlt(addrsList);
        }

        List<EntityAttachment> itemList = attachmentAdapter.getAttachments();
        if (itemList.size() > 0) {
            List<EntityAttachment> attachments = new ArrayList<>();
            attachments.addAll(itemList);
            messageBuilder.withAttachments(attachments);
        }
        messageBuilder.withHiddenAttachments(inlineAttachments);
        return new MessageWithAttachment(messageBuilder);
    }

    public final void handleSaveDraftError(int errCode, String erroMessage) {
        // Reports the failure only once the ready signal and the save result have both arrived;
        // otherwise finishIfDraftReady reports it later.
        if (draftSaveReady && draftSaveFinished) {
            onSaveDraftFailed(errCode, erroMessage);
        }
    }

    public final void parseIntentData(Intent intent) {
        Logger3.info(TAG, "parseIntentData", true);
        // A share action overrides any type passed in the intent. Missing extras keep the
        // defaults: uid and row id -1, activity flag -1, draft position -1 and external images
        // allowed.
        if (intent.hasExtra("MESSAGE_ACTION_TYPE_KEY")) {
            messageActionType = (MailAction) intent.getSerializableExtra("MESSAGE_ACTION_TYPE_KEY");
        }

        if (UriUtils.isShareAction(intent.getAction())) {
            messageActionType = MailAction.SHARE;
        }
        messageUid = intent.getLongExtra("MESSAGE_ACTION_UID_KEY", messageUid);
        messageRowId = intent.getLongExtra("MESSAGE_ACTION_ROW_ID_KEY", messageRowId);
        folderName = intent.getStringExtra("MESSAGE_ACTION_FOLDER_NAME_KEY");
        activityFlag = intent.getIntExtra("activity_flag_key", -1);
        reeditDraftsMail = intent.getBooleanExtra("reedit_drafts_mail", false);
        loadExtImages = intent.getBooleanExtra("MAIL_INTENT_IS_LOAD_EXT_IMG", true);
        draftMailFrom = intent.getStringExtra("draftMailFrom");
        editDraftPosition = intent.getIntExtra("editDraftMailPosition", -1);
    }

    public final void reportStoragePermissionError(boolean hasStoragePermission) {
        // Used when the grant result is empty. A pending download's progress callback gets error
        // 50008 when the pending flag is set.
        if (hasStoragePermission && !ObjectUtils.isEmpty(uploadListener)) {
            uploadListener.onError(50008, "NO_STORAGE_PERMISSION_ERROR");
        }
    }

    public final boolean isRecipientsSame(List<Recipient> recipientList, List<String> addressesList) {
        // Sizes are compared first, null or empty counting as 0. Then each non-null recipient's
        // email must be in the address list. For example, [a, b] against [b, a] is the same, and
        // [a] against an empty list differs.
        int srcSize = ObjectUtils.isEmpty(recipientList) ? 0 : recipientList.size();
        int compareSize = ObjectUtils.isEmpty(addressesList) ? 0 : addressesList.size();
        if (srcSize != compareSize) {
            return false;
        }
        if (srcSize > 0 && compareSize > 0) {
            for (Recipient recipient : recipientList) {
                if (recipient == null) {
                    continue;
                }
                if (addressesList.contains(recipient.getEmail())) {
                    continue;
                }
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * showAttachmentError
     */
    @Override
    public void showAttachmentError(final int errCode) {
        // -3 fills in the 20-item limit, -4 the account's maximum size text and -5 a fixed 55M.
        // Unknown codes show nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger3.info(TAG, "showAttachmentError, errorCode:" + errCode, true);
                String errorAlert;
                switch (errCode) {
                    case -1:
                        errorAlert = getString(StringIds.petal_mail_write_attachment_illegal_failed);
                        break;
                    case -2:
                        errorAlert = getString(
                            StringIds.petal_mail_write_attachment_partial_illegal_failed);
                        break;
                    case -3:
                        errorAlert = getString(StringIds.petal_mail_write_attachment_quantity_over_limit_failed,
                            20);
                        break;
                    case -4:
                        errorAlert = getString(StringIds.petal_mail_write_attachment_add_failed,
                            UriUtils.getMaxSizeText(getApplication()));
                        break;
                    case -5:
                        errorAlert = getString(StringIds.petal_mail_write_attachment_add_failed, "55M");
                        break;
                    default:
                        return;
                }
                UiUtil.showToast(hostActivity, errorAlert);
            }
        });
    }

    public final void showCcForReplyAll(final List<String> ccAddressList, final List<String> bccAddressList) {
        Logger3.info(TAG, "showCcAddressForReplyAll ", true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The recipient area expands only when there is a Cc or a Bcc address.
                if (ObjectUtils.isEmpty(ccAddressList) && ObjectUtils.isEmpty(bccAddressList)) {
                    return;
                }
                Logger3.info(TAG, "showCcAddressForReplyAll.run", true);
                if (recipientEditor != null) {
                    recipientEditor.setExpanded(true);
                }
                updateRecipientInfo();
            }
        });
    }

    public final void saveOrSend(boolean isSave) {
        // Routes a granted storage permission. A share parses the share intent, a pending download
        // (isSave true) is retried with the saved item, and anything else opens the file picker.
        if (MailAction.SHARE == messageActionType) {
            mailPresenter.parseShareIntent(getIntent());
        } else if (isSave) {
            saveMailAttachment.downloadAttachment(messageId, messageKey, messageLongId,
                folderName, pendingAttachment, pendingAttachmentPosition, uploadListener);
        } else {
            saveMailAttachment.openFilePicker(1001);
        }
    }

    @Override
    public boolean needsDraftSave() {
        // With a baseline builder, only isDraftChanged can return true, because the final
        // condition is always true when messageBuilder is set and so makes the result false.
        // Without a builder, any recipient, non-blank subject, non-blank body or attachment means
        // a save. For example, a new mail with only the subject Hi returns true.
        String topic = (topicEdit.getText() != null) ? topicEdit.getText().toString() : null;
        if (messageBuilder != null) {
            if (isDraftChanged(false, topic)) {
                return true;
            }
        }
        boolean result = true;
        if (toRecipients.size() <= 0 && ccRecipients.size() <= 0 && bccRecipients.size() <= 0
            && isBlankText(topic) && isBlankHtml(htmlContent)
            && attachmentAdapter.getAttachments().size() <= 0 || messageBuilder != null) {
            result = false;
        }

        Logger3.info(TAG, "isNeedSaveMailDrafts result " + result, false);

        return result;
    }

    public final void updateAttachmentView(List<EntityAttachment> items) {
        // Skips attachments already listed and adds the rest while the running total stays within
        // the size limit. An item that would go over is rolled back and skipped, but later smaller
        // items can still fit. For example, with a 50 limit, 30 listed and new items 15, 10, 5: 15
        // fits (45), 10 would make 55 and is skipped, 5 makes exactly 50 and fits.
        if (items == null || items.size() < 1) {
            Logger3.info(TAG, "setAttachment attachments is empty", true);
            return;
        }
        long allSize = 0;
        boolean isOverSize = false;
        List<EntityAttachment> newFileList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // 已经存在的附件不放入列表
            if (attachmentAdapter.containsAttachment(items.get(i))) {
                continue;
            }
            allSize = allSize + items.get(i).getSize();
            if (attachmentAdapter.getTotalSize() + allSize > UriUtils.getMaxSizeBytes(this)) {
                allSize = allSize - items.get(i).getSize();
                isOverSize = true;
            } else {
                newFileList.add(items.get(i));
            }
        }
        // One size-limit toast covers every item skipped in this batch.
        if (isOverSize) {
            // 超过大小限制
            showAttachmentError(-4);
        }
        if (newFileList.size() <= 0) {
            Logger3.info(TAG, "updateAttachmentView newFileList.size < 0", true);
            return;
        }
        // The count and size in the summary include attachments already listed. Urdu swaps the
        // size arguments as in the delete listener.
        int count = newFileList.size() + attachmentAdapter.getCount();
        allSize = allSize + attachmentAdapter.getTotalSize();
        attachmentContainer.setVisibility(View.VISIBLE);
        String infoStr;
        String lan = getResources().getConfiguration().locale.getLanguage();
        String sizeStr = SizeFormatter.formatFileSize(this, allSize);
        String strMax = UriUtils.getMaxSizeText(WriteMailActivity.this);
        if ("ur".equals(lan)) {
            infoStr = getResources().getQuantityString(
                PluralsRes.petal_mail_write_attachment_tips, count,
                count,
                strMax, sizeStr);
        } else {
            infoStr = getResources().getQuantityString(
                PluralsRes.petal_mail_write_attachment_tips, count,
                count,
                sizeStr, strMax);
        }
        attachmentInfo.setText(infoStr);
        attachmentAdapter.setTotalSize(allSize);
        attachmentAdapter.addAttachments(newFileList);
    }

    public final void initTranslateView(boolean isOrientationChanged) {
        // Called again on configuration and multi-window changes, with true, so the view resizes
        // to the new screen.
        translateView.setScreenSize(UiUtil.getScreenSize(this, 2), UiUtil.getScreenSize(this, 1));

        int statusBarHeight = UiUtil.getStatusBarHeight(this);
        int actionBarHeight = UiUtil.getActionBarHeight(this);

        translateView.setStatusBarHeight(statusBarHeight);
        if (getActionBar() != null || getActionBar() != null) {
            translateView.setActionBarHeight(actionBarHeight);
        }
        translateView.resetView(uiHandler, isOrientationChanged);
    }

    public final void notifyDraftCancel() {
        // Only re-edited drafts with a known uid post the cancel event. It is called before every
        // save and send.
        if (reeditDraftsMail && messageUid != -1L) {
            EventBus.getDefault().post(new DraftCancelEvent(true, messageUid));
        }
    }

    public void refreshTopRemind() {
        if (ObjectUtils.isEmpty(currentAccount)) {
            Logger3.error(TAG, "refreshTopRemind mCurrentAccountSp is null", true);
            return;
        }
        Logger3.info(TAG, "refreshTopRemind mCurrentAccountSp.getStatus() " + currentAccount.getStatus(), true);
        // For the account type checked first, status 0 hides the banner, 1 shows the invalid view
        // and 2 the frozen view; any other status leaves the banner as it was. Other accounts show
        // the third-party invalid view unless their connect status is "succeed".
        if (currentAccount.getLoginKey() == AccountType.PetalMail.getValue()) {
            if (currentAccount.getStatus() == 0) {
                topRemindView.setVisibility(View.GONE);
                return;
            } else if (currentAccount.getStatus() == 1) {
                topRemindView.setVisibility(View.VISIBLE);
                topRemindView
                    .showHeadView(RefreshViewType.ACCOUNT_INVALID_VIEW, "");
            } else if (currentAccount.getStatus() == 2) {
                topRemindView.setVisibility(View.VISIBLE);
                topRemindView.showHeadView(RefreshViewType.ACCOUNT_FROZEN_VIEW, "");
            }
        } else {
            if (currentAccount.getConnectStatus().equals("succeed")) {
                topRemindView.setVisibility(View.GONE);
                return;
            } else {
                topRemindView.setVisibility(View.VISIBLE);
                topRemindView
                    .showHeadView(RefreshViewType.THIRD_ACCOUNT_INVALID_VIEW, "");
            }
        }
    }

    /**
     * Only "&nbsp;" and whitespace count as blank; markup is not stripped. So "<p></p>" is not
     * blank.
     */
    public final boolean isBlankHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return true;
        }
        // For example, "&nbsp; " is blank but "<p></p>" is not.
        html = html.replaceAll("&nbsp;", "");
        if (TextUtils.isEmpty(html.trim())) {
            return true;
        }
        return false;
    }

    public final void collapseRecipients() {
        // Folds only an expanded recipient area, then scrolls to the body either way.
        if (recipientEditor.isExpanded()) {
            recipientEditor.setExpanded(false);
        }
        scrollToContent();
    }

    public final void sendMail(boolean isNonSubject) {
        Logger3.info(TAG, "sendMail isIgnoreSubject : " + isNonSubject, true);

        // The draft-cancel event is posted first, even if the checks below stop the send.
        notifyDraftCancel();
        if (isRecipientExceed()) {
            showRecipientExceedDialog();
            Logger3.info(TAG, "sendMail recipient is exceed max ", true);
            return;
        }
        MessageWithAttachment entity = buildSendMessage(isNonSubject);
        if (entity == null) {
            Logger3.error(TAG, "sendMail entity is null", true);
            return;
        }
        // Send is disabled only after the message is built, so a failed check leaves the button
        // usable.
        setSendEnabled(false);

        hideInputMethod();
        autoSaveEnabled = false;

        subjectText = entity.getSubject();
        if (isNonSubject) {
            subjectText = getString(StringIds.petal_mail_home_subjectless);
        }
        String contentString =
            getResources().getString(StringIds.petal_mail_write_theme);
        // The subject gets the theme string's text before its first '%' as a prefix; a subjectless
        // send uses the subjectless label instead of the subject.
        subjectText = contentString.substring(0, contentString.indexOf("%")) + subjectText;

        mailPresenter.deleteOriginMessage(new AttachmentCheckCallback() {
            @Override
            public void onChecked(final int errCode) {
                // Without a network the send is reported as failed. That goes through the last
                // branch of onMailSendResult, which posts status 3 and saves a draft, and the
                // screen then finishes with a null result.
                if (!NetworkUtils.isNetworkAvailable(WriteMailActivity.this)) {
                    // 提示网络错误
                    onMailSendResult(-9, "network inaivable");
                    // 网络检查失败，直接放弃保存，并退出。
                    setResult(Activity.RESULT_OK, null);
                    finish();
                    return;
                }
                // Image links are restored in the body before the status check sends it.
                String referSubject = EmailUtils.restoreImageLinkHtml(entity.getRecord().content);
                entity.getRecord().content = referSubject;
                checkPetalMailStatus(entity);
            }
        });
    }

    public final boolean isBlankText(String text) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        text = text.trim();
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        return false;
    }

    public final void clearCurrentFocus() {
        // The found view is stored even when null, so restoreFocus does nothing when nothing had
        // focus.
        View rootView = getWindow().getDecorView();
        if (rootView == null) {
            Logger3.info(TAG, "rootview is null", true);
            focusedView = null;
            return;
        }
        View mainView = rootView.findFocus();
        focusedView = mainView;
        if (mainView == null) {
            Logger3.info(TAG, "view is null", true);
            return;
        }
        // The web editor needs its own blur and must close its selection action mode; other views
        // only drop focus.
        if (mainView instanceof RichEditor) {
            RichEditor webView = (RichEditor) mainView;
            webView.blurFocus();
            webView.finishActionMode();
        } else {
            mainView.clearFocus();
        }
    }

    public final void doSelectedTranslate(String selectStr) {
        if (translateView == null) {
            Logger3.error(TAG, "doSelectedTranslate mHwTranslateView is empty!", true);
            return;
        }
        // A null or empty selection is treated as an empty string so its length can be logged.
        if (ObjectUtils.isEmpty(selectStr)) {
            Logger3.info(TAG, "doSelectedTranslate selectStr is empty!", true);
            selectStr = "";
        }
        subject = topicEdit.getText().toString();

        // Selection mode is set before the view opens, so results are written back through the
        // selection paths.
        translateAll = true;
        showTranslateView(true);
        // 判断是否是选中文章中所有句子
        selectAllTranslate = TranslateUtil.getInstance().isSameAsOriginal(selectStr, contentEditor.getHtml());
        translateView.setSelectionState(translateAll, selectAllTranslate);
        Logger3.info(TAG, "doSelectedTranslate isSelectAll " + selectAllTranslate + "," +
            "selectStr.len " + selectStr.length(), true);
        translateView.translateText(selectAllTranslate ? contentEditor.getHtml() : selectStr
        );
        translateSourceHtml = contentEditor.getHtml();
    }

    /**
     * Returns quietly when no view was saved. With needSelectAll, an EditText gets its cursor
     * placed at the end of its text.
     */
    public final void restoreFocus(boolean needSelectAll) {
        if (focusedView == null) {
            return;
        }
        if (focusedView instanceof RichEditor) {
            ((RichEditor) focusedView).resetFocus();
        } else {
            focusedView.requestFocus();
            if (needSelectAll && focusedView instanceof EditText) {
                EditText editText = (EditText) focusedView;
                BaseUtil.setSafeSelection(editText, editText.getText().length());
            }
        }
    }

    public final void saveDraftMail() {
        // activity is finishing, eliminate the save operation.
        if (isFinishing()) {
            Logger3.info(TAG, "saveDraftMail activity is finishing ", true);
            return;
        }
        if (recipientEditor != null) {
            // 拿到没有点空格的数据
            recipientEditor.generateCapsules();
        }

        // The flags are cleared before each save so a result left from an earlier save cannot
        // finish the screen.
        draftSaveReady = false;
        draftSaveFinished = false;
        draftSaveFailed = false;
        Logger3.info(TAG, "mIsReeditDraftsMail " + reeditDraftsMail, true);
        showLoadingDialog(this,
            getString(StringIds.petal_mail_saving_draft_progress_tips));

        notifyDraftCancel();

        // The start time feeds the 500 ms minimum dialog time in handleSaveDraftResult.
        saveStartTime = System.currentTimeMillis();
        MessageWithAttachment sendMessage = getMessage();
        mailPresenter.saveMailDraft(sendMessage, saveDraftCallback, false, true);
    }

    public final List<String> getSrcListFromContent(String content) {
        // Returns null, not an empty list, when the body is empty, lacks the local prefix or has
        // no image sources. Otherwise it returns a list of paths, which can be empty.
        if (ObjectUtils.isEmpty(content)) {
            Logger3.info(TAG, "getSrcListFromContent content is null", true);
            return null;
        } else if (content.indexOf("https://petalmail.localhost/") == -1) {
            Logger3.info(TAG, "getSrcListFromContent content is not contain ATTACHMENT_PATH_PREFIX",
                true);
            return null;
        } else {
            List<String> srcList = EmailUtils.getImageSources(content);
            if (ObjectUtils.isEmpty(srcList)) {
                Logger3.info(TAG, "getSrcListFromContent srcList is null", true);
                return null;
            } else {
                List<String> localSrcList = new ArrayList<>();
                for (String src : srcList) {
                    if (!src.startsWith("https://petalmail.localhost/")) {
                        continue;
                    }
                    // 去掉附件路径前缀
                    String localPath = src.substring(28);
                    if (!ObjectUtils.isEmpty(localPath)) {
                        localSrcList.add(localPath);
                    }
                }
                return localSrcList;
            }
        }
    }

    public final void setSendEnabled(boolean clickable) {
        if (sendButton != null) {
            sendButton.setClickable(clickable);
            sendButton.setEnabled(clickable);
            // A disabled button is drawn at 40% opacity.
            sendButton.setAlpha(clickable ? 1.0F : 0.4F);
        }
    }

    public final void restoreFocusWithoutSelection() {
        restoreFocus(false);
    }

    public final void setToolbarVisible(boolean isVisibility) {
        toolbar.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    public final void showContactsPopupWindow() {
        Logger3.info(TAG, "showContactsPopupWindow", true);
        ContactMenuBuilder contactMenuBuilder = new ContactMenuBuilder();
        final ArrayList<MenuItemData> menuList = contactMenuBuilder.buildMenuItems(this, contactNames.toArray(new String[contactNames.size()]));
        // An existing popup is closed first, so only one shows at a time.
        if (contactsPopup != null) {
            contactsPopup.dismiss();
        }
        PopupHelper popupMenu = new PopupHelper(this,
            new ShadowPopMenu.OnMenuItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    // Selections repeated within 800 ms are ignored.
                    if (ClickThrottle.isRapidRepeat(800)) {
                        return;
                    }

                    if (ObjectUtils.isEmpty(menuList)) {
                        Logger3.info(TAG, " showContactsPopupWindow onItemClickListener menuList is Empty.", true);
                        return;
                    }
                    final MenuItemData item = menuList.get(position);
                    if (item.getTitle() == null) {
                        Logger3.info(TAG, "item is null", true);
                        return;
                    }
                    // The position indexes both menuList and contactNames, which were built in the
                    // same order.
                    currentAccount = accountMap.get(contactNames.get(position));

                    currentAccountName = currentAccount.getAddress();
                    mailPresenter.updateAccount(currentAccount);
                    recipientEditor.setFromAddress(contactNames.get(position));

                    String signatureValue = SignatureCache.getInstance().getSignatureMap().get(currentAccountName);
                    refreshTopRemind();
                    updateSendButtonState();
                    // A cached signature replaces the body's signature at once, in the body and in
                    // the baseline, so the swap is not a draft change. Without one, loadSignature
                    // fetches it.
                    if (!ObjectUtils.isEmpty(signatureValue)) {
                        String newHtml = MailHtmlUtil.refreshSignature(contentEditor.getHtml(), signatureValue);
                        htmlContent = newHtml;
                        contentEditor.setMailHtml(newHtml);
                        if (messageBuilder != null && !messageBuilder.isRecordMissing()) {
                            String subject = messageBuilder.record.content;
                            messageBuilder.record.content = MailHtmlUtil.refreshSignature(subject, signatureValue);
                        }
                    } else {
                        loadSignature();
                    }
                }
            }, LayoutRes2.shadow_popwindow_menu_list_item_contacts);
        popupMenu.setItems(menuList);
        // The popup is as wide as the recipient editor minus its sender label plus twice the 2.5
        // dp margin, and is offset by the same margin on both axes.
        popupMenu.setSize(
                recipientEditor.getWidth() -
                        recipientEditor.findViewById(IdRes.sender_recipient_tv).getWidth()
                        + DisplayUtils.toPx(this, getResources().getDimension(DimenRes.m_2_5_dp)) * 2,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        contactsPopup = popupMenu;
        contactsPopup.setHorizontalOffset(DisplayUtils.toPx(this, getResources().getDimension(DimenRes.m_2_5_dp)));
        contactsPopup.setVerticalOffset(DisplayUtils.toPx(this, getResources().getDimension(DimenRes.m_2_5_dp)));
        contactsPopup.showBelowAnchor(recipientEditor);
    }

    public final void showTranslateView(boolean isShow) {
        Logger3.info(TAG, "showTranslateView isShow: " + isShow, true);
        if (translateView == null) {
            return;
        }

        // The view appears 200 ms after the keyboard hide request. Hiding happens at once.
        if (isShow) {
            hideInputMethod();
            uiHandler.postDelayed(() ->
                translateView.setVisibility(View.VISIBLE), 200);
        } else {
            translateView.setVisibility(View.GONE);
        }
    }

    public final void showRecipientExceedDialog() {
        // Returns early while the dialog is already showing, so repeated adds over the limit show
        // only one dialog.
        if (recipientExceedDialog != null && recipientExceedDialog.isShowing()) {
            Logger3.info(TAG, "showRecipentNumbersExceedDialog is showing", true);
            return;
        }

        if (isFinishing()) {
            Logger3.info(TAG, "showRecipentNumbersExceedDialog activity is finishing", true);
            return;
        }

        final WriteMailActivity activity = getWeakActivity();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder flux = new AlertDialog.Builder(activity, UiUtil.getDialogThemeId(activity));
        flux.setTitle(
            getString(StringIds.mail_recipient_reach_max_title, 50));
        flux.setMessage(getString(StringIds.mail_recipient_reach_max_tips));
        flux.setPositiveButton(StringIds.mail_common_known,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissRecipientExceedDialog();
                }
            });
        flux.setCancelable(false);
        recipientExceedDialog = flux.create();
        recipientExceedDialog.show();
        recipientExceedDialog.setCanceledOnTouchOutside(false);
        recipientExceedDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(
            ResourceUtils.getDrawable(activity,
                DrawableResources.sns_btn_click_bg));
    }

    public final void showRefuseDialog() {
        if (isFinishing()) {
            Logger3.info(TAG, "showRefuseDialog activity is finishing ", true);
            return;
        }
        final WriteMailActivity activity = getWeakActivity();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder flux = PermissionDialogBuilder.build(activity);
        if (flux != null && !isFinishing()) {
            // The field is cleared when the dialog closes; the dialog is also registered with
            // addManagedDialog.
            flux.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    refuseDialog = null;
                }
            });
            refuseDialog = flux.create();
            addManagedDialog(refuseDialog);
            UiUtil.setDialogCutoutMode(refuseDialog);
            refuseDialog.show();
            refuseDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(
                ResourceUtils.getDrawable(activity,
                    DrawableResources.sns_btn_click_bg));
            refuseDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(
                ResourceUtils.getDrawable(activity,
                    DrawableResources.sns_btn_click_bg));
        }
    }

    public final void showSendMailNoSubjectDialog() {
        if (isFinishing()) {
            Logger3.info(TAG, "showSendMailNoSubjectDialog activity is finishing ", true);
            return;
        }

        final WriteMailActivity activity = getWeakActivity();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, UiUtil.getDialogThemeId(activity));
        builder.setTitle(getString(StringIds.petal_mail_send_nosubject_title));
        builder.setMessage(getString(StringIds.petal_mail_send_nosubject_tips));
        builder.setNegativeButton(getString(StringIds.petal_mail_dialog_cancel),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissNoSubjectDialog();
                    Logger3.info(TAG, "cancel send no subject mail", true);
                }
            });
        builder.setPositiveButton(getString(StringIds.petal_mail_dialog_confirm),
            new DialogInterface.OnClickListener() {
                // Confirming sends with the subject check skipped.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendMail(true);
                    dismissNoSubjectDialog();
                    Logger3.info(TAG, "send no subject mail", true);
                }
            });
        builder.setCancelable(false);
        noSubjectDialog = builder.create();
        noSubjectDialog.show();
        noSubjectDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(
            ResourceUtils.getDrawable(activity,
                DrawableResources.sns_btn_click_bg));
        noSubjectDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(
            ResourceUtils.getDrawable(activity,
                DrawableResources.sns_btn_click_bg));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStateChangeEvent(final AccountStateEvent event) {
        if (ObjectUtils.isEmpty(event)) {
            Logger3.error(TAG, "onAccountStateChangeEvent event is null", true);
            return;
        }

        // EventBus already delivers on the main thread, so the refresh runs at once.
        runOnUiThread(() -> {
            refreshTopRemind();
            updateSendButtonState();
        });
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        View rootView = getCurrentFocus();
        Menu menu = mode.getMenu();
        // In the body editor, the translate entry is turned on only when the menu has a copy item.
        // Menus are cut down to select all, copy, cut and paste, compared by title ignoring case.
        if (rootView instanceof RichEditor) {
            // 只有正文里才会有“翻译”入口
            if (TranslateUtil.getInstance().hasCopyMenuItem(menu, this)) {
                contentEditor.setShowActionModeMenuTranslate(true);
                // The loop runs backwards, so each removal does not shift the items not yet
                // checked.
                for (int i = menu.size() - 1; i >= 0; i--) {
                    String title = menu.getItem(i).getTitle().toString();
                    if (!title.equalsIgnoreCase(getString(android.R.string.selectAll))
                        && !title.equalsIgnoreCase(getString(android.R.string.copy))
                        && !title.equalsIgnoreCase(getString(android.R.string.cut))
                        && !title.equalsIgnoreCase(getString(android.R.string.paste))) {
                        menu.removeItem(menu.getItem(i).getItemId());
                    }
                }
            } else {
                contentEditor.setShowActionModeMenuTranslate(false);
            }
        } else {
            for (int i = menu.size() - 1; i >= 0; i--) {
                String title = menu.getItem(i).getTitle().toString();
                if (!title.equalsIgnoreCase(getString(android.R.string.selectAll))
                    && !title.equalsIgnoreCase(getString(android.R.string.copy))
                    && !title.equalsIgnoreCase(getString(android.R.string.cut))
                    && !title.equalsIgnoreCase(getString(android.R.string.paste))) {
                    menu.removeItem(menu.getItem(i).getItemId());
                }
            }
        }
        super.onActionModeStarted(mode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Click timers are reset whenever any result returns.
        ClickThrottle.resetClickTimers();

        if (requestCode == 4098 && resultCode == Activity.RESULT_OK) {
            handleTranslateIntent(data);
        }
        // A cancelled comparison strips the sentence tags left in the body. Both 4098 branches run
        // before the null-data check, so they run even without data.
        if (requestCode == 4098 && resultCode == Activity.RESULT_CANCELED) {
            String htmlS = contentEditor.getHtml().replaceAll("<hwsentencetag>", "");
            String htmlNew = htmlS.replaceAll("</hwsentencetag>", "");
            contentEditor.setMailHtml(htmlNew);
        }
        if (ObjectUtils.isEmpty(data)) {
            Logger3.info(TAG, "onActivityResult  Intent is null", true);
            return;
        }
        // Any exception while applying a result is only logged.
        try {
            if (requestCode == 1001) {
                saveMailAttachment.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 4097 && resultCode == 256) {
                Logger3.info(TAG, "onActivityResult ", true);
                Bundle bundle = data.getBundleExtra("bundleExtra");
                if (ObjectUtils.isEmpty(bundle)) {
                    return;
                }
                if (currentRecipientType == null) {
                    currentRecipientType = RecipientType.fromValue(bundle.getInt("recipientType"));
                }
                ArrayList<String> mailAddress = bundle.getStringArrayList("mailAddress");
                ArrayList<String> allMailAddress = bundle.getStringArrayList("allMailAddress");
                syncEditedRecipients(allMailAddress, mailAddress, currentRecipientType);
                recipientEditor.addRecipientsFromAddresses(mailAddress, currentRecipientType, false);
            }
        } catch (Exception E) {
            Logger3.info(TAG, "onActivityResult " + E.getMessage(), true);
        }
    }

    @Override
    public void onBackPressed() {
        Logger3.info(TAG, "onBackPressed", true);
        handleBack();
    }

    @Override
    public void onClick(View v) {
        hideInputMethod();
        if (v.getId() == IdRes.write_mail_back_btn) {
            Logger3.info(TAG, "onClick back btn.", true);
            handleBack();
        } else if (v.getId() == IdRes.write_mail_send_btn) {
            Logger3.info(TAG, "onClick send btn.", true);
            // A fast double click on the same button is dropped.
            if (ClickDebouncer.isFastDoubleClick(v, lastClickedView)) {
                Logger3.info(TAG, "isFastDoubleClick", true);
                return;
            }
            lastClickedView = v;
            // Text typed without a separator is turned into recipients before the send reads the
            // lists.
            if (recipientEditor != null) {
                // 拿到没有点空格的数据
                recipientEditor.generateCapsules();
            }

            sendMail(false);
            updateRecipientInfo();
        }
        // Every click is reported, whichever view it came from.
        ReportManager.getInstance()
            .reportMappedEvent(currentAccountName, String.valueOf(v.getId()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UiUtils.setColumnLayoutWidth(scrollView, this);
        initRecipientListViewWidth();
        initTranslateView(true);

        // The body HTML is reloaded after the configuration change.
        contentEditor.reloadHtml();

        // 横竖屏幕切换 销毁当前界面的联系人弹框
        dismissContactsPopup();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger3.info(TAG, " onCreate...", true);
        Logger3.info(TAG, "WriteMailActivity1 taskID = " + getTaskId(), true);
        hostActivity = this;
        // A missing intent finishes the screen before super.onCreate runs.
        if (getIntent() == null) {
            finish();
            Logger3.error(TAG, "intent is null", true);
            return;
        }
        // The intent is parsed before the presenter is built, since the presenter receives the
        // action type, activity flag and draft sender read here.
        parseIntentData(getIntent());
        accountMap = ManagerProvider.getPrimaryManager().getAllAccountInfo();
        currentAccount = ManagerProvider.getPrimaryManager().getCurrentAccountInfo();
        // Without a current account, super.onCreate still runs before finish, and EventBus is not
        // registered.
        if (currentAccount == null) {
            Logger3.error(TAG, "mCurrentAccountSp is null.", true);
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        currentAccountName = currentAccount.getAddress();

        EventBus.getDefault().register(this);
        ActivityUtils.hideTitleBar(this);

        // The theme is set before super.onCreate and before any view is inflated.
        setTheme(StyleRes.actionbar_style);

        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mailPresenter = new WriteMailPresenter(this, this, this, messageActionType, getIntent(),
            activityFlag, currentAccount, draftMailFrom);
        mailPresenter.init();
        mailPresenter.updateContactsNickname();

        // initView runs before saveMailAttachment is created, since that needs the adapter built
        // in findViews.
        initView();

        saveMailAttachment = new AttachmentPresenter(this, this, attachmentAdapter,
            currentAccountName);

        mailStatusChecker = new MailStatusChecker();

        accountStateManager = new AccountStateManager(this);
        accountStateManager.setStateListener(stateChangeListener);
        recipientEditor.setFromAddress(currentAccountName);

        initContactsPopupWindowDate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.hwid_mail_write_menu, menu);
        sendMenuItem = menu.findItem(IdRes.menu_send);
        // The menu's send item starts disabled and is enabled by the recipient listeners.
        sendMenuItem.setEnabled(false);
        return true;
    }

    @Override
    public void onDestroy() {
        ReportManager.getInstance()
            .reportOperation(currentAccountName, new AnalyticsEventBuilder("PETAL_MAIL_EXIT_WRITE_MAIL"));

        // Pending delayed runnables are removed first, so none runs against released views.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        recipientListener = null;
        recipientErrorListener = null;
        recipientGotoMailContactsListener = null;
        mOnEmptyStateChangedListener = null;

        scrollView = null;
        initialLoadListener = null;
        textChangeListener = null;
        touchListener = null;

        // Views are released before super.onDestroy; the presenter is destroyed and EventBus
        // unregistered after it.
        releaseViews();
        super.onDestroy();
        if (mailPresenter != null) {
            mailPresenter.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        Logger3.info(TAG, "onDestroy", true);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 只处理点击键盘next键事件
        Logger3.info(TAG, "actionId " + actionId + " event " + event, true);
        // Only the keyboard's next action moves focus to the body. Returning false leaves default
        // handling in place.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            contentEditor.focusEditor();
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailDeleteEvent(MailDeleteEvent event) {
        if (ObjectUtils.isEmpty(event)) {
            Logger3.info(TAG, "MailDeleteEvent event is null", true);
            return;
        }
        Logger3.info(TAG, "MailDeleteEvent ", true);
        // Counts as the ready signal for a re-edited draft save, as setDraftSaveReady does.
        draftSaveReady = true;
        finishIfDraftReady();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailSendResultEvent(MailSendResultEvent event) {
        // Only share intents react. Every control is disabled and the toolbar hidden while the
        // result is shown.
        if (!isShareIntent()) {
            Logger3.info(TAG, "onMailSendResultEvent , is not isShareIntent,go Back ", true);
            return;
        }
        if (event == null) {
            Logger3.info(TAG, "onMailSendResultEvent event is null", true);
            return;
        }
        if (isFinishing()) {
            Logger3.info(TAG, "onMailSendResultEvent isFinishing", true);
            return;
        }

        Logger3.info(TAG, "onMailSendResultEvent event is " + event.getStatus(), true);
        setSendEnabled(false);

        // 禁用写信页面控件
        backButton.setClickable(false);
        recipientEditor.setClickable(false);
        recipientEditor.setGotoMailContactsListener(null);
        topicEdit.setClickable(false);
        contentEditor.setClickable(false);
        attachmentContainer.setClickable(false);
        toolbar.setClickable(false);
        backButton.setEnabled(false);
        recipientEditor.setEnabled(false);
        topicEdit.setFocusable(false);
        topicEdit.setEnabled(false);
        attachmentContainer.setEnabled(false);
        scrollView.setEnabled(false);
        contentEditor.setEnabled(false);
        contentEditor.setFocusable(false);
        toolbar.setEnabled(false);

        setToolbarVisible(false);

        translateRemindView.setHwRemindView(event);
        // Any status other than 4 closes the screen after 300 ms. Status 4 first shows the
        // reminder, and after 2 seconds switches it to a status-1 event and closes.
        if (event.getStatus() != 4) {
            finishDelayed(300);
        } else {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    translateRemindView.showTranslateRemind();
                    translateRemindView.setHwRemindView(
                        new MailSendResultEvent(1, activityFlag, currentAccountName));
                    finishDelayed(300);
                }
            }, 2000);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode,
                                         Configuration newConfig) {
        // Recomputes layout widths and the translate view as onConfigurationChanged does, but does
        // not reload the body.
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        UiUtils.setColumnLayoutWidth(scrollView, this);
        initRecipientListViewWidth();
        initTranslateView(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts only when hideSoftKeyboard returns false and 1 second has passed. With changes
        // it saves a draft and finishes from the callbacks; otherwise it finishes at once with row
        // id -1.
        if (IdRes.menu_send == item.getItemId()) {
            sendMail(false);
        } else if (android.R.id.home == item.getItemId() && !hideSoftKeyboard()
            && ClickThrottle.isIntervalPassed(1000)) {
            if (needsDraftSave()) {
                autoSaveEnabled = false;
                saveDraftMail();
                return false;
            } else {
                setResult(Activity.RESULT_OK, buildResultIntent(-1, null, false));
                finish();
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger3.info(TAG, "onPause", true);

        // Translate popups, recipient drop-downs and the sender popup are closed when the screen
        // pauses.
        translateView.clearPopupWindow();
        if (recipientEditor != null) {
            recipientEditor.dismissDropDowns();
        }

        dismissContactsPopup();
    }

    /**
     * onRequestPermissionsResult.
     *
     * @param requestCode requestCode
     * @param permissions permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 10002 is handled, and only the first grant result is read.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10002) {
            if (grantResults == null || grantResults.length <= 0) {
                Logger3.info(TAG, "onRequestPermissionsResult result is null", true);
                reportStoragePermissionError(storagePermissionPending);
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveOrSend(storagePermissionPending);
            } else {
                // A denial that the system will no longer explain shows the refuse dialog; any
                // other denial is only logged.
                if (!PermissionUtils
                    .shouldShowRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    Logger3.info(TAG, "onRequestPermissionsResult forbid and don't tips any more",
                        true);
                    showRefuseDialog();
                } else {
                    Logger3.info(TAG, "onRequestPermissionsResult forbid", true);
                }
            }
        }
    }

    // Restore UI state from the savedInstanceState.
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Rebuilds the subject, body, recipients and attachment list from the message stored by
        // onSaveInstanceState. An exception while filling fields is logged, and the attachments
        // are still restored.
        super.onRestoreInstanceState(savedInstanceState);
        MessageWithAttachment entity = savedInstanceState.getParcelable("MessageWithAttachment");
        if (entity == null) {
            Logger3.info(TAG, "onRestoreInstanceState MessageWithAttachment is empty", true);
            return;
        }
        Message2 message = entity.getRecord();
        if (message != null) {
            Logger3.info(TAG, "onRestoreInstanceState entityMessage", true);
            try {
                topicEdit.setText(message.subject);
                String sourceBody = MailHtmlUtil
                    .switchPmStyle(this, message.content);
                contentEditor.setMailHtml(sourceBody);
                htmlContent = contentEditor.getHtml();

                List<String> toArrayList = EmailUtils
                    .splitAddresses(message.recipients, true);
                List<String> ccArrayList = EmailUtils.splitAddresses(message.ccAddress, true);
                List<String> bccArrayList = EmailUtils
                    .splitAddresses(message.bccAddress, true);
                recipientEditor.addRecipientsFromAddresses(toArrayList, RecipientType.To, false);
                recipientEditor.addRecipientsFromAddresses(ccArrayList, RecipientType.Cc, false);
                recipientEditor.addRecipientsFromAddresses(bccArrayList, RecipientType.Bcc, false);

            } catch (Exception E) {
                Logger3.error(TAG, "onRestoreInstanceState Exception " + E.getMessage(), true);
            }
        }

        updateAttachmentView(entity.getAttachments());
        Logger3.info(TAG, "onRestoreInstanceState end", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger3.info(TAG, "onResume...", true);

        // The presenter's autosave is turned back on at every resume. The send button and account
        // banner are refreshed.
        mailPresenter.setAutoSaveEnabled(true);
        if (recipientEditor != null) {
            recipientEditor.onLoaded();
        }

        translateView.updateTargetLanguageText();
        updateSendButtonState();
        refreshTopRemind();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // When skipSaveState is set, no message is stored and the flag is cleared, so it covers
        // only this one save.
        if (!skipSaveState) {
            savedInstanceState.putParcelable("MessageWithAttachment", getMessage());
        } else {
            skipSaveState = false;
        }
        Logger3.info(TAG, "onSaveInstanceState", true);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger3.info(TAG, "onStop...", true);
        // A share with changes first asks the presenter to autosave. Then any change saves a draft
        // without a callback unless autoSaveEnabled was cleared, so a share can start both saves.
        if ((MailAction.SHARE == messageActionType) &&
            needsDraftSave()) {
            mailPresenter.autoSaveDraft();
        }
        if (needsDraftSave() && autoSaveEnabled) {
            mailPresenter.saveMailDraft(getMessage(), null, false, true);
        }
    }

    public final void updateAttachTipsCase() {
        String country = getResources().getConfiguration().locale.getLanguage();
        Logger3.info(TAG, "country: " + country, true);
        // The language code is compared ignoring case, and for Latvian the tip text is shown in
        // uppercase.
        if ("LV".equalsIgnoreCase(country)) {
            Logger3.info(TAG, "current country is Latvian..", true);
            String text = attachmentTips.getText().toString();
            attachmentTips.setText(text.toUpperCase(Locale.ROOT));
        }
    }

    public final void updateRecipientInfo() {
        // Once contact info is inserted, the picker width and loaded state are refreshed 300 ms
        // later, if the editor still exists.
        insertRecipientsInfo(new SuccessCallback() {
            @Override
            public void onSuccess() {
                Logger3.info(TAG, "insert recipients info success", true);
                uiHandler.postDelayed(() -> {
                    if (recipientEditor != null) {
                        recipientEditor.setContactPickerViewWidth(recipientEditor.getMeasuredWidth());
                        recipientEditor.onLoaded();
                        Logger3.info(TAG, "updateRecipientInfo setContactPickerViewWidth", true);
                    }
                }, 300);
            }
        });
    }

    public void updateSendButtonState() {
        // Send is enabled when any of the three lists has a recipient.
        boolean clickable = (toRecipients.size() > 0) || (ccRecipients.size() > 0) || (bccRecipients.size() > 0);
        if (sendMenuItem != null) {
            // 设置发送按钮可点击属性
            sendMenuItem.setEnabled(clickable);
        }
        setSendEnabled(clickable);
    }

}
