/*
 * Shows a picker for mail contacts: a list grouped by sort index with a side index bar, a search
 * box, and confirm and cancel buttons that close the screen, confirm returning the chosen
 * addresses as result 256. onCreate reads the intent extras, builds the presenter, inflates the
 * views, creates the adapter, and then posts the first load. Results come back through the
 * ContactsView callbacks, which update the side-bar index, the empty-state view and the adapter on
 * the UI thread. The needRefreshLayout flag is shared between the rotation, configuration and
 * multi-window handlers and a one-shot global layout listener that recomputes the list width.
 * isQuit gates setCheckedContactsList, so a result is only produced after confirm or an accepted
 * result from request 4097.
 */
package com.huawei.mail.core.contacts.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.common.database.EntityAddress;
import com.huawei.mail.core.view.WaveSideView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ActivityUtils;
import unnamed.AddressNickUtils;
import unnamed.ColorRes;
import unnamed.ContactsPresenter;
import unnamed.ContactsView;
import unnamed.DeviceUtils;
import unnamed.DimenRes;
import unnamed.IdRes;
import unnamed.Logger3;
import unnamed.LayoutRes2;
import unnamed.ObjectUtils;
import unnamed.SoftKeyboardHelper;
import unnamed.StringIds;
import unnamed.StyleRes;
import unnamed.UiUtil;
import unnamed.UiUtils;

public class MailContactsActivity extends BaseActivity implements ContactsView, View.OnClickListener {
    private static final String TAG = "MailContactsActivity";

    /**
     * Created in onCreate before the adapter, because the adapter uses it as its listener; it also
     * serves search, loading and the checked-contacts request.
     */
    public ContactsPresenter presenter;

    public ContactsRVAdapter contactsAdapter;

    public RecyclerView contactRv;

    public WaveSideView sideBar;

    public EditText editSearch;

    public View viewSearchLayout;

    public View viewContactsLayout;

    public View viewClear;

    public View viewNoContactsRemind;

    public RelativeLayout contentLayout;

    /**
     * One-shot flag: set true wherever the width may need recomputing, and cleared by the global
     * layout listener before it calls updateContactsLayoutWidth, so the layout pass that change
     * causes does not recompute it again.
     */
    public boolean needRefreshLayout;

    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Starts at 0 and is compared in onScreenChanged, so notch margins are only reapplied when the
     * rotation actually changes.
     */
    public int lastRotation;

    // Sort index of contacts without a letter index; the side bar shows it as INDEX_TAG
    public String SPECIAL_TAG = "{";

    public String INDEX_TAG = "#";

    /**
     * Rebuilt by setContactsIndex on every refresh; holds one entry per run of equal sort indexes
     * and is handed to the side bar.
     */
    public List<String> indexList = new ArrayList<>();

    /**
     * Read from the "mailSum" extra, defaulting to 0, and passed straight to the presenter.
     */
    public int mailSum;

    /**
     * Set just before presenter.requestCheckedContacts; setCheckedContactsList builds a result and
     * finishes only while it is true.
     */
    public boolean isQuit;

    /**
     * Filled from the result of request 4097 and merged into the returned addresses, skipping ones
     * already present.
     */
    public ArrayList<String> mobileContactMailAddress;

    /**
     * Created only when BaseActivity.screenStatus is 1; otherwise null, and every use below checks
     * for null.
     */
    public SoftKeyboardHelper layoutHelper;

    public int recipientType;

    /**
     * Null when the intent carries no "editedRecipients" extra; it is passed to the presenter
     * unchanged.
     */
    public ArrayList<String> editedRecipients;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityUtils.hideTitleBar(this);
        setTheme(StyleRes.actionbar_style);
        super.onCreate(savedInstanceState);
        setTransparentStatusBar(this);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setTitle(StringIds.mail_contacts);
        mailSum = getIntent().getIntExtra("mailSum", 0);
        recipientType = getIntent().getIntExtra("recipientType", 0);
        editedRecipients = getIntent().getStringArrayListExtra("editedRecipients");
        Logger3.info(TAG, "onCreate mMailSum " + mailSum, true);
        this.presenter = new ContactsPresenter(this, this);
        presenter.setMailSum(mailSum);
        presenter.setEditedRecipients(editedRecipients);

        // Must be created before initViews, which attaches the helper to the contacts layout;
        // created later it would never be attached.
        if (BaseActivity.screenStatus == 1) {
            layoutHelper = new SoftKeyboardHelper(this);
        }
        // initViews finds contactRv, which initContactsAdapter needs, and the load is posted last
        // so callbacks find the adapter in place.
        initViews();
        initContactsAdapter();
        loadContactsList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.info(TAG, "onDestroy", true);
        // Removes the global layout listener, whose anonymous class holds a reference to this
        // activity.
        if (viewSearchLayout != null && globalLayoutListener != null) {
            viewSearchLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
        if (layoutHelper != null) {
            layoutHelper.detach();
        }
    }

    public final void loadContactsList() {
        Logger3.info(TAG, "getContactsList", true);

        // The first load is posted 50 ms later on the inherited uiHandler rather than run inside
        // onCreate.
        uiHandler.postDelayed(() -> presenter.loadContacts(), 50L);
    }

    /**
     * The stable and fullscreen layout flags let content draw under the status bar, and the bar
     * itself is made transparent.
     */
    public final void setTransparentStatusBar(Activity mActivity) {
        Window window = mActivity.getWindow();
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public final void initContactsAdapter() {
        Logger3.info(TAG, "initAdapter", true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        // 1 is LinearLayoutManager.VERTICAL.
        mLayoutManager.setOrientation(1);

        // The adapter is created once and reused if this method runs again; only the layout
        // manager is replaced.
        if (contactsAdapter == null) {
            contactsAdapter = new ContactsRVAdapter(this);
            contactsAdapter.setListener(presenter);
        }
        contactRv.setLayoutManager(mLayoutManager);
        contactRv.setAdapter(contactsAdapter);
    }

    @Override
    public void refreshContactsList(List<EntityAddress> list, boolean addResultZero) {
        Logger3.info(TAG, "refreshContactsList", true);
        if (ObjectUtils.isEmpty(list)) {
            Logger3.info(TAG, "refreshContactsList contactsBeans is null", true);
        }
        runOnUiThread(() -> {
            Logger3.info(TAG, "refreshContactsList lambda", true);
            setContactsIndex(list);

            // Scans the list in order for the first contact whose sort index, with "{" shown as
            // "#", matches the tapped letter, and scrolls it to the top. Example: sort indexes A,
            // A, B, { and tapping "#" scrolls to position 3; with no match nothing scrolls.
            sideBar.setOnSelectIndexItemListener(selectIndexItem -> {
                if (list == null) {
                    Logger3.info(TAG, "sideBar.setOnSelectIndexItemListener contactsBeans is null", true);
                    return;
                }

                for (int i = 0; i < list.size(); i++) {
                    String indexStr = list.get(i).getSortIndex();
                    if (ObjectUtils.isEmpty(indexStr)) {
                        continue;
                    }
                    if (SPECIAL_TAG.equals(indexStr)) {
                        indexStr = INDEX_TAG;
                    }

                    // Locale.ENGLISH keeps upper-casing independent of the device language, so for
                    // example "i" always becomes "I".
                    if (indexStr.toUpperCase(Locale.ENGLISH).equals(selectIndexItem)) {
                        ((LinearLayoutManager) contactRv.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            });
            if (addResultZero) {
                // The toast message is formatted with the number 50.
                UiUtil.showToast(MailContactsActivity.this,
                        getString(StringIds.mail_addressee_remind, 50));
            }
            // This check comes after the side-bar listener is installed, so the listener is
            // replaced even when the list is null.
            if (list == null) {
                Logger3.error(TAG, "refreshContactsList contactsBeans is null", true);
                return;
            }

            showNoContactsRemind(list);
            contactsAdapter.setContacts(list);
        });
    }

    @Override
    public void refreshSearchContactsList(List<EntityAddress> mContactsBeans,
            boolean addResultZero) {
        runOnUiThread(() -> {
            setContactsIndex(mContactsBeans);

            showNoContactsRemind(mContactsBeans);
            contactsAdapter.setContacts(mContactsBeans);
            Logger3.info(TAG, "refreshSearchContactsList", true);
        });
    }

    @Override
    public void onScreenChanged(int screenStatus) {
        super.onScreenChanged(screenStatus);

        final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        final int rotation = windowManager.getDefaultDisplay().getRotation();

        if (lastRotation != rotation && !UiUtils.isInMultiWindow(this)) {
            View layoutView = findViewById(IdRes.mail_contacts_layout);
            if (layoutView == null) {
                return;
            }
            Logger3.debug(TAG, "getScreenOrientation angle: " + rotation, true);
            lastRotation = rotation;
            final int sideLength = 0 + UiUtils.getNotchHeight(this);

            // Keep the content clear of the notch side after the rotation settles
            contentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams relativeLayoutParams
                            = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                    if (rotation == 1) {
                        relativeLayoutParams.setMarginStart(sideLength);
                        relativeLayoutParams.setMarginEnd(0);
                    } else if (rotation == 3
                            && layoutView.getWidth() == UiUtil.getScreenSize(MailContactsActivity.this, 2)) {
                        relativeLayoutParams.setMarginStart(0);
                        relativeLayoutParams.setMarginEnd(sideLength);
                    } else {
                        relativeLayoutParams.setMarginStart(0);
                        relativeLayoutParams.setMarginEnd(0);
                    }

                    contentLayout.setLayoutParams(relativeLayoutParams);
                    contentLayout.requestLayout();
                    // After the margins change, the keyboard helper is told to re-measure, and the
                    // flag makes the next layout pass recompute the list width.
                    if (layoutHelper != null) {
                        layoutHelper.setNeedsLayoutInit(true);
                        layoutHelper.restoreContentHeight();
                    }
                    needRefreshLayout = true;
                }
            }, 100L);
        }
    }

    /**
     * Assumes contacts arrive grouped by sort index, since only changes between neighbours add an
     * entry. Example: A, A, B, {, { gives [A, B, #]. lastIndex starts as "", so a first contact
     * whose sort index is empty adds nothing. An empty result hides the side bar.
     */
    public final void setContactsIndex(List<EntityAddress> mContactsBeans) {
        indexList.clear();
        if (mContactsBeans == null) {
            Logger3.info(TAG, "setContactsIndex contactsBeans is null", true);
            return;
        }
        String lastIndex = "";
        for (final EntityAddress contact : mContactsBeans) {
            if (!lastIndex.equals(contact.getSortIndex())) {
                if (SPECIAL_TAG.equals(contact.getSortIndex())) {
                    lastIndex = SPECIAL_TAG;
                } else {
                    lastIndex = contact.getSortIndex();
                }
                if (SPECIAL_TAG.equals(lastIndex)) {
                    indexList.add(INDEX_TAG);
                } else {
                    indexList.add(lastIndex);
                }
            }
        }

        Logger3.info(TAG, "setContactsIndex " + "indexList " + indexList.size(), true);

        if (indexList.size() == 0) {
            sideBar.setVisibility(View.GONE);
        } else {
            sideBar.setVisibility(View.VISIBLE);
            sideBar.setIndexItemValues(indexList);
        }
    }

    /**
     * Runs after setContactsIndex in both refresh paths, so its side-bar visibility is the one
     * that holds: visible for any non-empty list, even when no index entries were built.
     */
    public final void showNoContactsRemind(List<EntityAddress> list) {
        if (ObjectUtils.isEmpty(list)) {
            Logger3.info(TAG, "showNoContactsRemind no messages", true);

            viewNoContactsRemind.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.GONE);
        } else {
            Logger3.info(TAG, "showNoContactsRemind list.size " + list.size(), true);

            viewNoContactsRemind.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls setContentView itself, so every findViewById below depends on running after it; the
     * keyboard helper is attached last, once viewContactsLayout is known.
     */
    public final void initViews() {
        Logger3.info(TAG, "initView", true);
        setContentView(LayoutRes2.activity_mail_contacts_pad);

        setStatusBarConfig(IdRes.mail_contacts_layout, android.R.color.transparent,
                ColorRes.petal_mail_color_main_bg);

        viewSearchLayout = findViewById(IdRes.cl_phone_contacts_search_layout);

        applyStatusAndNavigationColors();
        contactRv = findViewById(IdRes.rv_contacts);
        sideBar = findViewById(IdRes.side_bar);

        findViewById(IdRes.cl_phone_contacts).setOnClickListener(clickListener);
        editSearch = findViewById(IdRes.et_search);
        editSearch.setSingleLine(true);
        editSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editSearch.setOnEditorActionListener(editorActionListener);
        viewClear = findViewById(IdRes.iv_clear);
        viewNoContactsRemind = findViewById(IdRes.cl_no_contacts_remind);
        viewClear.setOnClickListener(clickListener);

        View btnCancel = findViewById(IdRes.iv_cancel);
        btnCancel.setOnClickListener(clickListener);
        View btnOk = findViewById(IdRes.iv_selected);
        btnOk.setOnClickListener(clickListener);
        View innerLayout = findViewById(IdRes.view_search_contacts);
        innerLayout.setOnClickListener(clickListener);

        UiUtils.setColumnLayoutWidth(viewSearchLayout, this);
        viewContactsLayout = findViewById(IdRes.rv_contacts_layout);
        contentLayout = findViewById(IdRes.mail_contacts_content_layout);
        // Registered before any layout has run; the flag it sets makes the first layout pass
        // compute the list width from the measured search bar.
        registerLayoutListener();
        editSearch.addTextChangedListener(searchTextWatcher);
        if (layoutHelper != null) {
            layoutHelper.setTargetView(viewContactsLayout);
            layoutHelper.attach();
        }
    }

    public final void registerLayoutListener() {
        needRefreshLayout = true;
        final ViewTreeObserver viewTreeObserver = viewSearchLayout.getViewTreeObserver();
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (needRefreshLayout) {
                    needRefreshLayout = false;
                    updateContactsLayoutWidth();
                }
            }
        };

        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * On a tablet or near-square screen the list is as wide as the search bar plus 12 dp on each
     * side. Example: a 600 px search bar at density 3 gives 600 + 2 × 36 = 672 px. Elsewhere -1
     * (MATCH_PARENT) is used. The adapter is notified so rows are rebound at the new width.
     */
    public final void updateContactsLayoutWidth() {
        int marginWidth = (int) getResources().getDimension(DimenRes.m_12_dp);
        ViewGroup.LayoutParams layoutParams = viewContactsLayout.getLayoutParams();
        if (DeviceUtils.checkPad(this) || UiUtils.isNearSquareScreen(this)) {
            layoutParams.width = viewSearchLayout.getWidth() + marginWidth * 2;
        } else {
            layoutParams.width = -1;
        }
        viewContactsLayout.setLayoutParams(layoutParams);
        getWindow().getDecorView().requestLayout();
        if (this.contactsAdapter != null) {
            this.contactsAdapter.notifyDataSetChanged();
        }
    }

    public TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Runs on every edit. The clear button follows the untrimmed text, but the presenter
            // gets the trimmed text, so "  " shows the clear button yet searches for "".
            String searchStr = charSequence.toString();
            Logger3.info(TAG, "onTextChanged searchStr " + searchStr.length(), true);
            if (ObjectUtils.isEmpty(searchStr)) {
                viewClear.setVisibility(View.GONE);
            } else {
                viewClear.setVisibility(View.VISIBLE);
            }
            presenter.searchContacts(searchStr.trim());
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Consumes the IME search action and HOME key events and returns false for all others; no
     * search runs here, since the text watcher already searches on each change.
     */
    public TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
                && event.getKeyCode() == KeyEvent.KEYCODE_HOME)) {
            Logger3.info(TAG, "onEditorAction IME_ACTION_SEARCH", true);
            return true;
        }

        return false;
    };

    /**
     * Dispatches on view id. view_search_contacts only logs, and cancel finishes without setting a
     * result.
     */
    public View.OnClickListener clickListener = view -> {
        int id = view.getId();
        if (id == IdRes.iv_cancel) {
            Logger3.info(TAG, "iv_cancel", true);
            finish();
        } else if (id == IdRes.iv_selected) {
            Logger3.info(TAG, "iv_selected", true);
            isQuit = true;
            presenter.requestCheckedContacts();
        } else if (id == IdRes.iv_clear) {
            Logger3.info(TAG, "iv_clear", true);
            // Setting empty text fires the text watcher, which also hides the clear button and
            // searches for "".
            editSearch.setText("");
            viewClear.setVisibility(View.GONE);
        } else if (id == IdRes.view_search_contacts) {
            Logger3.info(TAG, "view_search_contacts", true);
        } else if (id == IdRes.cl_phone_contacts) {
            Logger3.info(TAG, "cl_phone_contacts", true);
            onPhoneContactsClicked();
        }
    };

    @Override
    public void setCheckedContactsList(List<EntityAddress> contactsList) {
        Logger3.info(TAG, "setCheckedContactsList " + contactsList.size() + ",mIsQuit " + isQuit, true);
        ArrayList<String> mailAddress = getCheckedContactsList(contactsList);
        Logger3.info(TAG, "onCheckedContactsList mailAddress.size " + mailAddress.size(), true);
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putInt("recipientType", recipientType);
        if (isQuit) {
            boolean checkEquals = false;

            // Each non-empty phone address is compared through AddressNickUtils.getAddress2
            // against the list as it grows. A phone address is skipped when getAddress2 maps it to
            // the same value as a checked address or an earlier-added phone address; otherwise it
            // is appended in its original form.
            if (mobileContactMailAddress != null) {
                for (final String mobileAddress : mobileContactMailAddress) {
                    checkEquals = false;
                    if (ObjectUtils.isEmpty(mobileAddress)) {
                        continue;
                    }
                    for (final String mail : mailAddress) {
                        if (AddressNickUtils.getAddress2(mobileAddress)
                                .equals(AddressNickUtils.getAddress2(mail))) {
                            checkEquals = true;
                            break;
                        }
                    }
                    if (!checkEquals) {
                        mailAddress.add(mobileAddress);
                    }
                }
            }

            ArrayList<String> allMailAddress = new ArrayList<>();
            for (final EntityAddress contractsBean : presenter.allContacts) {
                String address = contractsBean.getAddress();

                // Addresses may carry the sort marker "{" as their first character; exactly one
                // character is removed.
                if (address.startsWith(SPECIAL_TAG)) {
                    address = address.substring(1);
                }

                allMailAddress.add(address);
            }
            bundle.putStringArrayList("allMailAddress", allMailAddress);

            bundle.putStringArrayList("mailAddress", mailAddress);
            intent.putExtra("bundleExtra", bundle);
            setResult(256, intent);
            finish();
        }
    }

    /**
     * A null list gives an empty list, and empty addresses are skipped. The marker is stripped,
     * and a non-empty display nickname is combined with the address through formatNameAddress;
     * otherwise the bare address is used.
     */
    public final ArrayList<String> getCheckedContactsList(List<EntityAddress> contactsList) {
        Logger3.info(TAG, "getCheckedContactsList", true);
        ArrayList<String> mailAddress = new ArrayList<>();
        if (contactsList != null) {
            for (EntityAddress checkedBean : contactsList) {
                String address = checkedBean.getAddress();
                if (ObjectUtils.isEmpty(address)) {
                    continue;
                }
                if (address.startsWith(SPECIAL_TAG)) {
                    address = address.substring(1);
                }
                if (!TextUtils.isEmpty(checkedBean.getDisplayNickname())) {
                    address = AddressNickUtils.formatNameAddress(checkedBean.getDisplayNickname(), address);
                }
                mailAddress.add(address);
            }
        }
        return mailAddress;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger3.info(TAG, "onActivityResult ", true);
        if (requestCode == 4097 && data != null) {
            try {
                if (data.getBundleExtra("bundleExtra") != null) {
                    Bundle bundle = data.getBundleExtra("bundleExtra");
                    if (!ObjectUtils.isEmpty(bundle)) {
                        mobileContactMailAddress = bundle.getStringArrayList("mailAddress");
                        Logger3.info(TAG, "onActivityResult mMobileContactMailAddress "
                                + mobileContactMailAddress, false);
                    }
                    if (resultCode == 256) {
                        isQuit = true;
                        presenter.requestCheckedContacts();
                    }
                }
            } catch (Exception e) {
                Logger3.info(TAG, " exception =  " + e.getMessage(), true);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Without a notch the width is recomputed on the next layout pass; with a notch the flag
        // is only set by the delayed runnable in onScreenChanged.
        if (!UiUtils.hasNotchInScreen(this)) {
            needRefreshLayout = true;
        }
        UiUtils.setColumnLayoutWidth(viewSearchLayout, this);
        setBumpScreen(findViewById(IdRes.mail_contacts_layout));
    }

    /**
     * Only logs; tapping the phone-contacts row has no other effect in this class.
     */
    public void onPhoneContactsClicked() {
        Logger3.info(TAG, "addContactsPermission", true);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (!UiUtils.hasNotchInScreen(this)) {
            needRefreshLayout = true;
        }
        UiUtils.setColumnLayoutWidth(viewSearchLayout, this);
    }
}
