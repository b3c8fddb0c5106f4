/*
 * Runs a mail search screen with three result tabs: whole mail, addressee and addresser. Each tab
 * is a SearchMailFragment in one container, and only the active tab is shown. Typed text goes from
 * mTextWatcher through setSearchString to MailSearchPresenter and the active fragment. The
 * presenter reports back through updateMailList, which stores all three result lists and pushes
 * each one to its fragment. mFragmentFlag is the shared state that picks the active tab for
 * searches, the tab indicator and the result hint. EventBus events about drafts, sent mail and the
 * account state re-run the search or change the UI.
 */
package com.huawei.mail.core.search.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.mail.core.WriteMailActivity;
import com.huawei.mail.core.detail.view.EmailDetailActivity;
import com.huawei.mail.core.home.MailHomeActivity;
import com.huawei.mail.core.view.autotextview.HwAutoFontSizeTextView;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountCache;
import unnamed.ActivityLauncher;
import unnamed.ActivityStackManager;
import unnamed.ActivityUtils;
import unnamed.ColorRes;
import unnamed.ComposeUiHelper;
import unnamed.DisplayUtils;
import unnamed.DraftChangeEvent;
import unnamed.EmailUtils;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.LocalSenderHelper;
import unnamed.Logger3;
import unnamed.MailAction;
import unnamed.MailSearchPresenter;
import unnamed.MailSendResultEvent;
import unnamed.ManagerProvider;
import unnamed.Message2;
import unnamed.MailSourceWay;
import unnamed.ObjectUtils;
import unnamed.ResourceUtils;
import unnamed.SearchListener;
import unnamed.SearchMailFragment;
import unnamed.SearchResult;
import unnamed.StyleRes;
import unnamed.UiUtil;
import unnamed.UiUtils;
import unnamed.AccountStateEvent;
import unnamed.HwRemindView;

public class SearchMailActivity extends FragmentActivity implements View.OnClickListener, SearchListener
{
    /**
     * Milliseconds that delayFinishActivity waits before calling finish() after the back button is
     * tapped.
     */
    private static final int END_SEARCH_DELAY_TIME = 300;
    private static final int REGULAR_INT_ZERO = 0;
    /**
     * Tab identifiers kept in mFragmentFlag, handed to each SearchMailFragment and sent to the
     * detail screen as the search type. Within this class only the fact that they differ matters.
     */
    private static final int FLAG_BY_EMAIL = 257;
    private static final int FLAG_BY_ADDRESSEE = 258;
    private static final int FLAG_BY_ADDRESSER = 259;
    /**
     * Request codes for the compose and detail screens. onActivityResult re-runs the search when
     * either one returns, whatever the result code.
     */
    private static final int REQUEST_CODE_SEARCH_TO_DRAFT = 10001;
    private static final int REQUEST_CODE_SEARCH_TO_MAIL_DETAIL = 60001;
    private static final String TAG = "MailSearchActivity";
    public HwAutoFontSizeTextView mHwAutoFontSizeTextViewMail;
    public HwAutoFontSizeTextView mHwAutoFontSizeTextViewAddressee;
    public HwAutoFontSizeTextView mHwAutoFontSizeTextViewAddresser;
    public View mViewMail;
    public View mViewAddresser;
    public View mViewAddressee;
    public SearchMailFragment mFragmentMail;
    public SearchMailFragment mFragmentAddressee;
    public SearchMailFragment mFragmentAddresser;
    public FragmentManager mFragmentManager;
    public View mClHeader;
    public View mViewBg;
    public EditText mEdSearch;
    public View mIvClear;
    public View mLlHint;
    public View mLlHintBackground;
    public MailSearchPresenter mSearchMailPresenter;
    /**
     * Latest result list for each tab, written by updateMailList. They stay null until the first
     * result arrives, and refreshTopBarAndRemind treats a null list as nothing to update.
     */
    public List<Message2> mMailList;
    public List<Message2> mAddresseeList;
    public List<Message2> mAddresserList;
    /**
     * Active tab. It starts on whole mail, and onCreate also ends on whole mail because
     * showMailFragment runs last there.
     */
    public int mFragmentFlag = FLAG_BY_EMAIL;
    /**
     * Created while the activity is built, so it is bound to the main thread's Looper, and the
     * delayed finish runs on the main thread.
     */
    public Handler mDelayHandler = new Handler();
    /**
     * Last trimmed query that was applied. It starts empty, so the empty-state layout applies
     * until the user types. mTextWatcher compares new text against it to skip searches that would
     * repeat.
     */
    public String mSearchStr = "";
    public HwRemindView mHwRemindView;
    public String mAccount;

    // 首次开启
    public boolean mIsFirstInit = true;
    /**
     * Handles the keyboard action key. It consumes only search or done, which gives those keys no
     * further effect, because searching already happens on each text change in mTextWatcher.
     */
    public TextView.OnEditorActionListener mEditorActionListener = (view, i, keyEvent) ->
    {
        // When the action comes without a KeyEvent it is left unhandled, and the framework gets
        // it.
        if (ObjectUtils.isEmpty(keyEvent))
        {
            Logger3.info(TAG, "onEditorAction event is empty", true);
            return false;
        }
        if (i != EditorInfo.IME_ACTION_SEARCH && keyEvent.getKeyCode() != EditorInfo.IME_ACTION_SEARCH
                && keyEvent.getKeyCode() != EditorInfo.IME_ACTION_DONE)
        {
            return false;
        }
        Logger3.info(TAG, "onEditorAction IME_ACTION_SEARCH or IME_ACTION_DONE", true);
        return true;
    };

    public TextWatcher mTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // The text is trimmed, so typing a trailing space ("abc" to "abc ") gives the same
            // query and starts no new search.
            String query = s.toString().trim();
            Logger3.info(TAG, "onTextChanged  str " + query + " searchStr " + mSearchStr, false);
            // While the account is invalid, typing starts no search and mSearchStr keeps its old
            // value.
            if (ManagerProvider.getPrimaryManager().isAccountInvalid())
            {
                return;
            }
            if (!query.equals(mSearchStr))
            {
                setSearchString(query);
            }
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
        }
    };

    public final void delayFinishActivity()
    {
        Logger3.info(TAG, "delayFinishActivity", true);
        // The finish is posted rather than called directly. onClick hides the soft keyboard just
        // before this runs.
        mDelayHandler.postDelayed(this::finish, END_SEARCH_DELAY_TIME);
    }

    /**
     * Looks up and wires the views. It must run after setContentView, because every field here
     * comes from findViewById on that layout.
     */
    public final void initView()
    {
        Logger3.info(TAG, "initView", true);
        // 适配刘海屏
        setBumpScreen(findViewById(IdRes.root));
        // topBar高度，状态栏字体颜色改变
        UiUtil.setStatusBarColor(this, ColorRes.petal_mail_color_search_bg);
        UiUtil.setNavigationBarColor(this, ColorRes.petal_mail_color_search_bg);
        mClHeader = findViewById(IdRes.cl_bar);

        mHwAutoFontSizeTextViewMail = findViewById(IdRes.tv_mail);
        mHwAutoFontSizeTextViewAddressee = findViewById(IdRes.tv_addressee);
        mHwAutoFontSizeTextViewAddresser = findViewById(IdRes.tv_addresser);

        mViewMail = findViewById(IdRes.view_mail);
        mViewAddressee = findViewById(IdRes.view_addressee);
        mViewAddresser = findViewById(IdRes.view_addresser);

        mViewBg = findViewById(IdRes.view_bg);

        mEdSearch = findViewById(IdRes.et_search);
        mIvClear = findViewById(IdRes.iv_clear);
        mLlHint = findViewById(IdRes.ll_hint);
        mLlHintBackground = findViewById(IdRes.ll_hint_background);
        mIvClear.setOnClickListener(this);
        findViewById(IdRes.iv_back).setOnClickListener(this);
        findViewById(IdRes.tv_mail).setOnClickListener(this);
        findViewById(IdRes.tv_addressee).setOnClickListener(this);
        findViewById(IdRes.tv_addresser).setOnClickListener(this);

        mEdSearch.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Reapplies the search box background each time focus is gained or lost.
                ComposeUiHelper.setFocusBackground(SearchMailActivity.this, v,
                        ColorRes.petal_mail_color_search_empty_bg);
            }
        });
        // Gives the search box focus when the screen opens, if it can take focus.
        if (mEdSearch.isFocusable())
        {
            mEdSearch.requestFocusFromTouch();
        }
        mEdSearch.addTextChangedListener(mTextWatcher);
        mEdSearch.setSingleLine(true);
        // Puts a search key in place of enter and turns off the full-screen extract editor, so
        // typing stays in the single-line box.
        mEdSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEdSearch.setOnEditorActionListener(mEditorActionListener);
        mHwRemindView = new HwRemindView(this);
        // Tapping the send-result reminder reopens the home screen with a copy of this activity's
        // intent plus skipDraftsFolderKey. Launch failures are only logged.
        mHwRemindView.setRemindClickListener(() ->
        {
            String message = "";
            try
            {
                // 发送成功跳转首页草稿箱
                Intent intent = new SafeIntent(getIntent());
                intent.setClassName(getPackageName(), MailHomeActivity.class.getName());
                intent.putExtra("skipDraftsFolderKey", true);
                startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                message = "ActivityNotFoundException error";
                Logger3.error(TAG, message, true);
            }
            catch (Exception e)
            {
                message = "exception:" + e.getMessage();
                Logger3.error(TAG, message, true);
            }
        });
    }

    /**
     * Re-runs the current query after returning from compose or detail, and on draft or sent-mail
     * events. It returns early while the query is empty. Unlike setSearchString, it passes true to
     * setSearchPattern and uses the stored mSearchStr.
     */
    public final void refreshData()
    {
        Logger3.info(TAG, "refreshData  search str " + mSearchStr, false);
        if (TextUtils.isEmpty(mSearchStr))
        {
            return;
        }
        // 重置上拉加载
        resetFragmentPages();
        // Paging is reset just before this, so the new results start again from the first page and
        // no fragment stays marked as fully loaded.
        mSearchMailPresenter.setSearchPattern(mSearchStr, true);

        switch (mFragmentFlag)
        {
            case FLAG_BY_EMAIL:
                mFragmentMail.setSearchString(mSearchStr);
                break;
            case FLAG_BY_ADDRESSEE:
                mFragmentAddressee.setSearchString(mSearchStr);
                break;
            case FLAG_BY_ADDRESSER:
                mFragmentAddresser.setSearchString(mSearchStr);
                break;
            default:
                break;
        }

        // 删除X隐藏
        mIvClear.setVisibility(ObjectUtils.isEmpty(mSearchStr) || mSearchStr.length() <= REGULAR_INT_ZERO
                ? View.GONE
                : View.VISIBLE);
    }

    public void setTextColorRes(TextView tv, int resId)
    {
        tv.setTextColor(ResourceUtils.getColor(this, resId));
    }

    /**
     * Presenter callback that carries all three result sets at once. The stored lists replace a
     * null with an empty list, so every fragment gets a non-null list.
     */
    @Override
    public void updateMailList(SearchResult bean)
    {
        Logger3.info(TAG, "updateMailList MailSearchBean ", true);
        List<Message2> messageFromMailSearchBeanList = bean.getMailList();
        List<Message2> messageToMailSearchBeanList = bean.getAddresseeList();
        List<Message2> messageFromMailSearchBeanFrom = bean.getAddresserList();
        mMailList = messageFromMailSearchBeanList == null ? new ArrayList<>() : messageFromMailSearchBeanList;
        mAddresseeList = messageToMailSearchBeanList == null ? new ArrayList<>() : messageToMailSearchBeanList;
        mAddresserList = messageFromMailSearchBeanFrom == null ? new ArrayList<>() : messageFromMailSearchBeanFrom;
        // 显示有结果的提示语
        switch (mFragmentFlag)
        {
            case FLAG_BY_EMAIL:
                // The header and hint use the raw list of the active tab. A null list for that tab
                // leaves them as they were, even though the stored copy is empty.
                refreshTopBarAndRemind(messageFromMailSearchBeanList);
                break;
            case FLAG_BY_ADDRESSEE:
                refreshTopBarAndRemind(messageToMailSearchBeanList);
                break;
            case FLAG_BY_ADDRESSER:
                refreshTopBarAndRemind(messageFromMailSearchBeanFrom);
                break;
            default:
                break;
        }
        // Each fragment gets its list, the list size as the loaded count and the total from the
        // result. For example, 20 loaded of a total of 57 gives mailCount 20 and totalMail 57.
        // Inactive tabs are refreshed too, so switching tabs shows current results.
        refreshFragmentUI(mFragmentMail, mMailList, mMailList.size(), bean.getMailTotal());
        refreshFragmentUI(mFragmentAddressee, mAddresseeList, mAddresseeList.size(), bean.getAddresseeTotal());
        refreshFragmentUI(mFragmentAddresser, mAddresserList, mAddresserList.size(), bean.getAddresserTotal());
    }

    /**
     * Hides every fragment that exists. The null checks cover tabs that have not been created yet,
     * because the fragments are built lazily.
     */
    public final void hideFragments(FragmentTransaction transaction)
    {
        if (mFragmentMail != null)
        {
            transaction.hide(mFragmentMail);
        }
        if (mFragmentAddressee != null)
        {
            transaction.hide(mFragmentAddressee);
        }
        if (mFragmentAddresser != null)
        {
            transaction.hide(mFragmentAddresser);
        }
    }

    /**
     * Clears the fragment's up-loading state, hides all tabs (including this one), then shows this
     * fragment, all in one transaction. The later show wins, so exactly this tab is visible.
     * commit() applies the change asynchronously.
     */
    public final void showFragment(FragmentTransaction transaction, SearchMailFragment fragment)
    {
        resetLoadingState(fragment);
        hideFragments(transaction);
        transaction.show(fragment);
        transaction.commit();
    }

    public final void resetLoadingState(SearchMailFragment fragment)
    {
        Logger3.info(TAG, "setIsUpLoadingState", true);
        fragment.setIsUpLoadingState(false);
    }

    /**
     * Passes the total count before refreshUI, and passes the current mSearchStr with the list. A
     * missing fragment is skipped with a log entry.
     */
    public final void refreshFragmentUI(SearchMailFragment fragment, List<Message2> list, int mailCount, int totalMail)
    {
        Logger3.info(TAG, "setRefreshUI mailCount " + mailCount + ",totalMail " + totalMail, true);
        if (ObjectUtils.isEmpty(fragment))
        {
            Logger3.info(TAG, "setRefreshUI fragment is null", true);
            return;
        }
        fragment.setTotalMail(totalMail);
        fragment.refreshUI(list, mSearchStr, mailCount);
    }

    @Override
    public void onItemClick(Message2 message)
    {
        Logger3.info(TAG, "itemClickListener", true);
        // The presenter's search is cleared before leaving. Returning from either screen re-runs
        // the query through onActivityResult and refreshData.
        mSearchMailPresenter.clearSearch();
        // The Intent is wrapped in SafeIntent.
        Intent intent = new SafeIntent(new Intent());
        int code;
        // A mail in "Drafts" opens the compose screen; anything else opens the detail screen.
        if (message.folder.equals("Drafts"))
        {
            Logger3.info(TAG, "itemClickListener goto write mail", true);
            intent.putExtra("MESSAGE_ACTION_UID_KEY", message.uid);
            intent.putExtra("MESSAGE_ACTION_ROW_ID_KEY", message.rowId);
            intent.putExtra("MESSAGE_ACTION_FOLDER_NAME_KEY", message.folder);
            intent.setClassName(this.getPackageName(), WriteMailActivity.class.getName());
            intent.putExtra("MESSAGE_ACTION_TYPE_KEY", MailAction.DRAFT);
            intent.putExtra("MESSAGE_ACTION_WAY_KEY", MailSourceWay.FROM_DRAFT);
            // CLEAR_TOP removes any activities above an existing compose screen, and SINGLE_TOP
            // reuses that screen instead of creating a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            code = REQUEST_CODE_SEARCH_TO_DRAFT;
        }
        else
        {
            Logger3.info(TAG, "itemClickListener goto mail detail", true);
            intent.setClassName(this.getPackageName(), EmailDetailActivity.class.getName());
            intent.putExtra("MESSAGE_ACTION_UID_KEY", message.uid);
            intent.putExtra("MESSAGE_ACTION_ROW_ID_KEY", message.rowId);
            intent.putExtra("MESSAGE_ACTION_MESSSAGE_ID_KEY", message.messageId);
            intent.putExtra("MESSAGE_ACTION_SEARCH_STRING", mSearchStr);
            intent.putExtra("MESSAGE_ACTION_FOLDER_NAME_KEY", message.folder);
            // The detail screen gets the query and the active tab as well as the message
            // identifiers.
            intent.putExtra("MESSAGE_ACTION_SEARCH_TYPE", mFragmentFlag);
            intent.putExtra("MAIL_INTENT_SENDER_TYPE", EmailUtils.isSelfSender(message));
            intent.putExtra("MAIL_INTENT_IS_DRAFT_FLAG", message.isDraft());

            code = REQUEST_CODE_SEARCH_TO_MAIL_DETAIL;
        }

        // The request code chosen above is what onActivityResult matches when the screen returns.
        ActivityLauncher.startActivityForResult(this, intent, code);
    }

    /**
     * Returns true only on the whole-mail tab: for an INBOX event with state 5, or a Sent event
     * with state 2. Sender events never refresh the addressee or addresser tabs.
     */
    public final boolean shouldRefreshOnSenderChange(LocalSenderHelper.SenderMessageChangedEvent event)
    {
        if ("INBOX".equals(event.getFolderName())
                && 5 == event.getState()
                && mFragmentFlag == FLAG_BY_EMAIL)
        {
            return true;
        }
        return "Sent".equals(event.getFolderName())
                && event.getState() == 2
                && mFragmentFlag == FLAG_BY_EMAIL;
    }

    /**
     * Puts every existing fragment back to its first page and clears its all-loaded mark, so the
     * next results replace the old list rather than being paged onto it.
     */
    public final void resetFragmentPages()
    {
        Logger3.info(TAG, "setFragmentPageNum", true);
        if (!ObjectUtils.isEmpty(mFragmentMail))
        {
            mFragmentMail.resetPageNum();
            mFragmentMail.setIsLoadedAll(false);
        }
        if (!ObjectUtils.isEmpty(mFragmentAddressee))
        {
            mFragmentAddressee.resetPageNum();
            mFragmentAddressee.setIsLoadedAll(false);
        }
        if (!ObjectUtils.isEmpty(mFragmentAddresser))
        {
            mFragmentAddresser.resetPageNum();
            mFragmentAddresser.setIsLoadedAll(false);
        }
    }

    /**
     * Shows only the active tab's underline view and colours only its label with the highlight
     * colour. The other two labels use the tertiary text colour. It is called from onClick after a
     * tab switch.
     */
    public final void updateSearchParentTabs()
    {
        Logger3.info(TAG, "setSearchParent ", true);
        switch (mFragmentFlag)
        {
            case FLAG_BY_EMAIL:
                mViewMail.setVisibility(View.VISIBLE);
                mViewAddressee.setVisibility(View.GONE);
                mViewAddresser.setVisibility(View.GONE);
                setTextColorRes(mHwAutoFontSizeTextViewMail, ColorRes.color_f65747);
                setTextColorRes(mHwAutoFontSizeTextViewAddressee, ColorRes.petal_mail_color_text_tertiary);
                setTextColorRes(mHwAutoFontSizeTextViewAddresser, ColorRes.petal_mail_color_text_tertiary);
                break;
            case FLAG_BY_ADDRESSEE:
                mViewMail.setVisibility(View.GONE);
                mViewAddressee.setVisibility(View.VISIBLE);
                mViewAddresser.setVisibility(View.GONE);
                setTextColorRes(mHwAutoFontSizeTextViewMail, ColorRes.petal_mail_color_text_tertiary);
                setTextColorRes(mHwAutoFontSizeTextViewAddressee, ColorRes.color_f65747);
                setTextColorRes(mHwAutoFontSizeTextViewAddresser, ColorRes.petal_mail_color_text_tertiary);
                break;
            case FLAG_BY_ADDRESSER:
                mViewMail.setVisibility(View.GONE);
                mViewAddressee.setVisibility(View.GONE);
                mViewAddresser.setVisibility(View.VISIBLE);
                setTextColorRes(mHwAutoFontSizeTextViewMail, ColorRes.petal_mail_color_text_tertiary);
                setTextColorRes(mHwAutoFontSizeTextViewAddressee, ColorRes.petal_mail_color_text_tertiary);
                setTextColorRes(mHwAutoFontSizeTextViewAddresser, ColorRes.color_f65747);
                break;
            default:
                break;
        }
    }

    /**
     * Makes addressee the active tab. Its fragment is created and added to the container only on
     * the first call. After that it is only hidden and shown, so it keeps its state across tab
     * switches.
     */
    public final void showAddresseeFragment()
    {
        mFragmentFlag = FLAG_BY_ADDRESSEE;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mFragmentAddressee == null)
        {
            mFragmentAddressee = new SearchMailFragment(SearchMailActivity.this,
                    FLAG_BY_ADDRESSEE, mAccount);
            transaction.add(IdRes.frameLayout, mFragmentAddressee);
        }
        // The header and hint are updated from the results already stored for this tab, without a
        // new search.
        refreshTopBarAndRemind(mAddresseeList);
        showFragment(transaction, mFragmentAddressee);
    }

    /**
     * Same flow as showAddresseeFragment, for the addresser tab.
     */
    public final void showAddresserFragment()
    {
        mFragmentFlag = FLAG_BY_ADDRESSER;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mFragmentAddresser == null)
        {
            mFragmentAddresser = new SearchMailFragment(SearchMailActivity.this,
                    FLAG_BY_ADDRESSER, mAccount);
            transaction.add(IdRes.frameLayout, mFragmentAddresser);
        }
        refreshTopBarAndRemind(mAddresserList);
        showFragment(transaction, mFragmentAddresser);
    }

    /**
     * Same flow for the whole-mail tab. onCreate calls it last, so this is the tab on screen at
     * start.
     */
    public final void showMailFragment()
    {
        mFragmentFlag = FLAG_BY_EMAIL;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mFragmentMail == null)
        {
            mFragmentMail = new SearchMailFragment(SearchMailActivity.this, FLAG_BY_EMAIL, mAccount);
            transaction.add(IdRes.frameLayout, mFragmentMail);
        }
        refreshTopBarAndRemind(mMailList);
        showFragment(transaction, mFragmentMail);
    }

    /**
     * Chooses between three states from the list size and the current query. No results and an
     * empty query show the blank background and hide the header. Any other case shows the header.
     * The no-result hint appears only for an empty list with a non-empty query. For example, "abc"
     * with 0 results shows the header and the hint, "abc" with 3 results shows the header only,
     * and "" with 0 results shows neither.
     */
    public void refreshTopBarAndRemind(List<Message2> list)
    {
        Logger3.info(TAG, "refreshTopBarAndRemind ", true);
        if (list == null)
        {
            Logger3.info(TAG, "refreshTopBarAndRemind list is null", true);
            return;
        }
        Logger3.info(TAG, "refreshTopBarAndRemind size " + list.size() + " searchStr " + mSearchStr, false);
        final int finalSize = list.size();
        // 显示/隐藏有结果的提示语
        runOnUiThread(() ->
        {
            if (finalSize == REGULAR_INT_ZERO && mSearchStr.length() == REGULAR_INT_ZERO)
            {
                mViewBg.setVisibility(View.VISIBLE);
                UiUtil.setNavigationBarColor(this, ColorRes.petal_mail_color_search_empty_bg);
                // topBar高度，状态栏字体颜色改变
                UiUtil.setStatusBarColor(this, ColorRes.petal_mail_color_search_bg);
                findViewById(IdRes.ll_search).setBackgroundColor(ActivityUtils.resolveOrDefault(
                        SearchMailActivity.this, ColorRes.petal_mail_color_search_bg));

                mClHeader.setVisibility(View.GONE);
                mLlHintBackground.setVisibility(View.GONE);
            }
            else
            {
                mClHeader.setVisibility(View.VISIBLE);
                mLlHintBackground.setVisibility(View.VISIBLE);
                mLlHintBackground.setBackgroundColor(ActivityUtils.resolveOrDefault(
                        SearchMailActivity.this, ColorRes.petal_mail_color_search_bg));
                // topBar高度，状态栏字体颜色改变
                UiUtil.setStatusBarColor(this, ColorRes.petal_mail_color_search_bg);
                UiUtil.setNavigationBarColor(this, ColorRes.petal_mail_color_search_bg);
                findViewById(IdRes.ll_search).setBackgroundColor(ActivityUtils.resolveOrDefault(
                        this, ColorRes.petal_mail_color_search_bg));

                mViewBg.setVisibility(View.GONE);
            }
            // 有结果或搜索内容为空时隐藏无结果提示
            if (finalSize > REGULAR_INT_ZERO || mSearchStr.length() == REGULAR_INT_ZERO)
            {
                mLlHint.setVisibility(View.GONE);
            }
            else
            {
                mLlHint.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Applies a new query. It resets paging, sends the query to the presenter with false, unlike
     * refreshData, and passes it only to the active fragment. An empty query is still passed on,
     * while refreshData would return early.
     */
    public final void setSearchString(String query)
    {
        Logger3.info(TAG, "setSearchString str " + query + " searchStr  " + mSearchStr, false);
        if (query != null)
        {
            // 重置上拉加载
            resetFragmentPages();
            mSearchMailPresenter.setSearchPattern(query, false);
            switch (mFragmentFlag)
            {
                case FLAG_BY_EMAIL:
                    mFragmentMail.setSearchString(query);
                    break;
                case FLAG_BY_ADDRESSEE:
                    mFragmentAddressee.setSearchString(query);
                    break;
                case FLAG_BY_ADDRESSER:
                    mFragmentAddresser.setSearchString(query);
                    break;
                default:
                    break;
            }
        }
        // The query is stored after the calls above, so they run while mSearchStr still holds the
        // previous value.
        mSearchStr = query;
        // The clear button is hidden for a null or empty query and shown otherwise.
        mIvClear.setVisibility(ObjectUtils.isEmpty(query) || query.length() <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN, so runOnUiThread below runs at
     * once. State 2 hides the results container, and state 1 is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStateChangeEvent(AccountStateEvent event)
    {
        if (event == null)
        {
            Logger3.error(TAG, "onAccountStateChangeEvent event is null", true);
            return;
        }
        final int accountState = event.getAccountState();
        Logger3.info(TAG, "onAccountStateChangeEvent accountState " + accountState, true);
        runOnUiThread(() ->
        {
            if (accountState == 1)
            {
                Logger3.info(TAG, "onAccountStateChangeEvent accountState " + accountState, true);
            }
            else if (accountState == 2)
            {
                findViewById(IdRes.frameLayout).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger3.info(TAG, "onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode, true);
        super.onActivityResult(requestCode, resultCode, data);
        if ((REQUEST_CODE_SEARCH_TO_MAIL_DETAIL == requestCode)
                || (REQUEST_CODE_SEARCH_TO_DRAFT == requestCode))
        {
            refreshData();
        }
    }

    /**
     * Back hides the keyboard and finishes after a delay. Each tab label switches the fragment,
     * then falls through to update the tab indicator and hide the keyboard. Clear returns early.
     * Any other view does nothing.
     */
    @Override
    public void onClick(View view)
    {
        int i = view.getId();
        if (i == IdRes.iv_back)
        {
            Logger3.info(TAG, "clickListener iv_back", true);
            UiUtils.hideSoftInput(view);
            delayFinishActivity();
            return;
        }
        if (i == IdRes.tv_mail)
        {
            Logger3.info(TAG, "tv_mail", true);
            showMailFragment();
        }
        else if (i == IdRes.tv_addressee)
        {
            Logger3.info(TAG, "tv_addressee", true);
            showAddresseeFragment();
        }
        else if (i == IdRes.tv_addresser)
        {
            Logger3.info(TAG, "tv_addresser", true);
            showAddresserFragment();
        }
        else if (i == IdRes.iv_clear)
        {
            Logger3.info(TAG, "ivClear", true);
            // Setting empty text calls mTextWatcher synchronously, which runs setSearchString("")
            // when the old query was non-empty. The header and hint are then hidden and the
            // presenter's search is cleared.
            mEdSearch.setText("");
            mClHeader.setVisibility(View.GONE);
            mLlHint.setVisibility(View.GONE);
            mSearchMailPresenter.clearSearch();
            return;
        }
        else
        {
            return;
        }
        updateSearchParentTabs();
        UiUtils.hideSoftInput(view);
    }

    /**
     * Recomputes the notch padding, because the status bar or window size can change with the
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Logger3.info(TAG, "onConfigurationChanged", true);
        // 适配刘海屏
        setBumpScreen(findViewById(IdRes.root));
    }

    /**
     * Without a current account, super.onCreate is still called before finish(), because the
     * framework requires it before onCreate returns. EventBus is not registered in that case.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger3.info(TAG, "onCreate", true);
        AccountCache curAccountSp = ManagerProvider.getPrimaryManager().getCurrentAccountInfo();
        if (ObjectUtils.isEmpty(curAccountSp))
        {
            Logger3.error(TAG, "curAccountSp is null.", true);
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        mAccount = curAccountSp.getAddress();
        ActivityUtils.hideTitleBar(this);
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(StyleRes.actionbar_style);
        super.onCreate(savedInstanceState);
        // 注册订阅事件
        EventBus.getDefault().register(this);
        setContentView(LayoutRes2.activity_mail_search);
        initView();
        // Fragment管理器初始化
        mFragmentManager = getSupportFragmentManager();
        // All three fragments are created here, ending on the mail tab. onResume and
        // setSearchString then use every fragment without a null check. The presenter is created
        // last, after the views and fragments it will update.
        showAddresserFragment();
        showAddresseeFragment();
        showMailFragment();
        ActivityStackManager.getInstance().addActivity(this);
        mSearchMailPresenter = new MailSearchPresenter(this, mAccount);
    }

    /**
     * Takes the activity off the stack manager and unregisters it from EventBus. Any exception
     * from unregistering is logged and swallowed, so destruction continues.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Logger3.info(TAG, "onDestroy", true);
        ActivityStackManager.getInstance().removeActivity(this);
        try
        {
            EventBus.getDefault().unregister(this);
        }
        catch (Exception ex)
        {
            Logger3.info(TAG, "onDestroy Exception " + ex.getMessage(), true);
        }
    }

    /**
     * A change in Drafts re-runs the query, but only while the whole-mail tab is active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateMessage(DraftChangeEvent message)
    {
        Logger3.info(TAG, "onEventUpdateMessage message" + message.getFolderName() + ", mFragmentFlag : "
                + mFragmentFlag, true);
        if ("Drafts".equals(message.getFolderName())
                && (mFragmentFlag == FLAG_BY_EMAIL))
        {
            refreshData();
        }
    }

    /**
     * Events with activity flag 3 are ignored. Any other send result goes to the reminder view,
     * which is wired in initView to open the home screen on click.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailSendResultEvent(MailSendResultEvent event)
    {
        if (event == null)
        {
            Logger3.info(TAG, "onMailSendResultEvent event is null", true);
            return;
        }
        if (3 == event.getActivityFlag())
        {
            Logger3.info(TAG, "onMailSendResultEvent event.getActivityFlag() is ACTIVITY_FLAG_SHARE , do nothing",
                    true);
            return;
        }
        Logger3.info(TAG, "onMailSendResultEvent ", true);
        mHwRemindView.setHwRemindView(event);
    }

    /**
     * Redoes the notch padding and the bar colours for the new window mode. Here the navigation
     * bar uses the empty-search colour.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig)
    {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        setBumpScreen(findViewById(IdRes.root));
        // topBar高度，状态栏字体颜色改变
        UiUtil.setStatusBarColor(SearchMailActivity.this, ColorRes.petal_mail_color_search_bg);
        UiUtil.setNavigationBarColor(SearchMailActivity.this, ColorRes.petal_mail_color_search_empty_bg);
    }

    /**
     * The first resume after onCreate is skipped. Later resumes clear each fragment's refresh flag
     * and re-apply the current query, which also resets paging and queries the presenter again.
     */
    @Override
    public void onResume()
    {
        Logger3.info(TAG, "onResume", true);
        super.onResume();
        if (mIsFirstInit)
        {
            // 首次开启
            mIsFirstInit = false;
        }
        else
        {
            // 后台切前台
            mFragmentMail.setIsRefresh(false);
            mFragmentAddressee.setIsRefresh(false);
            mFragmentAddresser.setIsRefresh(false);
            // 刷新FragmentUI
            setSearchString(mSearchStr);
        }
    }

    /**
     * A null event is ignored. Otherwise the query is re-run only when shouldRefreshOnSenderChange
     * accepts the event's folder and state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSenderMessageChangedEvent(LocalSenderHelper.SenderMessageChangedEvent event)
    {
        if (event == null)
        {
            Logger3.info(TAG, "onSenderMessageChangedEvent event is null", true);
            return;
        }
        if (shouldRefreshOnSenderChange(event))
        {
            refreshData();
        }
        Logger3.info(TAG, "onSenderMessageChangedEvent ", true);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Logger3.info(TAG, "onStart", true);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Logger3.info(TAG, "onStop", true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 设置全面屏
     */
    public void setBumpScreen(View view)
    {
        // Adjusts only on a notched screen. Outside multi-window mode the view's top padding
        // becomes the status bar height, plus the action bar height while one is showing. For
        // example, a 24 px status bar and a 56 px action bar give 80 px. Left, right and bottom
        // padding are kept.
        Logger3.info(TAG, "setBumpScreen ", true);
        if (view == null)
        {
            Logger3.info(TAG, "setBumpScreen view is null", true);
            return;
        }
        // 判断系统是否是刘海屏
        if (UiUtils.hasNotchInScreen(this))
        {
            UiUtils.setNotchFullScreen(getWindow());
            // 设置刘海屏黑边适配
            if (!UiUtils.isInMultiWindow(SearchMailActivity.this))
            {
                int topPadding = DisplayUtils.getStatusBarHeight(this);
                if ((getActionBar() != null) && getActionBar().isShowing())
                {
                    // 如果标题栏存在，在适配刘海屏
                    topPadding += DisplayUtils.getActionBarHeight(this);
                }
                view.setPadding(view.getPaddingLeft(), topPadding, view.getPaddingRight(),
                        view.getPaddingBottom());
                UiUtil.setStatusBarColor(SearchMailActivity.this, ColorRes.petal_mail_color_search_bg);
            }
        }
    }
}
